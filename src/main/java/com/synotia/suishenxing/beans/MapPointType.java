package com.synotia.suishenxing.beans;

import serialization.SerializedValue;

/**
 * Map layer and point categories. Each constant's SerializedValue string matches its numeric
 * value.
 */
public enum MapPointType {
    @SerializedValue("1")
    YIN_HUAN_DIAN(1, "广州市地质灾害隐患点"),
    @SerializedValue("2")
    YIN_HUAN_DIAN2(2, "广州市地质灾害隐患点(大)"),
    @SerializedValue("3")
    FENG_XIAN_DIAN(3, "广州市风险点"),
    @SerializedValue("4")
    YI_JI_DIAN(4, "广州市地质遗迹点"),
    @SerializedValue("5")
    CAI_KUANG_DIAN(5, "珠三角矿产资源分布图"),
    @SerializedValue("6")
    DISASTER_SURVEY_POINTS(6, "疑似地质灾害调查点分布图"),
    @SerializedValue("7")
    PROJECT_MAP_POINTS(7, "项目"),
    @SerializedValue("8")
    HOLE_MAP_POINTS(8, "钻孔"),
    @SerializedValue("9")
    STATION_MAP_POINTS(9, "监控点"),
    @SerializedValue("10")
    HIDDEN_MAP_POINTS(10, "隐患点"),
    @SerializedValue("11")
    RISK_MAP_POINTS(11, "风险点"),
    @SerializedValue("12")
    GZSDZZYDCD(12, "广州市地质资源调查点"),
    @SerializedValue("13")
    SLOPE_MAP_POINTS(13, "监测预警-边坡"),
    @SerializedValue("14")
    SUBSIDENCE_MAP_POINTS(14, "监测预警-沉降"),
    @SerializedValue("15")
    WATER_MAP_POINTS(15, "监测预警-地下水"),
    @SerializedValue("16")
    RAIN_MAP_POINTS(16, "监测预警-雨量"),
    @SerializedValue("17")
    HISTORY_ZK_MAP_POINTS(17, "历史钻孔"),
    @SerializedValue("18")
    BAIYU_CAI_SHI_CHANG(18, "白云区闭坑石场"),
    @SerializedValue("19")
    DHZZ_HISTORY_POINT(19, "省站1:5万历史调查点"),
    @SerializedValue("20")
    STATION_POINT(20, "地质环境监测点"),
    @SerializedValue("0")
    DEFAULT(0, "默认");
    private String name;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * The setters change the single shared enum constant, so every user of that type sees the
     * change.
     */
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
     * Linear scan over all constants. Any value without a match returns DEFAULT rather than null.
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
