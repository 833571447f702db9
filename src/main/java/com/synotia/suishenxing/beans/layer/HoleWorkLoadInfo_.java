/*
 * Describes to ObjectBox how HoleWorkLoadInfo objects are stored: each static Property names one
 * field with its position, its model property id and its Java type, for building queries and for
 * the store's own mapping. Every Property is built against the single __INSTANCE, and
 * __ALL_PROPERTIES gathers them in position order. The EntityInfo getters just hand back these
 * static constants. The nested id getter turns the entity's nullable id into the long the store
 * works with. Static fields initialize top to bottom, so their order in the file matters.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HoleWorkLoadInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HoleWorkLoadInfo_ implements EntityInfo<HoleWorkLoadInfo> {

    public static final String __ENTITY_NAME = "HoleWorkLoadInfo";

    public static final String __DB_NAME = "HoleWorkLoadInfo";

    public static final Class<HoleWorkLoadInfo> __ENTITY_CLASS = HoleWorkLoadInfo.class;

    /**
     * Returned by getCursorFactory; the store asks it for the cursor that reads and writes this
     * entity inside a transaction.
     */
    public static final CursorFactory<HoleWorkLoadInfo> __CURSOR_FACTORY = new HoleWorkLoadInfoCursor.Factory();

    /**
     * A single shared instance, returned by getIdGetter, serves every call.
     */
    @Internal
    static final HoleWorkLoadInfoIdGetter __ID_GETTER = new HoleWorkLoadInfoIdGetter();

    /**
     * Numeric entity id in the store model. getEntityId returns it.
     */
    public static final int __ENTITY_ID = 21;

    /**
     * Must stay above the Property fields: they pass __INSTANCE to their constructors during
     * static initialization, and moving it below them would hand each Property a null entity.
     */
    public static final HoleWorkLoadInfo_ __INSTANCE = new HoleWorkLoadInfo_();

    /**
     * The second argument is the property's position in __ALL_PROPERTIES and the third is its
     * property id in the model, so positions run 0 to 29 while ids run 1 to 30. The true flag
     * marks this as the primary key, and the last "id" is the column name.
     */
    public static final Property<HoleWorkLoadInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id",
            true, "id");

    public static final Property<HoleWorkLoadInfo> projectNaming = new Property<>(__INSTANCE, 1, 2, String.class, "projectNaming");

    public static final Property<HoleWorkLoadInfo> holeId = new Property<>(__INSTANCE, 2, 3, String.class, "holeId");

    public static final Property<HoleWorkLoadInfo> holeNo = new Property<>(__INSTANCE, 3, 4, String.class, "holeNo");

    public static final Property<HoleWorkLoadInfo> holeStatus = new Property<>(__INSTANCE, 4, 5, String.class, "holeStatus");

    public static final Property<HoleWorkLoadInfo> holeType = new Property<>(__INSTANCE, 5, 6, String.class, "holeType");

    public static final Property<HoleWorkLoadInfo> holeTypeLabel = new Property<>(__INSTANCE, 6, 7, String.class, "holeTypeLabel");

    /**
     * Numeric fields use primitive double or int, so they can never be null and an unset value is
     * stored as 0, unlike the String fields, which may be absent.
     */
    public static final Property<HoleWorkLoadInfo> holeLevel = new Property<>(__INSTANCE, 7, 8, double.class, "holeLevel");

    public static final Property<HoleWorkLoadInfo> x = new Property<>(__INSTANCE, 8, 9, double.class, "x");

    public static final Property<HoleWorkLoadInfo> y = new Property<>(__INSTANCE, 9, 10, double.class, "y");

    public static final Property<HoleWorkLoadInfo> latitude = new Property<>(__INSTANCE, 10, 11, double.class, "latitude");

    public static final Property<HoleWorkLoadInfo> longitude = new Property<>(__INSTANCE, 11, 12, double.class, "longitude");

    public static final Property<HoleWorkLoadInfo> soilThickness = new Property<>(__INSTANCE, 12, 13, double.class, "soilThickness");

    public static final Property<HoleWorkLoadInfo> rockThickness = new Property<>(__INSTANCE, 13, 14, double.class, "rockThickness");

    public static final Property<HoleWorkLoadInfo> otherThickness = new Property<>(__INSTANCE, 14, 15, double.class, "otherThickness");

    public static final Property<HoleWorkLoadInfo> holeLayerErrorMsg = new Property<>(__INSTANCE, 15, 16, String.class, "holeLayerErrorMsg");

    public static final Property<HoleWorkLoadInfo> holeDepthDesign = new Property<>(__INSTANCE, 16, 17, double.class, "holeDepthDesign");

    public static final Property<HoleWorkLoadInfo> holeDepth = new Property<>(__INSTANCE, 17, 18, double.class, "holeDepth");

    public static final Property<HoleWorkLoadInfo> waterDepthFirstly = new Property<>(__INSTANCE, 18, 19, double.class, "waterDepthFirstly");

    public static final Property<HoleWorkLoadInfo> waterDepthStable = new Property<>(__INSTANCE, 19, 20, double.class, "waterDepthStable");

    public static final Property<HoleWorkLoadInfo> waterLayer = new Property<>(__INSTANCE, 20, 21, int.class, "waterLayer");

    public static final Property<HoleWorkLoadInfo> rockLayer = new Property<>(__INSTANCE, 21, 22, int.class, "rockLayer");

    public static final Property<HoleWorkLoadInfo> soilLayer = new Property<>(__INSTANCE, 22, 23, int.class, "soilLayer");

    public static final Property<HoleWorkLoadInfo> sandLayer = new Property<>(__INSTANCE, 23, 24, int.class, "sandLayer");

    public static final Property<HoleWorkLoadInfo> sptNum = new Property<>(__INSTANCE, 24, 25, int.class, "sptNum");

    public static final Property<HoleWorkLoadInfo> dpt10Num = new Property<>(__INSTANCE, 25, 26, double.class, "dpt10Num");

    public static final Property<HoleWorkLoadInfo> dpt635Num = new Property<>(__INSTANCE, 26, 27, double.class, "dpt635Num");

    public static final Property<HoleWorkLoadInfo> dpt120Num = new Property<>(__INSTANCE, 27, 28, double.class, "dpt120Num");

    /**
     * Dates are kept as text, so queries on openDate and endDate compare strings rather than time
     * values.
     */
    public static final Property<HoleWorkLoadInfo> openDate = new Property<>(__INSTANCE, 28, 29, String.class, "openDate");

    public static final Property<HoleWorkLoadInfo> endDate = new Property<>(__INSTANCE, 29, 30, String.class, "endDate");

    /**
     * Declared after every Property so the array holds the built objects; placed earlier, its
     * entries would still be null. The order matches each property's position argument: holeLevel
     * sits at index 7 and was built with position 7.
     */
    @SuppressWarnings("unchecked")
    public static final Property<HoleWorkLoadInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            projectNaming,
            holeId,
            holeNo,
            holeStatus,
            holeType,
            holeTypeLabel,
            holeLevel,
            x,
            y,
            latitude,
            longitude,
            soilThickness,
            rockThickness,
            otherThickness,
            holeLayerErrorMsg,
            holeDepthDesign,
            holeDepth,
            waterDepthFirstly,
            waterDepthStable,
            waterLayer,
            rockLayer,
            soilLayer,
            sandLayer,
            sptNum,
            dpt10Num,
            dpt635Num,
            dpt120Num,
            openDate,
            endDate
    };

    /**
     * Points at the same object as id, so getIdProperty and a query on id use one Property.
     */
    public static final Property<HoleWorkLoadInfo> __ID_PROPERTY = id;

    @Override
    public Property<HoleWorkLoadInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HoleWorkLoadInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HoleWorkLoadInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HoleWorkLoadInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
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
    public Class<HoleWorkLoadInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /** Fetches the ID of entity for cursor internals. */
    @Internal
    static final class HoleWorkLoadInfoIdGetter implements IdGetter<HoleWorkLoadInfo> {
        @Override
        public long getId(HoleWorkLoadInfo object) {
            Long id = object.id;
            // A null id, meaning an object never stored, is reported as 0, which ObjectBox treats
            // as unassigned, so a put inserts the object with a fresh id. The object itself must
            // not be null, or the field read throws.
            return id != null ? id : 0;
        }
    }

}
