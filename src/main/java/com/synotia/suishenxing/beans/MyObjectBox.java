package com.synotia.suishenxing.beans;

import com.synotia.suishenxing.beans.geo.RegionBean_;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.HoleLayerAge_;
import com.synotia.suishenxing.beans.layer.HoleLayerCause_;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil_;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo_;
import com.synotia.suishenxing.beans.layer.HoleWorkLoadInfo_;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail_;
import com.synotia.suishenxing.beans.layer.LayerStandard_;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard_;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto_;
import com.synotia.suishenxing.beans.layer.ProjectWorkLoadInfo_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater_;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;
import com.synotia.suishenxing.beans.track.LocationDetail_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Declares the stored model for 27 entity types. In each buildEntity method, the line after
 * c(name) carries two number/long pairs. The first is the entity's own pair, repeated wherever
 * another line refers to that entity. The second repeats the pair of the entity's highest-numbered
 * property. The three pairs at the top of getModel repeat the highest entity pair, the highest
 * pair attached to a 2080 line, and the highest relation pair. Numbers are sparse and often listed
 * out of order, so the largest one is not always on the last line.
 */
public class MyObjectBox {

    /**
     * Returns a BoxStoreBuilder holding the model bytes with one __INSTANCE registered per entity.
     * These 27 registrations and the 27 buildEntity calls in getModel name the same types in the
     * same alphabetical order, so an entity added or dropped has to change in both lists.
     */
    public static BoxStoreBuilder builder() {
        // getModel starts from a new ModelBuilder on every call, so each builder() call assembles
        // the model again.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.o(CacheBox_.__INSTANCE);
        builder.o(DictionaryMapping_.__INSTANCE);
        builder.o(HoleDetailInfo_.__INSTANCE);
        builder.o(HoleLayerAge_.__INSTANCE);
        builder.o(HoleLayerCause_.__INSTANCE);
        builder.o(HoleLayerInfo_.__INSTANCE);
        builder.o(HoleLayerSoil_.__INSTANCE);
        builder.o(HolePhotoInfo_.__INSTANCE);
        builder.o(HoleWorkLoadInfo_.__INSTANCE);
        builder.o(LayerStandard_.__INSTANCE);
        builder.o(LayerStandardDetail_.__INSTANCE);
        builder.o(LocationDetail_.__INSTANCE);
        builder.o(MapLayerSetting_.__INSTANCE);
        builder.o(MemberInfo_.__INSTANCE);
        builder.o(MqttMessage_.__INSTANCE);
        builder.o(PlatformStationDeviceVo_.__INSTANCE);
        builder.o(ProjectInfo_.__INSTANCE);
        builder.o(ProjectLayerStandard_.__INSTANCE);
        builder.o(ProjectSamplePrefixSettingDto_.__INSTANCE);
        builder.o(ProjectWorkLoadInfo_.__INSTANCE);
        builder.o(RegionBean_.__INSTANCE);
        builder.o(SampleDiameter_.__INSTANCE);
        builder.o(SampleDpt_.__INSTANCE);
        builder.o(SampleLayer_.__INSTANCE);
        builder.o(SampleSpt_.__INSTANCE);
        builder.o(SampleWater_.__INSTANCE);
        builder.o(TaskInfo_.__INSTANCE);
        return builder;
    }

