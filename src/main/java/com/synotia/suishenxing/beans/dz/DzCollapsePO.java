/*
 * Holds one collapse survey record: location, slope direction, height range, body size and volume,
 * plus audit fields and a delete marker. These are read and written through getters and setters
 * that do no checks. The class extends SortNoBean and overrides its sortNo accessors, so the
 * ordering number lives in this class's own field.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

/**
 * 名称：崩塌<br>
 * 描述：<br>
 */
public class DzCollapsePO extends SortNoBean {

    /**
     * 属性：编号<br>
     * 类型：String<br>
     * 必选：否<br>
     */
    private String id;
    /**
     * 属性：野外调查<br>
     * 类型：String<br>
     * 必选：否<br>
     */
    private String fidldNo;
    /**
     * 属性：边坡走向<br>
     * 类型：Long<br>
     * 必选：否<br>
     */
    private Long dirSlope;

    /**
     * 属性：起始高度<br>
     * 类型：Double<br>
     * 必选：否<br>
     */
    private Double startHeight;
    /**
     * 属性：终止高度<br>
     * 类型：Double<br>
     * 必选：否<br>
     */
    private Double endHeight;
    /**
     * 属性：定位<br>
     * 类型：String<br>
     * 必选：否<br>
     */
    private String location;
    /**
     * 属性：崩塌物质<br>
     * 类型：String<br>
     * 必选：否<br>
     */
    private String materialBody;
    /**
     * 属性：长度<br>
     * 类型：Double<br>
     * 必选：否<br>
     */
    private Double lengBody;
    /**
     * 属性：宽度<br>
     * 类型：Double<br>
     * 必选：否<br>
     */
    private Double widthBody;
    /**
     * 属性：高度<br>
     * 类型：Double<br>
     * 必选：否<br>
     */
    private Double thickBody;
    /**
     * 属性：松散堆积物的体积<br>
     * 类型：Double<br>
     * 必选：否<br>
     */
    private Double volBody;
    /**
     * 属性：崩塌直接形成的预计规模及影响范围<br>
     * 类型：Double<br>
     * 必选：否<br>
     */
    private Double widCollapse;

    /**
     * Audit fields hold user ids, names and times as plain strings set by the caller; nothing here
     * fills them in automatically.
     */
    private String createUserId;

    private String createTime;

    private String createUserName;

    private String lastUpdateUserId;

    private String lastUpdateTime;

    private String lastUpdateUserName;

    /**
     * locCollapse is a separate field from location; each has its own getter and setter, and
     * setting one leaves the other untouched.
     */
    private String locCollapse;

    /**
     * This private sortNo is the storage behind the overridden getSortNo and setSortNo; those
     * overrides never call into SortNoBean's own accessors.
     */
    private Integer sortNo;

    /**
     * isDelete is a nullable Integer, so a record can have no delete marker at all; unboxing it to
     * int while it is null throws NullPointerException.
     */
    private Integer isDelete;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public Long getDirSlope() {
        return dirSlope;
    }

    /**
     * Nothing ties endHeight to startHeight, and no check makes the end lie above or below the
     * start.
     */
    public Double getEndHeight() {
        return endHeight;
    }

    public String getFidldNo() {
        return fidldNo;
    }

    public String getId() {
        return id;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public Double getLengBody() {
        return lengBody;
    }

    public String getLocCollapse() {
        return locCollapse;
    }

    public String getLocation() {
        return location;
    }

    public String getMaterialBody() {
        return materialBody;
    }

    /**
     * Because this overrides the SortNoBean getter, calls made through a SortNoBean reference also
     * return this class's field, by dynamic dispatch.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public Double getStartHeight() {
        return startHeight;
    }

    public Double getThickBody() {
        return thickBody;
    }

    /**
     * volBody is stored as given and is not computed from lengBody, widthBody and thickBody. For
     * example, setting length 10, width 5 and height 2 leaves volBody null until it is set as
     * well.
     */
    public Double getVolBody() {
        return volBody;
    }

    public Double getWidCollapse() {
        return widCollapse;
    }

    public Double getWidthBody() {
        return widthBody;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * dirSlope is a Long while the other measurements are Double, so a fractional direction cannot
     * be stored.
     */
    public void setDirSlope(Long dirSlope) {
        this.dirSlope = dirSlope;
    }

    public void setEndHeight(Double endHeight) {
        this.endHeight = endHeight;
    }

    public void setFidldNo(String fidldNo) {
        this.fidldNo = fidldNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setLengBody(Double lengBody) {
        this.lengBody = lengBody;
    }

    public void setLocCollapse(String locCollapse) {
        this.locCollapse = locCollapse;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaterialBody(String materialBody) {
        this.materialBody = materialBody;
    }

    /**
     * Writes only this class's field and does not call the SortNoBean setter.
     */
    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setStartHeight(Double startHeight) {
        this.startHeight = startHeight;
    }

    public void setThickBody(Double thickBody) {
        this.thickBody = thickBody;
    }

    public void setVolBody(Double volBody) {
        this.volBody = volBody;
    }

    public void setWidCollapse(Double widCollapse) {
        this.widCollapse = widCollapse;
    }

    public void setWidthBody(Double widthBody) {
        this.widthBody = widthBody;
    }
}
