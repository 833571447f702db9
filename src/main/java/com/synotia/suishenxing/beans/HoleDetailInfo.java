/*
 * Holds one hole record as an ObjectBox entity and derives map display values from it. The status
 * code string drives three lookups: getStatusStyle reads a label and colour from the shared static
 * statusMap, getStatusRes picks a marker drawable, and isFinish tests for code "5". getLatLng
 * returns the first complete coordinate pair among the construction and design values, converting
 * plain latitude/longitude through CoordinateUtils.toAmapLatLng. The static map resolves its
 * colours while the class loads, so MyApplication.instance must already be set before this class
 * is first touched.
 */
package com.synotia.suishenxing.beans;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.util.CoordinateUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孔位信息
 */
@Entity
public class HoleDetailInfo implements Serializable {

    /**
     * Local ObjectBox key, kept apart from the holeId string that identifies the hole in the data
     * itself.
     */
    @Id()
    public Long id;

    /**
     * ObjectBox enforces uniqueness here, so putting a second entity whose holeId is already
     * stored fails instead of adding a duplicate row.
     */
    @Unique
    private String holeId;
    private String projectId;
    private String holeNo;
    private String holeType;

    @Uid(43800890263992186L)
    private String holeTypeLabel;
    private String drillingMethod;

    @Uid(8407955779899797523L)
    private String lastUpdateTime;