    /**
     * Builds the byte array that builder() passes to the BoxStoreBuilder constructor. The three
     * pairs set first are cross-checks against entries further down and must move with them.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // (31, 4468274773144413174L) is RegionBean's own pair, and 31 is the largest entity number
        // in the file. Numbers 22, 25, 26 and 28 are unused, so the entity count (27) and the
        // largest number differ.
        modelBuilder.d(31, 4468274773144413174L);
        // (21, 2308424869270340176L) repeats the extra pair on MapLayerSetting.name. It is the
        // largest of the sixteen extra pairs that follow a 2080 on property lines, which use 1 to
        // 13, 15, 18 and 21. Each of those numbers occurs once across the whole file.
        modelBuilder.e(21, 2308424869270340176L);
        // (4, 42671468453679333L) repeats the pair of ProjectWorkLoadInfo's "list" relation.
        // Relation numbers in use are 1, 2 and 4, so 4 is the largest and 3 is absent.
        modelBuilder.f(4, 42671468453679333L);
        // Same entities and same alphabetical order as the registrations in builder().
        buildEntityCacheBox(modelBuilder);
        buildEntityDictionaryMapping(modelBuilder);
        buildEntityHoleDetailInfo(modelBuilder);
        buildEntityHoleLayerAge(modelBuilder);
        buildEntityHoleLayerCause(modelBuilder);
        buildEntityHoleLayerInfo(modelBuilder);
        buildEntityHoleLayerSoil(modelBuilder);
        buildEntityHolePhotoInfo(modelBuilder);
        buildEntityHoleWorkLoadInfo(modelBuilder);
        buildEntityLayerStandard(modelBuilder);
        buildEntityLayerStandardDetail(modelBuilder);
        buildEntityLocationDetail(modelBuilder);
        buildEntityMapLayerSetting(modelBuilder);
        buildEntityMemberInfo(modelBuilder);
        buildEntityMqttMessage(modelBuilder);
        buildEntityPlatformStationDeviceVo(modelBuilder);
        buildEntityProjectInfo(modelBuilder);
        buildEntityProjectLayerStandard(modelBuilder);
        buildEntityProjectSamplePrefixSettingDto(modelBuilder);
        buildEntityProjectWorkLoadInfo(modelBuilder);
        buildEntityRegionBean(modelBuilder);
        buildEntitySampleDiameter(modelBuilder);
        buildEntitySampleDpt(modelBuilder);
        buildEntitySampleLayer(modelBuilder);
        buildEntitySampleSpt(modelBuilder);
        buildEntitySampleWater(modelBuilder);
        buildEntityTaskInfo(modelBuilder);
        return modelBuilder.a();
    }

    private static void buildEntityCacheBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("CacheBox");
        // The second pair, (7, 4648845499012048102L), is updateUser's pair. A property added here
        // as number 8 would no longer match it.
        entityBuilder.e(17, 6894349859486599861L).f(7, 4648845499012048102L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 1396179342061270086L).c(1);
        entityBuilder.g("mapId", 9).d(2, 5592752542715986763L);
        entityBuilder.g("title", 9).d(3, 4205002607736091637L);
        entityBuilder.g("type", 9).d(4, 8410623427127955392L);
        entityBuilder.g("data", 9).d(5, 7628067021724310552L);
        entityBuilder.g("updateTime", 10).d(6, 4331710362900348177L).c(2);
        entityBuilder.g("updateUser", 9).d(7, 4648845499012048102L);
        entityBuilder.c();
    }

    private static void buildEntityDictionaryMapping(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("DictionaryMapping");
        entityBuilder.e(5, 3789760712204418479L).f(8, 5936127450553546879L);
        entityBuilder.d(1);
        entityBuilder.g("mapid", 6).d(1, 309104451448883002L).c(131);
        entityBuilder.g("cid", 6).d(2, 8806415511278723651L).c(2);
        entityBuilder.g("code", 9).d(3, 5204519095608537675L);
        entityBuilder.g("name", 9).d(4, 8606436036833133042L);
        entityBuilder.g("type", 9).d(5, 461130588843326212L);
        entityBuilder.g("extra", 9).d(6, 6113725468567463226L);
        entityBuilder.g("extra2", 9).d(7, 5699009033946884514L);
        entityBuilder.g("status", 5).d(8, 5936127450553546879L).c(2);
        entityBuilder.c();
    }

    private static void buildEntityHoleDetailInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HoleDetailInfo");
        // Property numbers run 1–25, then 50, 46–49, 40–41, 28–33, 42–45, 34–39 and 51. Numbers 26
        // and 27 are unused. The second pair here is cameraStatus (51), the last line, but
        // casingLength (50) sits much earlier.
        entityBuilder.e(4, 2176499963136166730L).f(51, 843039235716442961L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 8793435210167642600L).c(3);
        // The extra pair (3, 5856750135862880266L) belongs to the set of sixteen whose largest
        // member is repeated at the top of getModel. A new one with a number above 21 would no
        // longer match that pair.
        entityBuilder.g("holeId", 9).d(2, 5954233167105409959L).c(2080).e(3, 5856750135862880266L);
        entityBuilder.g("projectId", 9).d(3, 3695833109966946897L);
        entityBuilder.g("holeNo", 9).d(4, 6018463012215814339L);
        entityBuilder.g("holeType", 9).d(5, 3765328706944511101L);
        entityBuilder.g("holeTypeLabel", 9).d(6, 43800890263992186L);
        entityBuilder.g("holeX", 8).d(7, 7156810898928470046L).c(2);
        entityBuilder.g("holeY", 8).d(8, 3629246352665877817L).c(2);
        entityBuilder.g("holeLevel", 8).d(9, 2488785711471688860L).c(2);
        entityBuilder.g("holeDepthDesign", 8).d(10, 2081215412945251167L).c(2);
        entityBuilder.g("longitude", 8).d(11, 5567098584728324406L).c(2);
        entityBuilder.g("latitude", 8).d(12, 7235898570129907448L).c(2);
        entityBuilder.g("baiduX", 8).d(13, 5892416119107579124L).c(2);
        entityBuilder.g("baiduY", 8).d(14, 7379531835849674296L).c(2);
        entityBuilder.g("gaodeX", 8).d(15, 6774924323423932210L).c(2);
        entityBuilder.g("gaodeY", 8).d(16, 7049004837197497896L).c(2);
        entityBuilder.g("longitudeDesign", 8).d(17, 2166262743289498255L).c(2);
        entityBuilder.g("latitudeDesign", 8).d(18, 4928598929943289029L).c(2);
        entityBuilder.g("baiduXDesign", 8).d(19, 4439593232602266308L).c(2);
        entityBuilder.g("baiduYDesign", 8).d(20, 3477209768627614889L).c(2);
        entityBuilder.g("gaodeXDesign", 8).d(21, 5498087007744852742L).c(2);
        entityBuilder.g("gaodeYDesign", 8).d(22, 8597528322680022030L).c(2);
        entityBuilder.g("waterDepth", 8).d(23, 3253714924108896416L).c(2);
        entityBuilder.g("holeDepth", 8).d(24, 7452003134530004293L).c(2);
        entityBuilder.g("diameter", 8).d(25, 7077788572531939139L).c(2);
        entityBuilder.g("casingLength", 8).d(50, 8096450420435328866L).c(2);
        entityBuilder.g("foremanName", 9).d(46, 6320350411534629476L);
        entityBuilder.g("foremanMobile", 9).d(47, 9020808956061036258L);
        entityBuilder.g("drillingMethod", 9).d(48, 8196581389754545043L);
        entityBuilder.g("constructionArea", 9).d(49, 1045450307821714273L);
        entityBuilder.g("openDate", 9).d(40, 6160390169198333924L);
        entityBuilder.g("endDate", 9).d(41, 374179009165946108L);
        entityBuilder.g("remarks", 9).d(28, 4433770709698089702L);
        entityBuilder.g("isOrigin", 5).d(29, 7180359939111962540L).c(2);
        entityBuilder.g("originId", 9).d(30, 67017906358424005L);
        entityBuilder.g("status", 9).d(31, 1608642394557240752L);
        entityBuilder.g("recorderId", 9).d(32, 8426339969207260892L);
        entityBuilder.g("recorderName", 9).d(33, 6013607221004899633L);
        entityBuilder.g("waterDepthFirstly", 8).d(42, 3483867605068555727L).c(2);
        entityBuilder.g("checkTime", 9).d(43, 8185692433123561220L);
        entityBuilder.g("waterDepthStable", 8).d(44, 1734395031430375068L).c(2);
        entityBuilder.g("stableTime", 9).d(45, 3849744474554991367L);
        entityBuilder.g("createUserId", 9).d(34, 201608224871030177L);
        entityBuilder.g("createUserName", 9).d(35, 4642211400073475000L);
        entityBuilder.g("createTime", 9).d(36, 9091280329712271018L);
        entityBuilder.g("lastUpdateUserId", 9).d(37, 4864416372867795236L);
        entityBuilder.g("lastUpdateUserName", 9).d(38, 3573181784863114051L);
        entityBuilder.g("lastUpdateTime", 9).d(39, 8407955779899797523L);
        entityBuilder.g("cameraStatus", 9).d(51, 843039235716442961L);
        entityBuilder.c();
    }

    private static void buildEntityHoleLayerAge(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HoleLayerAge");
        entityBuilder.e(7, 871163631851240634L).f(14, 1148015203588641105L);
        entityBuilder.d(1);
        entityBuilder.g("mapid", 6).d(1, 7025916523752020981L).c(131);
        entityBuilder.g("code", 9).d(2, 3624719063721559126L);
        entityBuilder.g("universe", 9).d(3, 8619798161773288842L);
        entityBuilder.g("boundary", 9).d(4, 4937003102825271173L);
        entityBuilder.g("system", 9).d(5, 1704337652101331470L);
        entityBuilder.g("system2", 9).d(6, 6636122252736147167L);
        entityBuilder.g("groupName2", 9).d(7, 3597320974931994167L);
        entityBuilder.g("groupName", 9).d(8, 8307453315018421557L);
        entityBuilder.g("segment", 9).d(9, 2617629988760158316L);
        entityBuilder.g("layer", 9).d(10, 8961764447277688884L);
        entityBuilder.g("extra", 9).d(11, 3160573330059090180L);
        entityBuilder.g("extra2", 9).d(12, 7427131567132752605L);
        entityBuilder.g("displayStatus", 5).d(13, 5557375219464983586L).c(2);
        entityBuilder.g("status", 5).d(14, 1148015203588641105L).c(2);
        entityBuilder.c();
    }

    private static void buildEntityHoleLayerCause(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HoleLayerCause");
        entityBuilder.e(8, 8798619641133255902L).f(5, 6288960719264534151L);
        entityBuilder.d(1);
        entityBuilder.g("mapid", 6).d(1, 5358951128686911618L).c(131);
        entityBuilder.g("code", 9).d(2, 4046033888203051119L);
        entityBuilder.g("extra", 9).d(3, 2075671567729189308L);
        entityBuilder.g("extra2", 9).d(4, 4409983795265690865L);
        entityBuilder.g("status", 5).d(5, 6288960719264534151L).c(2);
        entityBuilder.c();
    }

    private static void buildEntityHoleLayerInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HoleLayerInfo");
        // Numbers 1–54 are all used and listed in order, so the second pair here is
        // errorResultChange on the last line.
        entityBuilder.e(6, 2373136358307155596L).f(54, 3229267792874642865L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 2477194579662494255L).c(3);
        // Extra pair number 4 in the set counted at the top of getModel.
        entityBuilder.g("mapId", 9).d(2, 8754841007696685972L).c(2080).e(4, 8701263580003628487L);
        entityBuilder.g("projectId", 9).d(3, 9038278226998625127L);
        entityBuilder.g("holeId", 9).d(4, 9154044525662663299L);
        entityBuilder.g("layerId", 5).d(5, 2665616575186161719L);
        entityBuilder.g("layerDepthTop", 8).d(6, 3693013148588931872L).c(2);
        entityBuilder.g("layerDepth", 8).d(7, 4690403157030613142L).c(2);
        entityBuilder.g("layerThick", 8).d(8, 1260453649252830116L).c(2);
        entityBuilder.g("code", 9).d(9, 7978187610894892267L);
        entityBuilder.g("primaryCode", 9).d(10, 4842044538133354525L);
        entityBuilder.g("secondaryCode", 9).d(11, 1580175919930275479L);
        entityBuilder.g("thirdCode", 9).d(12, 2534567506705642988L);
        entityBuilder.g("age", 9).d(13, 4617224191383718485L);
        entityBuilder.g("cause", 9).d(14, 7340797593211872239L);
        entityBuilder.g("soilType", 9).d(15, 2539362034068993728L);
        entityBuilder.g("soilName", 9).d(16, 1517584439365404020L);
        entityBuilder.g("subSoilName", 9).d(17, 6535200414230059560L);
        entityBuilder.g("color", 9).d(18, 953201691718033206L);
        entityBuilder.g("density", 9).d(19, 8963420103535489209L);
        entityBuilder.g("humidity", 9).d(20, 2784673716268946305L);
        entityBuilder.g("plasticity", 9).d(21, 3375879421494141838L);
        entityBuilder.g("roundness", 9).d(22, 7683565227383347995L);
        entityBuilder.g("uniformity", 9).d(23, 6703892620949730587L);
        entityBuilder.g("weathering", 9).d(24, 318552636957190616L);
        entityBuilder.g("rockDirection", 8).d(25, 4640581689061754378L).c(2);
        entityBuilder.g("rockAngle", 8).d(26, 4532654933754154398L).c(2);
        entityBuilder.g("mineralComposition", 9).d(27, 7723244634689020967L);
        entityBuilder.g("structure", 9).d(28, 7231001347483439350L);
        entityBuilder.g("inclusion", 9).d(29, 1643509227310597412L);
        entityBuilder.g("odor", 9).d(30, 754642006387871266L);
        entityBuilder.g("description", 9).d(31, 6859595921726536832L);
        entityBuilder.g("completeness", 9).d(32, 2504512487105538943L);
        entityBuilder.g("hardDegree", 9).d(33, 7097627201779878249L);
        entityBuilder.g("rupture", 9).d(34, 3800648399042608832L);
        entityBuilder.g("jointDevelopment", 9).d(35, 173927722278750368L);
        entityBuilder.g("jointSpacing", 8).d(36, 1033646770635080891L).c(2);
        entityBuilder.g("azimuth", 8).d(37, 4439171860461417521L).c(2);
        entityBuilder.g("otherFeatures", 9).d(38, 3794899037841561187L);
        entityBuilder.g("imageName", 9).d(39, 637887359546307914L);
        entityBuilder.g("layerDesc", 9).d(40, 8899082034819432030L);
        entityBuilder.g("layerDescTemplate", 9).d(41, 5187029330942379999L);
        entityBuilder.g("rockQuality", 9).d(42, 1230159876936949450L);
        entityBuilder.g("rockRate", 9).d(43, 6788182353708762862L);
        entityBuilder.g("status", 6).d(44, 944966233495198802L).c(2);
        entityBuilder.g("createUserId", 9).d(45, 5799364264923859894L);
        entityBuilder.g("createUserName", 9).d(46, 4047967007988337947L);
        entityBuilder.g("createTime", 9).d(47, 6832343420836106602L);
        entityBuilder.g("lastUpdateUserId", 9).d(48, 3812588596554789539L);
        entityBuilder.g("lastUpdateUserName", 9).d(49, 6355475157459357706L);
        entityBuilder.g("lastUpdateTime", 9).d(50, 8166447544956053424L);
        entityBuilder.g("isDepthTopCorrect", 1).d(51, 7445643339690793266L).c(2);
        entityBuilder.g("isDepthCorrect", 1).d(52, 3786316285725944535L).c(2);
        entityBuilder.g("errorResult", 9).d(53, 3665499170734255089L).c(2);
        entityBuilder.g("errorResultChange", 1).d(54, 3229267792874642865L);
        entityBuilder.c();
    }

    private static void buildEntityHoleLayerSoil(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HoleLayerSoil");
        entityBuilder.e(9, 8084567263130702252L).f(15, 1148494793107314870L);
        entityBuilder.d(1);
        entityBuilder.g("mapid", 6).d(1, 3566309179875243540L).c(131);
        entityBuilder.g("name", 9).d(2, 8022625266256972344L);
        entityBuilder.g("code", 9).d(3, 2680137726223042982L);
        entityBuilder.g("soilTypeName", 9).d(4, 1933595324233450318L);
        entityBuilder.g("imageName", 9).d(5, 511971944174413859L);
        entityBuilder.g("interlayerImageName", 9).d(6, 6059765296849227274L);
        entityBuilder.g("foregroundColor", 9).d(7, 499774469776999802L);
        entityBuilder.g("backgroundColor", 9).d(8, 7157643588821983457L);
        entityBuilder.g("symbol", 9).d(9, 6584970791375659624L);
        entityBuilder.g("ratio", 8).d(10, 4162347498851224883L).c(2);
        entityBuilder.g("primaryType", 9).d(11, 4173098033181463258L);
        entityBuilder.g("secondaryType", 9).d(12, 4244271710376942662L);
        entityBuilder.g("testType", 9).d(13, 313266000893973302L);
        entityBuilder.g("isCommonlyUsed", 5).d(14, 1780593049324562592L).c(2);
        entityBuilder.g("status", 5).d(15, 1148494793107314870L).c(2);
        entityBuilder.c();
    }

    private static void buildEntityHolePhotoInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HolePhotoInfo");
        // Number 2 is unused, and holeId is numbered 8 though it is listed second. The second pair
        // here is remarks (17), which sits in the middle of the list, not at its end.
        entityBuilder.e(16, 2040699039163555626L).f(17, 7906011811659277407L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 4705655973000889277L).c(3);
        entityBuilder.g("holeId", 9).d(8, 5434026808730684977L);
        entityBuilder.g("mapid", 9).d(3, 4466189244606660219L).c(2080).e(11, 8977376007068978656L);
        entityBuilder.g("type", 9).d(4, 962877112970847195L);
        entityBuilder.g("fileName", 9).d(5, 2147411227381790782L);
        entityBuilder.g("sort", 5).d(10, 6356440915482842954L).c(2);
        entityBuilder.g("url", 9).d(6, 3768145041494984714L);
        entityBuilder.g("path", 9).d(9, 7197967042378884445L);
        entityBuilder.g("fileId", 9).d(7, 1159935075528127340L);
        entityBuilder.g("remarks", 9).d(17, 7906011811659277407L).c(2);
        entityBuilder.g("createUserId", 9).d(11, 3612263812523641249L);
        entityBuilder.g("createUserName", 9).d(12, 2499482326158622262L);
        entityBuilder.g("createTime", 9).d(13, 7010250712974086267L);
        entityBuilder.g("lastUpdateUserId", 9).d(14, 4867649879831048131L);
        entityBuilder.g("lastUpdateUserName", 9).d(15, 6950960641237078397L);
        entityBuilder.g("lastUpdateTime", 9).d(16, 2587229561411672692L);
        entityBuilder.c();
    }

    private static void buildEntityHoleWorkLoadInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HoleWorkLoadInfo");
        // This entity's own pair (21, 1320851933500917252L) is the target pair of
        // ProjectWorkLoadInfo's "list" relation. Changing it would leave that relation pointing at
        // a pair no entity carries.
        entityBuilder.e(21, 1320851933500917252L).f(30, 8643277548296814769L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 1601341534410460535L).c(3);
        entityBuilder.g("projectNaming", 9).d(2, 3404536882387095496L);
        entityBuilder.g("holeId", 9).d(3, 7931743654260752208L);
        entityBuilder.g("holeNo", 9).d(4, 4505382290253800997L);
        entityBuilder.g("holeStatus", 9).d(5, 8847306300821633747L);
        entityBuilder.g("holeType", 9).d(6, 2041307060882988813L);
        entityBuilder.g("holeTypeLabel", 9).d(7, 7563170231526322195L);
        entityBuilder.g("holeLevel", 8).d(8, 2552343364992863682L);
        entityBuilder.g("x", 8).d(9, 3282271829826901979L);
        entityBuilder.g("y", 8).d(10, 5657178625781576875L);
        entityBuilder.g("latitude", 8).d(11, 848746726769119382L);
        entityBuilder.g("longitude", 8).d(12, 6619628519611533194L);
        entityBuilder.g("soilThickness", 8).d(13, 5657549509616490049L);
        entityBuilder.g("rockThickness", 8).d(14, 8853524015609255492L);
        entityBuilder.g("otherThickness", 8).d(15, 6494308696339103408L);
        entityBuilder.g("holeLayerErrorMsg", 9).d(16, 2175263181330781421L);
        entityBuilder.g("holeDepthDesign", 8).d(17, 5146159860831894399L);
        entityBuilder.g("holeDepth", 8).d(18, 8522730312875676523L);
        entityBuilder.g("waterDepthFirstly", 8).d(19, 4757811329490446863L);
        entityBuilder.g("waterDepthStable", 8).d(20, 1295018674278206071L);
        entityBuilder.g("waterLayer", 5).d(21, 7511613404032305089L);
        entityBuilder.g("rockLayer", 5).d(22, 8451459083168149650L);
        entityBuilder.g("soilLayer", 5).d(23, 7721025440514293734L);
        entityBuilder.g("sandLayer", 5).d(24, 6996916199519909540L);
        entityBuilder.g("sptNum", 5).d(25, 6796662753790580693L);
        entityBuilder.g("dpt10Num", 8).d(26, 3623673320312476047L);
        entityBuilder.g("dpt635Num", 8).d(27, 1021714092118239631L);
        entityBuilder.g("dpt120Num", 8).d(28, 2971228290966125322L);
        entityBuilder.g("openDate", 9).d(29, 2573810197924919804L);
        entityBuilder.g("endDate", 9).d(30, 8643277548296814769L);
        entityBuilder.c();
    }

    private static void buildEntityLayerStandard(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("LayerStandard");
        // The second pair is lastUpdateTime (11). The "details" relation below is counted
        // separately from the properties.
        entityBuilder.e(12, 3751574530527280012L).f(11, 3627830584503890346L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 2251136732592152951L).c(3);
        entityBuilder.g("standardId", 9).d(2, 9034327124413929705L).c(2080).e(6, 8317715939603690646L);
        entityBuilder.g("standardName", 9).d(3, 3927197078109588481L);
        entityBuilder.g("status", 5).d(4, 3233874517192122800L);
        entityBuilder.g("remarks", 9).d(5, 6033875693080380619L);
        entityBuilder.g("createUserId", 9).d(6, 7068639388586260165L);
        entityBuilder.g("createUserName", 9).d(7, 6240628732562256378L);
        entityBuilder.g("createTime", 9).d(8, 3655209756371664991L);
        entityBuilder.g("lastUpdateUserId", 9).d(9, 6625331813523716594L);
        entityBuilder.g("lastUpdateUserName", 9).d(10, 1314074557245061424L);
        entityBuilder.g("lastUpdateTime", 9).d(11, 3627830584503890346L);
        // The last pair, (10, 6574393760953119171L), is LayerStandardDetail's own pair, so this
        // relation points at that entity. ProjectLayerStandard has a relation to the same pair,
        // numbered 1 where this one is 2, each with its own long.
        entityBuilder.j("details", 2, 1663588753441994681L, 10, 6574393760953119171L);
        entityBuilder.c();
    }

    private static void buildEntityLayerStandardDetail(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("LayerStandardDetail");
        // The relations in LayerStandard and ProjectLayerStandard both end with this entity's own
        // pair (10, 6574393760953119171L), so the three lines must change together.
        entityBuilder.e(10, 6574393760953119171L).f(43, 3542475846183927514L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 6327298984679800675L).c(3);
        // Extra pair number 7 in the set counted at the top of getModel.
        entityBuilder.g("layerId", 9).d(2, 8486679220039751685L).c(2080).e(7, 3521911191314488512L);
        entityBuilder.g("standardId", 9).d(3, 8567087400374231348L);
        entityBuilder.g("code", 9).d(4, 906210515847579885L);
        entityBuilder.g("primaryCode", 9).d(5, 5769710358711116178L);
        entityBuilder.g("secondaryCode", 9).d(6, 434681508038405306L);
        entityBuilder.g("thirdCode", 9).d(7, 803397283396240829L);
        entityBuilder.g("age", 9).d(8, 7598303461067064640L);
        entityBuilder.g("cause", 9).d(9, 264266418367790873L);
        entityBuilder.g("soilType", 9).d(10, 800291430065455408L);
        entityBuilder.g("soilName", 9).d(11, 5449004481937893704L);
        entityBuilder.g("subSoilName", 9).d(12, 485270498181365914L);
        entityBuilder.g("color", 9).d(13, 7363176985070533738L);
        entityBuilder.g("density", 9).d(14, 1205132189653438216L);
        entityBuilder.g("humidity", 9).d(15, 2649227553683076273L);
        entityBuilder.g("plasticity", 9).d(16, 4615308492029127021L);
        entityBuilder.g("roundness", 9).d(17, 3758816422733760711L);
        entityBuilder.g("uniformity", 9).d(18, 1594274949540345372L);
        entityBuilder.g("weathering", 9).d(19, 2421951939100224010L);
        entityBuilder.g("rockDirection", 8).d(20, 948589144129633097L).c(2);
        entityBuilder.g("rockAngle", 8).d(21, 6794265657907511987L).c(2);
        entityBuilder.g("mineralComposition", 9).d(22, 2978853439235596599L);
        entityBuilder.g("structure", 9).d(23, 9018477266809591661L);
        entityBuilder.g("inclusion", 9).d(24, 5511098014736783455L);
        entityBuilder.g("odor", 9).d(25, 1276251055719418672L);
        entityBuilder.g("description", 9).d(26, 878346268408435382L);
        entityBuilder.g("completeness", 9).d(27, 7184111450275604614L);
        entityBuilder.g("hardDegree", 9).d(28, 3227715282639089170L);
        entityBuilder.g("rupture", 9).d(29, 3200903161623350271L);
        entityBuilder.g("jointDevelopment", 9).d(30, 2803862027494426736L);
        entityBuilder.g("jointSpacing", 8).d(31, 9046768306123181116L).c(2);
        entityBuilder.g("azimuth", 8).d(32, 8450952107783921152L).c(2);
        entityBuilder.g("otherFeatures", 9).d(33, 4676641900977169499L);
        entityBuilder.g("imageName", 9).d(34, 1014129053043634835L);
        entityBuilder.g("layerDesc", 9).d(35, 6041704112181491366L);
        entityBuilder.g("layerDescTemplate", 9).d(36, 8451467296575575374L);
        entityBuilder.g("status", 6).d(37, 8444938722844399057L).c(2);
        entityBuilder.g("createUserId", 9).d(38, 5010141006079996559L);
        entityBuilder.g("createUserName", 9).d(39, 5303217008965780230L);
        entityBuilder.g("createTime", 9).d(40, 5865841302341432488L);
        entityBuilder.g("lastUpdateUserId", 9).d(41, 7282468020607681856L);
        entityBuilder.g("lastUpdateUserName", 9).d(42, 6289765830691999062L);
        entityBuilder.g("lastUpdateTime", 9).d(43, 3542475846183927514L);
        entityBuilder.c();
    }

    private static void buildEntityLocationDetail(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("LocationDetail");
        // Properties run 1–21 in order, and userId (21) supplies the second pair.
        entityBuilder.e(27, 3581492951391958426L).f(21, 8445168232881046031L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 8075005494210604282L).c(129);
        entityBuilder.g("locationType", 5).d(2, 6151146608964289347L);
        entityBuilder.g("longitude", 8).d(3, 7530101439466166165L);
        entityBuilder.g("latitude", 8).d(4, 3311909936965543004L);
        entityBuilder.g("accuracy", 7).d(5, 3769586516187637763L);
        entityBuilder.g("provider", 9).d(6, 672286055540495569L);
        entityBuilder.g("altitude", 8).d(7, 3126306862571952611L);
        entityBuilder.g("speed", 7).d(8, 928204747052378334L);
        entityBuilder.g("bearing", 7).d(9, 5008166427805819495L);
        entityBuilder.g("satellites", 5).d(10, 7901636436653616740L);
        entityBuilder.g("country", 9).d(11, 5755549147354283217L);
        entityBuilder.g("province", 9).d(12, 174003841727104251L);
        entityBuilder.g("city", 9).d(13, 8595749194632019972L);
        entityBuilder.g("cityCode", 9).d(14, 6219209377614560393L);
        entityBuilder.g("district", 9).d(15, 6669217064361937987L);
        entityBuilder.g("adCode", 9).d(16, 5656167632988563780L);
        entityBuilder.g("address", 9).d(17, 7890830366319982398L);
        entityBuilder.g("poiName", 9).d(18, 190779110199256298L);
        entityBuilder.g("time", 9).d(19, 7492026904671499420L);
        entityBuilder.g("recordTime", 9).d(20, 5162234046020773815L);
        entityBuilder.g("userId", 6).d(21, 8445168232881046031L).c(2);
        entityBuilder.c();
    }

    private static void buildEntityMapLayerSetting(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("MapLayerSetting");
        // Five properties, numbered 1–5 in order; status (5) supplies the second pair.
        entityBuilder.e(30, 5630355230111859772L).f(5, 8102251864082112348L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 8319338315032359493L).c(1);
        // This extra pair, (21, 2308424869270340176L), is the one repeated at the top of getModel,
        // since 21 is the largest such number. A new one has to take a higher number and replace
        // that pair.
        entityBuilder.g("name", 9).d(2, 5996171449347990412L).c(2080).e(21, 2308424869270340176L);
        entityBuilder.g("path", 9).d(3, 3487120560502823868L);
        entityBuilder.g("fileLength", 6).d(4, 326662066373432928L);
        entityBuilder.g("status", 1).d(5, 8102251864082112348L);
        entityBuilder.c();
    }

    private static void buildEntityMemberInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("MemberInfo");
        // Numbers 1–9 in order; userTypeName (9) supplies the second pair.
        entityBuilder.e(2, 7075008943718108272L).f(9, 992594799795050438L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 8078390848437769419L).c(3);
        // Extra pair number 2 in the set counted at the top of getModel.
        entityBuilder.g("mapId", 9).d(2, 1685590752049617701L).c(2080).e(2, 4733009676489357362L);
        entityBuilder.g("projectId", 9).d(3, 5903958124481606892L);
        entityBuilder.g("userId", 9).d(4, 204218526694063455L);
        entityBuilder.g("userName", 9).d(5, 4640275012113772724L);
        entityBuilder.g("mobile", 9).d(6, 5766862726181421571L);
        entityBuilder.g("userStatus", 9).d(7, 3345599153537456572L);
        entityBuilder.g("userType", 9).d(8, 3420780660709323706L);
        entityBuilder.g("userTypeName", 9).d(9, 992594799795050438L);
        entityBuilder.c();
    }

    private static void buildEntityMqttMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("MqttMessage");
        entityBuilder.e(29, 5025996185927102471L).f(12, 890375097154164302L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 9000525040076105161L).c(1);
        entityBuilder.g("labCode", 9).d(2, 7288934625492172759L);
        entityBuilder.g("type", 9).d(3, 9188442157396971470L);
        entityBuilder.g("topic", 9).d(4, 6014549329400442496L);
        entityBuilder.g("mapId", 9).d(5, 5214026170384907703L);
        entityBuilder.g("title", 9).d(6, 3120553223368664235L);
        entityBuilder.g("content", 9).d(7, 6359923929588559187L);
        entityBuilder.g("pkValue", 9).d(8, 4812483342023212162L);
        entityBuilder.g("remark", 9).d(9, 2916045859317186941L);
        entityBuilder.g("params", 9).d(10, 1529576149643261226L).c(2);
        entityBuilder.g("time", 9).d(11, 5184201385642360868L);
        entityBuilder.g("isRead", 5).d(12, 890375097154164302L);
        entityBuilder.c();
    }

    private static void buildEntityPlatformStationDeviceVo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("PlatformStationDeviceVo");
        // Numbers 1–30 are all used, but mapid (2) is listed after stationId (3) and relationId
        // (4). statusLabel (30) supplies the second pair.
        entityBuilder.e(24, 7616801096133349355L).f(30, 8966166178327473715L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 1653508605350316808L).c(3);
        entityBuilder.g("stationId", 9).d(3, 1267534888526553654L);
        entityBuilder.g("relationId", 9).d(4, 6347525284229204663L);
        entityBuilder.g("mapid", 9).d(2, 5659567127760489000L);
        entityBuilder.g("relationType", 5).d(5, 440624840784342644L).c(2);
        entityBuilder.g("stationNo", 9).d(6, 2588466568535971669L);
        entityBuilder.g("deviceId", 9).d(7, 3906615562614813531L);
        entityBuilder.g("deviceNo", 9).d(8, 5448443347909685001L);
        entityBuilder.g("deviceName", 9).d(9, 6150365545618086068L);
        entityBuilder.g("deviceSerialNum", 9).d(10, 3893274034373470764L);
        entityBuilder.g("deviceModel", 9).d(11, 2266744596973646466L);
        entityBuilder.g("deviceType", 9).d(12, 6464586852175029428L);
        entityBuilder.g("deviceTypeLabel", 9).d(13, 4839847582816952722L);
        entityBuilder.g("devicePlatform", 5).d(14, 3632634001880927861L).c(2);
        entityBuilder.g("manufacturers", 9).d(15, 8990137402287990974L);
        entityBuilder.g("dateOfManufacture", 9).d(16, 4574708344545380227L);
        entityBuilder.g("warrantyPeriod", 9).d(17, 8338324652113122144L);
        entityBuilder.g("url", 9).d(18, 7897129132864191193L);
        entityBuilder.g("controlUrl", 9).d(19, 7593698352111253640L);
        entityBuilder.g("remark", 9).d(20, 7559238527903493014L);
        entityBuilder.g("status", 9).d(21, 6938583454273188702L);
        entityBuilder.g("isDelete", 5).d(22, 4909277148544706168L).c(2);
        entityBuilder.g("createTime", 9).d(23, 7405654533089545161L);
        entityBuilder.g("createUserId", 9).d(24, 55555818951991612L);
        entityBuilder.g("createUserName", 9).d(25, 261212646899385513L);
        entityBuilder.g("lastUpdateUserId", 9).d(26, 7871446562900177451L);
        entityBuilder.g("lastUpdateUserName", 9).d(27, 4140744104146408627L);
        entityBuilder.g("lastUpdateTime", 9).d(28, 3238384000217421506L);
        entityBuilder.g("qrCode", 9).d(29, 2363261908701541913L);
        entityBuilder.g("statusLabel", 9).d(30, 8966166178327473715L);
        entityBuilder.c();
    }

    private static void buildEntityProjectInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("ProjectInfo");
        // Numbers 1–60 are all used. isHoleFinish (60) is listed before 57–59 and is the property
        // whose pair appears here.
        entityBuilder.e(1, 7846918187136373029L).f(60, 4693229721725014897L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 7458697385281756241L).c(3);
        // Extra pair number 1, the smallest in the set counted at the top of getModel.
        entityBuilder.g("projectId", 9).d(2, 8714540821829612681L).c(2080).e(1, 1761386876410085760L);
        entityBuilder.g("projectParentId", 9).d(3, 3678155355149904025L);
        entityBuilder.g("projectStandard", 9).d(4, 3454726460315350L);
        entityBuilder.g("projectName", 9).d(5, 1081100994299104519L);
        entityBuilder.g("projectNameRefer", 9).d(6, 8263995301089291759L);
        entityBuilder.g("projectNaming", 9).d(7, 3940516242315644214L);
        entityBuilder.g("projectPhase", 9).d(8, 3510162944512595788L);
        entityBuilder.g("projectState", 9).d(9, 3865698283001862983L);
        entityBuilder.g("projectPath", 9).d(10, 5229217080303788639L);
        entityBuilder.g("constructionUnit", 9).d(11, 2797610933570922854L);
        entityBuilder.g("designUnit", 9).d(12, 7969030029525895643L);
        entityBuilder.g("surveyUnit", 9).d(13, 8530906398916192099L);
        entityBuilder.g("contractorUnit", 9).d(14, 3874447269909824741L);
        entityBuilder.g("province", 9).d(15, 1729532167267566348L);
        entityBuilder.g("city", 9).d(16, 3813455282098032098L);
        entityBuilder.g("district", 9).d(17, 5929387949081297297L);
        entityBuilder.g("address", 9).d(18, 5869252828299939202L);
        entityBuilder.g("X", 8).d(19, 8065787599247186288L).c(2);
        entityBuilder.g("Y", 8).d(20, 1717264703358239933L).c(2);
        entityBuilder.g("elevation", 8).d(21, 5567747577353315854L).c(2);
        entityBuilder.g("startMileage", 8).d(22, 2181162764644204199L).c(2);
        entityBuilder.g("endMileage", 8).d(23, 5269796378644278083L).c(2);
        entityBuilder.g("bridgeCenterPointNumber", 9).d(24, 5986477599480484379L);
        entityBuilder.g("bridgeCenterPointMileage", 8).d(25, 4831875756500177739L).c(2);
        entityBuilder.g("bridgeType", 9).d(26, 500850068417553727L);
        entityBuilder.g("bridgeName", 9).d(27, 2702904639980440023L);
        entityBuilder.g("horizontalYAxis", 6).d(28, 8538997648258743668L).c(2);
        entityBuilder.g("angle", 8).d(29, 5448847246550837668L).c(2);
        entityBuilder.g("scale", 9).d(30, 603543062794164995L);
        entityBuilder.g("configuration", 9).d(31, 701515992137498833L);
        entityBuilder.g("remarks", 9).d(32, 1898526719884293045L);
        entityBuilder.g("digitalDetectionState", 6).d(33, 6397033018515083187L).c(2);
        entityBuilder.g("holeMarks", 9).d(34, 3052592275061323760L);
        entityBuilder.g("highestWaterLevel", 8).d(35, 4688598377477400710L).c(2);
        entityBuilder.g("earthquakeDistance", 6).d(36, 3094347612317292815L).c(2);
        entityBuilder.g("seismicIntensity", 6).d(37, 1940398796619181788L).c(2);
        entityBuilder.g("longitude", 8).d(38, 9002555290241556833L).c(2);
        entityBuilder.g("latitude", 8).d(39, 3880105331573172180L).c(2);
        entityBuilder.g("baiduX", 8).d(40, 3999952278396946325L).c(2);
        entityBuilder.g("baiduY", 8).d(41, 3957432246810953738L).c(2);
        entityBuilder.g("gaodeX", 8).d(42, 5612450220550088537L).c(2);
        entityBuilder.g("gaodeY", 8).d(43, 6615605544764966580L).c(2);
        entityBuilder.g("startDatePlanned", 9).d(44, 7433738411431227489L);
        entityBuilder.g("endDatePlanned", 9).d(45, 3839579040326538982L);
        entityBuilder.g("startDate", 9).d(46, 4527934290459185148L);
        entityBuilder.g("endDate", 9).d(47, 3713361659470261830L);
        entityBuilder.g("createUserId", 9).d(48, 1400877395336310379L);
        entityBuilder.g("createUserName", 9).d(49, 3579057177202889525L);
        entityBuilder.g("createTime", 9).d(50, 1758857594901985854L);
        entityBuilder.g("lastUpdateUserId", 9).d(51, 7977468834949008607L);
        entityBuilder.g("lastUpdateUserName", 9).d(52, 8545232921189100057L);
        entityBuilder.g("lastUpdateTime", 9).d(53, 616526178620343174L);
        entityBuilder.g("principal", 9).d(54, 6624168540424922211L);
        entityBuilder.g("authorities", 9).d(55, 8596231094272832507L).c(2);
        entityBuilder.g("isLayerContinuous", 1).d(56, 2804964127441892973L).c(2);
        entityBuilder.g("isHoleFinish", 1).d(60, 4693229721725014897L).c(2);
        entityBuilder.g("sptGap", 8).d(57, 2979508135247714676L).c(2);
        entityBuilder.g("dptGap", 8).d(58, 3413071075430572448L).c(2);
        entityBuilder.g("cameraStatus", 9).d(59, 6172741221271777427L);
        entityBuilder.c();
    }

    private static void buildEntityProjectLayerStandard(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("ProjectLayerStandard");
        // The second pair is lastUpdateTime (12). The "details" relation below is counted
        // separately from the properties.
        entityBuilder.e(11, 3877133562775003059L).f(12, 4622693220200871656L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 4127623112883701083L).c(3);
        // Extra pair number 5 in the set counted at the top of getModel.
        entityBuilder.g("standardId", 9).d(2, 4523213981770299825L).c(2080).e(5, 1439034360751668635L);
        entityBuilder.g("projectId", 9).d(3, 6271740446964363005L);
        entityBuilder.g("standardName", 9).d(4, 8017524095925025275L);
        entityBuilder.g("status", 5).d(5, 4250163626868832938L);
        entityBuilder.g("remarks", 9).d(6, 6761920882622243475L);
        entityBuilder.g("createUserId", 9).d(7, 6923687978234074063L);
        entityBuilder.g("createUserName", 9).d(8, 1856693421141499467L);
        entityBuilder.g("createTime", 9).d(9, 3598462468441865712L);
        entityBuilder.g("lastUpdateUserId", 9).d(10, 9149675102787458563L);
        entityBuilder.g("lastUpdateUserName", 9).d(11, 8439587433536605761L);
        entityBuilder.g("lastUpdateTime", 9).d(12, 4622693220200871656L);
        // Relation number 1 targets LayerStandardDetail's own pair, the same target as
        // LayerStandard's relation 2. The two relations keep different longs.
        entityBuilder.j("details", 1, 5988474838080214888L, 10, 6574393760953119171L);
        entityBuilder.c();
    }

    private static void buildEntityProjectSamplePrefixSettingDto(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("ProjectSamplePrefixSettingDto");
        // Numbers 1–13 in order; name (13) is last and supplies the second pair.
        entityBuilder.e(20, 5831501671030077263L).f(13, 3920282632973537519L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 4174705797970800593L).c(3);
        entityBuilder.g("mapid", 9).d(2, 6092191162091137217L).c(2080).e(15, 6543636337091572892L);
        entityBuilder.g("projectId", 9).d(3, 1425251649478174546L);
        entityBuilder.g("code", 9).d(4, 1685725129278678683L);
        entityBuilder.g("prefix", 9).d(5, 3434278805164485947L);
        entityBuilder.g("isDelete", 5).d(6, 4450900016325905145L).c(2);
        entityBuilder.g("createTime", 9).d(7, 1404832723055175523L);
        entityBuilder.g("createUserId", 9).d(8, 5805272567551379665L);
        entityBuilder.g("createUserName", 9).d(9, 3930111255020134127L);
        entityBuilder.g("lastUpdateUserId", 9).d(10, 721546921561082808L);
        entityBuilder.g("lastUpdateUserName", 9).d(11, 6423730906689528631L);
        entityBuilder.g("lastUpdateTime", 9).d(12, 6289481372417100489L);
        entityBuilder.g("name", 9).d(13, 3920282632973537519L);
        entityBuilder.c();
    }

    private static void buildEntityProjectWorkLoadInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("ProjectWorkLoadInfo");
        // projectId is numbered 4 but listed before reportDate (3), so the second pair here refers
        // to projectId. The relation below also uses 4, but with a different long. Only the
        // relation's pair is the one repeated at the top of getModel.
        entityBuilder.e(23, 3441302050246113669L).f(4, 7033450647172296614L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 3564243412721098975L).c(3);
        // Extra pair number 18 in the set counted at the top of getModel.
        entityBuilder.g("projectNaming", 9).d(2, 7546348868978010361L).c(2080).e(18, 2272180748140913647L);
        entityBuilder.g("projectId", 9).d(4, 7033450647172296614L);
        entityBuilder.g("reportDate", 9).d(3, 8092675148618151491L);
        // Targets (21, 1320851933500917252L), HoleWorkLoadInfo's own pair. Its own pair (4,
        // 42671468453679333L) is the largest relation pair and is repeated at the top of getModel.
        entityBuilder.j("list", 4, 42671468453679333L, 21, 1320851933500917252L);
        entityBuilder.c();
    }

    private static void buildEntityRegionBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("RegionBean");
        // This entity's own pair is the one repeated first in getModel. Unlike every other entity,
        // it has no d(1) call after this line. mapid is numbered 11 though listed second, and it
        // supplies the second pair.
        entityBuilder.e(31, 4468274773144413174L).f(11, 1024679939924936276L);
        entityBuilder.g("id", 6).d(1, 6973413852704619347L).c(131);
        entityBuilder.g("mapid", 6).d(11, 1024679939924936276L).c(2);
        entityBuilder.g("pid", 6).d(2, 4630094308604172331L).c(2);
        entityBuilder.g("deep", 9).d(3, 1261197366743525466L);
        entityBuilder.g("name", 9).d(4, 8064370236143689700L);
        entityBuilder.g("extName", 9).d(5, 6460837974516194457L);
        entityBuilder.g("pinyinPrefix", 9).d(6, 8767183986674914814L);
        entityBuilder.g("pinyin", 9).d(7, 6384960518054429768L);
        entityBuilder.g("lat", 8).d(8, 8150787418368128404L).c(2);
        entityBuilder.g("lng", 8).d(9, 6682584188912459245L).c(2);
        entityBuilder.g("mergerName", 9).d(10, 307258584228649248L);
        entityBuilder.c();
    }

    private static void buildEntitySampleDiameter(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SampleDiameter");
        // Numbers 3 and 17 are unused. sortNo (18) is listed third, and holeNo (19) near the end
        // supplies the second pair.
        entityBuilder.e(19, 7303822512665638475L).f(19, 5761259047256482570L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 141116600452610398L).c(3);
        // Extra pair number 13 in the set counted at the top of getModel.
        entityBuilder.g("mapid", 9).d(2, 5241379472230081913L).c(2080).e(13, 4252559551977054010L);
        entityBuilder.g("sortNo", 6).d(18, 5092249439915084350L).c(2);
        entityBuilder.g("holeId", 9).d(4, 7183084047007712616L);
        entityBuilder.g("depth", 8).d(5, 89020719952766507L).c(2);
        entityBuilder.g("diameter", 8).d(6, 696168199240200515L).c(2);
        entityBuilder.g("remarks", 9).d(7, 4025384544411239835L);
        entityBuilder.g("isDel", 1).d(8, 1255785544753308863L).c(2);
        entityBuilder.g("createUserId", 9).d(9, 4159923264106938333L);
        entityBuilder.g("createUserName", 9).d(10, 4838020278552304135L);
        entityBuilder.g("createTime", 9).d(11, 4826671807158740221L);
        entityBuilder.g("lastUpdateUserId", 9).d(12, 2654274898343979562L);
        entityBuilder.g("lastUpdateUserName", 9).d(13, 4683583493962755164L);
        entityBuilder.g("lastUpdateTime", 9).d(14, 6212416897638051467L);
        entityBuilder.g("holeNo", 9).d(19, 5761259047256482570L);
        entityBuilder.g("errorResult", 9).d(15, 3762847483107051265L).c(2);
        entityBuilder.g("errorResultChange", 1).d(16, 4957401131959682610L);
        entityBuilder.c();
    }

    private static void buildEntitySampleDpt(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SampleDpt");
        // Numbers 1–23 are all used. correctionFactor (18) and 20–23 are listed among the lower
        // numbers, and weathering (23) supplies the second pair.
        entityBuilder.e(14, 7261084299217523951L).f(23, 513564067701420981L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 69168434795345872L).c(3);
        // Extra pair number 9 in the set counted at the top of getModel.
        entityBuilder.g("mapid", 9).d(2, 3313294662972291126L).c(2080).e(9, 7855770945575903191L);
        entityBuilder.g("holeId", 9).d(3, 2756861349568434434L);
        entityBuilder.g("startDepth", 8).d(4, 1906037153189568907L).c(2);
        entityBuilder.g("endDepth", 8).d(5, 847191345923058657L).c(2);
        entityBuilder.g("poleLength", 8).d(6, 4751790954832401062L).c(2);
        entityBuilder.g("actHitNum", 6).d(7, 5039716998401902817L).c(2);
        entityBuilder.g("correctionFactor", 8).d(18, 6882691989518713029L).c(2);
        entityBuilder.g("editHitNum", 8).d(8, 6990856464588696248L).c(2);
        entityBuilder.g("sortNo", 6).d(9, 1784940873086723211L).c(2);
        entityBuilder.g("layerMapid", 9).d(20, 7651313291479000171L);
        entityBuilder.g("layerCode", 9).d(21, 1657026006200938868L);
        entityBuilder.g("soilName", 9).d(22, 6946746343846748875L);
        entityBuilder.g("weathering", 9).d(23, 513564067701420981L);
        entityBuilder.g("isDel", 1).d(10, 4182561199678421133L).c(2);
        entityBuilder.g("createUserId", 9).d(11, 6506558600146959059L);
        entityBuilder.g("createUserName", 9).d(12, 3787141230193690509L);
        entityBuilder.g("createTime", 9).d(13, 1753281152492863069L);
        entityBuilder.g("lastUpdateUserId", 9).d(14, 6282260094001095749L);
        entityBuilder.g("lastUpdateUserName", 9).d(15, 2139506269704767488L);
        entityBuilder.g("lastUpdateTime", 9).d(16, 7384666571362959847L);
        entityBuilder.g("errorResult", 9).d(17, 8502391286818417932L).c(2);
        entityBuilder.g("errorResultChange", 1).d(19, 5522994846064092295L);
        entityBuilder.c();
    }

    private static void buildEntitySampleLayer(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SampleLayer");
        // Numbers 1–34 are all used but listed out of order. plasticity (34) sits in the middle of
        // the list and supplies the second pair.
        entityBuilder.e(13, 2078647135012101633L).f(34, 1771004075548777785L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 8717119840360393421L).c(3);
        // Extra pair number 8 in the set counted at the top of getModel.
        entityBuilder.g("mapid", 9).d(2, 6165474576353613783L).c(2080).e(8, 1800616926489036365L);
        entityBuilder.g("projectId", 9).d(3, 6037384594608153498L);
        entityBuilder.g("projectName", 9).d(4, 3144956708364105537L);
        entityBuilder.g("holeId", 9).d(5, 5761147583002778367L);
        entityBuilder.g("holeNo", 9).d(6, 3149203871031098866L);
        entityBuilder.g("layerMapid", 9).d(26, 5961965815220745886L);
        entityBuilder.g("layerCode", 9).d(27, 1309857193494772815L);
        entityBuilder.g("mainAquifer", 9).d(28, 8421615069959838248L);
        entityBuilder.g("groundwaterType", 9).d(29, 2269433369652979790L);
        entityBuilder.g("soilName", 9).d(7, 1501717755170846769L);
        entityBuilder.g("density", 9).d(33, 8200122907831273363L);
        entityBuilder.g("plasticity", 9).d(34, 1771004075548777785L);
        entityBuilder.g("layerDepthTop", 8).d(8, 1215773298342634581L).c(2);
        entityBuilder.g("layerDepth", 8).d(9, 268737248111478497L).c(2);
        entityBuilder.g("weathering", 9).d(10, 1017877796612033631L);
        entityBuilder.g("labType", 9).d(11, 6404682727019500281L);
        entityBuilder.g("labTypeLabel", 9).d(31, 2077283429816545005L);
        entityBuilder.g("isSave", 1).d(12, 3992669213398536942L).c(2);
        entityBuilder.g("remarks", 9).d(13, 6573501734995477254L);
        entityBuilder.g("qrcode", 9).d(14, 3966243588223165651L);
        entityBuilder.g("labContent", 9).d(15, 4077307166438233214L);
        entityBuilder.g("sortNo", 9).d(16, 6077277107760791560L);
        entityBuilder.g("sampleNo", 9).d(32, 848308219939255407L);
        entityBuilder.g("quickKey", 9).d(17, 8195138136738731202L);
        entityBuilder.g("status", 5).d(18, 6187921367410494452L);
        entityBuilder.g("createUserId", 9).d(19, 514187247007713244L);
        entityBuilder.g("createUserName", 9).d(20, 3230591608573698416L);
        entityBuilder.g("createTime", 9).d(21, 6047221203394208674L);
        entityBuilder.g("lastUpdateUserId", 9).d(22, 8348437377656520202L);
        entityBuilder.g("lastUpdateUserName", 9).d(23, 8786958595635374075L);
        entityBuilder.g("lastUpdateTime", 9).d(24, 7095035502774338425L);
        entityBuilder.g("errorResult", 9).d(25, 4615272250950268122L).c(2);
        entityBuilder.g("errorResultChange", 1).d(30, 6022217710575689377L);
        entityBuilder.c();
    }

    private static void buildEntitySampleSpt(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SampleSpt");
        // Same property names and numbers as SampleDpt, line for line, each with a different long.
        // weathering (23) again supplies the second pair.
        entityBuilder.e(15, 8306846847531997965L).f(23, 7766051611723321247L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 4853989518348162981L).c(3);
        // Extra pair number 10 in the set counted at the top of getModel.
        entityBuilder.g("mapid", 9).d(2, 2491537897135325359L).c(2080).e(10, 6022838293912186748L);
        entityBuilder.g("holeId", 9).d(3, 8745719701020702095L);
        entityBuilder.g("startDepth", 8).d(4, 6638211828273929411L).c(2);
        entityBuilder.g("endDepth", 8).d(5, 2949799010621253058L).c(2);
        entityBuilder.g("poleLength", 8).d(6, 8229500778896260418L).c(2);
        entityBuilder.g("actHitNum", 6).d(7, 37283108699832955L).c(2);
        entityBuilder.g("correctionFactor", 8).d(18, 7913463705607539778L).c(2);
        entityBuilder.g("editHitNum", 8).d(8, 1646527136943442624L).c(2);
        entityBuilder.g("sortNo", 6).d(9, 5055538086981012310L).c(2);
        entityBuilder.g("layerMapid", 9).d(20, 7008592976735055420L);
        entityBuilder.g("layerCode", 9).d(21, 4724371709193871885L);
        entityBuilder.g("soilName", 9).d(22, 332755518034823897L);
        entityBuilder.g("weathering", 9).d(23, 7766051611723321247L);
        entityBuilder.g("isDel", 1).d(10, 8234037597070967608L).c(2);
        entityBuilder.g("createUserId", 9).d(11, 6892050725849354L);
        entityBuilder.g("createUserName", 9).d(12, 8498687957764068521L);
        entityBuilder.g("createTime", 9).d(13, 5224679888311884273L);
        entityBuilder.g("lastUpdateUserId", 9).d(14, 8145858416186290509L);
        entityBuilder.g("lastUpdateUserName", 9).d(15, 2744333448377498130L);
        entityBuilder.g("lastUpdateTime", 9).d(16, 5202680145984362247L);
        entityBuilder.g("errorResult", 9).d(17, 7484771337294738572L).c(2);
        entityBuilder.g("errorResultChange", 1).d(19, 8555879700555507869L);
        entityBuilder.c();
    }

    private static void buildEntitySampleWater(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SampleWater");
        // Numbers 6–9, 23 and 24 are unused. stableTime (29) is listed fifth from the top and
        // supplies the second pair.
        entityBuilder.e(18, 5467721394229672350L).f(29, 3975178097183159865L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 8400171246482872292L).c(3);
        // Extra pair number 12 in the set counted at the top of getModel.
        entityBuilder.g("mapid", 9).d(2, 5945329350739480360L).c(2080).e(12, 5368053866300125061L);
        entityBuilder.g("holeId", 9).d(3, 8118193107996329034L);
        entityBuilder.g("sortNo", 6).d(4, 234084548723373655L).c(2);
        entityBuilder.g("type", 9).d(5, 686145427816762757L);
        entityBuilder.g("waterDepthFirstly", 8).d(26, 485230432592322481L).c(2);
        entityBuilder.g("checkTime", 9).d(27, 3826992172713687388L);
        entityBuilder.g("waterDepthStable", 8).d(28, 1794437370444249530L).c(2);
        entityBuilder.g("stableTime", 9).d(29, 3975178097183159865L);
        entityBuilder.g("waterDepthRange", 9).d(11, 5026906793622583119L);
        entityBuilder.g("status", 6).d(13, 974810937623769176L).c(2);
        entityBuilder.g("templeture", 8).d(10, 5140314411948036132L).c(2);
        entityBuilder.g("property", 6).d(12, 2599191131863158137L).c(2);
        entityBuilder.g("isDel", 1).d(14, 3747327437133741652L).c(2);
        entityBuilder.g("createUserId", 9).d(15, 59104478878268979L);
        entityBuilder.g("createUserName", 9).d(16, 5317011489129476086L);
        entityBuilder.g("createTime", 9).d(17, 6411345389088838837L);
        entityBuilder.g("lastUpdateUserId", 9).d(18, 100968667784790173L);
        entityBuilder.g("lastUpdateUserName", 9).d(19, 2926057268825540664L);
        entityBuilder.g("lastUpdateTime", 9).d(20, 7734432899448382763L);
        entityBuilder.g("remarks", 9).d(25, 2083326653850605752L);
        entityBuilder.g("errorResult", 9).d(21, 2217525248485856201L).c(2);
        entityBuilder.g("errorResultChange", 1).d(22, 8297075681958404784L);
        entityBuilder.c();
    }

    private static void buildEntityTaskInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("TaskInfo");
        // Six properties numbered 1–6 in order; tryCount (6) supplies the second pair. Unlike most
        // entities, no property here carries an extra pair after 2080.
        entityBuilder.e(3, 2656724489846126104L).f(6, 7447311769632792004L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 4445419359698280618L).c(3);
        entityBuilder.g("type", 9).d(2, 796916101477397501L).c(2);
        entityBuilder.g("state", 9).d(3, 6515973916298277205L).c(2);
        entityBuilder.g("params", 9).d(4, 7183283034514062026L).c(2);
        entityBuilder.g("taskTime", 9).d(5, 6685108959396830218L);
        entityBuilder.g("tryCount", 5).d(6, 7447311769632792004L);
        entityBuilder.c();
    }

}
