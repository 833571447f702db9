/*
 * Describes the stored HoleDetailInfo entity to ObjectBox: its names, its model id, one Property
 * per persisted field, the id property, how to read an object's id and how to create its cursors.
 * Everything is held in static finals, and the instance methods only hand those constants back
 * through the EntityInfo interface. The Property constants also serve as typed handles when
 * building queries against HoleDetailInfo boxes. Static initialisation runs top to bottom, so
 * __INSTANCE must stay above the Property fields and the Property fields above __ALL_PROPERTIES.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

/**
 * Properties for entity "HoleDetailInfo".
 */
public final class HoleDetailInfo_ implements EntityInfo<HoleDetailInfo> {

    public static final Class<HoleDetailInfo> __ENTITY_CLASS = HoleDetailInfo.class;

    /**
     * The database name and the entity name are the same string, so getDbName and getEntityName
     * return equal values.
     */
    public static final String __DB_NAME = "HoleDetailInfo";

    public static final String __ENTITY_NAME = "HoleDetailInfo";

    /**
     * Model-level id of this entity; it must match the entity's id in the ObjectBox model or the
     * store will not map it to the same table.
     */
    public static final int __ENTITY_ID = 4;

    /**
     * Factory the store uses to open cursors that read and write HoleDetailInfo rows;
     * getCursorFactory returns this one shared instance.
     */
    public static final CursorFactory<HoleDetailInfo> __CURSOR_FACTORY = new HoleDetailInfoCursor.Factory();

    @Internal
    static final HoleDetailInfoIdGetter __ID_GETTER = new HoleDetailInfoIdGetter();

    /**
     * Created before every Property below because each Property constructor receives it; if this
     * line moved after them they would be built with a null entity.
     */
    public final static HoleDetailInfo_ __INSTANCE = new HoleDetailInfo_();

    /**
     * Property arguments are entity, ordinal, model property id, Java type and name; here the
     * extra true marks the id property and the last "id" is its database name. The ordinal is the
     * property's position in __ALL_PROPERTIES.
     */
    public final static Property<HoleDetailInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<HoleDetailInfo> holeId = new Property<>(__INSTANCE, 1, 2, String.class, "holeId");

    public final static Property<HoleDetailInfo> projectId = new Property<>(__INSTANCE, 2, 3, String.class, "projectId");

    public final static Property<HoleDetailInfo> holeNo = new Property<>(__INSTANCE, 3, 4, String.class, "holeNo");

    public final static Property<HoleDetailInfo> holeType = new Property<>(__INSTANCE, 4, 5, String.class, "holeType");

    public final static Property<HoleDetailInfo> holeTypeLabel = new Property<>(__INSTANCE, 5, 6, String.class, "holeTypeLabel");

    public final static Property<HoleDetailInfo> holeX = new Property<>(__INSTANCE, 6, 7, Double.class, "holeX");

    public final static Property<HoleDetailInfo> holeY = new Property<>(__INSTANCE, 7, 8, Double.class, "holeY");

    public final static Property<HoleDetailInfo> holeLevel = new Property<>(__INSTANCE, 8, 9, Double.class, "holeLevel");

    public final static Property<HoleDetailInfo> holeDepthDesign = new Property<>(__INSTANCE, 9, 10, Double.class, "holeDepthDesign");

    public final static Property<HoleDetailInfo> longitude = new Property<>(__INSTANCE, 10, 11, Double.class, "longitude");

    public final static Property<HoleDetailInfo> latitude = new Property<>(__INSTANCE, 11, 12, Double.class, "latitude");

    public final static Property<HoleDetailInfo> baiduX = new Property<>(__INSTANCE, 12, 13, Double.class, "baiduX");

    public final static Property<HoleDetailInfo> baiduY = new Property<>(__INSTANCE, 13, 14, Double.class, "baiduY");

    public final static Property<HoleDetailInfo> gaodeX = new Property<>(__INSTANCE, 14, 15, Double.class, "gaodeX");

    public final static Property<HoleDetailInfo> gaodeY = new Property<>(__INSTANCE, 15, 16, Double.class, "gaodeY");

    public final static Property<HoleDetailInfo> longitudeDesign = new Property<>(__INSTANCE, 16, 17, Double.class, "longitudeDesign");

    public final static Property<HoleDetailInfo> latitudeDesign = new Property<>(__INSTANCE, 17, 18, Double.class, "latitudeDesign");

    public final static Property<HoleDetailInfo> baiduXDesign = new Property<>(__INSTANCE, 18, 19, Double.class, "baiduXDesign");

    public final static Property<HoleDetailInfo> baiduYDesign = new Property<>(__INSTANCE, 19, 20, Double.class, "baiduYDesign");

    public final static Property<HoleDetailInfo> gaodeXDesign = new Property<>(__INSTANCE, 20, 21, Double.class, "gaodeXDesign");

    public final static Property<HoleDetailInfo> gaodeYDesign = new Property<>(__INSTANCE, 21, 22, Double.class, "gaodeYDesign");

    public final static Property<HoleDetailInfo> waterDepth = new Property<>(__INSTANCE, 22, 23, Double.class, "waterDepth");

    public final static Property<HoleDetailInfo> holeDepth = new Property<>(__INSTANCE, 23, 24, Double.class, "holeDepth");

    public final static Property<HoleDetailInfo> diameter = new Property<>(__INSTANCE, 24, 25, Double.class, "diameter");

