/*
 * Describes the ProjectInfo entity to the ObjectBox library, with one Property constant for each
 * stored field. The static __INSTANCE is created first because every Property constructor takes it
 * as its owning entity. Each Property carries an ordinal, which is its position in
 * __ALL_PROPERTIES, and a separate numeric property id; for most fields the id is ordinal + 1, but
 * isHoleFinish breaks that pattern. The EntityInfo methods only return static constants: the
 * cursor factory, the id getter, the class, the entity id and the names. Reading an object's id
 * goes through ProjectInfoIdGetter, which maps a null id to 0.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Properties for entity "ProjectInfo".
 */
public final class ProjectInfo_ implements EntityInfo<ProjectInfo> {

    // Must be initialized before the properties, which reference it
    public static final ProjectInfo_ __INSTANCE = new ProjectInfo_();

    /**
     * The primary-key property has ordinal 0 and property id 1, and the sixth argument, true,
     * marks it as the id. Its stored name is also "id", and a boxed Long lets an object exist with
     * no id yet.
     */
    public static final Property<ProjectInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true,
            "id");

    /**
     * Every following property passes the ordinal first and then the property id, so projectId has
     * ordinal 1 and id 2. None of these pass an id flag or a stored name.
     */
    public static final Property<ProjectInfo> projectId = new Property<>(__INSTANCE, 1, 2, String.class, "projectId");

    public static final Property<ProjectInfo> projectParentId = new Property<>(__INSTANCE, 2, 3, String.class, "projectParentId");

    public static final Property<ProjectInfo> projectStandard = new Property<>(__INSTANCE, 3, 4, String.class, "projectStandard");

    public static final Property<ProjectInfo> projectName = new Property<>(__INSTANCE, 4, 5, String.class, "projectName");

    public static final Property<ProjectInfo> projectNameRefer = new Property<>(__INSTANCE, 5, 6, String.class, "projectNameRefer");

    public static final Property<ProjectInfo> projectNaming = new Property<>(__INSTANCE, 6, 7, String.class, "projectNaming");

    public static final Property<ProjectInfo> projectPhase = new Property<>(__INSTANCE, 7, 8, String.class, "projectPhase");

    public static final Property<ProjectInfo> projectState = new Property<>(__INSTANCE, 8, 9, String.class, "projectState");

    public static final Property<ProjectInfo> projectPath = new Property<>(__INSTANCE, 9, 10, String.class, "projectPath");

    public static final Property<ProjectInfo> constructionUnit = new Property<>(__INSTANCE, 10, 11, String.class, "constructionUnit");

    public static final Property<ProjectInfo> designUnit = new Property<>(__INSTANCE, 11, 12, String.class, "designUnit");

    public static final Property<ProjectInfo> surveyUnit = new Property<>(__INSTANCE, 12, 13, String.class, "surveyUnit");

    public static final Property<ProjectInfo> contractorUnit = new Property<>(__INSTANCE, 13, 14, String.class, "contractorUnit");

    public static final Property<ProjectInfo> province = new Property<>(__INSTANCE, 14, 15, String.class, "province");

    public static final Property<ProjectInfo> city = new Property<>(__INSTANCE, 15, 16, String.class, "city");

    public static final Property<ProjectInfo> district = new Property<>(__INSTANCE, 16, 17, String.class, "district");

    public static final Property<ProjectInfo> address = new Property<>(__INSTANCE, 17, 18, String.class, "address");

    /**
     * X, Y and the other coordinate and mileage fields are stored as Double. A boxed type means a
     * field can hold null rather than 0.0.
     */
    public static final Property<ProjectInfo> X = new Property<>(__INSTANCE, 18, 19, Double.class, "X");

    public static final Property<ProjectInfo> Y = new Property<>(__INSTANCE, 19, 20, Double.class, "Y");

    public static final Property<ProjectInfo> elevation = new Property<>(__INSTANCE, 20, 21, Double.class, "elevation");

    public static final Property<ProjectInfo> startMileage = new Property<>(__INSTANCE, 21, 22, Double.class, "startMileage");

    public static final Property<ProjectInfo> endMileage = new Property<>(__INSTANCE, 22, 23, Double.class, "endMileage");

    public static final Property<ProjectInfo> bridgeCenterPointNumber = new Property<>(__INSTANCE, 23, 24, String.class, "bridgeCenterPointNumber");

    public static final Property<ProjectInfo> bridgeCenterPointMileage = new Property<>(__INSTANCE, 24, 25, Double.class, "bridgeCenterPointMileage");

    public static final Property<ProjectInfo> bridgeType = new Property<>(__INSTANCE, 25, 26, String.class, "bridgeType");

    public static final Property<ProjectInfo> bridgeName = new Property<>(__INSTANCE, 26, 27, String.class, "bridgeName");

    /**
     * horizontalYAxis, digitalDetectionState, earthquakeDistance and seismicIntensity are the
     * Long-typed properties; they are declared as whole numbers, not decimals.
     */
    public static final Property<ProjectInfo> horizontalYAxis = new Property<>(__INSTANCE, 27, 28, Long.class, "horizontalYAxis");

    public static final Property<ProjectInfo> angle = new Property<>(__INSTANCE, 28, 29, Double.class, "angle");

    public static final Property<ProjectInfo> scale = new Property<>(__INSTANCE, 29, 30, String.class, "scale");

    public static final Property<ProjectInfo> configuration = new Property<>(__INSTANCE, 30, 31, String.class, "configuration");

    public static final Property<ProjectInfo> remarks = new Property<>(__INSTANCE, 31, 32, String.class, "remarks");

    public static final Property<ProjectInfo> digitalDetectionState = new Property<>(__INSTANCE, 32, 33, Long.class, "digitalDetectionState");

    public static final Property<ProjectInfo> holeMarks = new Property<>(__INSTANCE, 33, 34, String.class, "holeMarks");

    public static final Property<ProjectInfo> highestWaterLevel = new Property<>(__INSTANCE, 34, 35, Double.class, "highestWaterLevel");

    public static final Property<ProjectInfo> earthquakeDistance = new Property<>(__INSTANCE, 35, 36, Long.class, "earthquakeDistance");

    public static final Property<ProjectInfo> seismicIntensity = new Property<>(__INSTANCE, 36, 37, Long.class, "seismicIntensity");

    public static final Property<ProjectInfo> longitude = new Property<>(__INSTANCE, 37, 38, Double.class, "longitude");

    public static final Property<ProjectInfo> latitude = new Property<>(__INSTANCE, 38, 39, Double.class, "latitude");

    public static final Property<ProjectInfo> baiduX = new Property<>(__INSTANCE, 39, 40, Double.class, "baiduX");

    public static final Property<ProjectInfo> baiduY = new Property<>(__INSTANCE, 40, 41, Double.class, "baiduY");

    public static final Property<ProjectInfo> gaodeX = new Property<>(__INSTANCE, 41, 42, Double.class, "gaodeX");

    public static final Property<ProjectInfo> gaodeY = new Property<>(__INSTANCE, 42, 43, Double.class, "gaodeY");

    public static final Property<ProjectInfo> startDatePlanned = new Property<>(__INSTANCE, 43, 44, String.class, "startDatePlanned");

    public static final Property<ProjectInfo> endDatePlanned = new Property<>(__INSTANCE, 44, 45, String.class, "endDatePlanned");

    public static final Property<ProjectInfo> startDate = new Property<>(__INSTANCE, 45, 46, String.class, "startDate");

    public static final Property<ProjectInfo> endDate = new Property<>(__INSTANCE, 46, 47, String.class, "endDate");

    public static final Property<ProjectInfo> createUserId = new Property<>(__INSTANCE, 47, 48, String.class, "createUserId");

    public static final Property<ProjectInfo> createUserName = new Property<>(__INSTANCE, 48, 49, String.class, "createUserName");

    public static final Property<ProjectInfo> createTime = new Property<>(__INSTANCE, 49, 50, String.class, "createTime");

    public static final Property<ProjectInfo> lastUpdateUserId = new Property<>(__INSTANCE, 50, 51, String.class, "lastUpdateUserId");

    public static final Property<ProjectInfo> lastUpdateUserName = new Property<>(__INSTANCE, 51, 52, String.class, "lastUpdateUserName");

    public static final Property<ProjectInfo> lastUpdateTime = new Property<>(__INSTANCE, 52, 53, String.class, "lastUpdateTime");

    public static final Property<ProjectInfo> principal = new Property<>(__INSTANCE, 53, 54, String.class, "principal");

    /**
     * authorities is a List in the entity but is declared with the String type.
     * StringListConverter turns the list to and from that String, and the last two arguments name
     * the converter and the List type it produces.
     */
    public static final Property<ProjectInfo> authorities = new Property<>(__INSTANCE, 54, 55, String.class, "authorities", false,
            "authorities", StringListConverter.class, List.class);

    public static final Property<ProjectInfo> isLayerContinuous = new Property<>(__INSTANCE, 55, 56, Boolean.class, "isLayerContinuous");

    /**
     * isHoleFinish has ordinal 56 but property id 60, while ids 57 to 59 belong to the three
     * properties below. Ordinal and id are therefore not interchangeable here, and neither can be
     * derived from the other.
     */
    public static final Property<ProjectInfo> isHoleFinish = new Property<>(__INSTANCE, 56, 60, Boolean.class, "isHoleFinish");

    /**
     * For sptGap, dptGap and cameraStatus the ordinal and the id are equal, for example 57 and 57.
     */
    public static final Property<ProjectInfo> sptGap = new Property<>(__INSTANCE, 57, 57, Double.class, "sptGap");

    public static final Property<ProjectInfo> dptGap = new Property<>(__INSTANCE, 58, 58, Double.class, "dptGap");

    public static final Property<ProjectInfo> cameraStatus = new Property<>(__INSTANCE, 59, 59, String.class, "cameraStatus");

    /**
     * The array order must match the ordinals: the element at index i is the property whose
     * ordinal is i. For example, index 55 holds isLayerContinuous and index 59 holds cameraStatus.
     * Reordering the array without changing the ordinals would put the two out of step.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ProjectInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            projectId,
            projectParentId,
            projectStandard,
            projectName,
            projectNameRefer,
            projectNaming,
            projectPhase,
            projectState,
            projectPath,
            constructionUnit,
            designUnit,
            surveyUnit,
            contractorUnit,
            province,
            city,
            district,
            address,
            X,
            Y,
            elevation,
            startMileage,
            endMileage,
            bridgeCenterPointNumber,
            bridgeCenterPointMileage,
            bridgeType,
            bridgeName,
            horizontalYAxis,
            angle,
            scale,
            configuration,
            remarks,
            digitalDetectionState,
            holeMarks,
            highestWaterLevel,
            earthquakeDistance,
            seismicIntensity,
            longitude,
            latitude,
            baiduX,
            baiduY,
            gaodeX,
            gaodeY,
            startDatePlanned,
            endDatePlanned,
            startDate,
            endDate,
            createUserId,
            createUserName,
            createTime,
            lastUpdateUserId,
            lastUpdateUserName,
            lastUpdateTime,
            principal,
            authorities,
            isLayerContinuous,
            isHoleFinish,
            sptGap,
            dptGap,
            cameraStatus
    };

    /**
     * This is the same object as id, and getIdProperty returns it.
     */
    public static final Property<ProjectInfo> __ID_PROPERTY = id;

    /**
     * getCursorFactory returns this single factory instance every time.
     */
    public static final CursorFactory<ProjectInfo> __CURSOR_FACTORY = new ProjectInfoCursor.Factory();

    /**
     * Holds no state, so one shared instance serves every call to getIdGetter.
     */
    @Internal
    static final ProjectInfoIdGetter __ID_GETTER = new ProjectInfoIdGetter();

    @Override
    public CursorFactory<ProjectInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<ProjectInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Class<ProjectInfo> getEntityClass() {
        // These getters read the constants declared further down when they are called. Static
        // initialization has finished by then, so the declaration order does not affect them.
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ProjectInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<ProjectInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * The stored name and the entity name are both "ProjectInfo".
     */
    public static final String __DB_NAME = "ProjectInfo";

    public static final Class<ProjectInfo> __ENTITY_CLASS = ProjectInfo.class;

    /**
     * getEntityId returns this value, 1.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "ProjectInfo";

    /**
     * Extracts the primitive id that ObjectBox expects from an entity's boxed Long id field.
     */
    @Internal
    static final class ProjectInfoIdGetter implements io.objectbox.internal.IdGetter<ProjectInfo> {
        @Override
        public long getId(ProjectInfo object) {
            // Reads the field directly instead of calling a getter.
            Long id = object.id;
            // A null id becomes 0, which ObjectBox treats as an object that has not been stored
            // yet. For example, an id of null gives 0, and an id of 42 gives 42.
            return id != null ? id : 0;
        }
    }

}
