/*
 * Adds nothing to DzGroundFissuresPO; it gives the same fields another type name.
 */
package com.synotia.suishenxing.beans.dz;

public class DzGroundFissuresDTO extends DzGroundFissuresPO {
}
