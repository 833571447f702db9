/*
 * Adds nothing to DzLandSlidePO; it gives the same fields another type name.
 */
package com.synotia.suishenxing.beans.dz;

public class DzLandSlideDTO extends DzLandSlidePO {
}
