/*
 * Holds one collapse survey record as static string fields, one per layer attribute, and turns it
 * into a name-to-value map. clearValues resets each field it lists to the empty string. Fields are
 * then assigned between the two calls, and loadLabels copies the values present at that moment
 * into a fresh HashMap keyed by attribute name. The fields and the map are static, so every caller
 * shares one record, and the working order is clear, fill, then load. An assignment made after
 * loadLabels reaches the map only through another loadLabels call.
 */
package app.fields;

import java.util.HashMap;
import java.util.Map;

/**
 * 崩塌数据采集表图层的所有属性
 */
public class CollapseSurveyKeys {
    //崩塌名称
    public static String areaCollapse;
    //崩塌1形态
    public static String shpPit1;
    //崩塌1规模
    public static String scalePit1;
    //崩塌1高度(m)
    public static String depthPit1;
    //崩塌1稳定程度
    public static String areDeformPit1;
    //崩塌1等级
    public static String rankPit1;
    //崩塌1在冲沟位置
    public static String dirLongPit1;
    //崩塌1对于冲沟深度
    public static String deepWater1;
    //崩塌1对于冲沟长度
    public static String chaWater1;
    //崩塌1年份
    public static String hapYear1;
    //月份
    public static String hapMonth1;
    //天
    public static String hapDay1;
    //小时
    public static String hapHour1;
    //崩塌1分
    public static String hapMinute1;
    //崩塌1秒
    public static String hapSecond1;
    //植被发育
    public static String devPit1;

    //崩塌2形态
    public static String shpPit2;
    //崩塌2规模
    public static String scalePit2;
    //崩塌2高度(m)
    public static String depthPit2;
    //崩塌2稳定程度
    public static String areDeformPit2;
    //崩塌2等级
    public static String rankPit2;
    //崩塌2在冲沟位置
    public static String dirLongPit2;
    //崩塌2对于冲沟深度
    public static String deepWater2;
    //崩塌2对于冲沟长度
    public static String chaWater2;
    //年份
    public static String hapYear2;
    //月份
    public static String hapMonth2;
    //天
    public static String hapDay2;
    //小时
    public static String hapHour2;
    //分
    public static String hapMinute2;
    //秒
    public static String hapSecond2;
    //植被发育
    public static String devPit2;

    //崩塌3形态
    public static String shpPit3;
    //崩塌3规模
    public static String scalePit3;
    //崩塌3高度(m)
    public static String depthPit3;
    //崩塌3稳定程度
    public static String areDeformPit3;
    //崩塌3等级
    public static String rankPit3;
    //崩塌3在冲沟位置
    public static String dirLongPit3;
    //崩塌3对于冲沟深度
    public static String deepWater3;
    //崩塌3对于冲沟长度
    public static String chaWater3;
    //年份
    public static String hapYear3;
    //月份
    public static String hapMonth3;
    //天
    public static String hapDay3;
    //小时
    public static String hapHour3;
    //分
    public static String hapMinute3;
    //秒
    public static String hapSecond3;
    //植被发育
    public static String devPit3;

    //崩塌体总个数
    public static String numPit;
    //崩塌群总面积
    public static String arePit;
    //崩塌群形态
    public static String shpArray;
    //崩塌群延伸方向
    public static String dirArray;
    //最小崩塌体个数
    public static String minPitCal;
    //最大崩塌体个数
    public static String maxPitCal;
    //最小崩塌体厚度(m)
    public static String minPitDep;
    //最大崩塌体厚度(m)
    public static String maxPitDep;
    //形成年代
    public static String oriYear;
    //年代
    public static String ladYear;
    //年代
    public static String ladCutYear;
    //年代
    public static String cutYear;
    //地质稳定状态
    public static String stiDev;

