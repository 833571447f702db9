/*
 * Turns a LayerStandardDetail object into one store write and gives the store's id back to it. put
 * reads every property through the entity's getters and pairs each value with its property id,
 * taken from LayerStandardDetail_. It hands these pairs in fixed groups to the inherited collect
 * calls on the cursor handle, and the final call also carries the entity id and returns the id to
 * keep. LayerStandardDetail_'s factory builds instances of this cursor, and getId reads the id
 * through the getter held there. The property ids are copied into static constants once, when the
 * class is initialized.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for LayerStandardDetail.
 */
public final class LayerStandardDetailCursor extends Cursor<LayerStandardDetail> {
    /**
     * Shared with LayerStandardDetail_, whose getter turns a null id into 0, so this cursor and
     * the entity info read ids the same way.
     */
    private static final LayerStandardDetail_.LayerStandardDetailIdGetter ID_GETTER = LayerStandardDetail_.__ID_GETTER;

    /**
     * Each constant holds the property id that LayerStandardDetail_ assigns, not the ordinal; for
     * example __ID_layerId is 2 and __ID_lastUpdateTime is 43. put passes these ids to say which
     * property each value belongs to, so a value is bound by its id and not by its position in a
     * collect call.
     */
    private final static int __ID_layerId = LayerStandardDetail_.layerId.id;
    private final static int __ID_standardId = LayerStandardDetail_.standardId.id;
    private final static int __ID_code = LayerStandardDetail_.code.id;
    private final static int __ID_primaryCode = LayerStandardDetail_.primaryCode.id;
    private final static int __ID_secondaryCode = LayerStandardDetail_.secondaryCode.id;
    private final static int __ID_thirdCode = LayerStandardDetail_.thirdCode.id;
    private final static int __ID_age = LayerStandardDetail_.age.id;
    private final static int __ID_cause = LayerStandardDetail_.cause.id;
    private final static int __ID_soilType = LayerStandardDetail_.soilType.id;
    private final static int __ID_soilName = LayerStandardDetail_.soilName.id;
    private final static int __ID_subSoilName = LayerStandardDetail_.subSoilName.id;
    private final static int __ID_color = LayerStandardDetail_.color.id;
    private final static int __ID_density = LayerStandardDetail_.density.id;
    private final static int __ID_humidity = LayerStandardDetail_.humidity.id;
    private final static int __ID_plasticity = LayerStandardDetail_.plasticity.id;
    private final static int __ID_roundness = LayerStandardDetail_.roundness.id;
    private final static int __ID_uniformity = LayerStandardDetail_.uniformity.id;
    private final static int __ID_weathering = LayerStandardDetail_.weathering.id;
    private final static int __ID_rockDirection = LayerStandardDetail_.rockDirection.id;
    private final static int __ID_rockAngle = LayerStandardDetail_.rockAngle.id;
    private final static int __ID_mineralComposition = LayerStandardDetail_.mineralComposition.id;
    private final static int __ID_structure = LayerStandardDetail_.structure.id;
    private final static int __ID_inclusion = LayerStandardDetail_.inclusion.id;
    private final static int __ID_odor = LayerStandardDetail_.odor.id;
    private final static int __ID_description = LayerStandardDetail_.description.id;
    private final static int __ID_completeness = LayerStandardDetail_.completeness.id;
    private final static int __ID_hardDegree = LayerStandardDetail_.hardDegree.id;
    private final static int __ID_rupture = LayerStandardDetail_.rupture.id;
    private final static int __ID_jointDevelopment = LayerStandardDetail_.jointDevelopment.id;
    private final static int __ID_jointSpacing = LayerStandardDetail_.jointSpacing.id;
    private final static int __ID_azimuth = LayerStandardDetail_.azimuth.id;
    private final static int __ID_otherFeatures = LayerStandardDetail_.otherFeatures.id;
    private final static int __ID_imageName = LayerStandardDetail_.imageName.id;
    private final static int __ID_layerDesc = LayerStandardDetail_.layerDesc.id;
    private final static int __ID_layerDescTemplate = LayerStandardDetail_.layerDescTemplate.id;
    private final static int __ID_status = LayerStandardDetail_.status.id;
    private final static int __ID_createUserId = LayerStandardDetail_.createUserId.id;
    private final static int __ID_createUserName = LayerStandardDetail_.createUserName.id;
    private final static int __ID_createTime = LayerStandardDetail_.createTime.id;
    private final static int __ID_lastUpdateUserId = LayerStandardDetail_.lastUpdateUserId.id;
    private final static int __ID_lastUpdateUserName = LayerStandardDetail_.lastUpdateUserName.id;
    private final static int __ID_lastUpdateTime = LayerStandardDetail_.lastUpdateTime.id;