    /**
     * From here on the model property id no longer follows the ordinal: casingLength has ordinal
     * 25 but id 50. The two numbers are independent, and the model id must not be renumbered to
     * match the ordinal or the stored column would no longer be found.
     */
    public final static Property<HoleDetailInfo> casingLength = new Property<>(__INSTANCE, 25, 50, Double.class, "casingLength");

    public final static Property<HoleDetailInfo> foremanName = new Property<>(__INSTANCE, 26, 46, String.class, "foremanName");

    public final static Property<HoleDetailInfo> foremanMobile = new Property<>(__INSTANCE, 27, 47, String.class, "foremanMobile");

    public final static Property<HoleDetailInfo> drillingMethod = new Property<>(__INSTANCE, 28, 48, String.class, "drillingMethod");

    public final static Property<HoleDetailInfo> constructionArea = new Property<>(__INSTANCE, 29, 49, String.class, "constructionArea");

    public final static Property<HoleDetailInfo> openDate = new Property<>(__INSTANCE, 30, 40, String.class, "openDate");

    public final static Property<HoleDetailInfo> endDate = new Property<>(__INSTANCE, 31, 41, String.class, "endDate");

    /**
     * Another example of the split numbering: remarks has ordinal 32 and model id 28, and the ids
     * from 28 to 51 are spread across ordinals 25 to 48 in a different order.
     */
    public final static Property<HoleDetailInfo> remarks = new Property<>(__INSTANCE, 32, 28, String.class, "remarks");

    public final static Property<HoleDetailInfo> isOrigin = new Property<>(__INSTANCE, 33, 29, Integer.class, "isOrigin");

    public final static Property<HoleDetailInfo> originId = new Property<>(__INSTANCE, 34, 30, String.class, "originId");

    public final static Property<HoleDetailInfo> status = new Property<>(__INSTANCE, 35, 31, String.class, "status");

    public final static Property<HoleDetailInfo> recorderId = new Property<>(__INSTANCE, 36, 32, String.class, "recorderId");

    public final static Property<HoleDetailInfo> recorderName = new Property<>(__INSTANCE, 37, 33, String.class, "recorderName");

    public final static Property<HoleDetailInfo> waterDepthFirstly = new Property<>(__INSTANCE, 38, 42, Double.class, "waterDepthFirstly");

    public final static Property<HoleDetailInfo> checkTime = new Property<>(__INSTANCE, 39, 43, String.class, "checkTime");

    public final static Property<HoleDetailInfo> waterDepthStable = new Property<>(__INSTANCE, 40, 44, Double.class, "waterDepthStable");

    public final static Property<HoleDetailInfo> stableTime = new Property<>(__INSTANCE, 41, 45, String.class, "stableTime");

    public final static Property<HoleDetailInfo> createUserId = new Property<>(__INSTANCE, 42, 34, String.class, "createUserId");

    public final static Property<HoleDetailInfo> createUserName = new Property<>(__INSTANCE, 43, 35, String.class, "createUserName");

    public final static Property<HoleDetailInfo> createTime = new Property<>(__INSTANCE, 44, 36, String.class, "createTime");

    public final static Property<HoleDetailInfo> lastUpdateUserId = new Property<>(__INSTANCE, 45, 37, String.class, "lastUpdateUserId");

    public final static Property<HoleDetailInfo> lastUpdateUserName = new Property<>(__INSTANCE, 46, 38, String.class, "lastUpdateUserName");

    public final static Property<HoleDetailInfo> lastUpdateTime = new Property<>(__INSTANCE, 47, 39, String.class, "lastUpdateTime");

    public final static Property<HoleDetailInfo> cameraStatus = new Property<>(__INSTANCE, 48, 51, String.class, "cameraStatus");

    /**
     * The order of this array must match each property's ordinal, 0 for id through 48 for
     * cameraStatus, since the ordinal is that property's index here.
     */
    @SuppressWarnings("unchecked")
    public final static Property<HoleDetailInfo>[] __ALL_PROPERTIES = new Property[] {
        id,
        holeId,
        projectId,
        holeNo,
        holeType,
        holeTypeLabel,
        holeX,
        holeY,
        holeLevel,
        holeDepthDesign,
        longitude,
        latitude,
        baiduX,
        baiduY,
        gaodeX,
        gaodeY,
        longitudeDesign,
        latitudeDesign,
        baiduXDesign,
        baiduYDesign,
        gaodeXDesign,
        gaodeYDesign,
        waterDepth,
        holeDepth,
        diameter,
        casingLength,
        foremanName,
        foremanMobile,
        drillingMethod,
        constructionArea,
        openDate,
        endDate,
        remarks,
        isOrigin,
        originId,
        status,
        recorderId,
        recorderName,
        waterDepthFirstly,
        checkTime,
        waterDepthStable,
        stableTime,
        createUserId,
        createUserName,
        createTime,
        lastUpdateUserId,
        lastUpdateUserName,
        lastUpdateTime,
        cameraStatus
    };

    /**
     * Points at the id property above, the one built with the id flag set.
     */
    public final static Property<HoleDetailInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<HoleDetailInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<HoleDetailInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HoleDetailInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the shared reader below, which ObjectBox uses to get a long id from an object whose
     * id field is a nullable Long.
     */
    @Override
    public io.objectbox.internal.IdGetter<HoleDetailInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HoleDetailInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class HoleDetailInfoIdGetter implements io.objectbox.internal.IdGetter<HoleDetailInfo> {
        @Override
        public long getId(HoleDetailInfo object) {
            Long id = object.id;
            // A null id is reported as 0, which ObjectBox treats as an object that has not been
            // stored yet, so a put assigns it a new id.
            return id != null ? id : 0;
        }
    }


}
