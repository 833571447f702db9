package com.synotia.suishenxing.beans.track;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * TODO
 */
public class TrackDetailQuery extends PagingQO {
}
