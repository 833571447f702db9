/*
 * Builds the stored model for an ObjectBox store and hands it to a BoxStoreBuilder together with
 * one runtime info object per entity. builder() is the only public method. It calls getModel(),
 * which sets three store-wide header pairs and runs one private method per entity. getModel() then
 * turns everything into bytes with ModelBuilder.build(). Those bytes seed a new BoxStoreBuilder,
 * on which builder() registers 27 entity info objects in the same name order. No field keeps state
 * between calls, so every builder() call rebuilds the model from scratch and returns a builder
 * that the caller still has to configure and build.
 */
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
 * entity(name) carries two number/long pairs. The first is the entity's own pair, repeated wherever
 * another line refers to that entity. The second repeats the pair of the entity's highest-numbered
 * property. The three pairs at the top of getModel repeat the highest entity pair, the highest
 * pair attached to a 2080 line, and the highest relation pair. Numbers are sparse and often listed
 * out of order, so the largest one is not always on the last line.
 */
public class MyObjectBox {

    /**
     * Returns a BoxStoreBuilder that has not been built yet. The model bytes go in through the
     * constructor, and each entity(...) call attaches one entity's info object. The 27
     * registrations follow the same alphabetical order as the buildEntity calls in getModel, one
     * for each declared entity. Adding an entity therefore takes a line here, a call in getModel
     * and a new buildEntity method. No store is opened here; the caller chains its own settings
     * and calls build() on the result.
     */
    public static BoxStoreBuilder builder() {
        // getModel() runs as the constructor argument, so the whole model is serialized before any
        // entity info object is attached.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // CacheBox heads both this list and getModel's list because both lists follow entity name
        // order, not entity number; CacheBox's own number is 17.
        builder.entity(CacheBox_.__INSTANCE);
        builder.entity(DictionaryMapping_.__INSTANCE);
        builder.entity(HoleDetailInfo_.__INSTANCE);
        builder.entity(HoleLayerAge_.__INSTANCE);
        builder.entity(HoleLayerCause_.__INSTANCE);
        builder.entity(HoleLayerInfo_.__INSTANCE);
        builder.entity(HoleLayerSoil_.__INSTANCE);
        builder.entity(HolePhotoInfo_.__INSTANCE);
        builder.entity(HoleWorkLoadInfo_.__INSTANCE);
        builder.entity(LayerStandard_.__INSTANCE);
        builder.entity(LayerStandardDetail_.__INSTANCE);
        builder.entity(LocationDetail_.__INSTANCE);
        builder.entity(MapLayerSetting_.__INSTANCE);
        builder.entity(MemberInfo_.__INSTANCE);
        builder.entity(MqttMessage_.__INSTANCE);
        builder.entity(PlatformStationDeviceVo_.__INSTANCE);
        builder.entity(ProjectInfo_.__INSTANCE);
        builder.entity(ProjectLayerStandard_.__INSTANCE);
        builder.entity(ProjectSamplePrefixSettingDto_.__INSTANCE);
        builder.entity(ProjectWorkLoadInfo_.__INSTANCE);
        builder.entity(RegionBean_.__INSTANCE);
        // SampleDiameter_ and SampleWater_ are read through a field named INSTANCE rather than
        // __INSTANCE. Each line has to name the field its own class declares, or the class will
        // not compile.
        builder.entity(SampleDiameter_.INSTANCE);
        builder.entity(SampleDpt_.__INSTANCE);
        // SampleLayer_ is read through a lower-case instance field. It is still passed to the same
        // entity(...) method as the other info objects.
        builder.entity(SampleLayer_.instance);
        builder.entity(SampleSpt_.__INSTANCE);
        builder.entity(SampleWater_.INSTANCE);
        builder.entity(TaskInfo_.__INSTANCE);
        // The builder is returned unbuilt, so the caller chooses where and how the store opens.
        return builder;
    }

