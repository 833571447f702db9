/*
 * Inherits all of HouseholdPO unchanged and declares nothing of its own.
 */
package com.synotia.suishenxing.beans.wyt;

public class HouseholdDTO extends HouseholdPO {
}
