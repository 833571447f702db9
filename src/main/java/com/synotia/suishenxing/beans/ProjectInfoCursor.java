/*
 * Writes ProjectInfo entities into an ObjectBox store through a native cursor handle. The property
 * ids are read once from the ProjectInfo_ metadata, and put reuses them. For each field, put reads
 * the getter and uses a property id of 0 when the value is null, so that slot is skipped. It then
 * streams the values in fixed-shape batches: strings first, then longs and booleans, then doubles.
 * The batches form one put and must run in the order shown, because the first call opens the
 * object and the last carries the id and returns the id the store assigned. The nested factory
 * lets the store build this cursor for a transaction.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor to write and read entity POJO instances.
 */
public final class ProjectInfoCursor extends io.objectbox.Cursor<ProjectInfo> {
    /**
     * Shared accessor for the entity's id field, taken from the metadata class; getId delegates to
     * it.
     */
    private static final ProjectInfo_.ProjectInfoIdGetter ID_GETTER = ProjectInfo_.__ID_GETTER;

    /**
     * Property ids are copied from the ProjectInfo_ model into constants when the class loads, so
     * put does not look them up on every call. In put, 0 is reserved to mean no value, so each
     * constant is sent only when its field is non-null.
     */
    private final static int __ID_projectId = ProjectInfo_.projectId.id;
    private final static int __ID_projectParentId = ProjectInfo_.projectParentId.id;
    private final static int __ID_projectStandard = ProjectInfo_.projectStandard.id;
    private final static int __ID_projectName = ProjectInfo_.projectName.id;
    private final static int __ID_projectNameRefer = ProjectInfo_.projectNameRefer.id;
    private final static int __ID_projectNaming = ProjectInfo_.projectNaming.id;
    private final static int __ID_projectPhase = ProjectInfo_.projectPhase.id;
    private final static int __ID_projectState = ProjectInfo_.projectState.id;
    private final static int __ID_projectPath = ProjectInfo_.projectPath.id;
    private final static int __ID_constructionUnit = ProjectInfo_.constructionUnit.id;
    private final static int __ID_designUnit = ProjectInfo_.designUnit.id;
    private final static int __ID_surveyUnit = ProjectInfo_.surveyUnit.id;
    private final static int __ID_contractorUnit = ProjectInfo_.contractorUnit.id;
    private final static int __ID_province = ProjectInfo_.province.id;
    private final static int __ID_city = ProjectInfo_.city.id;
    private final static int __ID_district = ProjectInfo_.district.id;
    private final static int __ID_address = ProjectInfo_.address.id;
    private final static int __ID_X = ProjectInfo_.X.id;
    private final static int __ID_Y = ProjectInfo_.Y.id;
    private final static int __ID_elevation = ProjectInfo_.elevation.id;
    private final static int __ID_startMileage = ProjectInfo_.startMileage.id;
    private final static int __ID_endMileage = ProjectInfo_.endMileage.id;
    private final static int __ID_bridgeCenterPointNumber = ProjectInfo_.bridgeCenterPointNumber.id;
    private final static int __ID_bridgeCenterPointMileage = ProjectInfo_.bridgeCenterPointMileage.id;
    private final static int __ID_bridgeType = ProjectInfo_.bridgeType.id;
    private final static int __ID_bridgeName = ProjectInfo_.bridgeName.id;
    private final static int __ID_horizontalYAxis = ProjectInfo_.horizontalYAxis.id;
    private final static int __ID_angle = ProjectInfo_.angle.id;
    private final static int __ID_scale = ProjectInfo_.scale.id;
    private final static int __ID_configuration = ProjectInfo_.configuration.id;
    private final static int __ID_remarks = ProjectInfo_.remarks.id;
    private final static int __ID_digitalDetectionState = ProjectInfo_.digitalDetectionState.id;
    private final static int __ID_holeMarks = ProjectInfo_.holeMarks.id;
    private final static int __ID_highestWaterLevel = ProjectInfo_.highestWaterLevel.id;
    private final static int __ID_earthquakeDistance = ProjectInfo_.earthquakeDistance.id;
    private final static int __ID_seismicIntensity = ProjectInfo_.seismicIntensity.id;
    private final static int __ID_longitude = ProjectInfo_.longitude.id;
    private final static int __ID_latitude = ProjectInfo_.latitude.id;
    private final static int __ID_baiduX = ProjectInfo_.baiduX.id;
    private final static int __ID_baiduY = ProjectInfo_.baiduY.id;
    private final static int __ID_gaodeX = ProjectInfo_.gaodeX.id;
    private final static int __ID_gaodeY = ProjectInfo_.gaodeY.id;
    private final static int __ID_startDatePlanned = ProjectInfo_.startDatePlanned.id;
    private final static int __ID_endDatePlanned = ProjectInfo_.endDatePlanned.id;
    private final static int __ID_startDate = ProjectInfo_.startDate.id;
    private final static int __ID_endDate = ProjectInfo_.endDate.id;
    private final static int __ID_createUserId = ProjectInfo_.createUserId.id;
    private final static int __ID_createUserName = ProjectInfo_.createUserName.id;
    private final static int __ID_createTime = ProjectInfo_.createTime.id;
    private final static int __ID_lastUpdateUserId = ProjectInfo_.lastUpdateUserId.id;
    private final static int __ID_lastUpdateUserName = ProjectInfo_.lastUpdateUserName.id;
    private final static int __ID_lastUpdateTime = ProjectInfo_.lastUpdateTime.id;
    private final static int __ID_principal = ProjectInfo_.principal.id;
    private final static int __ID_authorities = ProjectInfo_.authorities.id;
    private final static int __ID_isLayerContinuous = ProjectInfo_.isLayerContinuous.id;
    private final static int __ID_isHoleFinish = ProjectInfo_.isHoleFinish.id;
    private final static int __ID_sptGap = ProjectInfo_.sptGap.id;
    private final static int __ID_dptGap = ProjectInfo_.dptGap.id;
    private final static int __ID_cameraStatus = ProjectInfo_.cameraStatus.id;
    /**
     * Converts the authorities list into the single String that the store keeps for that property.
     * The cursor holds it, and it is called only when the list is non-null.
     */
    private final StringListConverter authoritiesConverter = new StringListConverter();

