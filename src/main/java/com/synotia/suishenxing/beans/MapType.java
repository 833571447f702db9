/*
 * Defines the map layers the app can show. Each constant carries a numeric code and a display
 * name, and most also carry the workspace, qualified layer name, geometry property name and style
 * name for that layer. fromValue turns a stored code back into a constant, and getAllTypes returns
 * every constant sorted by code. getAllNames and getAllPermitTypes both walk getAllTypes, so their
 * results keep the same ascending order. getAllPermitTypes filters that list for an account: a
 * logged-in account gets the types whose permit key it holds, and any other account gets a fixed
 * four. All fields have setters, and since each constant is one shared instance, a change shows up
 * in every later lookup, sort and filter.
 */
package com.synotia.suishenxing.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 地图类型
 */
public enum MapType {


    /**
     * 广州市基岩地质图
     */
    DI_ZHI_JI_YAN(1, "广州市基岩地质图", "GZHydrogeological", "GZHydrogeological:BedrockGeologyLayer", "GZHydrogeological:Shape", "BedrockGeologyStyle"),
    /**
     * 广州市地质灾害隐患点
     */
    YIN_HUAN_DIAN(2, "广州市地质灾害隐患点"),
    /**
     * 广州市风险点
     */
    FENG_XIAN_DIAN(3, "广州市风险点"),
    /**
     * 广州市规划建设地质风险区划图
     */
    GUI_HUA_FENG_XIAN(4, "广州市规划建设地质风险区划图", "GZHydrogeological", "GZHydrogeological:DZHJQualityEvaluationLayer", "GZHydrogeological:Shape", "DZHJQualityEvaluationStyle"),
    /**
     * 广州市地下水资源地分布图
     */
    DI_XIA_SHUI_ZI_YUAN(5, "广州市地下水资源地分布图", "GZHydrogeological", "GZHydrogeological:GZSGroundwaterResourcesLayer", "GZHydrogeological:Shape", "GZSGroundwaterResourcesStyle"),
    /**
     * 广州市地质灾害防治区划图
     */
    DI_ZAI_FANG_ZHI_QU_HUA(6, "广州市地质灾害防治区划图", "GZHydrogeological", "GZHydrogeological:GeologicalDisasterPreventionLayer", "GZHydrogeological:the_geom", "GeologicalDisasterPreventionStyle"),
    /**
     * 广州市地质灾害易发性分区图
     */
    YI_FA_XING_FEN_QU(7, "广州市地质灾害易发性分区图", "GZHydrogeological", "GZHydrogeological:GeologicalDisastersSusceptibilityLayer", "GZHydrogeological:Shape", "GeologicalDisastersSusceptibilityStyle"),
    /**
     * 广州市地质遗迹点
     */
    YI_JI_DIAN(8, "广州市地质遗迹点"),
    /**
     * 广州市历年地评成果图
     */
    DI_PING(9, "广州市历年地评成果图", "GZHydrogeological", "GZHydrogeological:GeologicalEvaluationAchievementLayer", "GZHydrogeological:Shape", "GeologicalEvaluationAchievementStyle"),
    /**
     * 广州市优质富硒耕地资源保护及开发利用建议图
     */
    FU_XI_GENG_DI(10, "广州市优质富硒耕地资源保护及开发利用建议图", "GZHydrogeological", "GZHydrogeological:RichSeleniumArableLandLayer", "GZHydrogeological:Shape", "RichSeleniumArableLandStyle"),
    /**
     * 广州市海绵城市建设降水入渗系数分区图
     */
    HAI_MIAN(11, "广州市海绵城市建设降水入渗系数分区图", "GZHydrogeological", "GZHydrogeological:SpongeCityConstructionLayer", "GZHydrogeological:Shape", "SpongeCityConstructionStyle"),
    /**
     * 珠三角经济区地下水资源分布图
     */
    ZHUA_SAN_JIAO_DI_XIA_SHUI(12, "珠三角经济区地下水资源分布图", "GZHydrogeological", "GZHydrogeological:ZSJGroundwaterResourcesLayer", "GZHydrogeological:Shape", "ZSJGroundwaterResourcesStyle"),
    /**
     * 珠三角矿产资源分布图
     */
    CAI_KUANG_DIAN(13, "珠三角矿产资源分布图"),
    /**
     * 疑似地质灾害调查点分布图
     */
    DISASTER_SURVEY_POINTS(14, "疑似地质灾害调查点分布图"),
    /**
     * 软土地面沉降易发性分区
     */
    SOFT_SOIL_LAND_SUBSIDENCE(15, "软土地面沉降易发性分区", "zhu", "zhu:gz_rtdmcjyfxfq", "zhu:the_geom", "gz_rtdmcjyfxfq_style"),
    /**
     * 软土厚度分区
     */
    SOFT_SOIL_THICKNESS(16, "软土厚度分区", "zhu", "zhu:gz_rthdfq", "zhu:the_geom", "gz_rthdfq_style"),
    /**
     * 岩溶地面塌陷易发性分区
     */
    KARST_SURFACE_COLLAPSE(17, "岩溶地面塌陷易发性分区", "zhu", "zhu:gz_yrdmtxyfxfq", "zhu:the_geom", "gz_yrdmtxyfxfq_style"),
    /**
     * 在建轨道采空区
     */
    TRACK_CKQ(18, "在建轨道采空区", "basedata", "basedata:track_ckq", "basedata:the_geom", "track_ckq_style"),
    /**
     * 在建轨道断裂带
     */
    TRACK_DLD(19, "在建轨道断裂带", "basedata", "basedata:track_dld", "basedata:the_geom", "track_dld_style"),
    /**
     * 在建轨道交通线路第四系厚度等值线
     */
    TRACK_DSXHDDZX(20, "在建轨道交通线路第四系厚度等值线", "basedata", "basedata:track_dsxhddzx", "basedata:the_geom", "track_dsxhddzx_style"),
    /**
     * 在建轨道交通线路地质安全风险分区
     */
    TRACK_DZAQFXFQ(21, "在建轨道交通线路地质安全风险分区", "basedata", "basedata:track_dzaqfxfq", "basedata:the_geom", "track_dzaqfxfq_style"),
    /**
     * 在建轨道揭露岩溶钻孔
     */
    TRACK_JLYRZK(22, "在建轨道揭露岩溶钻孔", "basedata", "basedata:track_jlyrzk", "basedata:the_geom", "track_jlyrzk_style"),
    /**
     * 在建轨道交通线路
     */
    TRACK_JTXL(23, "在建轨道交通线路", "basedata", "basedata:track_jtxl", "basedata:the_geom", "track_jtxl_style"),
    /**
     * 在建轨道可溶岩分布区
     */
    TRACK_KRYFBQ(24, "在建轨道可溶岩分布区", "basedata", "basedata:track_kryfbq", "basedata:the_geom", "track_kryfbq_style"),
    /**
     * 在建轨道软土分布区
     */
    TRACK_RTFBQ(25, "在建轨道软土分布区", "basedata", "basedata:track_rtfbq", "basedata:the_geom", "track_rtfbq_style"),
    /**
     * 在建轨道交通线路软土分布厚度等值线
     */
    TRACK_RTHDDZX(26, "在建轨道交通线路软土分布厚度等值线", "basedata", "basedata:track_rthddzx", "basedata:the_geom", "track_rthddzx_style"),
    /**
     * 在建轨道交通线路砂层分布厚度等值线
     */
    TRACK_SCHDDZX(27, "在建轨道交通线路砂层分布厚度等值线", "basedata", "basedata:track_schddzx", "basedata:the_geom", "track_schddzx_style"),
    /**
     * 轨道交通车站
     */
    TRACK_STATION(28, "轨道交通车站", "basedata", "basedata:track_station", "basedata:the_geom", "track_station_style"),
    /**
     * 在建轨道砂土分布区
     */
    TRACK_STFBQ(29, "在建轨道砂土分布区", "basedata", "basedata:track_stfbq", "basedata:the_geom", "track_stfbq_style"),
    /**
     * 在建轨道岩溶发育情况
     */
    TRACK_YRFYQK(30, "在建轨道岩溶发育情况", "basedata", "basedata:track_yrfyqk", "basedata:the_geom", "track_yrfyqk_style"),
    /**
     * 崩滑流地质灾害风险区划图
     */
    BHLDZZHFYQHT(31, "崩滑流地质灾害风险区划图", "thememap", "thememap:bhldzzhfyqht", "thememap:the_geom", "bhldzzhfyqht_style"),
    /**
     * 崩滑流地质灾害易发程度分区图
     */
    BHLDZZHYFCDFQT(32, "崩滑流地质灾害易发程度分区图", "thememap", "thememap:bhldzzhyfcdfqt", "thememap:the_geom", "bhldzzhyfcdfqt_style"),
    /**
     * 采空区范围
     */
    CKQFW(33, "采空区范围", "thememap", "thememap:ckqfw", "thememap:the_geom", "ckqfw_style"),
    /**
     * 地壳稳定性分区
     */
    DKWDYFQ(34, "地壳稳定性分区", "thememap", "thememap:dkwdyfq", "thememap:the_geom", "dkwdyfq_style"),
    /**
     * 地貌分区图
     */
    DMFQT(35, "地貌分区图", "thememap", "thememap:dmfqt", "thememap:the_geom", "dmfqt_style"),
    /**
     * 地热旅游开发区
     */
    DRLYKFQ(36, "地热旅游开发区", "thememap", "thememap:drlykfq", "thememap:the_geom", "drlykfq_style"),
    /**
     * 地热资源
     */
    DRZY(37, "地热资源", "thememap", "thememap:drzy", "thememap:the_geom", "drzy_style"),
    /**
     * 地铁防范区
     */
    DTFFQ(38, "地铁防范区", "thememap", "thememap:dtffq", "thememap:the_geom", "dtffq_style"),
    /**
     * 地铁线路
     */
    DTXL(39, "地铁线路", "thememap", "thememap:dtxl", "thememap:the_geom", "dtxl_style"),
    /**
     * 地下水水源地分布图
     */
    DYSSYDFBT(40, "地下水水源地分布图", "thememap", "thememap:dxssydfbt", "thememap:the_geom", "dyssydfbt_style"),
    /**
     * 地震震中
     */
    DZZZ(41, "地震震中", "thememap", "thememap:dzzz", "thememap:the_geom", "dzzz_style"),
    /**
     * 地质遗迹
     */
    DZYJ(42, "地质遗迹", "thememap", "thememap:dzyj", "thememap:the_geom", "dzyj_style"),
    /**
     * 第四纪地质图
     */
    DSJDZT(43, "第四纪地质图", "thememap", "thememap:dsjdzt", "thememap:the_geom", "dsjdzt_style"),
    /**
     * 第四纪活动断层
     */
    DSJHDDC(44, "第四纪活动断层", "thememap", "thememap:dsjhddc", "thememap:the_geom", "dsjhddc_style"),
    /**
     * 断裂
     */
    DL(45, "断裂", "thememap", "thememap:dl", "thememap:the_geom", "dl_style"),
    /**
     * 富硒优质耕地分布区
     */
    FXYZGDFBQ(46, "富硒优质耕地分布区", "thememap", "thememap:fxyzgdfbq", "thememap:the_geom", "fxyzgdfbq_style"),
    /**
     * 国家地质公园建议区
     */
    GJDZGYJYQ(47, "国家地质公园建议区", "thememap", "thememap:gjdzgyjyq", "thememap:the_geom", "gjdzgyjyq_style"),
    /**
     * 国土空间规划地质风险区划图
     */
    GTKJGHDZFYQHT(48, "国土空间规划地质风险区划图", "thememap", "thememap:gtkjghdzfyqht", "thememap:the_geom", "gtkjghdzfyqht_style"),
    /**
     * 国土空间开发利用管控建议图
     */
    GTKJKFLYGKJYT(49, "国土空间开发利用管控建议图", "thememap", "thememap:gtkjkflygkjyt", "thememap:the_geom", "gtkjkflygkjyt_style"),
    /**
     * 湖泊
     */
    HB(50, "湖泊", "thememap", "thememap:hb", "thememap:the_geom", "hb_style"),
    /**
     * 机场范围
     */
    JCFW(51, "机场范围", "thememap", "thememap:jcfw", "thememap:the_geom", "jcfw_style"),
    /**
     * 基岩地质图
     */
    JYDZT(52, "基岩地质图", "thememap", "thememap:jydzt", "thememap:the_geom", "jydzt_style"),
    /**
     * 基岩埋深图
     */
    JYMST(53, "基岩埋深图", "thememap", "thememap:jymst", "thememap:the_geom", "jymst_style"),
    /**
     * 集中饮用水水源地
     */
    JZYYSSYD(54, "集中饮用水水源地", "thememap", "thememap:jzyyssyd", "thememap:the_geom", "jzyyssyd_style"),
    /**
     * 空港边界
     */
    KGBJ(55, "空港边界", "thememap", "thememap:kgbj", "thememap:the_geom", "kgbj_style"),
    /**
     * 空港地铁
     */
    KGDT(56, "空港地铁", "thememap", "thememap:kgdt", "thememap:the_geom", "kgdt_style"),
    /**
     * 空港地下空间分区
     */
    KGDXKJFQ(57, "空港地下空间分区", "thememap", "thememap:kgdxkjfq", "thememap:the_geom", "kgdxkjfq_style"),
    /**
     * 空港地下水开采井
     */
    KGDYSKCJ(58, "空港地下水开采井", "thememap", "thememap:kgdyskcj", "thememap:the_geom", "kgdyskcj_style"),
    /**
     * 空港地下水源地保护区
     */
    KGDXSYDBHQ(59, "空港地下水源地保护区", "thememap", "thememap:kgdxsydbhq", "thememap:the_geom", "kgdxsydbhq_style"),
    /**
     * 空港地质遗迹保护点
     */
    KGDZYJBHD(60, "空港地质遗迹保护点", "thememap", "thememap:kgdzyjbhd", "thememap:the_geom", "kgdzyjbhd_style"),
    /**
     * 空港断层
     */
    KGDC(61, "空港断层", "thememap", "thememap:kgdc", "thememap:the_geom", "kgdc_style"),
    /**
     * 空港断裂防范区
     */
    KGDLFFQ(62, "空港断裂防范区", "thememap", "thememap:kgdlffq", "thememap:the_geom", "kgdlffq_style"),
    /**
     * 空港富晒优质耕地保护区
     */
    KGFSYZGDBHQ(63, "空港富晒优质耕地保护区", "thememap", "thememap:kgfsyzgdbhq", "thememap:the_geom", "kgfsyzgdbhq_style"),
    /**
     * 空港剖面
     */
    KGPM(64, "空港剖面", "thememap", "thememap:kgpm", "thememap:the_geom", "kgpm_style"),
    /**
     * 矿产资源分布图
     */
    KCZYFBT(65, "矿产资源分布图", "thememap", "thememap:kczyfbt", "thememap:the_geom", "kczyfbt_style"),
    /**
     * 矿山采空区
     */
    KSCKQ(66, "矿山采空区", "thememap", "thememap:ksckq", "thememap:the_geom", "ksckq_style"),
    /**
     * 六级河流
     */
    LJHL(67, "六级河流", "thememap", "thememap:ljhl", "thememap:the_geom", "ljhl_style"),
    /**
     * 南沙富硒优质耕地保护开发区
     */
    NSFXYZGDBHKFQ(68, "南沙富硒优质耕地保护开发区", "thememap", "thememap:nsfxyzgdbhkfq", "thememap:the_geom", "nsfxyzgdbhkfq_style"),
    /**
     * 南沙基岩埋深区
     */
    NSJYMSQ(69, "南沙基岩埋深区", "thememap", "thememap:nsjymsq", "thememap:the_geom", "nsjymsq_style"),
    /**
     * 南沙软土地面沉降防范区
     */
    NSRTDMCJFFQ(70, "南沙软土地面沉降防范区", "thememap", "thememap:nsrtdmcjffq", "thememap:the_geom", "nsrtdmcjffq_style"),
    /**
     * 南沙软土厚度区
     */
    NSRTHDQ(71, "南沙软土厚度区", "thememap", "thememap:nsrthdq", "thememap:the_geom", "nsrthdq_style"),
    /**
     * 南沙砂土液化防范区
     */
    NSSTYHFFQ(72, "南沙砂土液化防范区", "thememap", "thememap:nsstyhffq", "thememap:the_geom", "nsstyhffq_style"),
    /**
     * 南沙新区咸水资源开发利用建议图
     */
    NSXQXSZYKFLYJYT(73, "南沙新区咸水资源开发利用建议图", "thememap", "thememap:nsxqxszykflyjyt", "thememap:the_geom", "nsxqxszykflyjyt_style"),
    /**
     * 南沙隐伏断裂
     */
    NSYFDL(74, "南沙隐伏断裂", "thememap", "thememap:nsyfdl", "thememap:the_geom", "nsyfdl_style"),
    /**
     * 南沙优质耕地保护开发区
     */
    NSYZGDBHKFQ(75, "南沙优质耕地保护开发区", "thememap", "thememap:nsyzgdbhkfq", "thememap:the_geom", "nsyzgdbhkfq_style"),
    /**
     * 南沙自然景观保护及旅游开发区
     */
    NSZRJGBHJLYKFQ(76, "南沙自然景观保护及旅游开发区", "thememap", "thememap:nszrjgbhjlykfq", "thememap:the_geom", "nszrjgbhjlykfq_style"),
    /**
     * 浅层地下水质量状况图
     */
    QCDXSZLZKT(77, "浅层地下水质量状况图", "thememap", "thememap:qcdxszlzkt", "thememap:the_geom", "qcdxszlzkt_style"),
    /**
     * 区域地质断层
     */
    QYDZDC(78, "区域地质断层", "thememap", "thememap:qydzdc", "thememap:the_geom", "qydzdc_style"),
    /**
     * 区域地质图
     */
    QYDZT(79, "区域地质图", "thememap", "thememap:qydzt", "thememap:the_geom", "qydzt_style"),
    /**
     * 入渗系数分区
     */
    RSYSFQ(80, "入渗系数分区", "thememap", "thememap:rsysfq", "thememap:the_geom", "rsysfq_style"),
    /**
     * 滩涂分布图
     */
    TTFBT(81, "滩涂分布图", "thememap", "thememap:ttfbt", "thememap:the_geom", "ttfbt_style"),
    /**
     * 土壤环境质量综合评价分区图
     */
    TRHJZLZHPJFQT(82, "土壤环境质量综合评价分区图", "thememap", "thememap:trhjzlzhpjfqt", "thememap:the_geom", "trhjzlzhpjfqt_style"),
    /**
     * 晚更新世活动断裂
     */
    WGYSHDDL(83, "晚更新世活动断裂", "thememap", "thememap:wgyshddl", "thememap:the_geom", "wgyshddl_style"),
    /**
     * 晚更新世活动断裂带
     */
    WGYSHDDLD(84, "晚更新世活动断裂带", "thememap", "thememap:wgyshddld", "thememap:the_geom", "wgyshddld_style"),
    /**
     * 重点发展功能区划图
     */
    ZDFZGNQHT(85, "重点发展功能区划图", "thememap", "thememap:zdfzgnqht", "thememap:the_geom", "zdfzgnqht_style"),
    /**
     * 重点区域防范区
     */
    ZDQYFFQ(86, "重点区域防范区", "thememap", "thememap:zdqyffq", "thememap:the_geom", "zdqyffq_style"),
    /**
     * 珠江口海砂资源分布
     */
    ZJKHSZYFB(87, "珠江口海砂资源分布", "thememap", "thememap:zjkhszyfb", "thememap:the_geom", "zjkhszyfb_style"),
    /**
     * 主要河流
     */
    ZYHL(88, "主要河流", "thememap", "thememap:zyhl", "thememap:the_geom", "zyhl_style"),
    /**
     * 全市威胁对象汇总
     */
    QSWXDXHZ(89, "全市威胁对象汇总", "thememap", "thememap:qswxdxhz", "thememap:the_geom", "qswxdxhz_style"),
    /**
     * 广州市地质资源调查点
     */
    GZSDZZYDCD(90, "广州市地质资源调查点", "thememap", "thememap:gzsdzzydcd", "thememap:the_geom", "gzsdzzydcd_style"),
    /**
     * 黄埔区危险性分区
     */
    HPWXXFQ(91, "黄埔区危险性分区", "zhu", "zhu:HPWXXFQ", "thememap:the_geom", ""),
    /**
     * 黄埔区易发性分区
     */
    HPYFXFQ(92, "黄埔区易发性分区", "zhu", "zhu:HPYFXFQ", "thememap:the_geom", ""),
    /**
     * 黄埔区软土厚度分区
     */
    HPRTFQ(93, "黄埔区软土厚度分区", "zhu", "zhu:HPRTFQ", "thememap:the_geom", ""),
    /**
     * 黄埔区防治分区
     */
    HPFZFQ(94, "黄埔区防治分区", "zhu", "zhu:HPFZFQ", "thememap:the_geom", ""),
    /**
     * 黄埔区风险防范区划图
     */
    HPFXFFQ(95, "黄埔区风险防范区划图", "zhu", "zhu:HPFXFFQ_CZT", "thememap:the_geom", ""),
    /**
     * 黄埔区100年一遇风险区划图
     */
    HPFXXPJ(96, "黄埔区100年一遇风险区划图", "zhu", "zhu:HPFXXPJ", "thememap:the_geom", ""),
    /**
     * 黄埔双控
     */
    HPSK(97, "黄埔双控", "gaode", "gaode:HPSK-GD", "gaode:the_geom", ""),
    /**
     * 白云区闭坑石场分布图
     */
    BAIYU_CAI_SHI_CHANG(98, "白云区闭坑石场分布图"),
    /**
     * 省站1:5万历史调查点
     */
    DHZZ_HISTORY_POINT(99, "省站1:5万历史调查点"),
    /**
     * 地质环境监测点
     */
    STATION_POINT(100, "地质环境监测点"),