    //主滑面类型
    public static String sinForm1;
    //主滑面倾向
    public static String dirSinForm1;
    //主滑面倾角 (°)
    public static String treSinForm1;
    //延伸方向
    public static String dipSinForm1;
    //结构面长度（m）
    public static String lenSinForm1;
    //结构面宽度（m）
    public static String widSinForm1;
    //结构面深度（m）
    public static String depSinForm1;
    //充填物性
    public static String natSinForm1;
    //主滑面类型
    public static String sinForm2;
    //主滑面倾向
    public static String dirSinForm2;
    //主滑面倾角 (°)
    public static String treSinForm2;
    //延伸方向
    public static String dipSinForm2;
    //结构面长度（m）
    public static String lenSinForm2;
    //结构面宽度（m）
    public static String widSinForm2;
    //结构面深度（m）
    public static String depSinForm2;
    //充填物性
    public static String natSinForm2;
    //主滑面类型
    public static String sinForm3;
    //主滑面倾向
    public static String dirSinForm3;
    //主滑面倾角 (°)
    public static String treSinForm3;
    //延伸方向
    public static String dipSinForm3;
    //结构面长度（m）
    public static String lenSinForm3;
    //结构面宽度（m）
    public static String widSinForm3;
    //结构面深度（m）
    public static String depSinForm3;
    //充填物性
    public static String natSinForm3;

    //岩层主裂隙数目
    public static String groSeamNum;
    //地面裂隙发育程度
    public static String areaCrack;
    //距离
    public static String disCrack;
    //形态
    public static String shpCrack;

    //拉开裂隙最大长度（m）
    public static String tenCrack;
    //拉开裂隙最小长度（m）
    public static String dipCrack;
    //拉开裂隙最大宽度（m）
    public static String lenCrackMax;
    //拉开裂隙最小宽度（m）
    public static String lenCrackMin;
    //地面裂隙台阶方向
    public static String widCrackMax;
    //地面水发育
    public static String widCrackMin;
    //岩溶
    public static String depCrackMax;
    //原生露层高度（裂隙）
    public static String depCrackMin;
    //侧有推切
    public static String stepDir;
    //岸坡类型
    public static String landKarst;
    //岩溶形成原因
    public static String tyCause;
    //含水岩组年代
    public static String karAgeLayer;

    //含水岩组岩性
    public static String karRocLayer;
    //岩层产状
    public static String karTreLayer;
    //裂隙
    public static String karDipLayer;
    //岩溶管道
    public static String karFracture;
    //现代岩溶潜蚀作用
    public static String sitKarGrow;
    //现代岩溶潜蚀强度(3级或5级分类)(m/a或mm/a)
    public static String extKarGrow;
    //刷沟深度（堆积深度）
    public static String depthKar;
    //地下水位高程
    public static String depthGwater;

    //大气动力作用
    public static String indKarPower;
    //单洞
    public static String caveSinNat;
    //洞口直径（m）
    public static String caveSinThi;
    //地下水
    public static String caveDouUpNat;
    //充填物性
    public static String caveDouUpThi;
    //其他
    public static String caveDouloNat;
    //大气动力作用
    public static String caveDouloThi;
    //岩层中时间
    public static String timCaveUnBed;
    //裂隙长发育程度
    public static String litCaveUnBed;
    //地下水水位高程
    public static String depCaveGwater;
    //水文地质条件是否好
    public static String caveIndFactor;
    //植物措施
    public static String dirWell;

    //水是否利用
    public static String disWell;
    //距离
    public static String deeWell;
    //枯水期流量
    public static String dayWoutWell;
    //河流侵蚀
    public static String dirRiver;
    //稳定情况
    public static String disRiver;
    //河岸（沟）发育年代及演变
    public static String rivLeVaria;
    //河岸（沟）发育长度
    public static String rivTyVar;
    //不稳定斜坡数量
    public static String ageTopSoil;

    //斜坡类型
    public static String thiTopSoil;
    //植物措施
    public static String natTopSoil;
    //稳定情况
    public static String ageTopRock;
    //斜坡类型
    public static String thiTopRock;
    //堆积地层类型
    public static String natTopRock;
    //堆积物结构单元
    public static String depTopGwater;
    //堆积物松散程度
    public static String indTopPower;
    //堆积物含水情况
    public static String thiTopOre;

    //堆积物密度(g/cm3)
    public static String yeaTopExp;
    //堆积物层次
    public static String thiTopExp;
    //曾遭遇工程
    public static String depTopExp;
    //交通运输设施
    public static String wayTopExp;
    //农田水利设施
    public static String speTopExp;
    //城镇公用设施
    public static String metTopExp;
    //生活居住设施
    public static String admTopExp;
    //观光旅游可利用性
    public static String repTopExp;

