package com.synotia.suishenxing.beans.dz.risk;

import java.io.Serializable;

/**
 * TODO
 */
public class RiskPointDTO implements Serializable {
}