    /**
     * Produces the serialized model that BoxStoreBuilder reads. The three last...Id calls set
     * store-wide high-water pairs before any entity is added. Each buildEntity method then appends
     * one entity and closes it with entityDone, and build() turns the collected definitions into
     * bytes. All state lives in the local ModelBuilder.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats RegionBean's entity pair. 31 is the largest entity number even though RegionBean
        // is the 21st entity built. The 27 entities use numbers from 1 to 31; 22, 25, 26 and 28
        // appear nowhere in this file. An entity added with a number above 31 would have to be
        // mirrored here.
        modelBuilder.lastEntityId(31, 4468274773144413174L);
        // Repeats the index pair on MapLayerSetting's name property. Index numbers form their own
        // sequence, apart from entity and property numbers. The 16 indexed lines use 1 to 13, 15,
        // 18 and 21. So this 21 does not collide with HoleWorkLoadInfo's entity number 21 or with
        // any property numbered 21.
        modelBuilder.lastIndexId(21, 2308424869270340176L);
        // Repeats the pair of ProjectWorkLoadInfo's list relation. The file declares three
        // relations, numbered 1, 2 and 4, so the highest is 4 although only three exist.
        modelBuilder.lastRelationId(4, 42671468453679333L);
        // Calls run in alphabetical name order, matching builder(). That order has nothing to do
        // with the entity numbers, which run 17, 5, 4, 7, 8, 6 and so on down this list.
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
        // Serializes the three header pairs and the 27 finished entities into the byte array that
        // builder() passes to BoxStoreBuilder.
        return modelBuilder.build();
    }

    /**
     * Declares CacheBox, entity 17, with seven properties numbered 1 to 7 in listing order, so
     * updateUser, the last line, gives the lastPropertyId pair. Its id carries flags(1) alone, as
     * do the ids of MapLayerSetting and MqttMessage. Most entities mark their id with 3 instead.
     */
    private static void buildEntityCacheBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CacheBox");
        // The entity's own pair comes first and the highest property's pair second. In each pair
        // the long value is what other lines must repeat digit for digit.
        entityBuilder.id(17, 6894349859486599861L).lastPropertyId(7, 4648845499012048102L);
        // Every entity except RegionBean makes this flags(1) call; RegionBean goes straight from
        // its id pair to its properties.
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1396179342061270086L).flags(1);
        entityBuilder.property("mapId", 9).id(2, 5592752542715986763L);
        entityBuilder.property("title", 9).id(3, 4205002607736091637L);
        entityBuilder.property("type", 9).id(4, 8410623427127955392L);
        entityBuilder.property("data", 9).id(5, 7628067021724310552L);
        // updateTime is the only property in the file declared with type code 10, and it also
        // carries flags(2).
        entityBuilder.property("updateTime", 10).id(6, 4331710362900348177L).flags(2);
        entityBuilder.property("updateUser", 9).id(7, 4648845499012048102L);
        entityBuilder.entityDone();
    }

    /**
     * Declares DictionaryMapping, entity 5, with eight properties numbered 1 to 8 in listing
     * order. Its key property is named mapid rather than id and carries flags(131). The keys of
     * HoleLayerAge, HoleLayerCause, HoleLayerSoil and RegionBean use the same value.
     */
    private static void buildEntityDictionaryMapping(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DictionaryMapping");
        entityBuilder.id(5, 3789760712204418479L).lastPropertyId(8, 5936127450553546879L);
        entityBuilder.flags(1);
        entityBuilder.property("mapid", 6).id(1, 309104451448883002L).flags(131);
        entityBuilder.property("cid", 6).id(2, 8806415511278723651L).flags(2);
        entityBuilder.property("code", 9).id(3, 5204519095608537675L);
        entityBuilder.property("name", 9).id(4, 8606436036833133042L);
        entityBuilder.property("type", 9).id(5, 461130588843326212L);
        entityBuilder.property("extra", 9).id(6, 6113725468567463226L);
        entityBuilder.property("extra2", 9).id(7, 5699009033946884514L);
        // status has type code 5 here. Across entities the name status appears with codes 1, 5, 6
        // and 9, so a status line cannot be copied from one entity to another without checking its
        // code.
        entityBuilder.property("status", 5).id(8, 5936127450553546879L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares HoleDetailInfo, entity 4, with 49 properties. Numbers run 1 to 25 and 28 to 51; 26
     * and 27 are absent. From casingLength onward the listing order jumps about (50, 46 to 49, 40,
     * 41, 28 and so on), so the highest number has to be found by value, not by position.
     */
    private static void buildEntityHoleDetailInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HoleDetailInfo");
        // 51 repeats cameraStatus's pair, which here is also the last line. casingLength, at 50,
        // sits far earlier in the list.
        entityBuilder.id(4, 2176499963136166730L).lastPropertyId(51, 843039235716442961L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8793435210167642600L).flags(3);
        // holeId is the only indexed property in this entity. Its indexId pair, index 3, is
        // separate from its property number 2. Every 2080 line in the file carries an indexId call
        // like this one.
        entityBuilder.property("holeId", 9).id(2, 5954233167105409959L).flags(2080).indexId(3, 5856750135862880266L);
        entityBuilder.property("projectId", 9).id(3, 3695833109966946897L);
        entityBuilder.property("holeNo", 9).id(4, 6018463012215814339L);
        entityBuilder.property("holeType", 9).id(5, 3765328706944511101L);
        entityBuilder.property("holeTypeLabel", 9).id(6, 43800890263992186L);
        // Every type-8 property of this entity carries flags(2), from holeX through the
        // water-depth readings. HoleWorkLoadInfo declares many of the same names as type 8 with no
        // flags at all.
        entityBuilder.property("holeX", 8).id(7, 7156810898928470046L).flags(2);
        entityBuilder.property("holeY", 8).id(8, 3629246352665877817L).flags(2);
        entityBuilder.property("holeLevel", 8).id(9, 2488785711471688860L).flags(2);
        entityBuilder.property("holeDepthDesign", 8).id(10, 2081215412945251167L).flags(2);
        entityBuilder.property("longitude", 8).id(11, 5567098584728324406L).flags(2);
        entityBuilder.property("latitude", 8).id(12, 7235898570129907448L).flags(2);
        entityBuilder.property("baiduX", 8).id(13, 5892416119107579124L).flags(2);
        entityBuilder.property("baiduY", 8).id(14, 7379531835849674296L).flags(2);
        entityBuilder.property("gaodeX", 8).id(15, 6774924323423932210L).flags(2);
        entityBuilder.property("gaodeY", 8).id(16, 7049004837197497896L).flags(2);
        entityBuilder.property("longitudeDesign", 8).id(17, 2166262743289498255L).flags(2);
        entityBuilder.property("latitudeDesign", 8).id(18, 4928598929943289029L).flags(2);
        entityBuilder.property("baiduXDesign", 8).id(19, 4439593232602266308L).flags(2);
        entityBuilder.property("baiduYDesign", 8).id(20, 3477209768627614889L).flags(2);
        entityBuilder.property("gaodeXDesign", 8).id(21, 5498087007744852742L).flags(2);
        entityBuilder.property("gaodeYDesign", 8).id(22, 8597528322680022030L).flags(2);
        entityBuilder.property("waterDepth", 8).id(23, 3253714924108896416L).flags(2);
        entityBuilder.property("holeDepth", 8).id(24, 7452003134530004293L).flags(2);
        entityBuilder.property("diameter", 8).id(25, 7077788572531939139L).flags(2);
        // casingLength is number 50 yet is listed right after diameter at 25. A number stays tied
        // to its property, not to where its line sits.
        entityBuilder.property("casingLength", 8).id(50, 8096450420435328866L).flags(2);
        entityBuilder.property("foremanName", 9).id(46, 6320350411534629476L);
        entityBuilder.property("foremanMobile", 9).id(47, 9020808956061036258L);
        entityBuilder.property("drillingMethod", 9).id(48, 8196581389754545043L);
        entityBuilder.property("constructionArea", 9).id(49, 1045450307821714273L);
        entityBuilder.property("openDate", 9).id(40, 6160390169198333924L);
        entityBuilder.property("endDate", 9).id(41, 374179009165946108L);
        entityBuilder.property("remarks", 9).id(28, 4433770709698089702L);
        // isOrigin is the only type-5 property here and, like the type-8 ones, carries flags(2).
        // The type-9 properties around it carry none, apart from the indexed holeId.
        entityBuilder.property("isOrigin", 5).id(29, 7180359939111962540L).flags(2);
        entityBuilder.property("originId", 9).id(30, 67017906358424005L);
        entityBuilder.property("status", 9).id(31, 1608642394557240752L);
        entityBuilder.property("recorderId", 9).id(32, 8426339969207260892L);
        entityBuilder.property("recorderName", 9).id(33, 6013607221004899633L);
        entityBuilder.property("waterDepthFirstly", 8).id(42, 3483867605068555727L).flags(2);
        entityBuilder.property("checkTime", 9).id(43, 8185692433123561220L);
        entityBuilder.property("waterDepthStable", 8).id(44, 1734395031430375068L).flags(2);
        entityBuilder.property("stableTime", 9).id(45, 3849744474554991367L);
        entityBuilder.property("createUserId", 9).id(34, 201608224871030177L);
        entityBuilder.property("createUserName", 9).id(35, 4642211400073475000L);
        entityBuilder.property("createTime", 9).id(36, 9091280329712271018L);
        entityBuilder.property("lastUpdateUserId", 9).id(37, 4864416372867795236L);
        entityBuilder.property("lastUpdateUserName", 9).id(38, 3573181784863114051L);
        entityBuilder.property("lastUpdateTime", 9).id(39, 8407955779899797523L);
        // cameraStatus has the highest number, 51. ProjectInfo also declares a cameraStatus, with
        // its own number 59 and its own long value.
        entityBuilder.property("cameraStatus", 9).id(51, 843039235716442961L);
        entityBuilder.entityDone();
    }

    /**
     * Declares HoleLayerAge, entity 7, with 14 properties numbered 1 to 14 in listing order, so
     * status gives the lastPropertyId pair. Besides the mapid key, only displayStatus and status
     * carry flags, and both have type code 5.
     */
    private static void buildEntityHoleLayerAge(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HoleLayerAge");
        entityBuilder.id(7, 871163631851240634L).lastPropertyId(14, 1148015203588641105L);
        entityBuilder.flags(1);
        entityBuilder.property("mapid", 6).id(1, 7025916523752020981L).flags(131);
        entityBuilder.property("code", 9).id(2, 3624719063721559126L);
        entityBuilder.property("universe", 9).id(3, 8619798161773288842L);
        entityBuilder.property("boundary", 9).id(4, 4937003102825271173L);
        entityBuilder.property("system", 9).id(5, 1704337652101331470L);
        entityBuilder.property("system2", 9).id(6, 6636122252736147167L);
        entityBuilder.property("groupName2", 9).id(7, 3597320974931994167L);
        entityBuilder.property("groupName", 9).id(8, 8307453315018421557L);
        entityBuilder.property("segment", 9).id(9, 2617629988760158316L);
        entityBuilder.property("layer", 9).id(10, 8961764447277688884L);
        entityBuilder.property("extra", 9).id(11, 3160573330059090180L);
        entityBuilder.property("extra2", 9).id(12, 7427131567132752605L);
        entityBuilder.property("displayStatus", 5).id(13, 5557375219464983586L).flags(2);
        entityBuilder.property("status", 5).id(14, 1148015203588641105L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares HoleLayerCause, entity 8, the smallest of the mapid-keyed entities. It has five
     * properties numbered 1 to 5 in order, and status holds the highest number.
     */
    private static void buildEntityHoleLayerCause(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HoleLayerCause");
        entityBuilder.id(8, 8798619641133255902L).lastPropertyId(5, 6288960719264534151L);
        entityBuilder.flags(1);
        entityBuilder.property("mapid", 6).id(1, 5358951128686911618L).flags(131);
        entityBuilder.property("code", 9).id(2, 4046033888203051119L);
        entityBuilder.property("extra", 9).id(3, 2075671567729189308L);
        entityBuilder.property("extra2", 9).id(4, 4409983795265690865L);
        entityBuilder.property("status", 5).id(5, 6288960719264534151L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares HoleLayerInfo, entity 6, with 54 properties numbered 1 to 54 exactly in listing
     * order; only ProjectInfo has more. Many property names match LayerStandardDetail's, but the
     * numbers differ: color is 18 here and 13 there. The two lists cannot be paired up by number.
     */
    private static void buildEntityHoleLayerInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HoleLayerInfo");
        entityBuilder.id(6, 2373136358307155596L).lastPropertyId(54, 3229267792874642865L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2477194579662494255L).flags(3);
        // The indexed property here is mapId, with a capital I, as index 4. The entity's key is
        // the separate id property with flags(3).
        entityBuilder.property("mapId", 9).id(2, 8754841007696685972L).flags(2080).indexId(4, 8701263580003628487L);
        entityBuilder.property("projectId", 9).id(3, 9038278226998625127L);
        entityBuilder.property("holeId", 9).id(4, 9154044525662663299L);
        // layerId has type code 5 and no index here, while LayerStandardDetail declares a layerId
        // of type 9 with an index.
        entityBuilder.property("layerId", 5).id(5, 2665616575186161719L);
        entityBuilder.property("layerDepthTop", 8).id(6, 3693013148588931872L).flags(2);
        entityBuilder.property("layerDepth", 8).id(7, 4690403157030613142L).flags(2);
        entityBuilder.property("layerThick", 8).id(8, 1260453649252830116L).flags(2);
        entityBuilder.property("code", 9).id(9, 7978187610894892267L);
        entityBuilder.property("primaryCode", 9).id(10, 4842044538133354525L);
        entityBuilder.property("secondaryCode", 9).id(11, 1580175919930275479L);
        entityBuilder.property("thirdCode", 9).id(12, 2534567506705642988L);
        entityBuilder.property("age", 9).id(13, 4617224191383718485L);
        entityBuilder.property("cause", 9).id(14, 7340797593211872239L);
        entityBuilder.property("soilType", 9).id(15, 2539362034068993728L);
        entityBuilder.property("soilName", 9).id(16, 1517584439365404020L);
        entityBuilder.property("subSoilName", 9).id(17, 6535200414230059560L);
        entityBuilder.property("color", 9).id(18, 953201691718033206L);
        entityBuilder.property("density", 9).id(19, 8963420103535489209L);
        entityBuilder.property("humidity", 9).id(20, 2784673716268946305L);
        entityBuilder.property("plasticity", 9).id(21, 3375879421494141838L);
        entityBuilder.property("roundness", 9).id(22, 7683565227383347995L);
        entityBuilder.property("uniformity", 9).id(23, 6703892620949730587L);
        entityBuilder.property("weathering", 9).id(24, 318552636957190616L);
        entityBuilder.property("rockDirection", 8).id(25, 4640581689061754378L).flags(2);
        entityBuilder.property("rockAngle", 8).id(26, 4532654933754154398L).flags(2);
        entityBuilder.property("mineralComposition", 9).id(27, 7723244634689020967L);
        entityBuilder.property("structure", 9).id(28, 7231001347483439350L);
        entityBuilder.property("inclusion", 9).id(29, 1643509227310597412L);
        entityBuilder.property("odor", 9).id(30, 754642006387871266L);
        entityBuilder.property("description", 9).id(31, 6859595921726536832L);
        entityBuilder.property("completeness", 9).id(32, 2504512487105538943L);
        entityBuilder.property("hardDegree", 9).id(33, 7097627201779878249L);
        entityBuilder.property("rupture", 9).id(34, 3800648399042608832L);
        entityBuilder.property("jointDevelopment", 9).id(35, 173927722278750368L);
        entityBuilder.property("jointSpacing", 8).id(36, 1033646770635080891L).flags(2);
        entityBuilder.property("azimuth", 8).id(37, 4439171860461417521L).flags(2);
        entityBuilder.property("otherFeatures", 9).id(38, 3794899037841561187L);
        entityBuilder.property("imageName", 9).id(39, 637887359546307914L);
        entityBuilder.property("layerDesc", 9).id(40, 8899082034819432030L);
        entityBuilder.property("layerDescTemplate", 9).id(41, 5187029330942379999L);
        entityBuilder.property("rockQuality", 9).id(42, 1230159876936949450L);
        entityBuilder.property("rockRate", 9).id(43, 6788182353708762862L);
        // status has type code 6 with flags(2) here, unlike the type-5 status of the mapid-keyed
        // entities.
        entityBuilder.property("status", 6).id(44, 944966233495198802L).flags(2);
        entityBuilder.property("createUserId", 9).id(45, 5799364264923859894L);
        entityBuilder.property("createUserName", 9).id(46, 4047967007988337947L);
        entityBuilder.property("createTime", 9).id(47, 6832343420836106602L);
        entityBuilder.property("lastUpdateUserId", 9).id(48, 3812588596554789539L);
        entityBuilder.property("lastUpdateUserName", 9).id(49, 6355475157459357706L);
        entityBuilder.property("lastUpdateTime", 9).id(50, 8166447544956053424L);
        // isDepthTopCorrect and isDepthCorrect carry flags(2), but errorResultChange, with the
        // same type code 1, carries none.
        entityBuilder.property("isDepthTopCorrect", 1).id(51, 7445643339690793266L).flags(2);
        entityBuilder.property("isDepthCorrect", 1).id(52, 3786316285725944535L).flags(2);
        // errorResult is one of the few type-9 properties with flags(2). A flagged errorResult
        // next to an unflagged errorResultChange recurs in SampleDiameter, SampleDpt, SampleLayer,
        // SampleSpt and SampleWater.
        entityBuilder.property("errorResult", 9).id(53, 3665499170734255089L).flags(2);
        entityBuilder.property("errorResultChange", 1).id(54, 3229267792874642865L);
        entityBuilder.entityDone();
    }

    /**
     * Declares HoleLayerSoil, entity 9, with 15 properties numbered 1 to 15 in order. ratio, the
     * only type-8 property, and the two type-5 properties carry flags(2); the type-9 properties
     * carry none.
     */
    private static void buildEntityHoleLayerSoil(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HoleLayerSoil");
        entityBuilder.id(9, 8084567263130702252L).lastPropertyId(15, 1148494793107314870L);
        entityBuilder.flags(1);
        entityBuilder.property("mapid", 6).id(1, 3566309179875243540L).flags(131);
        entityBuilder.property("name", 9).id(2, 8022625266256972344L);
        entityBuilder.property("code", 9).id(3, 2680137726223042982L);
        entityBuilder.property("soilTypeName", 9).id(4, 1933595324233450318L);
        entityBuilder.property("imageName", 9).id(5, 511971944174413859L);
        entityBuilder.property("interlayerImageName", 9).id(6, 6059765296849227274L);
        entityBuilder.property("foregroundColor", 9).id(7, 499774469776999802L);
        entityBuilder.property("backgroundColor", 9).id(8, 7157643588821983457L);
        entityBuilder.property("symbol", 9).id(9, 6584970791375659624L);
        entityBuilder.property("ratio", 8).id(10, 4162347498851224883L).flags(2);
        entityBuilder.property("primaryType", 9).id(11, 4173098033181463258L);
        entityBuilder.property("secondaryType", 9).id(12, 4244271710376942662L);
        entityBuilder.property("testType", 9).id(13, 313266000893973302L);
        entityBuilder.property("isCommonlyUsed", 5).id(14, 1780593049324562592L).flags(2);
        entityBuilder.property("status", 5).id(15, 1148494793107314870L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares HolePhotoInfo, entity 16, with 16 properties. Numbers 1 and 3 to 17 are used and 2
     * is absent. The listing order mixes them: holeId (8) comes second, mapid (3) third, and
     * remarks at 17 sits in the middle.
     */
    private static void buildEntityHolePhotoInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HolePhotoInfo");
        entityBuilder.id(16, 2040699039163555626L).lastPropertyId(17, 7906011811659277407L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4705655973000889277L).flags(3);
        entityBuilder.property("holeId", 9).id(8, 5434026808730684977L);
        // This mapid has type code 9 and is indexed as index 11. Property number 11 in this same
        // entity belongs to createUserId, and the two do not collide because index numbers and
        // property numbers are counted separately.
        entityBuilder.property("mapid", 9).id(3, 4466189244606660219L).flags(2080).indexId(11, 8977376007068978656L);
        entityBuilder.property("type", 9).id(4, 962877112970847195L);
        entityBuilder.property("fileName", 9).id(5, 2147411227381790782L);
        entityBuilder.property("sort", 5).id(10, 6356440915482842954L).flags(2);
        entityBuilder.property("url", 9).id(6, 3768145041494984714L);
        entityBuilder.property("path", 9).id(9, 7197967042378884445L);
        entityBuilder.property("fileId", 9).id(7, 1159935075528127340L);
        // remarks has the highest number, 17, so its pair is the one repeated in lastPropertyId.
        // It is also one of the type-9 lines that carry flags(2).
        entityBuilder.property("remarks", 9).id(17, 7906011811659277407L).flags(2);
        entityBuilder.property("createUserId", 9).id(11, 3612263812523641249L);
        entityBuilder.property("createUserName", 9).id(12, 2499482326158622262L);
        entityBuilder.property("createTime", 9).id(13, 7010250712974086267L);
        entityBuilder.property("lastUpdateUserId", 9).id(14, 4867649879831048131L);
        entityBuilder.property("lastUpdateUserName", 9).id(15, 6950960641237078397L);
        entityBuilder.property("lastUpdateTime", 9).id(16, 2587229561411672692L);
        entityBuilder.entityDone();
    }

    /**
     * Declares HoleWorkLoadInfo, entity 21, with 30 properties numbered 1 to 30 in listing order.
     * Only the id carries flags; none of its type-8 or type-5 properties has flags(2), unlike the
     * same names in HoleDetailInfo. Its entity pair is the target of ProjectWorkLoadInfo's list
     * relation.
     */
    private static void buildEntityHoleWorkLoadInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HoleWorkLoadInfo");
        // This pair is repeated digit for digit as the target in ProjectWorkLoadInfo's relation
        // call. Changing either number here alone would leave that relation naming a pair that no
        // entity declares.
        entityBuilder.id(21, 1320851933500917252L).lastPropertyId(30, 8643277548296814769L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1601341534410460535L).flags(3);
        entityBuilder.property("projectNaming", 9).id(2, 3404536882387095496L);
        entityBuilder.property("holeId", 9).id(3, 7931743654260752208L);
        entityBuilder.property("holeNo", 9).id(4, 4505382290253800997L);
        entityBuilder.property("holeStatus", 9).id(5, 8847306300821633747L);
        entityBuilder.property("holeType", 9).id(6, 2041307060882988813L);
        entityBuilder.property("holeTypeLabel", 9).id(7, 7563170231526322195L);
        entityBuilder.property("holeLevel", 8).id(8, 2552343364992863682L);
        entityBuilder.property("x", 8).id(9, 3282271829826901979L);
        entityBuilder.property("y", 8).id(10, 5657178625781576875L);
        entityBuilder.property("latitude", 8).id(11, 848746726769119382L);
        entityBuilder.property("longitude", 8).id(12, 6619628519611533194L);
        entityBuilder.property("soilThickness", 8).id(13, 5657549509616490049L);
        entityBuilder.property("rockThickness", 8).id(14, 8853524015609255492L);
        entityBuilder.property("otherThickness", 8).id(15, 6494308696339103408L);
        entityBuilder.property("holeLayerErrorMsg", 9).id(16, 2175263181330781421L);
        entityBuilder.property("holeDepthDesign", 8).id(17, 5146159860831894399L);
        entityBuilder.property("holeDepth", 8).id(18, 8522730312875676523L);
        entityBuilder.property("waterDepthFirstly", 8).id(19, 4757811329490446863L);
        entityBuilder.property("waterDepthStable", 8).id(20, 1295018674278206071L);
        entityBuilder.property("waterLayer", 5).id(21, 7511613404032305089L);
        entityBuilder.property("rockLayer", 5).id(22, 8451459083168149650L);
        entityBuilder.property("soilLayer", 5).id(23, 7721025440514293734L);
        entityBuilder.property("sandLayer", 5).id(24, 6996916199519909540L);
        // sptNum has type code 5, while dpt10Num, dpt635Num and dpt120Num below are type 8. These
        // count-like names do not share one code.
        entityBuilder.property("sptNum", 5).id(25, 6796662753790580693L);
        entityBuilder.property("dpt10Num", 8).id(26, 3623673320312476047L);
        entityBuilder.property("dpt635Num", 8).id(27, 1021714092118239631L);
        entityBuilder.property("dpt120Num", 8).id(28, 2971228290966125322L);
        entityBuilder.property("openDate", 9).id(29, 2573810197924919804L);
        entityBuilder.property("endDate", 9).id(30, 8643277548296814769L);
        entityBuilder.entityDone();
    }

    /**
     * Declares LayerStandard, entity 12, with 11 properties numbered 1 to 11 in order and one
     * relation, details, that points at LayerStandardDetail. Its status is type 5 with no flags,
     * unlike the flagged type-6 status of LayerStandardDetail.
     */
    private static void buildEntityLayerStandard(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LayerStandard");
        entityBuilder.id(12, 3751574530527280012L).lastPropertyId(11, 3627830584503890346L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2251136732592152951L).flags(3);
        // standardId is index 6. ProjectLayerStandard also indexes a standardId, as index 5, and
        // the two indexes are separate.
        entityBuilder.property("standardId", 9).id(2, 9034327124413929705L).flags(2080).indexId(6, 8317715939603690646L);
        entityBuilder.property("standardName", 9).id(3, 3927197078109588481L);
        entityBuilder.property("status", 5).id(4, 3233874517192122800L);
        entityBuilder.property("remarks", 9).id(5, 6033875693080380619L);
        entityBuilder.property("createUserId", 9).id(6, 7068639388586260165L);
        entityBuilder.property("createUserName", 9).id(7, 6240628732562256378L);
        entityBuilder.property("createTime", 9).id(8, 3655209756371664991L);
        entityBuilder.property("lastUpdateUserId", 9).id(9, 6625331813523716594L);
        entityBuilder.property("lastUpdateUserName", 9).id(10, 1314074557245061424L);
        entityBuilder.property("lastUpdateTime", 9).id(11, 3627830584503890346L);
        // relation takes the relation's own pair (2 and its long value) and then the target
        // entity's pair. Here 10 and 6574393760953119171 match LayerStandardDetail's id call
        // exactly. ProjectLayerStandard also declares a relation named details to the same target,
        // but with relation number 1, so the names repeat while the numbers differ.
        entityBuilder.relation("details", 2, 1663588753441994681L, 10, 6574393760953119171L);
        entityBuilder.entityDone();
    }

    /**
     * Declares LayerStandardDetail, entity 10, with 43 properties numbered 1 to 43 in listing
     * order. It declares no relation of its own. LayerStandard and ProjectLayerStandard both point
     * to it through their details relations, so its entity pair is written in three places.
     */
    private static void buildEntityLayerStandardDetail(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LayerStandardDetail");
        // The pair 10 / 6574393760953119171 also appears as the target of two relation calls, and
        // all three copies have to stay identical.
        entityBuilder.id(10, 6574393760953119171L).lastPropertyId(43, 3542475846183927514L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6327298984679800675L).flags(3);
        // layerId is indexed here as index 7 and has type code 9. HoleLayerInfo's layerId shares
        // the name but is an unindexed type-5 property.
        entityBuilder.property("layerId", 9).id(2, 8486679220039751685L).flags(2080).indexId(7, 3521911191314488512L);
        entityBuilder.property("standardId", 9).id(3, 8567087400374231348L);
        entityBuilder.property("code", 9).id(4, 906210515847579885L);
        entityBuilder.property("primaryCode", 9).id(5, 5769710358711116178L);
        entityBuilder.property("secondaryCode", 9).id(6, 434681508038405306L);
        entityBuilder.property("thirdCode", 9).id(7, 803397283396240829L);
        entityBuilder.property("age", 9).id(8, 7598303461067064640L);
        entityBuilder.property("cause", 9).id(9, 264266418367790873L);
        entityBuilder.property("soilType", 9).id(10, 800291430065455408L);
        entityBuilder.property("soilName", 9).id(11, 5449004481937893704L);
        entityBuilder.property("subSoilName", 9).id(12, 485270498181365914L);
        entityBuilder.property("color", 9).id(13, 7363176985070533738L);
        entityBuilder.property("density", 9).id(14, 1205132189653438216L);
        entityBuilder.property("humidity", 9).id(15, 2649227553683076273L);
        entityBuilder.property("plasticity", 9).id(16, 4615308492029127021L);
        entityBuilder.property("roundness", 9).id(17, 3758816422733760711L);
        entityBuilder.property("uniformity", 9).id(18, 1594274949540345372L);
        entityBuilder.property("weathering", 9).id(19, 2421951939100224010L);
        entityBuilder.property("rockDirection", 8).id(20, 948589144129633097L).flags(2);
        entityBuilder.property("rockAngle", 8).id(21, 6794265657907511987L).flags(2);
        entityBuilder.property("mineralComposition", 9).id(22, 2978853439235596599L);
        entityBuilder.property("structure", 9).id(23, 9018477266809591661L);
        entityBuilder.property("inclusion", 9).id(24, 5511098014736783455L);
        entityBuilder.property("odor", 9).id(25, 1276251055719418672L);
        entityBuilder.property("description", 9).id(26, 878346268408435382L);
        entityBuilder.property("completeness", 9).id(27, 7184111450275604614L);
        entityBuilder.property("hardDegree", 9).id(28, 3227715282639089170L);
        entityBuilder.property("rupture", 9).id(29, 3200903161623350271L);
        entityBuilder.property("jointDevelopment", 9).id(30, 2803862027494426736L);
        entityBuilder.property("jointSpacing", 8).id(31, 9046768306123181116L).flags(2);
        entityBuilder.property("azimuth", 8).id(32, 8450952107783921152L).flags(2);
        entityBuilder.property("otherFeatures", 9).id(33, 4676641900977169499L);
        entityBuilder.property("imageName", 9).id(34, 1014129053043634835L);
        entityBuilder.property("layerDesc", 9).id(35, 6041704112181491366L);
        entityBuilder.property("layerDescTemplate", 9).id(36, 8451467296575575374L);
        // status is type 6 with flags(2), the same as in HoleLayerInfo, where it also follows the
        // azimuth-to-description block.
        entityBuilder.property("status", 6).id(37, 8444938722844399057L).flags(2);
        entityBuilder.property("createUserId", 9).id(38, 5010141006079996559L);
        entityBuilder.property("createUserName", 9).id(39, 5303217008965780230L);
        entityBuilder.property("createTime", 9).id(40, 5865841302341432488L);
        entityBuilder.property("lastUpdateUserId", 9).id(41, 7282468020607681856L);
        entityBuilder.property("lastUpdateUserName", 9).id(42, 6289765830691999062L);
        entityBuilder.property("lastUpdateTime", 9).id(43, 3542475846183927514L);
        entityBuilder.entityDone();
    }

    /**
     * Declares LocationDetail, entity 27, with 21 properties numbered 1 to 21 in order. Its id
     * carries flags(129), a value no other entity uses. Among the rest only userId carries flags;
     * the type-5, type-7 and type-8 readings carry none. LocationDetail is the only entity that
     * uses type code 7, for accuracy, speed and bearing.
     */
    private static void buildEntityLocationDetail(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LocationDetail");
        entityBuilder.id(27, 3581492951391958426L).lastPropertyId(21, 8445168232881046031L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8075005494210604282L).flags(129);
        entityBuilder.property("locationType", 5).id(2, 6151146608964289347L);
        entityBuilder.property("longitude", 8).id(3, 7530101439466166165L);
        entityBuilder.property("latitude", 8).id(4, 3311909936965543004L);
        entityBuilder.property("accuracy", 7).id(5, 3769586516187637763L);
        entityBuilder.property("provider", 9).id(6, 672286055540495569L);
        entityBuilder.property("altitude", 8).id(7, 3126306862571952611L);
        entityBuilder.property("speed", 7).id(8, 928204747052378334L);
        entityBuilder.property("bearing", 7).id(9, 5008166427805819495L);
        entityBuilder.property("satellites", 5).id(10, 7901636436653616740L);
        entityBuilder.property("country", 9).id(11, 5755549147354283217L);
        entityBuilder.property("province", 9).id(12, 174003841727104251L);
        entityBuilder.property("city", 9).id(13, 8595749194632019972L);
        entityBuilder.property("cityCode", 9).id(14, 6219209377614560393L);
        entityBuilder.property("district", 9).id(15, 6669217064361937987L);
        entityBuilder.property("adCode", 9).id(16, 5656167632988563780L);
        entityBuilder.property("address", 9).id(17, 7890830366319982398L);
        entityBuilder.property("poiName", 9).id(18, 190779110199256298L);
        entityBuilder.property("time", 9).id(19, 7492026904671499420L);
        entityBuilder.property("recordTime", 9).id(20, 5162234046020773815L);
        // userId has type code 6 with flags(2) here, while MemberInfo's userId is an unflagged
        // type-9 property.
        entityBuilder.property("userId", 6).id(21, 8445168232881046031L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares MapLayerSetting, entity 30, with five properties numbered 1 to 5. Its name property
     * is index 21, the highest index number, so getModel's lastIndexId repeats this pair. status
     * has type code 1 here, a different code from every other status in the file.
     */
    private static void buildEntityMapLayerSetting(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MapLayerSetting");
        entityBuilder.id(30, 5630355230111859772L).lastPropertyId(5, 8102251864082112348L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8319338315032359493L).flags(1);
        entityBuilder.property("name", 9).id(2, 5996171449347990412L).flags(2080).indexId(21, 2308424869270340176L);
        entityBuilder.property("path", 9).id(3, 3487120560502823868L);
        entityBuilder.property("fileLength", 6).id(4, 326662066373432928L);
        entityBuilder.property("status", 1).id(5, 8102251864082112348L);
        entityBuilder.entityDone();
    }

    /**
     * Declares MemberInfo, entity 2, with nine properties numbered 1 to 9 in order. mapId is
     * indexed as index 2. Apart from id, every property has type code 9 and carries no other
     * flags.
     */
    private static void buildEntityMemberInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MemberInfo");
        entityBuilder.id(2, 7075008943718108272L).lastPropertyId(9, 992594799795050438L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8078390848437769419L).flags(3);
        entityBuilder.property("mapId", 9).id(2, 1685590752049617701L).flags(2080).indexId(2, 4733009676489357362L);
        entityBuilder.property("projectId", 9).id(3, 5903958124481606892L);
        entityBuilder.property("userId", 9).id(4, 204218526694063455L);
        entityBuilder.property("userName", 9).id(5, 4640275012113772724L);
        entityBuilder.property("mobile", 9).id(6, 5766862726181421571L);
        entityBuilder.property("userStatus", 9).id(7, 3345599153537456572L);
        entityBuilder.property("userType", 9).id(8, 3420780660709323706L);
        entityBuilder.property("userTypeName", 9).id(9, 992594799795050438L);
        entityBuilder.entityDone();
    }

    /**
     * Declares MqttMessage, entity 29, with 12 properties numbered 1 to 12 in order, so isRead
     * gives the lastPropertyId pair. None of its properties is indexed; mapId here is a plain
     * type-9 property, unlike MemberInfo's indexed mapId.
     */
    private static void buildEntityMqttMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MqttMessage");
        entityBuilder.id(29, 5025996185927102471L).lastPropertyId(12, 890375097154164302L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 9000525040076105161L).flags(1);
        entityBuilder.property("labCode", 9).id(2, 7288934625492172759L);
        entityBuilder.property("type", 9).id(3, 9188442157396971470L);
        entityBuilder.property("topic", 9).id(4, 6014549329400442496L);
        entityBuilder.property("mapId", 9).id(5, 5214026170384907703L);
        entityBuilder.property("title", 9).id(6, 3120553223368664235L);
        entityBuilder.property("content", 9).id(7, 6359923929588559187L);
        entityBuilder.property("pkValue", 9).id(8, 4812483342023212162L);
        entityBuilder.property("remark", 9).id(9, 2916045859317186941L);
        // params is the only property here besides id that carries flags. isRead, of type 5, has
        // none, unlike most type-5 properties elsewhere.
        entityBuilder.property("params", 9).id(10, 1529576149643261226L).flags(2);
        entityBuilder.property("time", 9).id(11, 5184201385642360868L);
        entityBuilder.property("isRead", 5).id(12, 890375097154164302L);
        entityBuilder.entityDone();
    }

    /**
     * Declares PlatformStationDeviceVo, entity 24, with 30 properties numbered 1 to 30. mapid,
     * number 2, is listed fourth, after stationId (3) and relationId (4), and is not indexed. The
     * type-5 properties relationType, devicePlatform and isDelete carry flags(2); the type-9 ones
     * carry none.
     */
    private static void buildEntityPlatformStationDeviceVo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlatformStationDeviceVo");
        entityBuilder.id(24, 7616801096133349355L).lastPropertyId(30, 8966166178327473715L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1653508605350316808L).flags(3);
        entityBuilder.property("stationId", 9).id(3, 1267534888526553654L);
        entityBuilder.property("relationId", 9).id(4, 6347525284229204663L);
        entityBuilder.property("mapid", 9).id(2, 5659567127760489000L);
        entityBuilder.property("relationType", 5).id(5, 440624840784342644L).flags(2);
        entityBuilder.property("stationNo", 9).id(6, 2588466568535971669L);
        entityBuilder.property("deviceId", 9).id(7, 3906615562614813531L);
        entityBuilder.property("deviceNo", 9).id(8, 5448443347909685001L);
        entityBuilder.property("deviceName", 9).id(9, 6150365545618086068L);
        entityBuilder.property("deviceSerialNum", 9).id(10, 3893274034373470764L);
        entityBuilder.property("deviceModel", 9).id(11, 2266744596973646466L);
        entityBuilder.property("deviceType", 9).id(12, 6464586852175029428L);
        entityBuilder.property("deviceTypeLabel", 9).id(13, 4839847582816952722L);
        entityBuilder.property("devicePlatform", 5).id(14, 3632634001880927861L).flags(2);
        entityBuilder.property("manufacturers", 9).id(15, 8990137402287990974L);
        entityBuilder.property("dateOfManufacture", 9).id(16, 4574708344545380227L);
        entityBuilder.property("warrantyPeriod", 9).id(17, 8338324652113122144L);
        entityBuilder.property("url", 9).id(18, 7897129132864191193L);
        entityBuilder.property("controlUrl", 9).id(19, 7593698352111253640L);
        entityBuilder.property("remark", 9).id(20, 7559238527903493014L);
        entityBuilder.property("status", 9).id(21, 6938583454273188702L);
        entityBuilder.property("isDelete", 5).id(22, 4909277148544706168L).flags(2);
        entityBuilder.property("createTime", 9).id(23, 7405654533089545161L);
        entityBuilder.property("createUserId", 9).id(24, 55555818951991612L);
        entityBuilder.property("createUserName", 9).id(25, 261212646899385513L);
        entityBuilder.property("lastUpdateUserId", 9).id(26, 7871446562900177451L);
        entityBuilder.property("lastUpdateUserName", 9).id(27, 4140744104146408627L);
        entityBuilder.property("lastUpdateTime", 9).id(28, 3238384000217421506L);
        entityBuilder.property("qrCode", 9).id(29, 2363261908701541913L);
        entityBuilder.property("statusLabel", 9).id(30, 8966166178327473715L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ProjectInfo, entity 1, the largest entity, with 60 properties numbered 1 to 60.
     * Numbers follow listing order until isHoleFinish (60), which comes before sptGap (57), dptGap
     * (58) and cameraStatus (59). The lastPropertyId pair therefore repeats isHoleFinish, not the
     * last line.
     */
    private static void buildEntityProjectInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ProjectInfo");
        entityBuilder.id(1, 7846918187136373029L).lastPropertyId(60, 4693229721725014897L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7458697385281756241L).flags(3);
        // projectId is index 1, the lowest index number. Several other entities declare a
        // projectId property, but only this one is indexed.
        entityBuilder.property("projectId", 9).id(2, 8714540821829612681L).flags(2080).indexId(1, 1761386876410085760L);
        entityBuilder.property("projectParentId", 9).id(3, 3678155355149904025L);
        entityBuilder.property("projectStandard", 9).id(4, 3454726460315350L);
        entityBuilder.property("projectName", 9).id(5, 1081100994299104519L);
        entityBuilder.property("projectNameRefer", 9).id(6, 8263995301089291759L);
        entityBuilder.property("projectNaming", 9).id(7, 3940516242315644214L);
        entityBuilder.property("projectPhase", 9).id(8, 3510162944512595788L);
        entityBuilder.property("projectState", 9).id(9, 3865698283001862983L);
        entityBuilder.property("projectPath", 9).id(10, 5229217080303788639L);
        entityBuilder.property("constructionUnit", 9).id(11, 2797610933570922854L);
        entityBuilder.property("designUnit", 9).id(12, 7969030029525895643L);
        entityBuilder.property("surveyUnit", 9).id(13, 8530906398916192099L);
        entityBuilder.property("contractorUnit", 9).id(14, 3874447269909824741L);
        entityBuilder.property("province", 9).id(15, 1729532167267566348L);
        entityBuilder.property("city", 9).id(16, 3813455282098032098L);
        entityBuilder.property("district", 9).id(17, 5929387949081297297L);
        entityBuilder.property("address", 9).id(18, 5869252828299939202L);
        entityBuilder.property("X", 8).id(19, 8065787599247186288L).flags(2);
        entityBuilder.property("Y", 8).id(20, 1717264703358239933L).flags(2);
        entityBuilder.property("elevation", 8).id(21, 5567747577353315854L).flags(2);
        entityBuilder.property("startMileage", 8).id(22, 2181162764644204199L).flags(2);
        entityBuilder.property("endMileage", 8).id(23, 5269796378644278083L).flags(2);
        entityBuilder.property("bridgeCenterPointNumber", 9).id(24, 5986477599480484379L);
        entityBuilder.property("bridgeCenterPointMileage", 8).id(25, 4831875756500177739L).flags(2);
        entityBuilder.property("bridgeType", 9).id(26, 500850068417553727L);
        entityBuilder.property("bridgeName", 9).id(27, 2702904639980440023L);
        // horizontalYAxis is type 6 with flags(2), as are digitalDetectionState,
        // earthquakeDistance and seismicIntensity further down. They sit among type-8 properties
        // that carry the same flag.
        entityBuilder.property("horizontalYAxis", 6).id(28, 8538997648258743668L).flags(2);
        entityBuilder.property("angle", 8).id(29, 5448847246550837668L).flags(2);
        entityBuilder.property("scale", 9).id(30, 603543062794164995L);
        entityBuilder.property("configuration", 9).id(31, 701515992137498833L);
        entityBuilder.property("remarks", 9).id(32, 1898526719884293045L);
        entityBuilder.property("digitalDetectionState", 6).id(33, 6397033018515083187L).flags(2);
        entityBuilder.property("holeMarks", 9).id(34, 3052592275061323760L);
        entityBuilder.property("highestWaterLevel", 8).id(35, 4688598377477400710L).flags(2);
        entityBuilder.property("earthquakeDistance", 6).id(36, 3094347612317292815L).flags(2);
        entityBuilder.property("seismicIntensity", 6).id(37, 1940398796619181788L).flags(2);
        entityBuilder.property("longitude", 8).id(38, 9002555290241556833L).flags(2);
        entityBuilder.property("latitude", 8).id(39, 3880105331573172180L).flags(2);
        entityBuilder.property("baiduX", 8).id(40, 3999952278396946325L).flags(2);
        entityBuilder.property("baiduY", 8).id(41, 3957432246810953738L).flags(2);
        entityBuilder.property("gaodeX", 8).id(42, 5612450220550088537L).flags(2);
        entityBuilder.property("gaodeY", 8).id(43, 6615605544764966580L).flags(2);
        entityBuilder.property("startDatePlanned", 9).id(44, 7433738411431227489L);
        entityBuilder.property("endDatePlanned", 9).id(45, 3839579040326538982L);
        entityBuilder.property("startDate", 9).id(46, 4527934290459185148L);
        entityBuilder.property("endDate", 9).id(47, 3713361659470261830L);
        entityBuilder.property("createUserId", 9).id(48, 1400877395336310379L);
        entityBuilder.property("createUserName", 9).id(49, 3579057177202889525L);
        entityBuilder.property("createTime", 9).id(50, 1758857594901985854L);
        entityBuilder.property("lastUpdateUserId", 9).id(51, 7977468834949008607L);
        entityBuilder.property("lastUpdateUserName", 9).id(52, 8545232921189100057L);
        entityBuilder.property("lastUpdateTime", 9).id(53, 616526178620343174L);
        entityBuilder.property("principal", 9).id(54, 6624168540424922211L);
        // authorities is a type-9 property with flags(2), one of the few flagged strings alongside
        // errorResult, params, type and state.
        entityBuilder.property("authorities", 9).id(55, 8596231094272832507L).flags(2);
        entityBuilder.property("isLayerContinuous", 1).id(56, 2804964127441892973L).flags(2);
        // isHoleFinish holds number 60 although it is listed before 57, 58 and 59.
        entityBuilder.property("isHoleFinish", 1).id(60, 4693229721725014897L).flags(2);
        entityBuilder.property("sptGap", 8).id(57, 2979508135247714676L).flags(2);
        entityBuilder.property("dptGap", 8).id(58, 3413071075430572448L).flags(2);
        entityBuilder.property("cameraStatus", 9).id(59, 6172741221271777427L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ProjectLayerStandard, entity 11, with 12 properties numbered 1 to 12 in order, plus
     * a details relation to LayerStandardDetail. It follows LayerStandard's layout with projectId
     * added at number 3, so every later name sits one number higher than in LayerStandard; for
     * example lastUpdateTime is 12 here and 11 there.
     */
    private static void buildEntityProjectLayerStandard(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ProjectLayerStandard");
        entityBuilder.id(11, 3877133562775003059L).lastPropertyId(12, 4622693220200871656L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4127623112883701083L).flags(3);
        entityBuilder.property("standardId", 9).id(2, 4523213981770299825L).flags(2080).indexId(5, 1439034360751668635L);
        entityBuilder.property("projectId", 9).id(3, 6271740446964363005L);
        entityBuilder.property("standardName", 9).id(4, 8017524095925025275L);
        entityBuilder.property("status", 5).id(5, 4250163626868832938L);
        entityBuilder.property("remarks", 9).id(6, 6761920882622243475L);
        entityBuilder.property("createUserId", 9).id(7, 6923687978234074063L);
        entityBuilder.property("createUserName", 9).id(8, 1856693421141499467L);
        entityBuilder.property("createTime", 9).id(9, 3598462468441865712L);
        entityBuilder.property("lastUpdateUserId", 9).id(10, 9149675102787458563L);
        entityBuilder.property("lastUpdateUserName", 9).id(11, 8439587433536605761L);
        entityBuilder.property("lastUpdateTime", 9).id(12, 4622693220200871656L);
        // Relation number 1 targets the same entity pair as LayerStandard's relation 2.
        entityBuilder.relation("details", 1, 5988474838080214888L, 10, 6574393760953119171L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ProjectSamplePrefixSettingDto, entity 20, with 13 properties numbered 1 to 13 in
     * order, so name gives the lastPropertyId pair. Its mapid is index 15. isDelete, the only
     * type-5 property, is the only one besides id and mapid that carries flags.
     */
    private static void buildEntityProjectSamplePrefixSettingDto(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ProjectSamplePrefixSettingDto");
        entityBuilder.id(20, 5831501671030077263L).lastPropertyId(13, 3920282632973537519L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4174705797970800593L).flags(3);
        entityBuilder.property("mapid", 9).id(2, 6092191162091137217L).flags(2080).indexId(15, 6543636337091572892L);
        entityBuilder.property("projectId", 9).id(3, 1425251649478174546L);
        entityBuilder.property("code", 9).id(4, 1685725129278678683L);
        entityBuilder.property("prefix", 9).id(5, 3434278805164485947L);
        entityBuilder.property("isDelete", 5).id(6, 4450900016325905145L).flags(2);
        entityBuilder.property("createTime", 9).id(7, 1404832723055175523L);
        entityBuilder.property("createUserId", 9).id(8, 5805272567551379665L);
        entityBuilder.property("createUserName", 9).id(9, 3930111255020134127L);
        entityBuilder.property("lastUpdateUserId", 9).id(10, 721546921561082808L);
        entityBuilder.property("lastUpdateUserName", 9).id(11, 6423730906689528631L);
        entityBuilder.property("lastUpdateTime", 9).id(12, 6289481372417100489L);
        entityBuilder.property("name", 9).id(13, 3920282632973537519L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ProjectWorkLoadInfo, entity 23, with four properties plus the list relation to
     * HoleWorkLoadInfo. projectId is number 4 but is listed before reportDate at 3, so projectId's
     * pair is the lastPropertyId. Its relation number, 4, is the highest, and getModel's
     * lastRelationId repeats that pair.
     */
    private static void buildEntityProjectWorkLoadInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ProjectWorkLoadInfo");
        entityBuilder.id(23, 3441302050246113669L).lastPropertyId(4, 7033450647172296614L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3564243412721098975L).flags(3);
        // projectNaming is indexed here as index 18. HoleWorkLoadInfo declares a projectNaming of
        // the same type code without an index.
        entityBuilder.property("projectNaming", 9).id(2, 7546348868978010361L).flags(2080).indexId(18, 2272180748140913647L);
        entityBuilder.property("projectId", 9).id(4, 7033450647172296614L);
        entityBuilder.property("reportDate", 9).id(3, 8092675148618151491L);
        // The target pair 21 / 1320851933500917252 is HoleWorkLoadInfo's entity pair.
        entityBuilder.relation("list", 4, 42671468453679333L, 21, 1320851933500917252L);
        entityBuilder.entityDone();
    }

    /**
     * Declares RegionBean, entity 31, the highest entity number and the one that getModel's
     * lastEntityId repeats. It is the only entity with no entityBuilder.flags(1) call. Its id
     * carries flags(131) like the other keys with that value. mapid here is a separate type-6
     * property with flags(2).
     */
    private static void buildEntityRegionBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RegionBean");
        entityBuilder.id(31, 4468274773144413174L).lastPropertyId(11, 1024679939924936276L);
        entityBuilder.property("id", 6).id(1, 6973413852704619347L).flags(131);
        // mapid is number 11 although it is listed second. Being the highest, it is the property
        // whose pair lastPropertyId repeats. Properties 2 to 10 follow after it in order.
        entityBuilder.property("mapid", 6).id(11, 1024679939924936276L).flags(2);
        entityBuilder.property("pid", 6).id(2, 4630094308604172331L).flags(2);
        entityBuilder.property("deep", 9).id(3, 1261197366743525466L);
        entityBuilder.property("name", 9).id(4, 8064370236143689700L);
        entityBuilder.property("extName", 9).id(5, 6460837974516194457L);
        entityBuilder.property("pinyinPrefix", 9).id(6, 8767183986674914814L);
        entityBuilder.property("pinyin", 9).id(7, 6384960518054429768L);
        entityBuilder.property("lat", 8).id(8, 8150787418368128404L).flags(2);
        entityBuilder.property("lng", 8).id(9, 6682584188912459245L).flags(2);
        entityBuilder.property("mergerName", 9).id(10, 307258584228649248L);
        entityBuilder.entityDone();
    }

    /**
     * Declares SampleDiameter, entity 19, with 17 properties. Numbers 3 and 17 are absent. sortNo
     * (18) is listed third, and holeNo (19), the highest, comes after lastUpdateTime, so
     * lastPropertyId repeats holeNo rather than the last line.
     */
    private static void buildEntitySampleDiameter(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SampleDiameter");
        entityBuilder.id(19, 7303822512665638475L).lastPropertyId(19, 5761259047256482570L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 141116600452610398L).flags(3);
        // mapid is index 13. Like every Sample entity, this one indexes mapid and leaves holeId
        // unindexed.
        entityBuilder.property("mapid", 9).id(2, 5241379472230081913L).flags(2080).indexId(13, 4252559551977054010L);
        entityBuilder.property("sortNo", 6).id(18, 5092249439915084350L).flags(2);
        entityBuilder.property("holeId", 9).id(4, 7183084047007712616L);
        entityBuilder.property("depth", 8).id(5, 89020719952766507L).flags(2);
        entityBuilder.property("diameter", 8).id(6, 696168199240200515L).flags(2);
        entityBuilder.property("remarks", 9).id(7, 4025384544411239835L);
        entityBuilder.property("isDel", 1).id(8, 1255785544753308863L).flags(2);
        entityBuilder.property("createUserId", 9).id(9, 4159923264106938333L);
        entityBuilder.property("createUserName", 9).id(10, 4838020278552304135L);
        entityBuilder.property("createTime", 9).id(11, 4826671807158740221L);
        entityBuilder.property("lastUpdateUserId", 9).id(12, 2654274898343979562L);
        entityBuilder.property("lastUpdateUserName", 9).id(13, 4683583493962755164L);
        entityBuilder.property("lastUpdateTime", 9).id(14, 6212416897638051467L);
        entityBuilder.property("holeNo", 9).id(19, 5761259047256482570L);
        entityBuilder.property("errorResult", 9).id(15, 3762847483107051265L).flags(2);
        entityBuilder.property("errorResultChange", 1).id(16, 4957401131959682610L);
        entityBuilder.entityDone();
    }

    /**
     * Declares SampleDpt, entity 14, with 23 properties numbered 1 to 23 but listed out of order:
     * correctionFactor (18) follows actHitNum (7), and 20 to 23 come before isDel (10).
     * weathering, at 23, is the highest. SampleSpt declares the same names, type codes, flags and
     * numbers in the same order.
     */
    private static void buildEntitySampleDpt(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SampleDpt");
        entityBuilder.id(14, 7261084299217523951L).lastPropertyId(23, 513564067701420981L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 69168434795345872L).flags(3);
        entityBuilder.property("mapid", 9).id(2, 3313294662972291126L).flags(2080).indexId(9, 7855770945575903191L);
        entityBuilder.property("holeId", 9).id(3, 2756861349568434434L);
        entityBuilder.property("startDepth", 8).id(4, 1906037153189568907L).flags(2);
        entityBuilder.property("endDepth", 8).id(5, 847191345923058657L).flags(2);
        entityBuilder.property("poleLength", 8).id(6, 4751790954832401062L).flags(2);
        // actHitNum has type code 6 while editHitNum below has type code 8, so the two hit counts
        // are declared with different codes.
        entityBuilder.property("actHitNum", 6).id(7, 5039716998401902817L).flags(2);
        entityBuilder.property("correctionFactor", 8).id(18, 6882691989518713029L).flags(2);
        entityBuilder.property("editHitNum", 8).id(8, 6990856464588696248L).flags(2);
        entityBuilder.property("sortNo", 6).id(9, 1784940873086723211L).flags(2);
        entityBuilder.property("layerMapid", 9).id(20, 7651313291479000171L);
        entityBuilder.property("layerCode", 9).id(21, 1657026006200938868L);
        entityBuilder.property("soilName", 9).id(22, 6946746343846748875L);
        entityBuilder.property("weathering", 9).id(23, 513564067701420981L);
        entityBuilder.property("isDel", 1).id(10, 4182561199678421133L).flags(2);
        entityBuilder.property("createUserId", 9).id(11, 6506558600146959059L);
        entityBuilder.property("createUserName", 9).id(12, 3787141230193690509L);
        entityBuilder.property("createTime", 9).id(13, 1753281152492863069L);
        entityBuilder.property("lastUpdateUserId", 9).id(14, 6282260094001095749L);
        entityBuilder.property("lastUpdateUserName", 9).id(15, 2139506269704767488L);
        entityBuilder.property("lastUpdateTime", 9).id(16, 7384666571362959847L);
        entityBuilder.property("errorResult", 9).id(17, 8502391286818417932L).flags(2);
        entityBuilder.property("errorResultChange", 1).id(19, 5522994846064092295L);
        entityBuilder.entityDone();
    }

    /**
     * Declares SampleLayer, entity 13, with 34 properties numbered 1 to 34; 26 to 29 and 31 to 34
     * are placed among the lower numbers. plasticity (34) is listed thirteenth and gives the
     * lastPropertyId pair. sortNo here has type code 9, unlike the type-6 sortNo in
     * SampleDiameter, SampleDpt, SampleSpt and SampleWater.
     */
    private static void buildEntitySampleLayer(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SampleLayer");
        entityBuilder.id(13, 2078647135012101633L).lastPropertyId(34, 1771004075548777785L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8717119840360393421L).flags(3);
        entityBuilder.property("mapid", 9).id(2, 6165474576353613783L).flags(2080).indexId(8, 1800616926489036365L);
        entityBuilder.property("projectId", 9).id(3, 6037384594608153498L);
        entityBuilder.property("projectName", 9).id(4, 3144956708364105537L);
        entityBuilder.property("holeId", 9).id(5, 5761147583002778367L);
        entityBuilder.property("holeNo", 9).id(6, 3149203871031098866L);
        entityBuilder.property("layerMapid", 9).id(26, 5961965815220745886L);
        entityBuilder.property("layerCode", 9).id(27, 1309857193494772815L);
        entityBuilder.property("mainAquifer", 9).id(28, 8421615069959838248L);
        entityBuilder.property("groundwaterType", 9).id(29, 2269433369652979790L);
        entityBuilder.property("soilName", 9).id(7, 1501717755170846769L);
        entityBuilder.property("density", 9).id(33, 8200122907831273363L);
        entityBuilder.property("plasticity", 9).id(34, 1771004075548777785L);
        entityBuilder.property("layerDepthTop", 8).id(8, 1215773298342634581L).flags(2);
        entityBuilder.property("layerDepth", 8).id(9, 268737248111478497L).flags(2);
        entityBuilder.property("weathering", 9).id(10, 1017877796612033631L);
        entityBuilder.property("labType", 9).id(11, 6404682727019500281L);
        entityBuilder.property("labTypeLabel", 9).id(31, 2077283429816545005L);
        entityBuilder.property("isSave", 1).id(12, 3992669213398536942L).flags(2);
        entityBuilder.property("remarks", 9).id(13, 6573501734995477254L);
        entityBuilder.property("qrcode", 9).id(14, 3966243588223165651L);
        entityBuilder.property("labContent", 9).id(15, 4077307166438233214L);
        entityBuilder.property("sortNo", 9).id(16, 6077277107760791560L);
        entityBuilder.property("sampleNo", 9).id(32, 848308219939255407L);
        entityBuilder.property("quickKey", 9).id(17, 8195138136738731202L);
        // status has type code 5 and no flags, while isSave and the two depth properties above
        // carry flags(2).
        entityBuilder.property("status", 5).id(18, 6187921367410494452L);
        entityBuilder.property("createUserId", 9).id(19, 514187247007713244L);
        entityBuilder.property("createUserName", 9).id(20, 3230591608573698416L);
        entityBuilder.property("createTime", 9).id(21, 6047221203394208674L);
        entityBuilder.property("lastUpdateUserId", 9).id(22, 8348437377656520202L);
        entityBuilder.property("lastUpdateUserName", 9).id(23, 8786958595635374075L);
        entityBuilder.property("lastUpdateTime", 9).id(24, 7095035502774338425L);
        entityBuilder.property("errorResult", 9).id(25, 4615272250950268122L).flags(2);
        entityBuilder.property("errorResultChange", 1).id(30, 6022217710575689377L);
        entityBuilder.entityDone();
    }

    /**
     * Declares SampleSpt, entity 15, with the same 23 names, type codes, flags and numbers as
     * SampleDpt, in the same order. Only the long values, the entity number and the index number
     * (10 here, 9 there) differ.
     */
    private static void buildEntitySampleSpt(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SampleSpt");
        entityBuilder.id(15, 8306846847531997965L).lastPropertyId(23, 7766051611723321247L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4853989518348162981L).flags(3);
        // mapid is index 10, one above SampleDpt's index 9.
        entityBuilder.property("mapid", 9).id(2, 2491537897135325359L).flags(2080).indexId(10, 6022838293912186748L);
        entityBuilder.property("holeId", 9).id(3, 8745719701020702095L);
        entityBuilder.property("startDepth", 8).id(4, 6638211828273929411L).flags(2);
        entityBuilder.property("endDepth", 8).id(5, 2949799010621253058L).flags(2);
        entityBuilder.property("poleLength", 8).id(6, 8229500778896260418L).flags(2);
        entityBuilder.property("actHitNum", 6).id(7, 37283108699832955L).flags(2);
        entityBuilder.property("correctionFactor", 8).id(18, 7913463705607539778L).flags(2);
        entityBuilder.property("editHitNum", 8).id(8, 1646527136943442624L).flags(2);
        entityBuilder.property("sortNo", 6).id(9, 5055538086981012310L).flags(2);
        entityBuilder.property("layerMapid", 9).id(20, 7008592976735055420L);
        entityBuilder.property("layerCode", 9).id(21, 4724371709193871885L);
        entityBuilder.property("soilName", 9).id(22, 332755518034823897L);
        entityBuilder.property("weathering", 9).id(23, 7766051611723321247L);
        entityBuilder.property("isDel", 1).id(10, 8234037597070967608L).flags(2);
        entityBuilder.property("createUserId", 9).id(11, 6892050725849354L);
        entityBuilder.property("createUserName", 9).id(12, 8498687957764068521L);
        entityBuilder.property("createTime", 9).id(13, 5224679888311884273L);
        entityBuilder.property("lastUpdateUserId", 9).id(14, 8145858416186290509L);
        entityBuilder.property("lastUpdateUserName", 9).id(15, 2744333448377498130L);
        entityBuilder.property("lastUpdateTime", 9).id(16, 5202680145984362247L);
        entityBuilder.property("errorResult", 9).id(17, 7484771337294738572L).flags(2);
        entityBuilder.property("errorResultChange", 1).id(19, 8555879700555507869L);
        entityBuilder.entityDone();
    }

    /**
     * Declares SampleWater, entity 18, with 23 properties. Numbers 6 to 9, 23 and 24 are absent.
     * 26 to 29 are listed fifth to eighth, and stableTime at 29 gives the lastPropertyId pair even
     * though errorResultChange is the last line.
     */
    private static void buildEntitySampleWater(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SampleWater");
        entityBuilder.id(18, 5467721394229672350L).lastPropertyId(29, 3975178097183159865L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8400171246482872292L).flags(3);
        entityBuilder.property("mapid", 9).id(2, 5945329350739480360L).flags(2080).indexId(12, 5368053866300125061L);
        entityBuilder.property("holeId", 9).id(3, 8118193107996329034L);
        entityBuilder.property("sortNo", 6).id(4, 234084548723373655L).flags(2);
        entityBuilder.property("type", 9).id(5, 686145427816762757L);
        entityBuilder.property("waterDepthFirstly", 8).id(26, 485230432592322481L).flags(2);
        entityBuilder.property("checkTime", 9).id(27, 3826992172713687388L);
        entityBuilder.property("waterDepthStable", 8).id(28, 1794437370444249530L).flags(2);
        entityBuilder.property("stableTime", 9).id(29, 3975178097183159865L);
        // The next four lines use numbers 11, 13, 10 and 12 in that order. Each pair still belongs
        // to its own property, whatever its position.
        entityBuilder.property("waterDepthRange", 9).id(11, 5026906793622583119L);
        entityBuilder.property("status", 6).id(13, 974810937623769176L).flags(2);
        entityBuilder.property("templeture", 8).id(10, 5140314411948036132L).flags(2);
        entityBuilder.property("property", 6).id(12, 2599191131863158137L).flags(2);
        entityBuilder.property("isDel", 1).id(14, 3747327437133741652L).flags(2);
        entityBuilder.property("createUserId", 9).id(15, 59104478878268979L);
        entityBuilder.property("createUserName", 9).id(16, 5317011489129476086L);
        entityBuilder.property("createTime", 9).id(17, 6411345389088838837L);
        entityBuilder.property("lastUpdateUserId", 9).id(18, 100968667784790173L);
        entityBuilder.property("lastUpdateUserName", 9).id(19, 2926057268825540664L);
        entityBuilder.property("lastUpdateTime", 9).id(20, 7734432899448382763L);
        entityBuilder.property("remarks", 9).id(25, 2083326653850605752L);
        entityBuilder.property("errorResult", 9).id(21, 2217525248485856201L).flags(2);
        entityBuilder.property("errorResultChange", 1).id(22, 8297075681958404784L);
        entityBuilder.entityDone();
    }

    /**
     * Declares TaskInfo, entity 3, with six properties numbered 1 to 6 in order. type, state and
     * params are type-9 properties with flags(2), while tryCount, of type 5, carries none.
     */
    private static void buildEntityTaskInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TaskInfo");
        entityBuilder.id(3, 2656724489846126104L).lastPropertyId(6, 7447311769632792004L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4445419359698280618L).flags(3);
        entityBuilder.property("type", 9).id(2, 796916101477397501L).flags(2);
        entityBuilder.property("state", 9).id(3, 6515973916298277205L).flags(2);
        entityBuilder.property("params", 9).id(4, 7183283034514062026L).flags(2);
        entityBuilder.property("taskTime", 9).id(5, 6685108959396830218L);
        entityBuilder.property("tryCount", 5).id(6, 7447311769632792004L);
        entityBuilder.entityDone();
    }

}
