package com.synotia.suishenxing.beans.dz.station;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * TODO
 */
public class StationPatrolRecordQO extends PagingQO {
}
