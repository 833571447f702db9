/*
 * Persists HoleLayerInfo entities to an ObjectBox store by streaming each property value to the
 * native cursor through a chain of collect calls inside put. The static property ids tie each
 * value to its column, SampleErrorConverter turns the errorResult list into a storable value, and
 * ID_GETTER reads the entity's id. put must open the chain with PUT_FLAG_FIRST and end it with
 * PUT_FLAG_COMPLETE; only that last call returns the stored id, which is then written back into
 * the entity. The nested Factory lets the store build this cursor for a transaction and native
 * cursor handle.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor that writes {@link HoleLayerInfo} entities property by property into the store.
 */
public final class HoleLayerInfoCursor extends Cursor<HoleLayerInfo> {
    /**
     * Reads the id from a HoleLayerInfo without reflection; getId delegates to it, so the cursor
     * and the HoleLayerInfo_ metadata agree on which field holds the key.
     */
    private static final HoleLayerInfo_.HoleLayerInfoIdGetter ID_GETTER = HoleLayerInfo_.__ID_GETTER;

    /**
     * Column ids copied once from the HoleLayerInfo_ metadata; put passes one of these next to
     * each value so the native side knows which property it belongs to, and passes 0 instead when
     * a slot should be ignored.
     */
    private final static int __ID_mapId = HoleLayerInfo_.mapId.id;
    private final static int __ID_projectId = HoleLayerInfo_.projectId.id;
    private final static int __ID_holeId = HoleLayerInfo_.holeId.id;
    private final static int __ID_layerId = HoleLayerInfo_.layerId.id;
    private final static int __ID_layerDepthTop = HoleLayerInfo_.layerDepthTop.id;
    private final static int __ID_layerDepth = HoleLayerInfo_.layerDepth.id;
    private final static int __ID_layerThick = HoleLayerInfo_.layerThick.id;
    private final static int __ID_code = HoleLayerInfo_.code.id;
    private final static int __ID_primaryCode = HoleLayerInfo_.primaryCode.id;
    private final static int __ID_secondaryCode = HoleLayerInfo_.secondaryCode.id;
    private final static int __ID_thirdCode = HoleLayerInfo_.thirdCode.id;
    private final static int __ID_age = HoleLayerInfo_.age.id;
    private final static int __ID_cause = HoleLayerInfo_.cause.id;
    private final static int __ID_soilType = HoleLayerInfo_.soilType.id;
    private final static int __ID_soilName = HoleLayerInfo_.soilName.id;
    private final static int __ID_subSoilName = HoleLayerInfo_.subSoilName.id;
    private final static int __ID_color = HoleLayerInfo_.color.id;
    private final static int __ID_density = HoleLayerInfo_.density.id;
    private final static int __ID_humidity = HoleLayerInfo_.humidity.id;
    private final static int __ID_plasticity = HoleLayerInfo_.plasticity.id;
    private final static int __ID_roundness = HoleLayerInfo_.roundness.id;
    private final static int __ID_uniformity = HoleLayerInfo_.uniformity.id;
    private final static int __ID_weathering = HoleLayerInfo_.weathering.id;
    private final static int __ID_rockDirection = HoleLayerInfo_.rockDirection.id;
    private final static int __ID_rockAngle = HoleLayerInfo_.rockAngle.id;
    private final static int __ID_mineralComposition = HoleLayerInfo_.mineralComposition.id;
    private final static int __ID_structure = HoleLayerInfo_.structure.id;
    private final static int __ID_inclusion = HoleLayerInfo_.inclusion.id;
    private final static int __ID_odor = HoleLayerInfo_.odor.id;
    private final static int __ID_description = HoleLayerInfo_.description.id;
    private final static int __ID_completeness = HoleLayerInfo_.completeness.id;
    private final static int __ID_hardDegree = HoleLayerInfo_.hardDegree.id;
    private final static int __ID_rupture = HoleLayerInfo_.rupture.id;
    private final static int __ID_jointDevelopment = HoleLayerInfo_.jointDevelopment.id;
    private final static int __ID_jointSpacing = HoleLayerInfo_.jointSpacing.id;
    private final static int __ID_azimuth = HoleLayerInfo_.azimuth.id;
    private final static int __ID_otherFeatures = HoleLayerInfo_.otherFeatures.id;
    private final static int __ID_imageName = HoleLayerInfo_.imageName.id;
    private final static int __ID_layerDesc = HoleLayerInfo_.layerDesc.id;
    private final static int __ID_layerDescTemplate = HoleLayerInfo_.layerDescTemplate.id;
    private final static int __ID_rockQuality = HoleLayerInfo_.rockQuality.id;
    private final static int __ID_rockRate = HoleLayerInfo_.rockRate.id;
    private final static int __ID_status = HoleLayerInfo_.status.id;
    private final static int __ID_createUserId = HoleLayerInfo_.createUserId.id;
    private final static int __ID_createUserName = HoleLayerInfo_.createUserName.id;
    private final static int __ID_createTime = HoleLayerInfo_.createTime.id;
    private final static int __ID_lastUpdateUserId = HoleLayerInfo_.lastUpdateUserId.id;
    private final static int __ID_lastUpdateUserName = HoleLayerInfo_.lastUpdateUserName.id;
    private final static int __ID_lastUpdateTime = HoleLayerInfo_.lastUpdateTime.id;
    private final static int __ID_isDepthTopCorrect = HoleLayerInfo_.isDepthTopCorrect.id;
    private final static int __ID_isDepthCorrect = HoleLayerInfo_.isDepthCorrect.id;
    private final static int __ID_errorResult = HoleLayerInfo_.errorResult.id;
    private final static int __ID_errorResultChange = HoleLayerInfo_.errorResultChange.id;

