/*
 * Describes the PlatformStationDeviceVo entity to ObjectBox: its class, name, 30 properties, id
 * property, id getter and cursor factory. Each Property pairs a Java field name and type with two
 * numbers: its position in __ALL_PROPERTIES, and the property id that
 * PlatformStationDeviceVoCursor reads through .id when it writes objects. The EntityInfo methods
 * only return static fields, so everything is fixed once the class is initialized. Those fields
 * depend on one another and are built in declaration order.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PlatformStationDeviceVo_ implements EntityInfo<PlatformStationDeviceVo> {
    public static final Class<PlatformStationDeviceVo> __ENTITY_CLASS = PlatformStationDeviceVo.class;
    public static final String __ENTITY_NAME = "PlatformStationDeviceVo";
    public static final int __ENTITY_ID = 24;
    /**
     * Creating the nested Factory initializes only Factory, not PlatformStationDeviceVoCursor,
     * whose own static fields in turn read properties of this class.
     */
    public static final CursorFactory<PlatformStationDeviceVo> __CURSOR_FACTORY = new PlatformStationDeviceVoCursor.Factory();
    public static final String __DB_NAME = "PlatformStationDeviceVo";
    @Internal
    static final PlatformStationDeviceVoIdGetter __ID_GETTER = new PlatformStationDeviceVoIdGetter();
    /**
     * Must stay above the Property fields: statics initialize in textual order, and each Property
     * receives __INSTANCE, which would still be null if it were declared later.
     */
    public static final PlatformStationDeviceVo_ __INSTANCE = new PlatformStationDeviceVo_();
    /**
     * The true flag and the extra "id" name mark this as the id property; the Long type lets the
     * field hold null, which the id getter and the cursor both turn into 0.
     */
    public static final Property<PlatformStationDeviceVo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * The first number is the position in __ALL_PROPERTIES (0 to 29, in array order) and the
     * second is the property id. They differ, e.g. mapid sits at position 3 with id 2 while
     * stationId sits at 1 with id 3, so one must never be used in place of the other.
     */
    public static final Property<PlatformStationDeviceVo> stationId = new Property<>(__INSTANCE, 1, 3, String.class, "stationId");
    public static final Property<PlatformStationDeviceVo> relationId = new Property<>(__INSTANCE, 2, 4, String.class, "relationId");
    public static final Property<PlatformStationDeviceVo> mapid = new Property<>(__INSTANCE, 3, 2, String.class, "mapid");
    /**
     * Integer, not int, matching the boxed getter the cursor null-checks before unboxing.
     */
    public static final Property<PlatformStationDeviceVo> relationType = new Property<>(__INSTANCE, 4, 5, Integer.class, "relationType");
    public static final Property<PlatformStationDeviceVo> stationNo = new Property<>(__INSTANCE, 5, 6, String.class, "stationNo");

    public static final Property<PlatformStationDeviceVo> deviceId = new Property<>(__INSTANCE, 6, 7, String.class, "deviceId");
    public static final Property<PlatformStationDeviceVo> deviceNo = new Property<>(__INSTANCE, 7, 8, String.class, "deviceNo");
    public static final Property<PlatformStationDeviceVo> deviceName = new Property<>(__INSTANCE, 8, 9, String.class, "deviceName");
    public static final Property<PlatformStationDeviceVo> deviceSerialNum = new Property<>(__INSTANCE, 9, 10, String.class, "deviceSerialNum");
    public static final Property<PlatformStationDeviceVo> deviceModel = new Property<>(__INSTANCE, 10, 11, String.class, "deviceModel");
    public static final Property<PlatformStationDeviceVo> deviceType = new Property<>(__INSTANCE, 11, 12, String.class, "deviceType");
    public static final Property<PlatformStationDeviceVo> deviceTypeLabel = new Property<>(__INSTANCE, 12, 13, String.class, "deviceTypeLabel");
    public static final Property<PlatformStationDeviceVo> devicePlatform = new Property<>(__INSTANCE, 13, 14, Integer.class, "devicePlatform");
    public static final Property<PlatformStationDeviceVo> manufacturers = new Property<>(__INSTANCE, 14, 15, String.class, "manufacturers");
    public static final Property<PlatformStationDeviceVo> dateOfManufacture = new Property<>(__INSTANCE, 15, 16, String.class, "dateOfManufacture");
    public static final Property<PlatformStationDeviceVo> warrantyPeriod = new Property<>(__INSTANCE, 16, 17, String.class, "warrantyPeriod");
    public static final Property<PlatformStationDeviceVo> url = new Property<>(__INSTANCE, 17, 18, String.class, "url");
    public static final Property<PlatformStationDeviceVo> controlUrl = new Property<>(__INSTANCE, 18, 19, String.class, "controlUrl");
    public static final Property<PlatformStationDeviceVo> remark = new Property<>(__INSTANCE, 19, 20, String.class, "remark");
    public static final Property<PlatformStationDeviceVo> status = new Property<>(__INSTANCE, 20, 21, String.class, "status");
    public static final Property<PlatformStationDeviceVo> isDelete = new Property<>(__INSTANCE, 21, 22, Integer.class, "isDelete");
    public static final Property<PlatformStationDeviceVo> createTime = new Property<>(__INSTANCE, 22, 23, String.class, "createTime");
    public static final Property<PlatformStationDeviceVo> createUserId = new Property<>(__INSTANCE, 23, 24, String.class, "createUserId");
    public static final Property<PlatformStationDeviceVo> createUserName = new Property<>(__INSTANCE, 24, 25, String.class, "createUserName");
    public static final Property<PlatformStationDeviceVo> lastUpdateUserId = new Property<>(__INSTANCE, 25, 26, String.class, "lastUpdateUserId");
    public static final Property<PlatformStationDeviceVo> lastUpdateUserName = new Property<>(__INSTANCE, 26, 27, String.class, "lastUpdateUserName");
    public static final Property<PlatformStationDeviceVo> lastUpdateTime = new Property<>(__INSTANCE, 27, 28, String.class, "lastUpdateTime");
    public static final Property<PlatformStationDeviceVo> qrCode = new Property<>(__INSTANCE, 28, 29, String.class, "qrCode");
    public static final Property<PlatformStationDeviceVo> statusLabel = new Property<>(__INSTANCE, 29, 30, String.class, "statusLabel");
    /**
     * Listed in position order, so __ALL_PROPERTIES[i] is the property whose first number is i; a
     * new property needs the next position here and a property id not used by any other.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PlatformStationDeviceVo>[] __ALL_PROPERTIES = new Property[]{
            id, stationId, relationId, mapid, relationType, stationNo, deviceId, deviceNo, deviceName,
            deviceSerialNum, deviceModel, deviceType, deviceTypeLabel, devicePlatform, manufacturers,
            dateOfManufacture, warrantyPeriod, url, controlUrl, remark, status, isDelete, createTime,
            createUserId, createUserName, lastUpdateUserId, lastUpdateUserName, lastUpdateTime, qrCode,
            statusLabel
    };
    /**
     * Same object as id, and declared after it so it is not null.
     */
    public static final Property<PlatformStationDeviceVo> __ID_PROPERTY = id;

    @Override
    public Property<PlatformStationDeviceVo>[] getAllProperties() {
        // Returns the shared array itself, not a copy, so a change to it is seen by every caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<PlatformStationDeviceVo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PlatformStationDeviceVo> getEntityClass() {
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
    public IdGetter<PlatformStationDeviceVo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<PlatformStationDeviceVo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class PlatformStationDeviceVoIdGetter implements IdGetter<PlatformStationDeviceVo> {
        @Override
        public long getId(PlatformStationDeviceVo object) {
            Long id = object.id;
            // Maps null to 0; e.g. an object with id null gives 0, and one with id 42 gives 42.
            return null != id ? id : 0;
        }
    }
}