    // "99" 删除 "0" 未分配, "6" 无法施工 "1" 未开孔 "2" 已开孔 >> "3" 进行中  >> "4" 已封孔  >> "5" 已终孔
    private String status;
    private Double diameter;
    /**
     * Built once in a static initializer: each code maps to its label and a colour int looked up
     * through MyApplication.instance, so loading the class before that instance exists makes class
     * initialisation fail. The same codes appear in getStatusList and in getStatusRes, so a new
     * status code has to be added in all three places.
     */
    public static Map<String, Pair<String, Integer>> statusMap = new HashMap<String, Pair<String, Integer>>() {{
        put("0", new Pair<>("未分配", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_01)));
        put("1", new Pair<>("未开孔", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_02)));
        put("2", new Pair<>("已开孔", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_03)));
        put("3", new Pair<>("进行中", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_04)));
        put("4", new Pair<>("已封孔", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_05)));
        put("5", new Pair<>("已终孔", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_06)));
        put("6", new Pair<>("无法施工", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_07)));
        put("99", new Pair<>("已删除", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.hole_status_08)));
    }};

    /**
     * Returns a new list on each call with the same codes and labels as statusMap, but in a fixed
     * order, "0" through "6" and then "99", which iterating the HashMap would not guarantee.
     */
    public static List<KeyValue> getStatusList() {

        List<KeyValue> data = new ArrayList<>();
        data.add(new KeyValue("0", "未分配"));

        data.add(new KeyValue("1", "未开孔"));
        data.add(new KeyValue("2", "已开孔"));
        data.add(new KeyValue("3", "进行中"));
        data.add(new KeyValue("4", "已封孔"));
        data.add(new KeyValue("5", "已终孔"));
        data.add(new KeyValue("6", "无法施工"));

        data.add(new KeyValue("99", "已删除"));
        return data;

    }

    /**
     * Gives the two camera status codes, "1" and "2", with their labels as a new list per call;
     * nothing in this class checks that cameraStatus holds one of them.
     */
    public static List<KeyValue> getCameraStatusList() {
        List<KeyValue> data = new ArrayList<>();
        data.add(new KeyValue("1", "离线"));
        data.add(new KeyValue("2", "在线"));
        return data;
    }

    //备注
    private String remarks;
    private Double holeDepth;

    private Double waterDepth;//水深
    private Double waterDepthFirstly;//初见水位
    private Double waterDepthStable;//稳定水位

    private String recorderName;
    private String recorderId;


    /**
     * Unlike the gaode fields, latitude and longitude are passed through
     * CoordinateUtils.toAmapLatLng by getLatLng before they are returned as a map position.
     */
    private Double latitude;
    private Double longitude;
    //创建人
    private String createUserId;
    //创建时间
    private String createTime;
    //创建人名称
    private String createUserName;

    //最后一次更新名称
    private String lastUpdateUserName;
    //最后一次更新id
    private String lastUpdateUserId;
    private Double holeLevel;
    private Double casingLength;//套管长度

    // 设计
    private Double longitudeDesign;
    /**
     * The design position is used by getLatLng only when neither construction coordinate set is
     * complete.
     */
    private Double latitudeDesign;
    private Double gaodeXDesign;
    private Double gaodeYDesign;
    /**
     * The baidu fields, design and construction alike, are stored and exposed but not read by
     * getLatLng.
     */
    private Double baiduXDesign;
    private Double baiduYDesign;
    private Double holeDepthDesign;

    // 施工
    private Double gaodeX;
    /**
     * gaodeX and gaodeY are the first choice in getLatLng, where gaodeX is taken as longitude and
     * gaodeY as latitude.
     */
    private Double gaodeY;
    private Double baiduX;
    private Double baiduY;

    private Double holeX;
    private Double holeY;

    private String constructionArea;//所在施工区


    private String foremanName;
    private String foremanMobile;

    private String openDate;
    private String endDate;
    private String checkTime;
    private String stableTime;

    //设备在线状态
    private String cameraStatus;

    // 原始孔位id
    private String originId;
    private Integer isOrigin;

    /**
     * Picks the map position by priority: construction gaode pair, then converted construction
     * latitude/longitude, then design gaode pair, then converted design latitude/longitude. It
     * returns null when no pair is complete or when any step throws.
     */
    public LatLng getLatLng(Context context) {
        try {
            Double x = this.getGaodeX();
            Double y = this.getGaodeY();
            // The fallbacks run when either construction value is missing, and each one replaces
            // both x and y, so a lone gaodeX is never mixed with a fallback latitude.
            if (x == null || y == null) {
                if (this.getLongitude() != null && this.getLatitude() != null) {
                    // The conversion takes latitude first and returns a LatLng whose longitude
                    // becomes x and latitude becomes y, matching the gaode order.
                    LatLng latLng = CoordinateUtils.toAmapLatLng(context, this.getLatitude(), this.getLongitude());
                    x = latLng.longitude;
                    y = latLng.latitude;
                } else if (this.getGaodeXDesign() != null && this.getGaodeYDesign() != null) {
                    x = this.getGaodeXDesign();
                    y = this.getGaodeYDesign();
                } else if (this.getLongitudeDesign() != null && this.getLatitudeDesign() != null) {
                    LatLng latLng = CoordinateUtils.toAmapLatLng(context, this.getLatitudeDesign(), this.getLongitudeDesign());
                    x = latLng.longitude;
                    y = latLng.latitude;
                }
            }
            // If gaodeX is set, gaodeY is null and no fallback pair is complete, x stays non-null
            // while y is null, so this check is what yields null.
            if (x != null && y != null) {
                // LatLng takes latitude first: gaodeX 116.4 and gaodeY 39.9 give LatLng(39.9,
                // 116.4).
                return new LatLng(y, x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the label and colour for the current status, or the pair of an empty label and -1
     * when the code is not in statusMap; a null status also gets that fallback, since
     * HashMap.containsKey(null) is false here.
     */
    public Pair<String, Integer> getStatusStyle() {
        Pair<String, Integer> result = new Pair<>("", -1);
        if (statusMap.containsKey(getStatus())) {
            result = statusMap.get(getStatus());
        }
        return result;
    }

    /**
     * Maps the status code to a marker drawable; "0" has no case of its own and shares the default
     * ic_point_hole_01 with every unlisted code.
     */
    public int getStatusRes() {
        // A switch on a String throws NullPointerException when status is null, whereas
        // getStatusStyle returns its fallback pair for the same value.
        switch (this.status) {
            case "1":
                return R.drawable.ic_point_hole_02;
            case "2":
                return R.drawable.ic_point_hole_03;
            case "3":
                return R.drawable.ic_point_hole_04;
            case "4":
                return R.drawable.ic_point_hole_05;
            case "5":
                return R.drawable.ic_point_hole_06;
            case "6":
                return R.drawable.ic_point_hole_07;
            case "99":
                return R.drawable.ic_point_hole_08;
            default:
                return R.drawable.ic_point_hole_01;

        }
    }

    public Double getBaiduX() {
        return baiduX;
    }

    public Double getBaiduXDesign() {
        return baiduXDesign;
    }

    public Double getBaiduY() {
        return baiduY;
    }

    public Double getBaiduYDesign() {
        return baiduYDesign;
    }

    public String getCameraStatus() {
        return cameraStatus;
    }

    public Double getCasingLength() {
        return casingLength;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getConstructionArea() {
        return constructionArea;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public Double getDiameter() {
        return diameter;
    }

    public String getDrillingMethod() {
        return drillingMethod;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getForemanMobile() {
        return foremanMobile;
    }

    public String getForemanName() {
        return foremanName;
    }

    public Double getGaodeX() {
        return gaodeX;
    }

    public Double getGaodeXDesign() {
        return gaodeXDesign;
    }

    public Double getGaodeY() {
        return gaodeY;
    }

    public Double getGaodeYDesign() {
        return gaodeYDesign;
    }

    public Double getHoleDepth() {
        return holeDepth;
    }

    public Double getHoleDepthDesign() {
        return holeDepthDesign;
    }

    public String getHoleId() {
        return holeId;
    }

    public Double getHoleLevel() {
        return holeLevel;
    }

    public String getHoleNo() {
        return holeNo;
    }

    public String getHoleType() {
        return holeType;
    }

    public String getHoleTypeLabel() {
        return holeTypeLabel;
    }

    public Double getHoleX() {
        return holeX;
    }

    public Double getHoleY() {
        return holeY;
    }

    public Integer getIsOrigin() {
        return isOrigin;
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

    public Double getLatitude() {
        return latitude;
    }

    public Double getLatitudeDesign() {
        return latitudeDesign;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLongitudeDesign() {
        return longitudeDesign;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getOriginId() {
        return originId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStableTime() {
        return stableTime;
    }

    public String getStatus() {
        return status;
    }

    public Double getWaterDepth() {
        return waterDepth;
    }

    public Double getWaterDepthFirstly() {
        return waterDepthFirstly;
    }

    public Double getWaterDepthStable() {
        return waterDepthStable;
    }

    /**
     * True only for code "5"; "4" and "99" do not count as finished.
     */
    public boolean isFinish() {
        return "5".equals(status);
    }

    public void setBaiduX(Double baiduX) {
        this.baiduX = baiduX;
    }

    public void setBaiduXDesign(Double baiduXDesign) {
        this.baiduXDesign = baiduXDesign;
    }

    public void setBaiduY(Double baiduY) {
        this.baiduY = baiduY;
    }

    public void setBaiduYDesign(Double baiduYDesign) {
        this.baiduYDesign = baiduYDesign;
    }

    public void setCameraStatus(String cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public void setCasingLength(Double casingLength) {
        this.casingLength = casingLength;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setConstructionArea(String constructionArea) {
        this.constructionArea = constructionArea;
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

    public void setDiameter(Double diameter) {
        this.diameter = diameter;
    }

    public void setDrillingMethod(String drillingMethod) {
        this.drillingMethod = drillingMethod;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setForemanMobile(String foremanMobile) {
        this.foremanMobile = foremanMobile;
    }

    public void setForemanName(String foremanName) {
        this.foremanName = foremanName;
    }

    public void setGaodeX(Double gaodeX) {
        this.gaodeX = gaodeX;
    }

    public void setGaodeXDesign(Double gaodeXDesign) {
        this.gaodeXDesign = gaodeXDesign;
    }

    public void setGaodeY(Double gaodeY) {
        this.gaodeY = gaodeY;
    }

    public void setGaodeYDesign(Double gaodeYDesign) {
        this.gaodeYDesign = gaodeYDesign;
    }

    public void setHoleDepth(Double holeDepth) {
        this.holeDepth = holeDepth;
    }

    public void setHoleDepthDesign(Double holeDepthDesign) {
        this.holeDepthDesign = holeDepthDesign;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleLevel(Double holeLevel) {
        this.holeLevel = holeLevel;
    }

    public void setHoleNo(String holeNo) {
        this.holeNo = holeNo;
    }

    public void setHoleType(String holeType) {
        this.holeType = holeType;
    }

    public void setHoleTypeLabel(String holeTypeLabel) {
        this.holeTypeLabel = holeTypeLabel;
    }

    public void setHoleX(Double holeX) {
        this.holeX = holeX;
    }

    public void setHoleY(Double holeY) {
        this.holeY = holeY;
    }

    public void setIsOrigin(Integer isOrigin) {
        this.isOrigin = isOrigin;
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

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLatitudeDesign(Double latitudeDesign) {
        this.latitudeDesign = latitudeDesign;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLongitudeDesign(Double longitudeDesign) {
        this.longitudeDesign = longitudeDesign;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStableTime(String stableTime) {
        this.stableTime = stableTime;
    }

    /**
     * Changing the code changes what getStatusStyle, getStatusRes and isFinish report, since all
     * three read this field on each call.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setWaterDepth(Double waterDepth) {
        this.waterDepth = waterDepth;
    }

    public void setWaterDepthFirstly(Double waterDepthFirstly) {
        this.waterDepthFirstly = waterDepthFirstly;
    }

    public void setWaterDepthStable(Double waterDepthStable) {
        this.waterDepthStable = waterDepthStable;
    }

    /**
     * Only the id fields and the hole type are printed; coordinates, status and the people fields
     * are left out.
     */
    @Override
    public String toString() {
        return "HoleDetailInfo{" +
                "id=" + id +
                ", holeId='" + holeId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", holeNo='" + holeNo + '\'' +
                ", holeType='" + holeType + '\'' +
                ", holeTypeLabel='" + holeTypeLabel + '\'' +
                '}';
    }
}
