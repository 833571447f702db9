/*
 * Describes the HolePhotoInfo entity to ObjectBox: its names, its id within the store model, one
 * Property object per stored field, which property is the id, how to read an object's id and which
 * factory makes its cursors. The Property constants can be used to reference fields in queries,
 * and they supply the ids that HolePhotoInfoCursor caches for put. Every Property points back to
 * the single shared __INSTANCE. The EntityInfo methods return these constants, so the class holds
 * no mutable state.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.MapStringConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "HolePhotoInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HolePhotoInfo_ implements EntityInfo<HolePhotoInfo> {

    /**
     * The database name, which matches the entity name that getDbName and getEntityName return.
     */
    public static final String __DB_NAME = "HolePhotoInfo";

    /**
     * Entity id in the store model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 16;

    public static final String __ENTITY_NAME = "HolePhotoInfo";

    public static final Class<HolePhotoInfo> __ENTITY_CLASS = HolePhotoInfo.class;

    public static final HolePhotoInfo_ __INSTANCE = new HolePhotoInfo_();

    /**
     * The arguments are the owning info, the position in __ALL_PROPERTIES, the property id in the
     * model, the Java type and the name; the extra true marks this as the id property. Position
     * and id differ in general: holeId is at position 1 but has id 8.
     */
    public static final Property<HolePhotoInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * The cursor caches this id (8), not the position, when it tags holeId values in put.
     */
    public static final Property<HolePhotoInfo> holeId = new Property<>(__INSTANCE, 1, 8, String.class, "holeId");

    public static final Property<HolePhotoInfo> mapid = new Property<>(__INSTANCE, 2, 3, String.class, "mapid");

    public static final Property<HolePhotoInfo> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");

    public static final Property<HolePhotoInfo> fileName = new Property<>(__INSTANCE, 4, 5, String.class, "fileName");

    /**
     * sort is a nullable Integer; the cursor writes it only when it is non-null.
     */
    public static final Property<HolePhotoInfo> sort = new Property<>(__INSTANCE, 5, 10, Integer.class, "sort");

    public static final Property<HolePhotoInfo> url = new Property<>(__INSTANCE, 6, 6, String.class, "url");

    public static final Property<HolePhotoInfo> path = new Property<>(__INSTANCE, 7, 9, String.class, "path");

    public static final Property<HolePhotoInfo> fileId = new Property<>(__INSTANCE, 8, 7, String.class, "fileId");

    /**
     * Stored as a String column but exposed on the entity as a Map through MapStringConverter;
     * HolePhotoInfoCursor performs that conversion in put.
     */
    public static final Property<HolePhotoInfo> remarks = new Property<>(__INSTANCE, 9, 17, String.class, "remarks", false, "remarks", MapStringConverter.class, Map.class);

    public static final Property<HolePhotoInfo> createUserId = new Property<>(__INSTANCE, 10, 11, String.class, "createUserId");

    public static final Property<HolePhotoInfo> createUserName = new Property<>(__INSTANCE, 11, 12, String.class, "createUserName");

    public static final Property<HolePhotoInfo> createTime = new Property<>(__INSTANCE, 12, 13, String.class, "createTime");

    public static final Property<HolePhotoInfo> lastUpdateUserId = new Property<>(__INSTANCE, 13, 14, String.class, "lastUpdateUserId");

    public static final Property<HolePhotoInfo> lastUpdateUserName = new Property<>(__INSTANCE, 14, 15, String.class, "lastUpdateUserName");

    public static final Property<HolePhotoInfo> lastUpdateTime = new Property<>(__INSTANCE, 15, 16, String.class, "lastUpdateTime");

    /**
     * The array order follows the positions given to each Property, from 0 for id to 15 for
     * lastUpdateTime, so adding a property means keeping both in step.
     */
    @SuppressWarnings("unchecked")
    public static final Property<HolePhotoInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            holeId,
            mapid,
            type,
            fileName,
            sort,
            url,
            path,
            fileId,
            remarks,
            createUserId,
            createUserName,
            createTime,
            lastUpdateUserId,
            lastUpdateUserName,
            lastUpdateTime
    };

    /**
     * The id property is also the first entry of __ALL_PROPERTIES.
     */
    public static final Property<HolePhotoInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "HolePhotoInfo";
    }

    @Override
    public int getEntityId() {
        // Returns 16, the entity's id within the store model.
        return __ENTITY_ID;
    }

    @Override
    public Class<HolePhotoInfo> getEntityClass() {
        return HolePhotoInfo.class;
    }

    @Override
    public String getDbName() {
        return "HolePhotoInfo";
    }

    @Override
    public Property<HolePhotoInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HolePhotoInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HolePhotoInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HolePhotoInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class HolePhotoInfoIdGetter implements IdGetter<HolePhotoInfo> {
        @Override
        public long getId(HolePhotoInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

    /**
     * One factory shared by every caller of getCursorFactory; each cursor it makes is a new
     * instance.
     */
    public static final CursorFactory<HolePhotoInfo> __CURSOR_FACTORY = new HolePhotoInfoCursor.Factory();

    /**
     * A single id getter, reused by getIdGetter and by the cached ID_GETTER in
     * HolePhotoInfoCursor.
     */
    @Internal
    static final HolePhotoInfoIdGetter __ID_GETTER = new HolePhotoInfoIdGetter();
}
