/*
 * A household entry with its own mapid, name and phone, ordered by a sort number that this class
 * stores itself.
 */
package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * A household (owner and phone) listed on a rock mass survey.
 */
public class HouseholdPO extends SortNoBean {
    private String mapid;
    private String name;
    private String phone;
    /**
     * The overridden getSortNo and setSortNo read and write only this field, so a household's sort
     * number lives here and may be null.
     */
    private Integer sortNo;

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
