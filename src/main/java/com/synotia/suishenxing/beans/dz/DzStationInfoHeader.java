package com.synotia.suishenxing.beans.dz;

import java.io.Serializable;

/**
 * TODO
 */
public class DzStationInfoHeader implements Serializable {
}
