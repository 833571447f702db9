package com.synotia.suishenxing.beans.dz;

/**
 * 地面沉降 part of a disaster survey unit as sent and received.
 */
public class DzLandSubsidenceDTO extends DzLandSubsidencePO {
}
