/*
 * Reuses every field and method of PotentialLandslidesPO unchanged under its own type.
 */
package com.synotia.suishenxing.beans.wyt;

public class PotentialLandslidesDTO extends PotentialLandslidesPO {

}
