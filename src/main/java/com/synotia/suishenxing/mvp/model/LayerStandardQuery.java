/*
 * Package-private paging query that adds a nullable Integer status filter to the PagingQO fields.
 */
package com.synotia.suishenxing.mvp.model;

import com.synotia.suishenxing.beans.PagingQO;

class LayerStandardQuery extends PagingQO {
    private Integer status;
    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
}
