package com.synotia.suishenxing.beans.dz;

/**
 * TODO
 */
public class DzLandSubsidenceDTO extends DzLandSubsidencePO {
}
