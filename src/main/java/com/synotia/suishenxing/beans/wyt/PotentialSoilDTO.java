/*
 * Reuses PotentialSoilPO's fields and methods unchanged under its own type.
 */
package com.synotia.suishenxing.beans.wyt;

public class PotentialSoilDTO extends PotentialSoilPO {
}