    /**
     * One converter per cursor, used in put only when errorResult is non-null, so a null list is
     * never handed to convertToDatabaseValue.
     */
    private final SampleErrorConverter errorResultConverter = new SampleErrorConverter();

    /**
     * Binds the Java cursor to an open transaction and the native cursor handle, and hands the
     * base class the HoleLayerInfo_ entity metadata for its property lookups.
     */
    public HoleLayerInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HoleLayerInfo_.__INSTANCE, boxStore);
    }

    /**
     * Returns the entity's key as ID_GETTER sees it; the store uses it to tell new objects from
     * existing ones.
     */
    @Override
    public long getId(HoleLayerInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Builds one record from many collect calls, because each native collect accepts only a fixed
     * mix of value types; string properties go four at a time, then mixed and numeric values
     * follow. The result is the id stored for the entity, which is also assigned to entity.id
     * before returning.
     */
    @Override
    public long put(HoleLayerInfo entity) {
        String mapId = entity.getMapId();
        // Each nullable property gets a column id only when its value is present: if mapId is
        // null, __id1 becomes 0 and that slot is skipped, so nothing is written for that property
        // on this put.
        int __id1 = mapId != null ? __ID_mapId : 0;
        String projectId = entity.getProjectId();
        int __id2 = projectId != null ? __ID_projectId : 0;
        String holeId = entity.getHoleId();
        int __id3 = holeId != null ? __ID_holeId : 0;
        String code = entity.getCode();
        int __id4 = code != null ? __ID_code : 0;
        // PUT_FLAG_FIRST starts a new record, so this call must come before every other collect;
        // the key argument is 0 here because the real id is supplied only on the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, mapId, __id2, projectId, __id3, holeId, __id4, code);

        String primaryCode = entity.getPrimaryCode();
        int __id5 = primaryCode != null ? __ID_primaryCode : 0;
        String secondaryCode = entity.getSecondaryCode();
        int __id6 = secondaryCode != null ? __ID_secondaryCode : 0;
        String thirdCode = entity.getThirdCode();
        int __id7 = thirdCode != null ? __ID_thirdCode : 0;
        String age = entity.getAge();
        int __id8 = age != null ? __ID_age : 0;
        // Continuation calls pass flags 0, meaning they add values to the record opened by the
        // first call without finishing it; reordering them before the first call or after the
        // completing call would leave those values outside the record.
        collect400000(cursor, 0, 0, __id5, primaryCode, __id6, secondaryCode, __id7, thirdCode, __id8, age);

        String cause = entity.getCause();
        int __id9 = cause != null ? __ID_cause : 0;
        String soilType = entity.getSoilType();
        int __id10 = soilType != null ? __ID_soilType : 0;
        String soilName = entity.getSoilName();
        int __id11 = soilName != null ? __ID_soilName : 0;
        String subSoilName = entity.getSubSoilName();
        int __id12 = subSoilName != null ? __ID_subSoilName : 0;
        collect400000(cursor, 0, 0, __id9, cause, __id10, soilType, __id11, soilName, __id12, subSoilName);

        String color = entity.getColor();
        int __id13 = color != null ? __ID_color : 0;
        String density = entity.getDensity();
        int __id14 = density != null ? __ID_density : 0;
        String humidity = entity.getHumidity();
        int __id15 = humidity != null ? __ID_humidity : 0;
        String plasticity = entity.getPlasticity();
        int __id16 = plasticity != null ? __ID_plasticity : 0;
        collect400000(cursor, 0, 0, __id13, color, __id14, density, __id15, humidity, __id16, plasticity);

        String roundness = entity.getRoundness();
        int __id17 = roundness != null ? __ID_roundness : 0;
        String uniformity = entity.getUniformity();
        int __id18 = uniformity != null ? __ID_uniformity : 0;
        String weathering = entity.getWeathering();
        int __id19 = weathering != null ? __ID_weathering : 0;
        String mineralComposition = entity.getMineralComposition();
        int __id20 = mineralComposition != null ? __ID_mineralComposition : 0;
        collect400000(cursor, 0, 0, __id17, roundness, __id18, uniformity, __id19, weathering, __id20, mineralComposition);

        String structure = entity.getStructure();
        int __id21 = structure != null ? __ID_structure : 0;
        String inclusion = entity.getInclusion();
        int __id22 = inclusion != null ? __ID_inclusion : 0;
        String odor = entity.getOdor();
        int __id23 = odor != null ? __ID_odor : 0;
        String description = entity.getDescription();
        int __id24 = description != null ? __ID_description : 0;
        collect400000(cursor, 0, 0, __id21, structure, __id22, inclusion, __id23, odor, __id24, description);

        String completeness = entity.getCompleteness();
        int __id25 = completeness != null ? __ID_completeness : 0;
        String hardDegree = entity.getHardDegree();
        int __id26 = hardDegree != null ? __ID_hardDegree : 0;
        String rupture = entity.getRupture();
        int __id27 = rupture != null ? __ID_rupture : 0;
        String jointDevelopment = entity.getJointDevelopment();
        int __id28 = jointDevelopment != null ? __ID_jointDevelopment : 0;
        collect400000(cursor, 0, 0, __id25, completeness, __id26, hardDegree, __id27, rupture, __id28, jointDevelopment);

        String otherFeatures = entity.getOtherFeatures();
        int __id29 = otherFeatures != null ? __ID_otherFeatures : 0;
        String imageName = entity.getImageName();
        int __id30 = imageName != null ? __ID_imageName : 0;
        String layerDesc = entity.getLayerDesc();
        int __id31 = layerDesc != null ? __ID_layerDesc : 0;
        String layerDescTemplate = entity.getLayerDescTemplate();
        int __id32 = layerDescTemplate != null ? __ID_layerDescTemplate : 0;
        collect400000(cursor, 0, 0, __id29, otherFeatures, __id30, imageName, __id31, layerDesc, __id32, layerDescTemplate);

        String rockQuality = entity.getRockQuality();
        int __id33 = rockQuality != null ? __ID_rockQuality : 0;
        String rockRate = entity.getRockRate();
        int __id34 = rockRate != null ? __ID_rockRate : 0;
        String createUserId = entity.getCreateUserId();
        int __id35 = createUserId != null ? __ID_createUserId : 0;
        String createUserName = entity.getCreateUserName();
        int __id36 = createUserName != null ? __ID_createUserName : 0;
        collect400000(cursor, 0, 0, __id33, rockQuality, __id34, rockRate, __id35, createUserId, __id36, createUserName);

        String createTime = entity.getCreateTime();
        int __id37 = createTime != null ? __ID_createTime : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id38 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id39 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id40 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        collect400000(cursor, 0, 0, __id37, createTime, __id38, lastUpdateUserId, __id39, lastUpdateUserName, __id40, lastUpdateTime);

        // This group mixes the converted errorResult list, a Long, two Booleans and a Double, so
        // it goes through a wider collect overload that takes strings, longs, ints and doubles in
        // fixed slot positions.
        List<BaseResult<List<QrcodeSearchResult>>> errorResult = entity.getErrorResult();
        int __id41 = errorResult != null ? __ID_errorResult : 0;
        Long status = entity.getStatus();
        int __id42 = status != null ? __ID_status : 0;
        Boolean isDepthTopCorrect = entity.getIsDepthTopCorrect();
        int __id43 = isDepthTopCorrect != null ? __ID_isDepthTopCorrect : 0;
        Boolean isDepthCorrect = entity.getIsDepthCorrect();
        int __id44 = isDepthCorrect != null ? __ID_isDepthCorrect : 0;
        Double layerDepthTop = entity.getLayerDepthTop();
        int __id45 = layerDepthTop != null ? __ID_layerDepthTop : 0;
        // Slot order follows the overload's parameter layout, and each unused slot is filled with
        // id 0 and a null or 0 value. Booleans become 1 or 0, so a true isDepthTopCorrect is
        // written as 1 and a null one is skipped via id 0. layerId and errorResultChange are
        // written with their column ids every time, with no null check, while status, the Booleans
        // and layerDepthTop still depend on their own null checks.
        collect313311(cursor, 0, 0, __id41, __id41 != 0 ? errorResultConverter.convertToDatabaseValue(errorResult) : null, 0, null, 0, null, 0, null, __id42, __id42 != 0 ? status : 0, __ID_layerId, entity.getLayerId(), __id43, __id43 != 0 ? (isDepthTopCorrect ? 1 : 0) : 0, __id44, __id44 != 0 ? (isDepthCorrect ? 1 : 0) : 0, __ID_errorResultChange, entity.isErrorResultChange() ? 1 : 0, 0, 0, 0, 0, __id45, __id45 != 0 ? layerDepthTop : 0);

        Double layerDepth = entity.getLayerDepth();
        int __id46 = layerDepth != null ? __ID_layerDepth : 0;
        Double layerThick = entity.getLayerThick();
        int __id47 = layerThick != null ? __ID_layerThick : 0;
        Double rockDirection = entity.getRockDirection();
        int __id48 = rockDirection != null ? __ID_rockDirection : 0;
        // Only the double slots of this overload are used; the leading zero ids mark the string,
        // long, int and float slots as empty so they add nothing to the record.
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id46, __id46 != 0 ? layerDepth : 0, __id47, __id47 != 0 ? layerThick : 0, __id48, __id48 != 0 ? rockDirection : 0);

        Double rockAngle = entity.getRockAngle();
        int __id49 = rockAngle != null ? __ID_rockAngle : 0;
        Double jointSpacing = entity.getJointSpacing();
        int __id50 = jointSpacing != null ? __ID_jointSpacing : 0;
        Double azimuth = entity.getAzimuth();
        int __id51 = azimuth != null ? __ID_azimuth : 0;
        // PUT_FLAG_COMPLETE ends the record started with PUT_FLAG_FIRST, and the key passed is the
        // entity's id, or 0 when id is null, which in ObjectBox asks the store to assign a new id.
        // For example, a fresh entity with id null is stored and the returned id is the newly
        // assigned one, while an entity with id 7 is written under key 7.
        long __assignedId = collect002033(cursor, (entity.id != null) ? entity.id : 0, PUT_FLAG_COMPLETE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id49, __id49 != 0 ? rockAngle : 0, __id50, __id50 != 0 ? jointSpacing : 0, __id51, __id51 != 0 ? azimuth : 0);

        // Writing the returned id back lets a later put of the same object update that record
        // rather than insert another one.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Used by the store to create a HoleLayerInfoCursor for a given transaction and native cursor
     * handle; it holds no state of its own.
     */
    @Internal
    static final class Factory implements CursorFactory<HoleLayerInfo> {
        @Override
        public Cursor<HoleLayerInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new HoleLayerInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
