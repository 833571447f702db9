/*
 * Holds the query settings for listing sample layers: an order-by string, a keyword and a list of
 * status values, added to the paging fields inherited from PagingQO.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import com.synotia.suishenxing.beans.PagingQO;

import java.util.List;

public class SampleLayerQuery extends PagingQO implements Cloneable {

    // 数据拼接orderby
    private String orderBy;
    //查询名称
    private String keyword;
    private List<Integer> statusList;

    /**
     * Any exception from super.clone is printed and turned into a null result, so callers must
     * check for null; the declared exception never leaves this method.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SampleLayerQuery so;
        try {
            so=(SampleLayerQuery)super.clone();
        }catch (Exception e){
            e.printStackTrace();
            so=null;
        }
        return so;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }
}
