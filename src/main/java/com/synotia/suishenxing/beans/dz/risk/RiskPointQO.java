package com.synotia.suishenxing.beans.dz.risk;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * TODO
 */
public class RiskPointQO extends PagingQO {
}