    /*NO MAP*/
    NO_MAP(9999, "只显示底图"),
    /**
     * This semicolon ends the constant list. Each constant above calls one of the two constructors
     * below, and those given only a code and a name leave the four layer fields null.
     */
    ;

    /**
     * Numeric code that fromValue matches on and getAllTypes sorts by. As declared the codes run
     * from 1 to 100, plus 9999 for NO_MAP, but setValue can change them at run time.
     */
    private int value;
    /**
     * Display text for the type, collected in code order by getAllNames and replaceable through
     * setName.
     */
    private String name;
    /**
     * Workspace prefix, for example thememap, basedata or zhu. It is null for constants built with
     * the two-argument constructor.
     */
    private String workspaceName;
    /**
     * Layer name qualified with a workspace prefix, for example thememap:dl for DL. It is null
     * when the constant was built without layer data.
     */
    private String layerName;
    /**
     * Geometry property name, also prefixed. The prefix does not always equal workspaceName:
     * HPWXXFQ pairs workspace zhu with thememap:the_geom. Code that reads these fields should
     * therefore take each one as stored rather than deriving one from another.
     */
    private String propertyName;
    /**
     * Style name for the layer. It is an empty string for the constants from HPWXXFQ to HPSK and
     * null for constants built without layer data.
     */
    private String styles;

