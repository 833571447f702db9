/*
 * Holds one debris-flow survey record as static strings and converts it into an attribute map
 * keyed by layer field name. clearValues sets each listed field to the empty string; the fields
 * are then assigned, and loadLabels copies their values at that moment into a newly created
 * HashMap. The record contains five repeated loss blocks of eleven fields each, told apart only by
 * a 1 to 5 suffix. State is static, so one record is shared by all callers and has to be cleared
 * between records.
 */
package app.fields;

import java.util.HashMap;
import java.util.Map;

/**
 * 泥石流数据采集表图层的所有字段
 */
public class DisasterSurveyKeys {
    //灾害点名称
    public static String dbfAcultio;
    //最高点高程
    public static String maxEle;
    //最低点高程
    public static String minEle;
    //所在水系
    public static String waterName;
    //所在主河
    public static String mriverName;
    //位置与交通
    public static String dbfLocation;
    //供水管网
    public static String disDitch;
    //流域
    public static String dirFlow;
    //动力条件
    public static String tyPower;
    //形态_分大量
    public static String boulderA;
    //形态_中量
    public static String boulderB;
    //形态_小量
    public static String boulderC;
    //分布方式
    public static String supWay;
    //边坡高度（水平距离）
    public static String supLoca;
    //记录年份,0
    public static String yeaMaxRainf;
    //起始年份
    public static String yeaAvgRainf;
    //日最大降雨量
    public static String dayMaxRainf;
    //日平均降雨量
    public static String dayAvgRainf;
    //1小时最大降雨量
    public static String houMaxRainf;
    //1小时平均
    public static String houAvgRainf;
    //10分钟最大降雨量
    public static String tenMaxRainf;
    //10分钟平均
    public static String tenAvgRainf;
    //规模等级
    public static String integrity;
    //物质成份
    public static String fanVaria;
    //数量
    public static String devTrend;
    //堆积角(°)
    public static String fanLength;
    //粒径
    public static String fanWidth;
    //块石粒径
    public static String angSpread;
    //土石结合
    public static String extruRive;
    //颗粒磨圆度
    public static String geoStruct;
    //可启动物质总量(104m3)
    public static String eaqIntensity;
    //固体物质补给方式
    public static String doLansl;
    //补给长度（m）
    public static String scaleLandsl;
    //径流补给汇流面积（km2）
    public static String doAbstain;
    //暴发雨强（mm/10min）
    public static String scaleAbstain;
    //岩土岩体特征
    public static String doAccumul;
    /**
     * Like doAccumul above, cleared in clearValues and mapped under the key ScaleAccumul.
     */
    public static String scaleAccumul;
    //森林(%)
    public static String forest;
    //灌木(%)
    public static String shrub;
    //草地(%)
    public static String grass;
    //缓坡耕地
    public static String gentleLand;
    //荒地
    public static String wasteLand;
    //陡坡耕地
    public static String steepLand;
    //公景用地
    public static String buildLand;
    //其他用地
    public static String elseLand;
    //目前防治程度
    public static String nowPrevent;
    /**
     * Cleared with the other fields and mapped under the key Monitor.
     */
    public static String monitor;
    //遭害对象
    public static String objectHarm;
    //年份
    public static String hapYear1;
    //死亡人数
    public static String doomNum1;
    //牲畜损失
    public static String lossAnimal1;
    //全毁房屋
    public static String comRuinHouse1;
    //半毁房屋
    public static String halfRuinHouse1;
    //全毁农田
    public static String comRuinFarm1;
    //半毁农田
    public static String halfRuinFarm1;
    //毁公路
    public static String desRoad1;
    //毁桥梁
    public static String desBridge1;
    //直接经济损失
    public static String dirLoss1;
    //遭害等级
    public static String rankDange1;
    /**
     * Loss blocks 2 to 5 repeat the 11 fields of block 1, hapYear1 to rankDange1, with suffixes 2
     * to 5, giving 55 loss fields; each has one clear and one put, for example dirLoss3 goes under
     * DirLoss3.
     */
    public static String hapYear2;
    public static String doomNum2;
    public static String lossAnimal2;
    public static String comRuinHouse2;
    public static String halfRuinHouse2;
    public static String comRuinFarm2;
    public static String halfRuinFarm2;
    public static String desRoad2;
    public static String desBridge2;
    public static String dirLoss2;
    public static String rankDange2;
    /**
     * Block 3; its 11 keys are put into the map whether or not the block was filled, holding ""
     * after clearValues.
     */
    public static String hapYear3;
    public static String doomNum3;
    public static String lossAnimal3;
    public static String comRuinHouse3;
    public static String halfRuinHouse3;
    public static String comRuinFarm3;
    public static String halfRuinFarm3;
    public static String desRoad3;
    public static String desBridge3;
    public static String dirLoss3;
    public static String rankDange3;
    /**
     * Block 4; hapYear4 is free text, so the five blocks' years need not be in any order.
     */
    public static String hapYear4;
    public static String doomNum4;
    public static String lossAnimal4;
    public static String comRuinHouse4;
    public static String halfRuinHouse4;
    public static String comRuinFarm4;
    public static String halfRuinFarm4;
    public static String desRoad4;
    public static String desBridge4;
    public static String dirLoss4;
    public static String rankDange4;
    /**
     * Block 5 is the last; this class has no fields for a sixth loss block.
     */
    public static String hapYear5;
    public static String doomNum5;
    public static String lossAnimal5;
    public static String comRuinHouse5;
    public static String halfRuinHouse5;
    public static String comRuinFarm5;
    public static String halfRuinFarm5;
    public static String desRoad5;
    public static String desBridge5;
    public static String dirLoss5;
    public static String rankDange5;
    //堵塞率
    public static String breakRate;
    //规模
    public static String typeDbf;
    //面积
    public static String squareDbf;
    //等级
    public static String rankDbf;
    //位置与交通
    public static String placeDbf;
    //地质环境条件
    public static String badGeo;
    //流域长宽比
    public static String lengRat;
    //流域面积
    public static String sector;
    //相对高差
    public static String verSlope;
    //泥石流沟新老效应
    public static String newStruEffect;
    //植被覆盖率
    public static String vegeCov;
    //一次大冲程度
    public static String rushVaria;
    //岩石抗风化能力
    public static String rocFactor;
    //松散物宽度、厚度
    public static String resLoose;
    //主沟纵坡
    public static String hillSlope;
    //流通区断面形态
    public static String crossSection;
    //沟岸岸坡稳定性
    public static String avgThickLoose;
    //堆积区面积
    public static String areaDrain;
    //堆积区相对高差
    public static String relHeiDif;
    //堆积区块石粒径
    public static String bloExtent;
    //堆积区堆积物厚度
    public static String easExtent;
    //泥石流沟新老阶段
    public static String devStage;
    //泥石流沟类型
    public static String tyDbf;
    //威胁对象
    public static String thObject;
    //威胁等级
    public static String thrBelong;
    //总等级分值
    public static String rankDange;
    //工程措施
    public static String sugMonitor;
    //植物措施
    public static String sugPrevent;
    //田野调查编号
    public static String fidldNO;

