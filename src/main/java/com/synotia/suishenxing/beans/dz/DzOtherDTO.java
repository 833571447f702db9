package com.synotia.suishenxing.beans.dz;

/**
 * TODO
 */
public class DzOtherDTO extends DzOtherPO {
}
