/*
 * Describes the SampleWater entity to ObjectBox: its name, its entity id and a Property object for
 * each of its 23 fields. It also says which field is the id, how to read the id and how to build a
 * cursor. Each Property records the entity metadata, an ordinal (its position, 0 to 22), a
 * property id, a Java type and a name. SampleWaterCursor reads the property ids as its column
 * numbers. Static fields are initialised top to bottom, so INSTANCE exists before the properties
 * that reference it, and the interface methods only return these static values.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "SampleWater". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SampleWater_ implements EntityInfo<SampleWater> {

    public static final String __ENTITY_NAME = "SampleWater";

    /**
     * Returned unchanged by getEntityId.
     */
    public static final int __ENTITY_ID = 18;

    public static final String __DB_NAME = "SampleWater";

    public static final Class<SampleWater> __ENTITY_CLASS = SampleWater.class;

    /**
     * A single shared factory returned by getCursorFactory; each createCursor call on it makes a
     * new SampleWaterCursor.
     */
    public static final CursorFactory<SampleWater> __CURSOR_FACTORY = new SampleWaterCursor.SampleWaterCursorFactory();

    /**
     * Shared by getIdGetter and SampleWaterCursor.getId.
     */
    @Internal
    static final SampleWaterIdGetter ID_GETTER = new SampleWaterIdGetter();

    /**
     * Must stay above the Property fields: static initialisers run in order, and each Property is
     * passed SampleWater_.INSTANCE, which would still be null if this line came later.
     */
    public final static SampleWater_ INSTANCE = new SampleWater_();

    /**
     * Ordinal 0 and property id 1; the true argument flags it as the ID property, and its DB name
     * is given explicitly as "id".
     */
    public final static io.objectbox.Property<SampleWater>
            id = new io.objectbox.Property<>(SampleWater_.INSTANCE, 0, 1, Long.class, "id", true,
            "id");
    public final static io.objectbox.Property<SampleWater>
            mapid = new io.objectbox.Property<>(SampleWater_.INSTANCE, 1, 2, String.class, "mapid");
    public final static io.objectbox.Property<SampleWater>
            holeId = new io.objectbox.Property<>(SampleWater_.INSTANCE, 2, 3, String.class, "holeId");
    public final static io.objectbox.Property<SampleWater>
            sortNo = new io.objectbox.Property<>(SampleWater_.INSTANCE, 3, 4, Long.class, "sortNo");
    public final static io.objectbox.Property<SampleWater>
            type = new io.objectbox.Property<>(SampleWater_.INSTANCE, 4, 5, String.class, "type");
    /**
     * Ordinal and property id need not match: this is ordinal 5 but id 26, and the cursor writes
     * it under 26.
     */
    public final static io.objectbox.Property<SampleWater>
            waterDepthFirstly = new io.objectbox.Property<>(SampleWater_.INSTANCE, 5, 26, Double.class, "waterDepthFirstly");

    public final static io.objectbox.Property<SampleWater>
            checkTime = new io.objectbox.Property<>(SampleWater_.INSTANCE, 6, 27, String.class, "checkTime");

    public final static io.objectbox.Property<SampleWater>
            waterDepthStable = new io.objectbox.Property<>(SampleWater_.INSTANCE, 7, 28, Double.class, "waterDepthStable");
    public final static io.objectbox.Property<SampleWater>
            stableTime = new io.objectbox.Property<>(SampleWater_.INSTANCE, 8, 29, String.class, "stableTime");

    /**
     * Ids are not in ordinal order either; waterDepthRange has id 11, while templeture, two
     * ordinals later, has id 10.
     */
    public final static io.objectbox.Property<SampleWater>
            waterDepthRange = new io.objectbox.Property<>(SampleWater_.INSTANCE, 9, 11, String.class, "waterDepthRange");
    public final static io.objectbox.Property<SampleWater>
            status = new io.objectbox.Property<>(SampleWater_.INSTANCE, 10, 13, Long.class, "status");
    public final static io.objectbox.Property<SampleWater>
            templeture = new io.objectbox.Property<>(SampleWater_.INSTANCE, 11, 10, Double.class, "templeture");
    public final static io.objectbox.Property<SampleWater>
            property = new io.objectbox.Property<>(SampleWater_.INSTANCE, 12, 12, Long.class, "property");
    public final static io.objectbox.Property<SampleWater>
            isDel = new io.objectbox.Property<>(SampleWater_.INSTANCE, 13, 14, Boolean.class, "isDel");
    public final static io.objectbox.Property<SampleWater>
            createUserId = new io.objectbox.Property<>(SampleWater_.INSTANCE, 14, 15, String.class, "createUserId");
    public final static io.objectbox.Property<SampleWater>
            createUserName = new io.objectbox.Property<>(SampleWater_.INSTANCE, 15, 16, String.class, "createUserName");
    public final static io.objectbox.Property<SampleWater>
            createTime = new io.objectbox.Property<>(SampleWater_.INSTANCE, 16, 17, String.class, "createTime");
    public final static io.objectbox.Property<SampleWater>
            lastUpdateUserId = new io.objectbox.Property<>(SampleWater_.INSTANCE, 17, 18, String.class, "lastUpdateUserId");
    public final static io.objectbox.Property<SampleWater>
            lastUpdateUserName = new io.objectbox.Property<>(SampleWater_.INSTANCE, 18, 19, String.class, "lastUpdateUserName");
    public final static io.objectbox.Property<SampleWater>
            lastUpdateTime = new io.objectbox.Property<>(SampleWater_.INSTANCE, 19, 20, String.class, "lastUpdateTime");
    public final static io.objectbox.Property<SampleWater>
            remarks = new io.objectbox.Property<>(SampleWater_.INSTANCE, 20, 25, String.class, "remarks");
    /**
     * Stored as a String but exposed as a List; SampleErrorConverter converts between the two,
     * which is why the cursor calls it before writing this column.
     */
    public final static io.objectbox.Property<SampleWater>
            errorResult = new io.objectbox.Property<>(SampleWater_.INSTANCE, 21, 21, String.class, "errorResult", false, "errorResult", SampleErrorConverter.class, List.class);
    /**
     * Declared as primitive boolean, which matches the cursor always writing this column.
     */
    public final static io.objectbox.Property<SampleWater>
            errorResultChange = new io.objectbox.Property<>(SampleWater_.INSTANCE, 22, 22, boolean.class, "errorResultChange");

    /**
     * Array order follows the ordinals 0 to 22; getAllProperties returns this same array on every
     * call.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<SampleWater>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            mapid,
            holeId,
            sortNo,
            type,
            waterDepthFirstly,
            checkTime,
            waterDepthStable,
            stableTime,
            waterDepthRange,
            status,
            templeture,
            property,
            isDel,
            createUserId,
            createUserName,
            createTime,
            lastUpdateUserId,
            lastUpdateUserName,
            lastUpdateTime,
            remarks,
            errorResult,
            errorResultChange
    };

    /**
     * Points at the id property above; getIdProperty returns it.
     */
    public final static io.objectbox.Property<SampleWater> __ID_PROPERTY = id;

    @Internal
    static final class SampleWaterIdGetter implements IdGetter<SampleWater> {
        @Override
        public long getId(SampleWater object) {
            // Reads the public id field; a null id yields 0, the same key that put sends for such
            // an entity.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

    @Override
    public io.objectbox.Property<SampleWater>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<SampleWater> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<SampleWater> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // Returns the same text as __DB_NAME, written out here as a literal.
        return "SampleWater";
    }

    @Override
    public CursorFactory<SampleWater> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SampleWater> getIdGetter() {
        return ID_GETTER;
    }
}