    /**
     * Delegates to the shared getter, so an entity whose id is still null reports 0.
     */
    @Override
    public long getId(LayerStandardDetail entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes all properties in batches; null values are skipped by passing property id 0.
     * The assigned id is stored back into the entity.
     */
    @Override
    public long put(LayerStandardDetail entity) {
        // Each value is read once, and its slot id is the property id when the value is present or
        // 0 when it is null; with layerId "L1" the pair becomes (2, "L1"), and with a null layerId
        // it becomes (0, null).
        String layerId = entity.getLayerId();
        int __id_layerId = layerId != null ? __ID_layerId : 0;
        String standardId = entity.getStandardId();
        int __id_standardId = standardId != null ? __ID_standardId : 0;
        String code = entity.getCode();
        int __id_code = code != null ? __ID_code : 0;
        String primaryCode = entity.getPrimaryCode();
        int __id_primaryCode = primaryCode != null ? __ID_primaryCode : 0;
        // Only this first call passes 1 in the third argument; the middle calls pass 0 and the
        // last passes 2. Keep this call first and the id-carrying call last, since only the last
        // call's result is used as the id.
        collect400000(cursor, 0, 1,
                __id_layerId, layerId,
                __id_standardId, standardId,
                __id_code, code,
                __id_primaryCode, primaryCode
        );
        // Each middle call carries four more string properties. Across the nine four-string calls
        // and the lastUpdateTime slot below, all 37 String properties appear exactly once, so a
        // new String field has to be given a slot in one of these calls or it is not written.
        String secondaryCode = entity.getSecondaryCode();
        int __id_secondaryCode = secondaryCode != null ? __ID_secondaryCode : 0;
        String thirdCode = entity.getThirdCode();
        int __id_thirdCode = thirdCode != null ? __ID_thirdCode : 0;
        String age = entity.getAge();
        int __id_age = age != null ? __ID_age : 0;
        String cause = entity.getCause();
        int __id_cause = cause != null ? __ID_cause : 0;
        collect400000(cursor, 0, 0,
                __id_secondaryCode, secondaryCode,
                __id_thirdCode, thirdCode,
                __id_age, age,
                __id_cause, cause
        );
        String soilType = entity.getSoilType();
        int __id_soilType = soilType != null ? __ID_soilType : 0;
        String soilName = entity.getSoilName();
        int __id_soilName = soilName != null ? __ID_soilName : 0;
        String subSoilName = entity.getSubSoilName();
        int __id_subSoilName = subSoilName != null ? __ID_subSoilName : 0;
        String color = entity.getColor();
        int __id_color = color != null ? __ID_color : 0;
        collect400000(cursor, 0, 0,
                __id_soilType, soilType,
                __id_soilName, soilName,
                __id_subSoilName, subSoilName,
                __id_color, color
        );
        String density = entity.getDensity();
        int __id_density = density != null ? __ID_density : 0;
        String humidity = entity.getHumidity();
        int __id_humidity = humidity != null ? __ID_humidity : 0;
        String plasticity = entity.getPlasticity();
        int __id_plasticity = plasticity != null ? __ID_plasticity : 0;
        String roundness = entity.getRoundness();
        int __id_roundness = roundness != null ? __ID_roundness : 0;
        collect400000(cursor, 0, 0,
                __id_density, density,
                __id_humidity, humidity,
                __id_plasticity, plasticity,
                __id_roundness, roundness
        );
        String uniformity = entity.getUniformity();
        int __id_uniformity = uniformity != null ? __ID_uniformity : 0;
        String weathering = entity.getWeathering();
        int __id_weathering = weathering != null ? __ID_weathering : 0;
        String mineralComposition = entity.getMineralComposition();
        int __id_mineralComposition = mineralComposition != null ? __ID_mineralComposition : 0;
        String structure = entity.getStructure();
        int __id_structure = structure != null ? __ID_structure : 0;
        collect400000(cursor, 0, 0,
                __id_uniformity, uniformity,
                __id_weathering, weathering,
                __id_mineralComposition, mineralComposition,
                __id_structure, structure
        );
        String inclusion = entity.getInclusion();
        int __id_inclusion = inclusion != null ? __ID_inclusion : 0;
        String odor = entity.getOdor();
        int __id_odor = odor != null ? __ID_odor : 0;
        String description = entity.getDescription();
        int __id_description = description != null ? __ID_description : 0;
        String completeness = entity.getCompleteness();
        int __id_completeness = completeness != null ? __ID_completeness : 0;
        collect400000(cursor, 0, 0,
                __id_inclusion, inclusion,
                __id_odor, odor,
                __id_description, description,
                __id_completeness, completeness
        );
        String hardDegree = entity.getHardDegree();
        int __id_hardDegree = hardDegree != null ? __ID_hardDegree : 0;
        String rupture = entity.getRupture();
        int __id_rupture = rupture != null ? __ID_rupture : 0;
        String jointDevelopment = entity.getJointDevelopment();
        int __id_jointDevelopment = jointDevelopment != null ? __ID_jointDevelopment : 0;
        String otherFeatures = entity.getOtherFeatures();
        int __id_otherFeatures = otherFeatures != null ? __ID_otherFeatures : 0;
        collect400000(cursor, 0, 0,
                __id_hardDegree, hardDegree,
                __id_rupture, rupture,
                __id_jointDevelopment, jointDevelopment,
                __id_otherFeatures, otherFeatures
        );
        String imageName = entity.getImageName();
        int __id_imageName = imageName != null ? __ID_imageName : 0;
        String layerDesc = entity.getLayerDesc();
        int __id_layerDesc = layerDesc != null ? __ID_layerDesc : 0;
        String layerDescTemplate = entity.getLayerDescTemplate();
        int __id_layerDescTemplate = layerDescTemplate != null ? __ID_layerDescTemplate : 0;
        String createUserId = entity.getCreateUserId();
        int __id_createUserId = createUserId != null ? __ID_createUserId : 0;
        collect400000(cursor, 0, 0,
                __id_imageName, imageName,
                __id_layerDesc, layerDesc,
                __id_layerDescTemplate, layerDescTemplate,
                __id_createUserId, createUserId
        );
        String createUserName = entity.getCreateUserName();
        int __id_createUserName = createUserName != null ? __ID_createUserName : 0;
        String createTime = entity.getCreateTime();
        int __id_createTime = createTime != null ? __ID_createTime : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id_lastUpdateUserId = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id_lastUpdateUserName = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        collect400000(cursor, 0, 0,
                __id_createUserName, createUserName,
                __id_createTime, createTime,
                __id_lastUpdateUserId, lastUpdateUserId,
                __id_lastUpdateUserName, lastUpdateUserName
        );
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id_lastUpdateTime = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        // status and rockDirection are the only non-string values in this call; every unused slot
        // passes id 0 with a null or 0 value.
        Long status = entity.getStatus();
        int __id_status = status != null ? __ID_status : 0;
        Double rockDirection = entity.getRockDirection();
        int __id_rockDirection = rockDirection != null ? __ID_rockDirection : 0;
        // Each numeric value is chosen by testing the slot id rather than by unboxing directly.
        // When status is null, __id_status is 0 and the literal 0 is passed, so the Long is never
        // unboxed and no NullPointerException arises. With status 3 the pair is (37, 3); with
        // status null it is (0, 0). rockDirection follows the same rule with id 20.
        collect313311(cursor, 0, 0,
                __id_lastUpdateTime, lastUpdateTime,
                0, null,
                0, null,
                0, null,
                __id_status, __id_status != 0 ? status : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __id_rockDirection, __id_rockDirection != 0 ? rockDirection : 0
        );
        // A null id is passed as 0, which in ObjectBox asks the store to assign a new id; a
        // non-null id writes to the object stored under that id.
        Long id = entity.id;
        Double rockAngle = entity.getRockAngle();
        int __id_rockAngle = rockAngle != null ? __ID_rockAngle : 0;
        Double jointSpacing = entity.getJointSpacing();
        int __id_jointSpacing = jointSpacing != null ? __ID_jointSpacing : 0;
        Double azimuth = entity.getAzimuth();
        int __id_azimuth = azimuth != null ? __ID_azimuth : 0;
        // This last call passes 2 and carries the entity id plus the three remaining Double
        // values. It returns the id the store used, so it must come after every other collect
        // call.
        long __assignedId = collect002033(cursor, id != null ? id : 0, 2,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __id_rockAngle, __id_rockAngle != 0 ? rockAngle : 0,
                __id_jointSpacing, __id_jointSpacing != 0 ? jointSpacing : 0,
                __id_azimuth, __id_azimuth != 0 ? azimuth : 0
        );
        // Writing the id back into the entity means a later put of the same object passes this id
        // instead of 0.
        entity.id = __assignedId;
        return __assignedId;
    }
    /**
     * The native cursor handle given here is kept by the base class and is the cursor value that
     * every collect call in put uses. __INSTANCE ties the cursor to this entity's metadata.
     */
    public LayerStandardDetailCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LayerStandardDetail_.__INSTANCE, boxStore);
    }

    /**
     * LayerStandardDetail_ holds one instance of this factory as __CURSOR_FACTORY; each
     * createCursor call makes a new cursor for the given transaction and handle.
     */
    @Internal
    static final class Factory implements CursorFactory<LayerStandardDetail> {
        @Override
        public Cursor<LayerStandardDetail> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LayerStandardDetailCursor(tx, cursor, boxStore);
        }
    }


}
