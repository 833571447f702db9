package com.synotia.suishenxing.beans.dz.station;

import java.io.Serializable;

/**
 * TODO
 */
public class StationPatrolRecordDTO implements Serializable {
}
