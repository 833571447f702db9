/*
 * Adds one extra value, of a separate type R, to a page.
 */
package com.welbefen.lib.rx;

import java.io.Serializable;

public class PagerWithData<T, R> extends Pager<T> implements Serializable {

    public R otherData;

}
