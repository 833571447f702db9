package com.synotia.suishenxing.beans.dz;

/**
 * TODO
 */
public class DzSlopeDTO extends DzSlopePO {
}
