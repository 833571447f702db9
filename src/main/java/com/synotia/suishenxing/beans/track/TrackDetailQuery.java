package com.synotia.suishenxing.beans.track;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * Page request of a track's points (uq/track/detail/{id}).
 */
public class TrackDetailQuery extends PagingQO {
}