    //效益/威胁
    public static String forTopExp;
    //潜在分类
    public static String scaTopExp;
    //河床或河岸
    public static String damField;
    //台地或陡坡上缘
    public static String damBuild;
    //铁路
    public static String stopRail;
    //公路
    public static String stopRoad;
    //电力或通信
    public static String stopPhone;
    //交通运输
    public static String stopTraf;

    //切穿河沟段
    public static String cutRiver;
    //切穿耕地
    public static String cutOff;
    //切穿水井、引水设施
    public static String cutWell;
    //集水
    public static String cdWater;

    //排（汇）水
    public static String draGwater;
    //大气降水
    public static String bigWater;
    //渗漏损失
    public static String disLoss;
    //灌（渗）入水
    public static String floWelLos;
    //地下水
    public static String inrGwater;
    //丢弃物品
    public static String burThing;

    //潜在点位置
    public static String potNewPit;
    //表面特征
    public static String expPit;
    //耕地
    public static String potRuField;
    //定居点
    public static String potRuBuild;
    //小型崩塌已发育
    public static String appNewPit;


    //亚稳定崩塌堆积已发育
    public static String areNewPit;
    //面积
    public static String stopWay;



    //灾害危险性
    public static String harmelse;
    //威胁等级
    public static String thrBelong;
    //总等级分值
    public static String rankDange;

    //威胁对象
    public static String harObject;
    //威胁对象
    public static String thrObject;

    //崩塌措施
    public static String meaPrevent;
    //避让措施
    public static String sugPrevent;
    //田野调查编号
    public static String fidldNO;