    /**
     * Reached through Factory with the transaction and the native cursor handle;
     * ProjectInfo_.__INSTANCE supplies the entity metadata the base class needs.
     */
    public ProjectInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProjectInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ProjectInfo entity) {
        // Returns whatever entity.id currently holds, the same field that put reads at its end and
        // overwrites with the assigned id.
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the new entity
     * @see Cursor#put(Object)
     */
    @Override
    public long put(ProjectInfo entity) {
        // Every field follows the same pattern: read the getter, then take its property id if the
        // value is non-null, or 0 if not. For example, a null projectId gives __id1 = 0, and the
        // batch below sends 0 with a null string, which marks that slot as unused instead of
        // storing an empty value.
        String projectId = entity.getProjectId();
        int __id1 = projectId != null ? __ID_projectId : 0;
        String projectParentId = entity.getProjectParentId();
        int __id2 = projectParentId != null ? __ID_projectParentId : 0;
        String projectStandard = entity.getProjectStandard();
        int __id3 = projectStandard != null ? __ID_projectStandard : 0;
        String projectName = entity.getProjectName();
        int __id4 = projectName != null ? __ID_projectName : 0;
        // The first batch starts the put (flag 1), the last one completes it (flag 2)
        collect400000(cursor, 0, 1, __id1, projectId, __id2, projectParentId, __id3, projectStandard, __id4, projectName);
        // Middle batches pass 0 both as the id and as the flag; they only add values to the object
        // that the first call opened.
        String projectNameRefer = entity.getProjectNameRefer();
        int __id5 = projectNameRefer != null ? __ID_projectNameRefer : 0;
        String projectNaming = entity.getProjectNaming();
        int __id6 = projectNaming != null ? __ID_projectNaming : 0;
        String projectPhase = entity.getProjectPhase();
        int __id7 = projectPhase != null ? __ID_projectPhase : 0;
        String projectState = entity.getProjectState();
        int __id8 = projectState != null ? __ID_projectState : 0;
        collect400000(cursor, 0, 0, __id5, projectNameRefer, __id6, projectNaming, __id7, projectPhase, __id8, projectState);
        // Strings are packed four per call, so the number of string fields decides how many of
        // these batches there are.
        String projectPath = entity.getProjectPath();
        int __id9 = projectPath != null ? __ID_projectPath : 0;
        String constructionUnit = entity.getConstructionUnit();
        int __id10 = constructionUnit != null ? __ID_constructionUnit : 0;
        String designUnit = entity.getDesignUnit();
        int __id11 = designUnit != null ? __ID_designUnit : 0;
        String surveyUnit = entity.getSurveyUnit();
        int __id12 = surveyUnit != null ? __ID_surveyUnit : 0;
        collect400000(cursor, 0, 0, __id9, projectPath, __id10, constructionUnit, __id11, designUnit, __id12, surveyUnit);
        String contractorUnit = entity.getContractorUnit();
        int __id13 = contractorUnit != null ? __ID_contractorUnit : 0;
        String province = entity.getProvince();
        int __id14 = province != null ? __ID_province : 0;
        String city = entity.getCity();
        int __id15 = city != null ? __ID_city : 0;
        String district = entity.getDistrict();
        int __id16 = district != null ? __ID_district : 0;
        collect400000(cursor, 0, 0, __id13, contractorUnit, __id14, province, __id15, city, __id16, district);
        // Fields are grouped by Java type, not by their order in the model, which is why address
        // shares a batch with the bridge fields.
        String address = entity.getAddress();
        int __id18 = address != null ? __ID_address : 0;
        String bridgeCenterPointNumber = entity.getBridgeCenterPointNumber();
        int __id23 = bridgeCenterPointNumber != null ? __ID_bridgeCenterPointNumber : 0;
        String bridgeType = entity.getBridgeType();
        int __id24 = bridgeType != null ? __ID_bridgeType : 0;
        String bridgeName = entity.getBridgeName();
        int __id25 = bridgeName != null ? __ID_bridgeName : 0;
        collect400000(cursor, 0, 0, __id18, address, __id23, bridgeCenterPointNumber, __id24, bridgeType, __id25, bridgeName);
        // scale is a String even though angle nearby is a Double; the getter's type, not the name,
        // decides which batch a field joins.
        String scale = entity.getScale();
        int __id29 = scale != null ? __ID_scale : 0;
        String configuration = entity.getConfiguration();
        int __id30 = configuration != null ? __ID_configuration : 0;
        String remarks = entity.getRemarks();
        int __id31 = remarks != null ? __ID_remarks : 0;
        String holeMarks = entity.getHoleMarks();
        int __id33 = holeMarks != null ? __ID_holeMarks : 0;
        collect400000(cursor, 0, 0, __id29, scale, __id30, configuration, __id31, remarks, __id33, holeMarks);
        // Planned and actual dates are held as strings, so they are sent as they are, with no date
        // conversion.
        String startDatePlanned = entity.getStartDatePlanned();
        int __id38 = startDatePlanned != null ? __ID_startDatePlanned : 0;
        String endDatePlanned = entity.getEndDatePlanned();
        int __id39 = endDatePlanned != null ? __ID_endDatePlanned : 0;
        String startDate = entity.getStartDate();
        int __id40 = startDate != null ? __ID_startDate : 0;
        String endDate = entity.getEndDate();
        int __id41 = endDate != null ? __ID_endDate : 0;
        collect400000(cursor, 0, 0, __id38, startDatePlanned, __id39, endDatePlanned, __id40, startDate, __id41, endDate);
        // Audit fields such as creator and update time are plain strings here as well.
        String createUserId = entity.getCreateUserId();
        int __id44 = createUserId != null ? __ID_createUserId : 0;
        String createUserName = entity.getCreateUserName();
        int __id45 = createUserName != null ? __ID_createUserName : 0;
        String createTime = entity.getCreateTime();
        int __id46 = createTime != null ? __ID_createTime : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id47 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;
        collect400000(cursor, 0, 0, __id44, createUserId, __id45, createUserName, __id46, createTime, __id47, lastUpdateUserId);
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id48 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id49 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        String principal = entity.getPrincipal();
        int __id50 = principal != null ? __ID_principal : 0;

        // The list is not stored directly; it is first turned into one String.
        List<String> authorities = entity.getAuthorities();
        int __id51 = authorities != null ? __ID_authorities : 0;
        // The converter runs only for a non-null list. A null list sends id 0 with a null value,
        // so the converter never receives null.
        String authoritiesValue = __id51 != 0 ? authoritiesConverter.convertToDatabaseValue(authorities) : null;
        collect400000(cursor, 0, 0, __id48, lastUpdateUserName, __id49, lastUpdateTime, __id50, principal, __id51, authoritiesValue);
        // cameraStatus is the one string left over after the full four-string batches, so it goes
        // in the mixed batch below, whose other string slots stay unused.
        String cameraStatus = entity.getCameraStatus();
        int __id77 = cameraStatus != null ? __ID_cameraStatus : 0;

        // Each boxed value is tested for null before it is unboxed; unboxing a null Long, Boolean
        // or Double would throw NullPointerException.
        Long horizontalYAxis = entity.getHorizontalYAxis();
        int __id17 = horizontalYAxis != null ? __ID_horizontalYAxis : 0;
        Long digitalDetectionState = entity.getDigitalDetectionState();
        int __id32 = digitalDetectionState != null ? __ID_digitalDetectionState : 0;
        Long earthquakeDistance = entity.getEarthquakeDistance();
        int __id35 = earthquakeDistance != null ? __ID_earthquakeDistance : 0;
        Boolean isLayerContinuous = entity.getIsLayerContinuous();
        int __id76 = isLayerContinuous != null ? __ID_isLayerContinuous : 0;
        Boolean isHoleFinish = entity.getIsHoleFinish();
        int __id75 = isHoleFinish != null ? __ID_isHoleFinish : 0;
        Double X = entity.getX();
        int __id19 = X != null ? __ID_X : 0;

        // The primitive copies fall back to 0 or false when a value is absent. The fallback is
        // only a filler, because the matching id of 0 tells the store to ignore that slot.
        long horizontalYAxis2 = __id17 != 0 ? horizontalYAxis : 0;
        long digitalDetectionState2 = __id32 != 0 ? digitalDetectionState : 0;
        long earthquakeDistance2 = __id35 != 0 ? earthquakeDistance : 0;
        boolean isLayerContinuous2 = __id76 != 0 ? isLayerContinuous : false;
        boolean isHoleFinish2 = __id75 != 0 ? isHoleFinish : false;
        double X2 = __id19 != 0 ? X : 0;
        // This mixed batch sends one used string slot and three unused ones, then the three Long
        // fields, then the two Booleans as ints plus an unused int, an unused float slot, and X as
        // a double. For example, isHoleFinish = TRUE sends (__ID_isHoleFinish, 1), and a null
        // isHoleFinish sends (0, 0).
        collect313311(cursor, 0, 0, __id77, cameraStatus, 0, null, 0, null, 0, null, __id17, horizontalYAxis2, __id32, digitalDetectionState2, __id35, earthquakeDistance2, __id76, isLayerContinuous2 ? 1 : 0, __id75, isHoleFinish2 ? 1 : 0, 0, 0, 0, 0.0f, __id19, X2);
        // From here on, the null checks and unboxing are inline in each call, but they follow the
        // same 0-means-absent rule as the copies above.
        Long seismicIntensity = entity.getSeismicIntensity();
        int __id36 = seismicIntensity != null ? __ID_seismicIntensity : 0;
        Double Y = entity.getY();
        int __id20 = Y != null ? __ID_Y : 0;
        Double elevation = entity.getElevation();
        int __id21 = elevation != null ? __ID_elevation : 0;
        Double startMileage = entity.getStartMileage();
        int __id22 = startMileage != null ? __ID_startMileage : 0;
        // This batch shape takes two longs, three floats and three doubles. Only seismicIntensity
        // and three Double fields use it here; the second long and every float slot get id 0.
        collect002033(cursor, 0, 0, __id36, __id36 != 0 ? seismicIntensity.longValue() : 0L, 0, 0L, 0, 0.0f, 0, 0.0f, 0, 0.0f, __id20, __id20 != 0 ? Y.doubleValue() : 0.0d, __id21, __id21 != 0 ? elevation.doubleValue() : 0.0d, __id22, __id22 != 0 ? startMileage.doubleValue() : 0.0d);
        // The rest of the Double fields go three at a time, with the long and float slots all
        // unused.
        Double endMileage = entity.getEndMileage();
        int __id27 = endMileage != null ? __ID_endMileage : 0;
        Double bridgeCenterPointMileage = entity.getBridgeCenterPointMileage();
        int __id28 = bridgeCenterPointMileage != null ? __ID_bridgeCenterPointMileage : 0;
        Double angle = entity.getAngle();
        int __id26 = angle != null ? __ID_angle : 0;
        collect002033(cursor, 0, 0, 0, 0L, 0, 0L, 0, 0.0f, 0, 0.0f, 0, 0.0f, __id27, __id27 != 0 ? endMileage.doubleValue() : 0.0d, __id28, __id28 != 0 ? bridgeCenterPointMileage.doubleValue() : 0.0d, __id26, __id26 != 0 ? angle.doubleValue() : 0.0d);
        // Coordinate fields are sent as doubles, just as they come from their getters.
        Double highestWaterLevel = entity.getHighestWaterLevel();
        int __id34 = highestWaterLevel != null ? __ID_highestWaterLevel : 0;
        Double longitude = entity.getLongitude();
        int __id37 = longitude != null ? __ID_longitude : 0;
        Double latitude = entity.getLatitude();
        int __id42 = latitude != null ? __ID_latitude : 0;
        collect002033(cursor, 0, 0, 0, 0L, 0, 0L, 0, 0.0f, 0, 0.0f, 0, 0.0f, __id34, __id34 != 0 ? highestWaterLevel.doubleValue() : 0.0d, __id37, __id37 != 0 ? longitude.doubleValue() : 0.0d, __id42, __id42 != 0 ? latitude.doubleValue() : 0.0d);
        // baiduY and gaodeX share this batch; gaodeY is left for the final call.
        Double baiduX = entity.getBaiduX();
        int __id43 = baiduX != null ? __ID_baiduX : 0;
        Double baiduY = entity.getBaiduY();
        int __id52 = baiduY != null ? __ID_baiduY : 0;
        Double gaodeX = entity.getGaodeX();
        int __id53 = gaodeX != null ? __ID_gaodeX : 0;
        collect002033(cursor, 0, 0, 0, 0L, 0, 0L, 0, 0.0f, 0, 0.0f, 0, 0.0f, __id43, __id43 != 0 ? baiduX.doubleValue() : 0.0d, __id52, __id52 != 0 ? baiduY.doubleValue() : 0.0d, __id53, __id53 != 0 ? gaodeX.doubleValue() : 0.0d);
        // The id is read last because only the final batch sends it. A null id goes as 0, which
        // ObjectBox treats as a new object to be given a fresh id.
        Long id = entity.id;
        Double gaodeY = entity.getGaodeY();
        int __id54 = gaodeY != null ? __ID_gaodeY : 0;
        Double sptGap = entity.getSptGap();
        int __id71 = sptGap != null ? __ID_sptGap : 0;
        Double dptGap = entity.getDptGap();
        int __id72 = dptGap != null ? __ID_dptGap : 0;
        // Flag 2 closes the put. This is the only collect call whose return value is used: the id
        // under which the object was stored.
        long __assignedId = collect002033(cursor, id != null ? id.longValue() : 0, 2, 0, 0L, 0, 0L, 0, 0.0f, 0, 0.0f, 0, 0.0f, __id54, __id54 != 0 ? gaodeY.doubleValue() : 0.0d, __id71, __id71 != 0 ? sptGap.doubleValue() : 0.0d, __id72, __id72 != 0 ? dptGap.doubleValue() : 0.0d);
        // Writing the id back means a later put of the same instance updates that stored object
        // instead of adding a copy.
        entity.id = __assignedId;
        // Callers receive the same value that entity.id now holds.
        return __assignedId;
    }

    /**
     * Lets the store create ProjectInfo cursors; each call wraps the native handle it is given for
     * that transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<ProjectInfo> {
        @Override
        public Cursor<ProjectInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call returns a new cursor bound to the transaction passed in.
            return new ProjectInfoCursor(tx, cursor, boxStore);
        }
    }
}
