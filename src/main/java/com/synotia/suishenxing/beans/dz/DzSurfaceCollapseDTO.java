/*
 * Declares an empty subclass of DzSurfaceCollapsePO, inheriting every member unchanged.
 */
package com.synotia.suishenxing.beans.dz;

public class DzSurfaceCollapseDTO extends DzSurfaceCollapsePO {
}
