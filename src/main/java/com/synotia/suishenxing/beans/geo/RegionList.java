/*
 * Serializable wrapper holding a list of RegionBean records in the public RECORDS field.
 */
package com.synotia.suishenxing.beans.geo;

import java.io.Serializable;
import java.util.List;

public class RegionList implements Serializable {
    public List<RegionBean> RECORDS;
}
