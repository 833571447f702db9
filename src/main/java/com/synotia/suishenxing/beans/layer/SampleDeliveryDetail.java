package com.synotia.suishenxing.beans.layer;

import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;

/**
 * @Description 送样列表对象
 */
public class SampleDeliveryDetail extends SampleLayer {
}
