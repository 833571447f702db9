/*
 * Describes the LocationDetail entity to ObjectBox: its names, entity ID, the 21 Property
 * descriptors used for queries and by LocationDetailCursor.put, the ID property and getter, and
 * the cursor factory. Each EntityInfo method simply returns one of these static fields, so the
 * fields must be initialized before any of them is called.
 */
package com.synotia.suishenxing.beans.track;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

/**
 * All properties for entity LocationDetail.
 */
public final class LocationDetail_ implements EntityInfo<LocationDetail> {
    /**
     * Table name returned by getDbName; same text as the entity name.
     */
    public final static String __DB_NAME = "LocationDetail";

    /**
     * Returned by getEntityId as this entity's ID in the store model.
     */
    public final static int __ENTITY_ID = 27;

    public final static String __ENTITY_NAME = "LocationDetail";

    public final static Class<LocationDetail> __ENTITY_CLASS = LocationDetail.class;

    /**
     * Creates a LocationDetailCursor whenever ObjectBox needs one for this entity.
     */
    public final static CursorFactory<LocationDetail> __CURSOR_FACTORY = new LocationDetailCursor.Factory();

    @Internal
    final static LocationDetailIdGetter __ID_GETTER = new LocationDetailIdGetter();

    /**
     * Must be created before the Property fields below, which pass it to their constructors;
     * static fields initialize in text order, so moving it lower would hand them null.
     */
    public final static LocationDetail_ __INSTANCE = new LocationDetail_();

    /** Object box id. */
    public final static Property<LocationDetail> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The numbers after __INSTANCE are the position in __ALL_PROPERTIES (here 1) and the property
     * ID (here 2); LocationDetailCursor tags values with this ID.
     */
    public final static Property<LocationDetail> locationType = new Property<>(__INSTANCE, 1, 2, int.class, "locationType");

    public final static Property<LocationDetail> longitude = new Property<>(__INSTANCE, 2, 3, double.class, "longitude");

    public final static Property<LocationDetail> latitude = new Property<>(__INSTANCE, 3, 4, double.class, "latitude");

    public final static Property<LocationDetail> accuracy = new Property<>(__INSTANCE, 4, 5, float.class, "accuracy");

    public final static Property<LocationDetail> provider = new Property<>(__INSTANCE, 5, 6, String.class, "provider");

    public final static Property<LocationDetail> altitude = new Property<>(__INSTANCE, 6, 7, double.class, "altitude");

    public final static Property<LocationDetail> speed = new Property<>(__INSTANCE, 7, 8, float.class, "speed");

    public final static Property<LocationDetail> bearing = new Property<>(__INSTANCE, 8, 9, float.class, "bearing");

    public final static Property<LocationDetail> satellites = new Property<>(__INSTANCE, 9, 10, int.class, "satellites");

    public final static Property<LocationDetail> country = new Property<>(__INSTANCE, 10, 11, String.class, "country");

    public final static Property<LocationDetail> province = new Property<>(__INSTANCE, 11, 12, String.class, "province");

    public final static Property<LocationDetail> city = new Property<>(__INSTANCE, 12, 13, String.class, "city");

    public final static Property<LocationDetail> cityCode = new Property<>(__INSTANCE, 13, 14, String.class, "cityCode");

    public final static Property<LocationDetail> district = new Property<>(__INSTANCE, 14, 15, String.class, "district");

    public final static Property<LocationDetail> adCode = new Property<>(__INSTANCE, 15, 16, String.class, "adCode");

    public final static Property<LocationDetail> address = new Property<>(__INSTANCE, 16, 17, String.class, "address");

    public final static Property<LocationDetail> poiName = new Property<>(__INSTANCE, 17, 18, String.class, "poiName");

    public final static Property<LocationDetail> time = new Property<>(__INSTANCE, 18, 19, String.class, "time");

    public final static Property<LocationDetail> recordTime = new Property<>(__INSTANCE, 19, 20, String.class, "recordTime");

    /**
     * Declared as Long, not long, so userId may be null; the cursor then leaves it unwritten.
     */
    public final static Property<LocationDetail> userId = new Property<>(__INSTANCE, 20, 21, Long.class, "userId");

    @Override
    public Property<LocationDetail>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    /**
     * Order matches each property's position argument, 0 for id through 20 for userId; it is
     * declared after all properties so none of its entries is null.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LocationDetail>[] __ALL_PROPERTIES = new Property[]{
        id,
        locationType,
        longitude,
        latitude,
        accuracy,
        provider,
        altitude,
        speed,
        bearing,
        satellites,
        country,
        province,
        city,
        cityCode,
        district,
        adCode,
        address,
        poiName,
        time,
        recordTime,
        userId
    };

    /**
     * __ID_PROPERTY is declared further down but is set during class initialization, before this
     * method can be called.
     */
    @Override
    public Property<LocationDetail> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * The same getter LocationDetailCursor uses for getId.
     */
    @Override
    public io.objectbox.internal.IdGetter<LocationDetail> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LocationDetail> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<LocationDetail> getEntityClass() {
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

    /**
     * Alias of id, placed after it so the reference is already set.
     */
    public final static Property<LocationDetail> __ID_PROPERTY = id;

    /**
     * Reads the entity's id field directly, with no conversion.
     */
    @Internal
    final static class LocationDetailIdGetter implements io.objectbox.internal.IdGetter<LocationDetail> {
        @Override
        public long getId(LocationDetail object) {
            return object.id;
        }
    }
}
