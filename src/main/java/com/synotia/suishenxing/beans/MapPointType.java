/*
 * Lists the kinds of map points, each with a numeric code and a display name. `@SerializedName`
 * makes Gson read and write the code as a string, so `"type":"12"` becomes `GZSDZZYDCD`.
 * `fromValue` maps an int code back to a constant.
 */
package com.synotia.suishenxing.beans;

import com.google.gson.annotations.SerializedName;

public enum MapPointType {
    @SerializedName("1")
    YIN_HUAN_DIAN(1, "广州市地质灾害隐患点"),
    @SerializedName("2")
    YIN_HUAN_DIAN2(2, "广州市地质灾害隐患点(大)"),
    @SerializedName("3")
    FENG_XIAN_DIAN(3, "广州市风险点"),
    @SerializedName("4")
    YI_JI_DIAN(4, "广州市地质遗迹点"),
    @SerializedName("5")
    CAI_KUANG_DIAN(5, "珠三角矿产资源分布图"),
    @SerializedName("6")
    DISASTER_SURVEY_POINTS(6, "疑似地质灾害调查点分布图"),
    @SerializedName("7")
    PROJECT_MAP_POINTS(7, "项目"),
    @SerializedName("8")
    HOLE_MAP_POINTS(8, "钻孔"),
    @SerializedName("9")
    STATION_MAP_POINTS(9, "监控点"),
    @SerializedName("10")
    HIDDEN_MAP_POINTS(10, "隐患点"),
    @SerializedName("11")
    RISK_MAP_POINTS(11, "风险点"),
    @SerializedName("12")
    GZSDZZYDCD(12, "广州市地质资源调查点"),
    @SerializedName("13")
    SLOPE_MAP_POINTS(13, "监测预警-边坡"),
    @SerializedName("14")
    SUBSIDENCE_MAP_POINTS(14, "监测预警-沉降"),
    @SerializedName("15")
    WATER_MAP_POINTS(15, "监测预警-地下水"),
    @SerializedName("16")
    RAIN_MAP_POINTS(16, "监测预警-雨量"),
    @SerializedName("17")
    HISTORY_ZK_MAP_POINTS(17, "历史钻孔"),
    @SerializedName("18")
    BAIYU_CAI_SHI_CHANG(18, "白云区闭坑石场"),
    @SerializedName("19")
    DHZZ_HISTORY_POINT(19, "省站1:5万历史调查点"),
    @SerializedName("20")
    STATION_POINT(20, "地质环境监测点"),
    @SerializedName("0")
    DEFAULT(0, "默认");
    private String name;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private int value;

    MapPointType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Linear scan over all constants using the current `value`. An unknown code such as 99 returns
     * `DEFAULT` rather than null.
     */
    public static MapPointType fromValue(int value) {
        for (MapPointType type : MapPointType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DEFAULT;
    }
}
