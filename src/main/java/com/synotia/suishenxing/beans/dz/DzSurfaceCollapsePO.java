/*
 * Holds one ground-collapse pit entry from a geological hazard survey: its size, shape, depth,
 * surrounding-rock and groundwater readings, plus audit fields and a delete flag. It is a plain
 * getter/setter bean with no validation or derived values. It extends SortNoBean and overrides the
 * sort-number accessors so that they read and write this class's own sortNo field.
 */
package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.SortNoBean;

/** 地质灾害表_表面人工隐患_地面塌陷实体类
*/
public class DzSurfaceCollapsePO extends SortNoBean {

    private String id;                             //ID
    private String fidldNo;                             //字典表ID
    /**
     * Boxed Double, like the other measurements here, so null means not recorded and stays
     * distinct from a real reading of 0.0.
     */
    private Double deepWater1;                        //地下水深度
    private String dirLongPit1;                                //塌陷坑所在坡脚处地形坡度的长轴方向
    /**
     * Length, width and diameter are stored independently; nothing here derives one from another
     * or checks them against the pit shape.
     */
    private Double length;                             //塌陷坑长
    private Double width;                              //塌陷坑宽
    private Double diameter;                           //塌陷坑直径
    /**
     * Kept as a free String: the setter accepts any text, so values outside the listed options are
     * stored unchanged.
     */
    private String shpPit1;                                    //塌陷坑的形状，选项包含：圆、椭圆、簸箕形
    private Double depthPit2;                         //塌陷坑深度
    /**
     * Like the shape field, the setter does not restrict this to the listed sizes.
     */
    private String scalePit1;                                 //塌陷坑尺度,选项包含：小、中、大
    private String sinProfile;                                 //塌陷坑纵剖面形态
    private String pitWallRock;                                //塌陷坑围岩完整性
    private String locCollapse;                                //塌陷坑位置
    /**
     * The overridden getSortNo and setSortNo use this private field, so the ordering value for
     * this record lives here rather than in SortNoBean.
     */
    private Integer sortNo;

    /**
     * Audit times are plain Strings; no date format is enforced or parsed in this class.
     */
    private String createTime;
    private String createUserId;
    private String createUserName;
    private String lastUpdateTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    /**
     * Boxed Integer, so it is null until something sets it; this class gives no meaning to its
     * values.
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

    public Double getDeepWater1() {
        return deepWater1;
    }

    public Double getDepthPit2() {
        return depthPit2;
    }

    public Double getDiameter() {
        return diameter;
    }

    public String getDirLongPit1() {
        return dirLongPit1;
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

    public Double getLength() {
        return length;
    }

    public String getLocCollapse() {
        return locCollapse;
    }

    public String getPitWallRock() {
        return pitWallRock;
    }

    public String getScalePit1() {
        return scalePit1;
    }

    public String getShpPit1() {
        return shpPit1;
    }

    public String getSinProfile() {
        return sinProfile;
    }

    /**
     * Because this overrides the SortNoBean accessor, code holding the object as a SortNoBean
     * still gets this class's sortNo.
     */
    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public Double getWidth() {
        return width;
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

    public void setDeepWater1(Double deepWater1) {
        this.deepWater1 = deepWater1;
    }

    public void setDepthPit2(Double depthPit2) {
        this.depthPit2 = depthPit2;
    }

    public void setDiameter(Double diameter) {
        this.diameter = diameter;
    }

    public void setDirLongPit1(String dirLongPit1) {
        this.dirLongPit1 = dirLongPit1;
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

    public void setLength(Double length) {
        this.length = length;
    }

    public void setLocCollapse(String locCollapse) {
        this.locCollapse = locCollapse;
    }

    public void setPitWallRock(String pitWallRock) {
        this.pitWallRock = pitWallRock;
    }

    public void setScalePit1(String scalePit1) {
        this.scalePit1 = scalePit1;
    }

    public void setShpPit1(String shpPit1) {
        this.shpPit1 = shpPit1;
    }

    public void setSinProfile(String sinProfile) {
        this.sinProfile = sinProfile;
    }

    /**
     * Writes only this class's field, which the overriding getter above reads back.
     */
    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public void setWidth(Double width) {
        this.width = width;
    }
}