    /**
     * Looks up a constant by code with a linear scan in declaration order, so if two constants
     * ever share a code, the earlier-declared one is returned. The result is never null: a code
     * that matches nothing falls through to NO_MAP. For example, fromValue(0) and fromValue(9999)
     * both return NO_MAP.
     */
    public static MapType fromValue(int value){
        // values() returns the constants in declaration order, which is what decides the winner
        // when codes collide.
        for(MapType mapType : MapType.values()){
            if(mapType.value == value){
                return mapType;
            }
        }

        // Reached only when no constant currently holds the given code; fromValue(101) ends here
        // with the declared codes.
        return NO_MAP;
    }

    /**
     * Returns the display names of all constants, NO_MAP included, ordered by ascending code. The
     * first name is that of DI_ZHI_JI_YAN (1) and the last is that of NO_MAP (9999).
     */
    public static List<String> getAllNames(){
        // Going through getAllTypes rather than values() makes the names follow code order, even
        // if setValue has moved a code since declaration.
        List<MapType> types = MapType.getAllTypes();

        // A new ArrayList that the caller owns, so adding to or removing from it leaves the enum
        // and later calls unaffected.
        List<String> names = new ArrayList<>();

        // One name per constant, so the list size equals the number of constants.
        for(MapType type : types){
            names.add(type.getName());
        }

        return names;
    }