    //图层字段名与字段值的映射
    public static Map<String,String> attributeNames;
    /**
     * Gives each listed field the empty string instead of leaving it null, so a following
     * loadLabels maps untouched attributes to "" rather than null. Without this call the static
     * fields keep the previous record's values. Before the first call they are all null, which
     * HashMap stores as null values that get() cannot tell apart from a missing key.
     */
    public static void clearValues(){
        // The order of these assignments has no effect, since each line stands alone; it mirrors
        // loadLabels line for line, so a field added to one list can be added to the other at the
        // same spot.
        areaCollapse = "";
        // The lines from shpPit1 to devPit1 form a 15-field block with suffix 1; the blocks below
        // repeat the same 15 names with suffixes 2 and 3, so a new per-block field needs three
        // assignments here and three puts in loadLabels.
        shpPit1 = "";
        scalePit1 = "";
        depthPit1 = "";
        areDeformPit1 = "";
        rankPit1 = "";
        dirLongPit1 = "";
        deepWater1 = "";
        chaWater1 = "";
        // The time is kept as six separate strings, year through second, with no parsing or range
        // check, so a month of 99 is stored and mapped exactly as given.
        hapYear1 = "";
        hapMonth1 = "";
        hapDay1 = "";
        hapHour1 = "";
        hapMinute1 = "";
        hapSecond1 = "";
        devPit1 = "";
        // Clearing the second block even when only one block was filled keeps a previous record's
        // suffix-2 values out of the next map.
        shpPit2 = "";
        scalePit2 = "";
        depthPit2 = "";
        areDeformPit2 = "";
        rankPit2 = "";
        dirLongPit2 = "";
        deepWater2 = "";
        chaWater2 = "";
        hapYear2 = "";
        hapMonth2 = "";
        hapDay2 = "";
        hapHour2 = "";
        hapMinute2 = "";
        hapSecond2 = "";
        devPit2 = "";
        // Third and last suffixed block; this class has no fourth.
        shpPit3 = "";
        scalePit3 = "";
        depthPit3 = "";
        areDeformPit3 = "";
        rankPit3 = "";
        dirLongPit3 = "";
        deepWater3 = "";
        chaWater3 = "";
        hapYear3 = "";
        hapMonth3 = "";
        hapDay3 = "";
        hapHour3 = "";
        hapMinute3 = "";
        hapSecond3 = "";
        devPit3 = "";
        // From numPit to stiDev the fields carry no suffix and belong to the group as a whole;
        // numPit is plain text, and nothing here compares it with how many of the three blocks
        // hold data.
        numPit = "";
        arePit = "";
        shpArray = "";
        dirArray = "";
        // The min and max pairs, such as minPitCal and maxPitCal, are independent strings; nothing
        // keeps min at or below max, so a record with 5 and 2 passes through unchanged.
        minPitCal = "";
        maxPitCal = "";
        minPitDep = "";
        maxPitDep = "";
        oriYear = "";
        ladYear = "";
        ladCutYear = "";
        cutYear = "";
        stiDev = "";
        // Three blocks of 8 fields follow, sinForm1 to natSinForm1 and then the same names with
        // suffixes 2 and 3, the same pattern as the blocks above with a different field count.
        sinForm1 = "";
        dirSinForm1 = "";
        treSinForm1 = "";
        dipSinForm1 = "";
        lenSinForm1 = "";
        widSinForm1 = "";
        depSinForm1 = "";
        natSinForm1 = "";
        sinForm2 = "";
        dirSinForm2 = "";
        treSinForm2 = "";
        dipSinForm2 = "";
        lenSinForm2 = "";
        widSinForm2 = "";
        depSinForm2 = "";
        natSinForm2 = "";
        sinForm3 = "";
        dirSinForm3 = "";
        treSinForm3 = "";
        dipSinForm3 = "";
        lenSinForm3 = "";
        widSinForm3 = "";
        depSinForm3 = "";
        natSinForm3 = "";
        // The fields from groSeamNum to stepDir include max and min pairs for length, width and
        // depth; like every value here they are text, so units and number format are whatever the
        // caller writes.
        groSeamNum = "";
        areaCrack = "";
        disCrack = "";
        shpCrack = "";
        tenCrack = "";
        dipCrack = "";
        lenCrackMax = "";
        lenCrackMin = "";
        widCrackMax = "";
        widCrackMin = "";
        depCrackMax = "";
        depCrackMin = "";
        stepDir = "";
        landKarst = "";
        tyCause = "";
        // From here on most names carry no numeric suffix, so each appears once in the map; a
        // second occurrence of one attribute would need a new suffixed field, because a repeated
        // key in loadLabels overwrites the first value.
        karAgeLayer = "";
        karRocLayer = "";
        karTreLayer = "";
        karDipLayer = "";
        karFracture = "";
        sitKarGrow = "";
        extKarGrow = "";
        depthKar = "";
        depthGwater = "";
        indKarPower = "";
        // The cave fields come in Nat and Thi pairs (caveSinNat with caveSinThi, caveDouUpNat with
        // caveDouUpThi, caveDouloNat with caveDouloThi); keep each pair together when editing so
        // this list stays aligned with loadLabels.
        caveSinNat = "";
        caveSinThi = "";
        caveDouUpNat = "";
        caveDouUpThi = "";
        caveDouloNat = "";
        caveDouloThi = "";
        timCaveUnBed = "";
        litCaveUnBed = "";
        depCaveGwater = "";
        caveIndFactor = "";
        // Every field is cleared whether or not its section was filled, so a form that skips these
        // well and river fields still yields "" under each key in the map rather than an absent
        // key.
        dirWell = "";
        disWell = "";
        deeWell = "";
        dayWoutWell = "";
        dirRiver = "";
        disRiver = "";
        rivLeVaria = "";
        rivTyVar = "";
        // The Top fields follow a prefix-plus-subject pattern (ageTopSoil, thiTopRock, yeaTopExp);
        // their map keys are the same names with the first letter uppercased.
        ageTopSoil = "";
        thiTopSoil = "";
        natTopSoil = "";
        ageTopRock = "";
        thiTopRock = "";
        natTopRock = "";
        depTopGwater = "";
        indTopPower = "";
        thiTopOre = "";
        // Ten TopExp fields run from yeaTopExp to scaTopExp; as elsewhere, an empty string is the
        // only marker this class has for a value that was not collected.
        yeaTopExp = "";
        thiTopExp = "";
        depTopExp = "";
        wayTopExp = "";
        speTopExp = "";
        metTopExp = "";
        admTopExp = "";
        repTopExp = "";
        forTopExp = "";
        scaTopExp = "";
        // Each field from damField through stopTraf holds a single string, so several items under
        // one attribute must be joined into one value before loadLabels copies it.
        damField = "";
        damBuild = "";
        stopRail = "";
        stopRoad = "";
        stopPhone = "";
        stopTraf = "";
        cutRiver = "";
        cutOff = "";
        cutWell = "";
        cdWater = "";
        // No partial clear exists, so resetting only the draGwater to burThing fields means
        // calling clearValues and assigning the other sections again.
        draGwater = "";
        bigWater = "";
        disLoss = "";
        floWelLos = "";
        inrGwater = "";
        burThing = "";
        // potRuBuild two lines down is stored in loadLabels under POtRuBuild, whose second letter
        // is uppercase, so a lookup of that entry must use that exact spelling.
        potNewPit = "";
        expPit = "";
        potRuField = "";
        potRuBuild = "";
        appNewPit = "";
        areNewPit = "";
        stopWay = "";
        // harmelse, thrBelong and rankDange are stored as given; rankDange is not computed from
        // other fields anywhere in this class, so a total score has to be assigned before
        // loadLabels.
        harmelse = "";
        thrBelong = "";
        rankDange = "";
        harObject = "";
        thrObject = "";
        meaPrevent = "";
        sugPrevent = "";
        // fidldNO is cleared last; its key FidldNO also appears in the other layer maps, each
        // filled from its own class's field, so clearing this class leaves the same key in another
        // class untouched.
        fidldNO = "";

    }
    /**
     * Builds the map from a snapshot of the fields: each put stores the String the field holds
     * now, and since Java strings are immutable a later assignment rebinds the field but leaves
     * the map entry as it was. Example: clearValues, shpPit1 = "X", loadLabels gives ShpPit1 ->
     * "X"; setting shpPit1 to "Y" afterwards still leaves "X" until loadLabels runs again.
     */
    public static void loadLabels() {
        // A new HashMap replaces the old one on each call instead of being cleared, so a caller
        // that kept the previous map keeps the previous snapshot; HashMap iteration order is not
        // the order of these puts.
        attributeNames = new HashMap<>();
        // Each key is matched with String.equals, so case counts; most keys are the field name
        // with its first letter uppercased.
        attributeNames.put("AreaCollapse",areaCollapse);
        // The puts follow the same three 15-entry suffixed blocks as clearValues, suffix 1 here,
        // suffix 2 from ShpPit2 and suffix 3 from ShpPit3.
        attributeNames.put("ShpPit1",shpPit1);
        attributeNames.put("ScalePit1",scalePit1);
        attributeNames.put("DepthPit1",depthPit1);
        attributeNames.put("AreDeformPit1",areDeformPit1);
        attributeNames.put("RankPit1",rankPit1);
        attributeNames.put("DirLongPit1",dirLongPit1);
        attributeNames.put("DeepWater1",deepWater1);
        attributeNames.put("ChaWater1",chaWater1);
        attributeNames.put("HapYear1",hapYear1);
        attributeNames.put("HapMonth1",hapMonth1);
        attributeNames.put("HapDay1",hapDay1);
        attributeNames.put("HapHour1",hapHour1);
        attributeNames.put("HapMinute1",hapMinute1);
        attributeNames.put("HapSecond1",hapSecond1);
        attributeNames.put("DevPit1",devPit1);
        // Suffix-2 keys differ from suffix-1 keys, so all three blocks live side by side in one
        // map; dropping the suffixes would make later puts overwrite earlier ones and leave only
        // the suffix-3 values.
        attributeNames.put("ShpPit2",shpPit2);
        attributeNames.put("ScalePit2",scalePit2);
        attributeNames.put("DepthPit2",depthPit2);
        attributeNames.put("AreDeformPit2",areDeformPit2);
        attributeNames.put("RankPit2",rankPit2);
        attributeNames.put("DirLongPit2",dirLongPit2);
        attributeNames.put("DeepWater2",deepWater2);
        attributeNames.put("ChaWater2",chaWater2);
        attributeNames.put("HapYear2",hapYear2);
        attributeNames.put("HapMonth2",hapMonth2);
        attributeNames.put("HapDay2",hapDay2);
        attributeNames.put("HapHour2",hapHour2);
        attributeNames.put("HapMinute2",hapMinute2);
        attributeNames.put("HapSecond2",hapSecond2);
        attributeNames.put("DevPit2",devPit2);
        attributeNames.put("ShpPit3",shpPit3);
        attributeNames.put("ScalePit3",scalePit3);
        attributeNames.put("DepthPit3",depthPit3);
        attributeNames.put("AreDeformPit3",areDeformPit3);
        attributeNames.put("RankPit3",rankPit3);
        attributeNames.put("DirLongPit3",dirLongPit3);
        attributeNames.put("DeepWater3",deepWater3);
        attributeNames.put("ChaWater3",chaWater3);
        attributeNames.put("HapYear3",hapYear3);
        attributeNames.put("HapMonth3",hapMonth3);
        attributeNames.put("HapDay3",hapDay3);
        attributeNames.put("HapHour3",hapHour3);
        attributeNames.put("HapMinute3",hapMinute3);
        attributeNames.put("HapSecond3",hapSecond3);
        attributeNames.put("DevPit3",devPit3);
        // NumPit receives whatever string numPit holds: the assigned text, "" if untouched since
        // clearValues, or null if clearValues never ran; the map accepts all three.
        attributeNames.put("NumPit",numPit);
        attributeNames.put("ArePit",arePit);
        attributeNames.put("ShpArray",shpArray);
        attributeNames.put("DirArray",dirArray);
        attributeNames.put("MinPitCal",minPitCal);
        attributeNames.put("MaxPitCal",maxPitCal);
        attributeNames.put("MinPitDep",minPitDep);
        attributeNames.put("MaxPitDep",maxPitDep);
        attributeNames.put("OriYear",oriYear);
        attributeNames.put("LadYear",ladYear);
        attributeNames.put("LadCutYear",ladCutYear);
        attributeNames.put("CutYear",cutYear);
        attributeNames.put("StiDev",stiDev);
        // Three 8-entry blocks, SinForm1 to NatSinForm3, matching the three blocks in clearValues.
        attributeNames.put("SinForm1",sinForm1);
        attributeNames.put("DirSinForm1",dirSinForm1);
        attributeNames.put("TreSinForm1",treSinForm1);
        attributeNames.put("DipSinForm1",dipSinForm1);
        attributeNames.put("LenSinForm1",lenSinForm1);
        attributeNames.put("WidSinForm1",widSinForm1);
        attributeNames.put("DepSinForm1",depSinForm1);
        attributeNames.put("NatSinForm1",natSinForm1);
        attributeNames.put("SinForm2",sinForm2);
        attributeNames.put("DirSinForm2",dirSinForm2);
        attributeNames.put("TreSinForm2",treSinForm2);
        attributeNames.put("DipSinForm2",dipSinForm2);
        attributeNames.put("LenSinForm2",lenSinForm2);
        attributeNames.put("WidSinForm2",widSinForm2);
        attributeNames.put("DepSinForm2",depSinForm2);
        attributeNames.put("NatSinForm2",natSinForm2);
        attributeNames.put("SinForm3",sinForm3);
        attributeNames.put("DirSinForm3",dirSinForm3);
        attributeNames.put("TreSinForm3",treSinForm3);
        attributeNames.put("DipSinForm3",dipSinForm3);
        attributeNames.put("LenSinForm3",lenSinForm3);
        attributeNames.put("WidSinForm3",widSinForm3);
        attributeNames.put("DepSinForm3",depSinForm3);
        attributeNames.put("NatSinForm3",natSinForm3);
        attributeNames.put("GroSeamNum",groSeamNum);
        attributeNames.put("AreaCrack",areaCrack);
        attributeNames.put("DisCrack",disCrack);
        attributeNames.put("ShpCrack",shpCrack);
        attributeNames.put("TenCrack",tenCrack);
        attributeNames.put("DipCrack",dipCrack);
        attributeNames.put("LenCrackMax",lenCrackMax);
        attributeNames.put("LenCrackMin",lenCrackMin);
        attributeNames.put("WidCrackMax",widCrackMax);
        attributeNames.put("WidCrackMin",widCrackMin);
        attributeNames.put("DepCrackMax",depCrackMax);
        attributeNames.put("DepCrackMin",depCrackMin);
        attributeNames.put("StepDir",stepDir);
        attributeNames.put("LandKarst",landKarst);
        attributeNames.put("TyCause",tyCause);
        attributeNames.put("KarAgeLayer",karAgeLayer);
        attributeNames.put("KarRocLayer",karRocLayer);
        attributeNames.put("KarTreLayer",karTreLayer);
        attributeNames.put("KarDipLayer",karDipLayer);
        attributeNames.put("KarFracture",karFracture);
        attributeNames.put("SitKarGrow",sitKarGrow);
        attributeNames.put("ExtKarGrow",extKarGrow);
        attributeNames.put("DepthKar",depthKar);
        attributeNames.put("DepthGwater",depthGwater);
        attributeNames.put("IndKarPower",indKarPower);
        // The Nat and Thi pairs keep their order from clearValues; the map does not depend on that
        // order, but matching it keeps the two methods easy to compare.
        attributeNames.put("CaveSinNat",caveSinNat);
        attributeNames.put("CaveSinThi",caveSinThi);
        attributeNames.put("CaveDouUpNat",caveDouUpNat);
        attributeNames.put("CaveDouUpThi",caveDouUpThi);
        attributeNames.put("CaveDouloNat",caveDouloNat);
        attributeNames.put("CaveDouloThi",caveDouloThi);
        attributeNames.put("TimCaveUnBed",timCaveUnBed);
        attributeNames.put("LitCaveUnBed",litCaveUnBed);
        attributeNames.put("DepCaveGwater",depCaveGwater);
        attributeNames.put("CaveIndFactor",caveIndFactor);
        attributeNames.put("DirWell",dirWell);
        attributeNames.put("DisWell",disWell);
        attributeNames.put("DeeWell",deeWell);
        attributeNames.put("DayWoutWell",dayWoutWell);
        attributeNames.put("DirRiver",dirRiver);
        attributeNames.put("DisRiver",disRiver);
        attributeNames.put("RivLeVaria",rivLeVaria);
        attributeNames.put("RivTyVar",rivTyVar);
        attributeNames.put("AgeTopSoil",ageTopSoil);
        attributeNames.put("ThiTopSoil",thiTopSoil);
        attributeNames.put("NatTopSoil",natTopSoil);
        attributeNames.put("AgeTopRock",ageTopRock);
        attributeNames.put("ThiTopRock",thiTopRock);
        attributeNames.put("NatTopRock",natTopRock);
        attributeNames.put("DepTopGwater",depTopGwater);
        attributeNames.put("IndTopPower",indTopPower);
        attributeNames.put("ThiTopOre",thiTopOre);
        attributeNames.put("YeaTopExp",yeaTopExp);
        attributeNames.put("ThiTopExp",thiTopExp);
        attributeNames.put("DepTopExp",depTopExp);
        attributeNames.put("WayTopExp",wayTopExp);
        attributeNames.put("SpeTopExp",speTopExp);
        attributeNames.put("MetTopExp",metTopExp);
        attributeNames.put("AdmTopExp",admTopExp);
        attributeNames.put("RepTopExp",repTopExp);
        attributeNames.put("ForTopExp",forTopExp);
        attributeNames.put("ScaTopExp",scaTopExp);
        attributeNames.put("DamField",damField);
        attributeNames.put("DamBuild",damBuild);
        attributeNames.put("StopRail",stopRail);
        attributeNames.put("StopRoad",stopRoad);
        attributeNames.put("StopPhone",stopPhone);
        attributeNames.put("StopTraf",stopTraf);
        attributeNames.put("CutRiver",cutRiver);
        attributeNames.put("CutOff",cutOff);
        attributeNames.put("CutWell",cutWell);
        attributeNames.put("CdWater",cdWater);
        attributeNames.put("DraGwater",draGwater);
        attributeNames.put("BigWater",bigWater);
        attributeNames.put("DisLoss",disLoss);
        attributeNames.put("FloWelLos",floWelLos);
        attributeNames.put("InrGwater",inrGwater);
        attributeNames.put("BurThing",burThing);
        attributeNames.put("PotNewPit",potNewPit);
        attributeNames.put("ExpPit",expPit);
        attributeNames.put("PotRuField",potRuField);
        // The key is POtRuBuild with an uppercase O, unlike the single-capital pattern of the keys
        // around it; a lookup with PotRuBuild returns null.
        attributeNames.put("POtRuBuild",potRuBuild);
        attributeNames.put("AppNewPit",appNewPit);
        attributeNames.put("AreNewPit",areNewPit);
        attributeNames.put("StopWay",stopWay);
        attributeNames.put("Harmelse",harmelse);
        attributeNames.put("ThrBelong",thrBelong);
        attributeNames.put("RankDange",rankDange);
        attributeNames.put("HarObject",harObject);
        attributeNames.put("ThrObject",thrObject);
        attributeNames.put("MeaPrevent",meaPrevent);
        attributeNames.put("SugPrevent",sugPrevent);
        // No two puts in this method share a key, so after this last one the map holds one entry
        // per field cleared in clearValues.
        attributeNames.put("FidldNO",fidldNO);
    }

}