    //图层字段名与字段值的映射
    public static Map<String,String> attributeNames;
    /**
     * Resets each listed field to the empty string so a following loadLabels maps unfilled
     * attributes to "" rather than null; otherwise the static fields keep the last record's
     * values, and before any call they are null.
     */
    public static void clearValues(){
        // Assignments run in the same order as the puts in loadLabels, which keeps the two lists
        // easy to compare; the order itself has no effect.
        dbfAcultio = "";
        maxEle = "";
        minEle = "";
        waterName = "";
        mriverName = "";
        dbfLocation = "";
        disDitch = "";
        dirFlow = "";
        tyPower = "";
        // boulderA, boulderB and boulderC are three independent strings; nothing here links their
        // values.
        boulderA = "";
        boulderB = "";
        boulderC = "";
        supWay = "";
        supLoca = "";
        // The rainfall fields come in max and avg pairs at year, day, hour and ten-minute scale;
        // each is text, so a max smaller than its avg is stored without complaint.
        yeaMaxRainf = "";
        yeaAvgRainf = "";
        dayMaxRainf = "";
        dayAvgRainf = "";
        houMaxRainf = "";
        houAvgRainf = "";
        tenMaxRainf = "";
        tenAvgRainf = "";
        integrity = "";
        fanVaria = "";
        devTrend = "";
        fanLength = "";
        fanWidth = "";
        angSpread = "";
        extruRive = "";
        geoStruct = "";
        eaqIntensity = "";
        doLansl = "";
        scaleLandsl = "";
        doAbstain = "";
        scaleAbstain = "";
        doAccumul = "";
        scaleAccumul = "";
        // The fields from forest to elseLand are separate strings; no check makes values such as
        // 40, 30 and 20 add up to 100.
        forest = "";
        shrub = "";
        grass = "";
        gentleLand = "";
        wasteLand = "";
        steepLand = "";
        buildLand = "";
        elseLand = "";
        nowPrevent = "";
        monitor = "";
        objectHarm = "";
        // Clearing all five loss blocks means a record with only two entries still maps blocks 3
        // to 5 to "", not to the previous record's values.
        hapYear1 = "";
        doomNum1 = "";
        lossAnimal1 = "";
        comRuinHouse1 = "";
        halfRuinHouse1 = "";
        comRuinFarm1 = "";
        halfRuinFarm1 = "";
        desRoad1 = "";
        desBridge1 = "";
        dirLoss1 = "";
        rankDange1 = "";
        hapYear2 = "";
        doomNum2 = "";
        lossAnimal2 = "";
        comRuinHouse2 = "";
        halfRuinHouse2 = "";
        comRuinFarm2 = "";
        halfRuinFarm2 = "";
        desRoad2 = "";
        desBridge2 = "";
        dirLoss2 = "";
        rankDange2 = "";
        hapYear3 = "";
        doomNum3 = "";
        lossAnimal3 = "";
        comRuinHouse3 = "";
        halfRuinHouse3 = "";
        comRuinFarm3 = "";
        halfRuinFarm3 = "";
        desRoad3 = "";
        desBridge3 = "";
        dirLoss3 = "";
        rankDange3 = "";
        hapYear4 = "";
        doomNum4 = "";
        lossAnimal4 = "";
        comRuinHouse4 = "";
        halfRuinHouse4 = "";
        comRuinFarm4 = "";
        halfRuinFarm4 = "";
        desRoad4 = "";
        desBridge4 = "";
        dirLoss4 = "";
        rankDange4 = "";
        hapYear5 = "";
        doomNum5 = "";
        lossAnimal5 = "";
        comRuinHouse5 = "";
        halfRuinHouse5 = "";
        comRuinFarm5 = "";
        halfRuinFarm5 = "";
        desRoad5 = "";
        desBridge5 = "";
        dirLoss5 = "";
        rankDange5 = "";
        // From breakRate to fidldNO each field occurs once; several share key names with the
        // collapse class (ThrBelong, RankDange, SugPrevent, FidldNO) but are separate static
        // fields, so clearing one class leaves the other untouched.
        breakRate = "";
        typeDbf = "";
        squareDbf = "";
        rankDbf = "";
        placeDbf = "";
        badGeo = "";
        lengRat = "";
        sector = "";
        verSlope = "";
        newStruEffect = "";
        vegeCov = "";
        rushVaria = "";
        rocFactor = "";
        resLoose = "";
        hillSlope = "";
        crossSection = "";
        avgThickLoose = "";
        areaDrain = "";
        relHeiDif = "";
        bloExtent = "";
        easExtent = "";
        devStage = "";
        tyDbf = "";
        thObject = "";
        thrBelong = "";
        // rankDange is the overall value, separate from rankDange1 to rankDange5; none of them is
        // computed from the others in this class.
        rankDange = "";
        sugMonitor = "";
        sugPrevent = "";
        fidldNO = "";

    }
    /**
     * Snapshots the current field values: each put stores the String the field holds now, so
     * assignments after this call do not reach the map. Example: after clearValues and forest =
     * "60", loadLabels maps Forest to "60"; changing forest to "70" later leaves "60" until the
     * next loadLabels.
     */
    public static void loadLabels() {
        // A fresh map on every call; a reference to an earlier map keeps the earlier snapshot, and
        // iteration follows HashMap hashing, not the order of these puts.
        attributeNames = new HashMap<>();
        // Keys are the field names with the first letter uppercased and are compared
        // case-sensitively, so DbfAcultio and dbfAcultio are different keys.
        attributeNames.put("DbfAcultio",dbfAcultio);
        attributeNames.put("MaxEle",maxEle);
        attributeNames.put("MinEle",minEle);
        attributeNames.put("WaterName",waterName);
        attributeNames.put("MriverName",mriverName);
        attributeNames.put("DbfLocation",dbfLocation);
        attributeNames.put("DisDitch",disDitch);
        attributeNames.put("DirFlow",dirFlow);
        attributeNames.put("TyPower",tyPower);
        attributeNames.put("BoulderA",boulderA);
        attributeNames.put("BoulderB",boulderB);
        attributeNames.put("BoulderC",boulderC);
        attributeNames.put("SupWay",supWay);
        attributeNames.put("SupLoca",supLoca);
        attributeNames.put("YeaMaxRainf",yeaMaxRainf);
        attributeNames.put("YeaAvgRainf",yeaAvgRainf);
        attributeNames.put("DayMaxRainf",dayMaxRainf);
        attributeNames.put("DayAvgRainf",dayAvgRainf);
        attributeNames.put("HouMaxRainf",houMaxRainf);
        attributeNames.put("HouAvgRainf",houAvgRainf);
        attributeNames.put("TenMaxRainf",tenMaxRainf);
        attributeNames.put("TenAvgRainf",tenAvgRainf);
        attributeNames.put("Integrity",integrity);
        attributeNames.put("FanVaria",fanVaria);
        attributeNames.put("DevTrend",devTrend);
        attributeNames.put("FanLength",fanLength);
        attributeNames.put("FanWidth",fanWidth);
        attributeNames.put("AngSpread",angSpread);
        attributeNames.put("ExtruRive",extruRive);
        attributeNames.put("GeoStruct",geoStruct);
        attributeNames.put("EaqIntensity",eaqIntensity);
        attributeNames.put("DoLansl",doLansl);
        attributeNames.put("ScaleLandsl",scaleLandsl);
        attributeNames.put("DoAbstain",doAbstain);
        attributeNames.put("ScaleAbstain",scaleAbstain);
        attributeNames.put("DoAccumul",doAccumul);
        attributeNames.put("ScaleAccumul",scaleAccumul);
        attributeNames.put("Forest",forest);
        attributeNames.put("Shrub",shrub);
        attributeNames.put("Grass",grass);
        attributeNames.put("GentleLand",gentleLand);
        attributeNames.put("WasteLand",wasteLand);
        attributeNames.put("SteepLand",steepLand);
        attributeNames.put("BuildLand",buildLand);
        attributeNames.put("ElseLand",elseLand);
        attributeNames.put("NowPrevent",nowPrevent);
        attributeNames.put("Monitor",monitor);
        attributeNames.put("ObjectHarm",objectHarm);
        // The suffixes keep the five loss blocks apart; without them each block's puts would
        // overwrite the previous block's entries, leaving only block 5.
        attributeNames.put("HapYear1",hapYear1);
        attributeNames.put("DoomNum1",doomNum1);
        attributeNames.put("LossAnimal1",lossAnimal1);
        attributeNames.put("ComRuinHouse1",comRuinHouse1);
        attributeNames.put("HalfRuinHouse1",halfRuinHouse1);
        attributeNames.put("ComRuinFarm1",comRuinFarm1);
        attributeNames.put("HalfRuinFarm1",halfRuinFarm1);
        attributeNames.put("DesRoad1",desRoad1);
        attributeNames.put("DesBridge1",desBridge1);
        attributeNames.put("DirLoss1",dirLoss1);
        attributeNames.put("RankDange1",rankDange1);
        attributeNames.put("HapYear2",hapYear2);
        attributeNames.put("DoomNum2",doomNum2);
        attributeNames.put("LossAnimal2",lossAnimal2);
        attributeNames.put("ComRuinHouse2",comRuinHouse2);
        attributeNames.put("HalfRuinHouse2",halfRuinHouse2);
        attributeNames.put("ComRuinFarm2",comRuinFarm2);
        attributeNames.put("HalfRuinFarm2",halfRuinFarm2);
        attributeNames.put("DesRoad2",desRoad2);
        attributeNames.put("DesBridge2",desBridge2);
        attributeNames.put("DirLoss2",dirLoss2);
        attributeNames.put("RankDange2",rankDange2);
        attributeNames.put("HapYear3",hapYear3);
        attributeNames.put("DoomNum3",doomNum3);
        attributeNames.put("LossAnimal3",lossAnimal3);
        attributeNames.put("ComRuinHouse3",comRuinHouse3);
        attributeNames.put("HalfRuinHouse3",halfRuinHouse3);
        attributeNames.put("ComRuinFarm3",comRuinFarm3);
        attributeNames.put("HalfRuinFarm3",halfRuinFarm3);
        attributeNames.put("DesRoad3",desRoad3);
        attributeNames.put("DesBridge3",desBridge3);
        attributeNames.put("DirLoss3",dirLoss3);
        attributeNames.put("RankDange3",rankDange3);
        attributeNames.put("HapYear4",hapYear4);
        attributeNames.put("DoomNum4",doomNum4);
        attributeNames.put("LossAnimal4",lossAnimal4);
        attributeNames.put("ComRuinHouse4",comRuinHouse4);
        attributeNames.put("HalfRuinHouse4",halfRuinHouse4);
        attributeNames.put("ComRuinFarm4",comRuinFarm4);
        attributeNames.put("HalfRuinFarm4",halfRuinFarm4);
        attributeNames.put("DesRoad4",desRoad4);
        attributeNames.put("DesBridge4",desBridge4);
        attributeNames.put("DirLoss4",dirLoss4);
        attributeNames.put("RankDange4",rankDange4);
        attributeNames.put("HapYear5",hapYear5);
        attributeNames.put("DoomNum5",doomNum5);
        attributeNames.put("LossAnimal5",lossAnimal5);
        attributeNames.put("ComRuinHouse5",comRuinHouse5);
        attributeNames.put("HalfRuinHouse5",halfRuinHouse5);
        attributeNames.put("ComRuinFarm5",comRuinFarm5);
        attributeNames.put("HalfRuinFarm5",halfRuinFarm5);
        attributeNames.put("DesRoad5",desRoad5);
        attributeNames.put("DesBridge5",desBridge5);
        attributeNames.put("DirLoss5",dirLoss5);
        attributeNames.put("RankDange5",rankDange5);
        // No two keys repeat in this method, so the map ends with one entry per field cleared in
        // clearValues.
        attributeNames.put("BreakRate",breakRate);
        attributeNames.put("TypeDbf",typeDbf);
        attributeNames.put("SquareDbf",squareDbf);
        attributeNames.put("RankDbf",rankDbf);
        attributeNames.put("PlaceDbf",placeDbf);
        attributeNames.put("BadGeo",badGeo);
        attributeNames.put("LengRat",lengRat);
        attributeNames.put("Sector",sector);
        attributeNames.put("VerSlope",verSlope);
        attributeNames.put("NewStruEffect",newStruEffect);
        attributeNames.put("VegeCov",vegeCov);
        attributeNames.put("RushVaria",rushVaria);
        attributeNames.put("RocFactor",rocFactor);
        attributeNames.put("ResLoose",resLoose);
        attributeNames.put("HillSlope",hillSlope);
        attributeNames.put("CrossSection",crossSection);
        attributeNames.put("AvgThickLoose",avgThickLoose);
        attributeNames.put("AreaDrain",areaDrain);
        attributeNames.put("RelHeiDif",relHeiDif);
        attributeNames.put("BloExtent",bloExtent);
        attributeNames.put("EasExtent",easExtent);
        attributeNames.put("DevStage",devStage);
        attributeNames.put("TyDbf",tyDbf);
        attributeNames.put("ThObject",thObject);
        attributeNames.put("ThrBelong",thrBelong);
        // RankDange, ThrBelong and SugPrevent are also keys in the collapse map; each map holds
        // only its own class's values, so the map must come from the class that matches the layer.
        attributeNames.put("RankDange",rankDange);
        attributeNames.put("SugMonitor",sugMonitor);
        attributeNames.put("SugPrevent",sugPrevent);
        // BasicInfoKeys also puts a value under FidldNO, taken from its fieldNo field; each class
        // stores its own field under this key.
        attributeNames.put("FidldNO",fidldNO);
    }

}
