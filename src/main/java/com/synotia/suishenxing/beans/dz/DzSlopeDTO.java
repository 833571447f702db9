package com.synotia.suishenxing.beans.dz;

/**
 * 斜坡 part of a disaster survey unit as sent and received.
 */
public class DzSlopeDTO extends DzSlopePO {
}
