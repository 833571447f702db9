package com.synotia.suishenxing.beans.dz.hidden;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * TODO
 */
public class HiddenPointQuery extends PagingQO {
}
