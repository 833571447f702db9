package com.synotia.suishenxing.beans.dz;

/**
 * 其他灾害 part of a disaster survey unit as sent and received.
 */
public class DzOtherDTO extends DzOtherPO {
}