    /**
     * Builds the list of map types an account may see. For an account that Account.isLogin
     * accepts, each type from getAllTypes goes through the switch and is kept when
     * account.checkPermit accepts its key. For any other account, only four fixed types are kept.
     * Either way the result keeps ascending code order and is a new ArrayList the caller owns.
     */
    public static List<MapType> getAllPermitTypes(Account account){

        // Filled in code order because the iterator below walks the sorted list from getAllTypes.
        List<MapType> mapTypes = new ArrayList<>();

        // Created before the login check so that both branches walk the same sorted list.
        Iterator<MapType> iterator = MapType.getAllTypes().iterator();

        // account is dereferenced only inside this branch, after Account.isLogin has accepted it;
        // the other branch never touches it.
        if (Account.isLogin(account)) {

            // Each constant is visited once, so a type can be added at most once and the result
            // has no duplicates.
            while (iterator.hasNext()) {
                MapType type = iterator.next();
                // The switch maps a constant to the permit key it checks, and in these cases the
                // key is spelled like the constant itself. Example: if checkPermit accepts only
                // DL, the walk adds DSJHDDC (44) through its fallback and then DL (45), giving
                // [DSJHDDC, DL].
                switch (type) {
                    // The cases are listed roughly alphabetically, but their order has no effect
                    // on the result; the list order comes only from the iterator.
                    case BAIYU_CAI_SHI_CHANG:
                        if (account.checkPermit("BAIYU_CAI_SHI_CHANG", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case BHLDZZHFYQHT:
                        if (account.checkPermit("BHLDZZHFYQHT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case BHLDZZHYFCDFQT:
                        if (account.checkPermit("BHLDZZHYFCDFQT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case CAI_KUANG_DIAN:
                        if (account.checkPermit("CAI_KUANG_DIAN", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case CKQFW:
                        if (account.checkPermit("CKQFW", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DHZZ_HISTORY_POINT:
                        if (account.checkPermit("DHZZ_HISTORY_POINT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DI_PING:
                        if (account.checkPermit("DI_PING", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DI_XIA_SHUI_ZI_YUAN:
                        if (account.checkPermit("DI_XIA_SHUI_ZI_YUAN", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DI_ZAI_FANG_ZHI_QU_HUA:
                        if (account.checkPermit("DI_ZAI_FANG_ZHI_QU_HUA", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DI_ZHI_JI_YAN:
                        if (account.checkPermit("DI_ZHI_JI_YAN", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DISASTER_SURVEY_POINTS:
                        if (account.checkPermit("DISASTER_SURVEY_POINTS", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DKWDYFQ:
                        if (account.checkPermit("DKWDYFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DL:
                        if (account.checkPermit("DL", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DMFQT:
                        if (account.checkPermit("DMFQT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DRLYKFQ:
                        if (account.checkPermit("DRLYKFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DRZY:
                        if (account.checkPermit("DRZY", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DSJDZT:
                        if (account.checkPermit("DSJDZT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    // DSJHDDC (44) is visited before DL (45), so the fallback depends only on the
                    // DL permit check, not on DL already being in the list.
                    case DSJHDDC:
                        // without its own permit this layer is still shown to holders of the DL permit
                        if (account.checkPermit("DSJHDDC", true)) {
                            mapTypes.add(type);
                        } else if (account.checkPermit("DL", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DTFFQ:
                        if (account.checkPermit("DTFFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DTXL:
                        if (account.checkPermit("DTXL", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DYSSYDFBT:
                        if (account.checkPermit("DYSSYDFBT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DZYJ:
                        if (account.checkPermit("DZYJ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case DZZZ:
                        if (account.checkPermit("DZZZ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case FENG_XIAN_DIAN:
                        if (account.checkPermit("FENG_XIAN_DIAN", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case FU_XI_GENG_DI:
                        if (account.checkPermit("FU_XI_GENG_DI", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case FXYZGDFBQ:
                        if (account.checkPermit("FXYZGDFBQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case GJDZGYJYQ:
                        if (account.checkPermit("GJDZGYJYQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case GTKJGHDZFYQHT:
                        if (account.checkPermit("GTKJGHDZFYQHT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case GTKJKFLYGKJYT:
                        if (account.checkPermit("GTKJKFLYGKJYT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case GUI_HUA_FENG_XIAN:
                        if (account.checkPermit("GUI_HUA_FENG_XIAN", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case HAI_MIAN:
                        if (account.checkPermit("HAI_MIAN", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case HB:
                        if (account.checkPermit("HB", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case JCFW:
                        if (account.checkPermit("JCFW", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case JYDZT:
                        if (account.checkPermit("JYDZT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case JYMST:
                        if (account.checkPermit("JYMST", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case JZYYSSYD:
                        if (account.checkPermit("JZYYSSYD", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case KARST_SURFACE_COLLAPSE:
                        if (account.checkPermit("KARST_SURFACE_COLLAPSE", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case KCZYFBT:
                        if (account.checkPermit("KCZYFBT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case KGBJ:
                        if (account.checkPermit("KGBJ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case KGDC:
                        if (account.checkPermit("KGDC", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case KGDLFFQ:
                        if (account.checkPermit("KGDLFFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case KGDT:
                        if (account.checkPermit("KGDT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case KGDXKJFQ:
                        // The ifs without braces from here on behave like the braced ones above,
                        // since each guards a single add.
                        if (account.checkPermit("KGDXKJFQ", true))
                            mapTypes.add(type);
                        break;
                    case KGDXSYDBHQ:
                        if (account.checkPermit("KGDXSYDBHQ", true))
                            mapTypes.add(type);
                        break;
                    case KGDYSKCJ:
                        if (account.checkPermit("KGDYSKCJ", true))
                            mapTypes.add(type);
                        break;
                    case KGDZYJBHD:
                        if (account.checkPermit("KGDZYJBHD", true))
                            mapTypes.add(type);
                        break;
                    case KGFSYZGDBHQ:
                        if (account.checkPermit("KGFSYZGDBHQ", true))
                            mapTypes.add(type);
                        break;
                    case KGPM:
                        if (account.checkPermit("KGPM", true))
                            mapTypes.add(type);
                        break;
                    case KSCKQ:
                        if (account.checkPermit("KSCKQ", true))
                            mapTypes.add(type);
                        break;
                    case LJHL:
                        if (account.checkPermit("LJHL", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSFXYZGDBHKFQ:
                        if (account.checkPermit("NSFXYZGDBHKFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSJYMSQ:
                        if (account.checkPermit("NSJYMSQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSRTDMCJFFQ:
                        if (account.checkPermit("NSRTDMCJFFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSRTHDQ:
                        if (account.checkPermit("NSRTHDQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSSTYHFFQ:
                        if (account.checkPermit("NSSTYHFFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSXQXSZYKFLYJYT:
                        if (account.checkPermit("NSXQXSZYKFLYJYT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSYFDL:
                        if (account.checkPermit("NSYFDL", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSYZGDBHKFQ:
                        if (account.checkPermit("NSYZGDBHKFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case NSZRJGBHJLYKFQ:
                        if (account.checkPermit("NSZRJGBHJLYKFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case QCDXSZLZKT:
                        if (account.checkPermit("QCDXSZLZKT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case QYDZDC:
                        if (account.checkPermit("QYDZDC", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case QYDZT:
                        if (account.checkPermit("QYDZT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case RSYSFQ:
                        if (account.checkPermit("RSYSFQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case SOFT_SOIL_LAND_SUBSIDENCE:
                        if (account.checkPermit("SOFT_SOIL_LAND_SUBSIDENCE", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case SOFT_SOIL_THICKNESS:
                        if (account.checkPermit("SOFT_SOIL_THICKNESS", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case STATION_POINT:
                        if (account.checkPermit("STATION_POINT", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case TRACK_CKQ:
                        if (account.checkPermit("TRACK_CKQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case TRACK_DLD:
                        if (account.checkPermit("TRACK_DLD", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case TRACK_DSXHDDZX:
                        // Like the other cases, the second argument to checkPermit is true here;
                        // its meaning is decided inside Account.
                        if (account.checkPermit("TRACK_DSXHDDZX", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_DZAQFXFQ:
                        if (account.checkPermit("TRACK_DZAQFXFQ", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_JLYRZK:
                        if (account.checkPermit("TRACK_JLYRZK", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_JTXL:
                        if (account.checkPermit("TRACK_JTXL", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_KRYFBQ:
                        if (account.checkPermit("TRACK_KRYFBQ", true)) {
                            mapTypes.add(type);
                        }
                        break;
                    case TRACK_RTFBQ:
                        if (account.checkPermit("TRACK_RTFBQ", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_RTHDDZX:
                        if (account.checkPermit("TRACK_RTHDDZX", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_SCHDDZX:
                        if (account.checkPermit("TRACK_SCHDDZX", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_STATION:
                        if (account.checkPermit("TRACK_STATION", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_STFBQ:
                        if (account.checkPermit("TRACK_STFBQ", true))
                            mapTypes.add(type);
                        break;
                    case TRACK_YRFYQK:
                        if (account.checkPermit("TRACK_YRFYQK", true))
                            mapTypes.add(type);
                        break;
                    case TRHJZLZHPJFQT:
                        if (account.checkPermit("TRHJZLZHPJFQT", true))
                            mapTypes.add(type);
                        break;
                    case TTFBT:
                        if (account.checkPermit("TTFBT", true))
                            mapTypes.add(type);
                        break;
                    case WGYSHDDL:
                        if (account.checkPermit("WGYSHDDL", true))
                            mapTypes.add(type);
                        break;
                    case WGYSHDDLD:
                        if (account.checkPermit("WGYSHDDLD", true))
                            mapTypes.add(type);
                        break;
                    case YIN_HUAN_DIAN:
                        if (account.checkPermit("YIN_HUAN_DIAN", true))
                            mapTypes.add(type);
                        break;
                    case YI_FA_XING_FEN_QU:
                        if (account.checkPermit("YI_FA_XING_FEN_QU", true))
                            mapTypes.add(type);
                        break;
                    case YI_JI_DIAN:
                        if (account.checkPermit("YI_JI_DIAN", true))
                            mapTypes.add(type);
                        break;
                    case ZDFZGNQHT:
                        if (account.checkPermit("ZDFZGNQHT", true))
                            mapTypes.add(type);
                        break;
                    case ZDQYFFQ:
                        if (account.checkPermit("ZDQYFFQ", true))
                            mapTypes.add(type);
                        break;
                    case ZHUA_SAN_JIAO_DI_XIA_SHUI:
                        if (account.checkPermit("ZHUA_SAN_JIAO_DI_XIA_SHUI", true))
                            mapTypes.add(type);
                        break;
                    case ZJKHSZYFB:
                        if (account.checkPermit("ZJKHSZYFB", true))
                            mapTypes.add(type);
                        break;
                    case ZYHL:
                        if (account.checkPermit("ZYHL", true))
                            mapTypes.add(type);
                        break;
                    case QSWXDXHZ:
                        if(account.checkPermit("QSWXDXHZ", true))
                            mapTypes.add(type);
                        break;
                    case GZSDZZYDCD:
                        if(account.checkPermit("GZSDZZYDCD", true))
                            mapTypes.add(type);
                        break;
                    case HPWXXFQ:
                        if(account.checkPermit("HPWXXFQ", true))
                            mapTypes.add(type);
                        break;
                    case HPYFXFQ:
                        if(account.checkPermit("HPYFXFQ", true))
                            mapTypes.add(type);
                        break;
                    case HPRTFQ:
                        if(account.checkPermit("HPRTFQ", true))
                            mapTypes.add(type);
                        break;
                    case HPFZFQ:
                        if(account.checkPermit("HPFZFQ", true))
                            mapTypes.add(type);
                        break;
                    case HPFXFFQ:
                        if(account.checkPermit("HPFXFFQ", true))
                            mapTypes.add(type);
                        break;
                    case HPFXXPJ:
                        if(account.checkPermit("HPFXXPJ", true))
                            mapTypes.add(type);
                        break;
                    case HPSK:
                        if(account.checkPermit("HPSK", true))
                            mapTypes.add(type);
                        break;
                    // NO_MAP gets no automatic pass here: a logged-in account without the NO_MAP
                    // permit does not receive it, whereas the other branch always includes it.
                    case NO_MAP:
                        if(account.checkPermit("NO_MAP", true))
                            mapTypes.add(type);
                        break;
                    // A constant without a case of its own lands here and is left out of a
                    // logged-in account's list, so a newly added constant needs a case before
                    // logged-in accounts can see it.
                    default:
                        break;
                }
            }

        } else {
            // Permit keys are not consulted in this branch, and the result is always the same four
            // types in code order: DI_ZHI_JI_YAN (1), DI_ZAI_FANG_ZHI_QU_HUA (6),
            // YI_FA_XING_FEN_QU (7), NO_MAP (9999).
            while (iterator.hasNext()) {
                MapType type = iterator.next();
                // equals on enum constants compares identity, so this test behaves like ==;
                // listing a constant twice here would still add it only once per walk.
                if (type.equals(DI_ZHI_JI_YAN) || type.equals(MapType.DI_ZAI_FANG_ZHI_QU_HUA)
                        || type.equals(MapType.YI_FA_XING_FEN_QU) || type.equals(MapType.NO_MAP)) {
                    mapTypes.add(type);
                }
            }
        }
        // For a logged-in account whose permits match none of the keys, this list is empty rather
        // than null.
        return mapTypes;
    }

    /**
     * Returns every constant sorted by ascending code. values() gives a new array on each call and
     * Arrays.asList wraps that array, so the in-place sort touches only this call's copy.
     */
    public static List<MapType> getAllTypes() {
        // The list is fixed-size: set and sort work on it, but add or remove throws
        // UnsupportedOperationException, so callers who need to grow it must copy it first.
        List<MapType> types = Arrays.asList(MapType.values());

        // Sorting on each call means a setValue since the last call is reflected in the order.
        // Collections.sort is stable, so constants with equal codes keep their declaration order.
        Collections.sort(types, new Comparator<MapType>() {
            @Override
            public int compare(MapType o1, MapType o2) {
                // The result is negative when o1's code is lower, so the list ascends. For
                // example, DI_PING (9) against NO_MAP (9999) gives -9990. With codes between 1 and
                // 9999 the difference stays well within int.
                return MapType.getTypeValue(o1) - MapType.getTypeValue(o2);
            }
        });

        // With the declared codes, this order matches declaration order, ending with NO_MAP.
        return types;
    }

    /**
     * Used by constants that need only a code and a name, such as YIN_HUAN_DIAN, STATION_POINT and
     * NO_MAP. The workspace, layer, property and style fields stay null, so their getters return
     * null for these types.
     */
    MapType(int value, String name) {
        this.value = value;
        this.name = name;
    }


    /**
     * Used by constants backed by a layer. The arguments are stored as given, with no check that
     * layerName or propertyName carry the workspace prefix.
     */
    MapType(int value, String name, String workspaceName, String layerName, String propertyName, String styles) {
        this.value = value;
        this.name = name;
        this.workspaceName = workspaceName;
        this.layerName = layerName;
        this.propertyName = propertyName;
        this.styles = styles;
    }

    /**
     * Static, package-private accessor for the code, used by the getAllTypes comparator. It reads
     * the field directly, giving the same result as getValue, and a null argument throws
     * NullPointerException.
     */
    static int getTypeValue(MapType type) {
        return type.value;
    }

    /**
     * Qualified layer name, or null for a type built without layer data, so callers that use it
     * must allow for null.
     */
    public String getLayerName() {
        return layerName;
    }

    /**
     * Current display text, which getAllNames gathers and setName can replace.
     */
    public String getName() {
        return name;
    }

    /**
     * Qualified geometry property name, or null for a type built without layer data.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Style name: null without layer data, and an empty string for the constants from HPWXXFQ to
     * HPSK.
     */
    public String getStyles() {
        return styles;
    }

    /**
     * Current code, which fromValue matches on and getAllTypes sorts by.
     */
    public int getValue() {
        return value;
    }

    /**
     * Workspace prefix, or null for a type built without layer data.
     */
    public String getWorkspaceName() {
        return workspaceName;
    }

    /**
     * Changes the layer name on the shared constant, so every later getLayerName call anywhere in
     * the process sees the new value.
     */
    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Renames the shared constant; getAllNames returns the new text from its next call on.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the geometry property for this constant for every caller from then on;
     * workspaceName is not changed with it.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Replaces the style name for this constant for every caller from then on; passing null makes
     * it look like a type without layer data.
     */
    public void setStyles(String styles) {
        this.styles = styles;
    }

    /**
     * Changes the code that fromValue matches and getAllTypes sorts by. If two constants get the
     * same code, fromValue returns the earlier-declared one, and the stable sort keeps them in
     * declaration order.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Replaces only the workspace prefix; layerName and propertyName keep their own prefixes and
     * are not updated with it.
     */
    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }
}
