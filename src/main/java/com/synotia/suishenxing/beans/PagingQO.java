package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * Paging part of every list query: the body of a paged request carries pageIndex (from 1) and
 * pageSize next to the filter fields of the subclass.
 */
public class PagingQO implements Serializable {
    private int pageIndex = 1;
    private int pageSize = 20;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
