package com.synotia.suishenxing.beans.dz;

/**
 * 名称：人工边坡<br>
 * 描述：<br>
 */
public class DzArtificialSlopeDTO extends DzArtificialSlopePO {

}
