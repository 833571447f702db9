package com.synotia.suishenxing.beans.dz;

/**
 * 名称：泥石流<br>
 * 描述：<br>
 */
public class DzDebrisFlowDTO extends DzDebrisFlowPO {

}
