/*
 * Describes the SampleDpt entity to ObjectBox: its name, model id, Java class, the cursor factory
 * that writes it, its id getter, and one Property per persisted field. Each Property pairs an
 * ordinal, which is its index in __ALL_PROPERTIES, with a model property id, which SampleDptCursor
 * reads through .id as its column number. The two numbers differ for many fields. The EntityInfo
 * getters only return these static fields, so the single __INSTANCE serves every caller.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "SampleDpt".
 */
public final class SampleDpt_ implements EntityInfo<SampleDpt> {
    public static final String __ENTITY_NAME = "SampleDpt";

    /**
     * Entity id in the store model, returned by getEntityId().
     */
    public static final int __ENTITY_ID = 14;

    public static final Class<SampleDpt> __ENTITY_CLASS = SampleDpt.class;

    public static final String __DB_NAME = "SampleDpt";

    /**
     * The factory has no fields, so this one instance can create cursors for every transaction.
     */
    public static final CursorFactory<SampleDpt> __CURSOR_FACTORY = new SampleDptCursor.Factory();

    /**
     * Shared id reader; SampleDptCursor holds the same instance through its idGetter field.
     */
    @Internal
    static final SampleDpt_.SampleDptIdGetter __ID_GETTER = new SampleDpt_.SampleDptIdGetter();

    /**
     * Must be assigned before the Property fields below. Each of them passes __INSTANCE to its
     * constructor, and static fields initialize top to bottom, so placing this lower would hand
     * them null.
     */
    public final static SampleDpt_ __INSTANCE = new SampleDpt_();

    /**
     * Arguments are entity info, ordinal, model id, type and name; the trailing true marks this as
     * the id property, with db name id.
     */
    public final static io.objectbox.Property<SampleDpt> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static io.objectbox.Property<SampleDpt> mapid = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "mapid");

    public final static io.objectbox.Property<SampleDpt> holeId = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "holeId");

    public final static io.objectbox.Property<SampleDpt> startDepth = new io.objectbox.Property<>(__INSTANCE, 3, 4, Double.class, "startDepth");

    public final static io.objectbox.Property<SampleDpt> endDepth = new io.objectbox.Property<>(__INSTANCE, 4, 5, Double.class, "endDepth");

    public final static io.objectbox.Property<SampleDpt> poleLength = new io.objectbox.Property<>(__INSTANCE, 5, 6, Double.class, "poleLength");

    public final static io.objectbox.Property<SampleDpt> actHitNum = new io.objectbox.Property<>(__INSTANCE, 6, 7, Long.class, "actHitNum");

    /**
     * Ordinal 7 but model id 18, so column numbers do not follow declaration order. The same holds
     * for layerMapid through weathering (ids 20 to 23) and for errorResult and errorResultChange
     * (17 and 19).
     */
    public final static io.objectbox.Property<SampleDpt> correctionFactor = new io.objectbox.Property<>(__INSTANCE, 7, 18, Double.class, "correctionFactor");

    public final static io.objectbox.Property<SampleDpt> editHitNum = new io.objectbox.Property<>(__INSTANCE, 8, 8, Double.class, "editHitNum");

    public final static io.objectbox.Property<SampleDpt> sortNo = new io.objectbox.Property<>(__INSTANCE, 9, 9, Long.class, "sortNo");

    public final static io.objectbox.Property<SampleDpt> layerMapid = new io.objectbox.Property<>(__INSTANCE, 10, 20, String.class, "layerMapid");

    public final static io.objectbox.Property<SampleDpt> layerCode = new io.objectbox.Property<>(__INSTANCE, 11, 21, String.class, "layerCode");

    public final static io.objectbox.Property<SampleDpt> soilName = new io.objectbox.Property<>(__INSTANCE, 12, 22, String.class, "soilName");

    public final static io.objectbox.Property<SampleDpt> weathering = new io.objectbox.Property<>(__INSTANCE, 13, 23, String.class, "weathering");

    public final static io.objectbox.Property<SampleDpt> isDel = new io.objectbox.Property<>(__INSTANCE, 14, 10, Boolean.class, "isDel");

    public final static io.objectbox.Property<SampleDpt> createUserId = new io.objectbox.Property<>(__INSTANCE, 15, 11, String.class, "createUserId");

    public final static io.objectbox.Property<SampleDpt> createUserName = new io.objectbox.Property<>(__INSTANCE, 16, 12, String.class, "createUserName");

    public final static io.objectbox.Property<SampleDpt> createTime = new io.objectbox.Property<>(__INSTANCE, 17, 13, String.class, "createTime");

    public final static io.objectbox.Property<SampleDpt> lastUpdateUserId = new io.objectbox.Property<>(__INSTANCE, 18, 14, String.class, "lastUpdateUserId");

    public final static io.objectbox.Property<SampleDpt> lastUpdateUserName = new io.objectbox.Property<>(__INSTANCE, 19, 15, String.class, "lastUpdateUserName");

    public final static io.objectbox.Property<SampleDpt> lastUpdateTime = new io.objectbox.Property<>(__INSTANCE, 20, 16, String.class, "lastUpdateTime");

    /**
     * Declared as a String column, with SampleErrorConverter as converter and List as the custom
     * type. This matches the conversion SampleDptCursor applies on put.
     */
    public final static io.objectbox.Property<SampleDpt> errorResult = new io.objectbox.Property<>(__INSTANCE, 21, 17, String.class, "errorResult", false, "errorResult", SampleErrorConverter.class, List.class);

    /**
     * Uses primitive boolean.class, unlike the boxed types above, so the value has no null state;
     * the cursor writes it on every put.
     */
    public final static io.objectbox.Property<SampleDpt> errorResultChange = new io.objectbox.Property<>(__INSTANCE, 22, 19, boolean.class, "errorResultChange");

    /**
     * Listed in ordinal order, so each Property's ordinal equals its index here. A new field would
     * be appended with ordinal 23.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<SampleDpt>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            mapid,
            holeId,
            startDepth,
            endDepth,
            poleLength,
            actHitNum,
            correctionFactor,
            editHitNum,
            sortNo,
            layerMapid,
            layerCode,
            soilName,
            weathering,
            isDel,
            createUserId,
            createUserName,
            createTime,
            lastUpdateUserId,
            lastUpdateUserName,
            lastUpdateTime,
            errorResult,
            errorResultChange
    };

    /**
     * Same object as id, so getIdProperty and the id field compare equal by reference.
     */
    public final static io.objectbox.Property<SampleDpt> __ID_PROPERTY = id;

    /**
     * Returns the shared array itself rather than a copy.
     */
    @Override
    public Property<SampleDpt>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SampleDpt> getIdProperty() {
        return __ID_PROPERTY;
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
    public Class<SampleDpt> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns 14, the entity's model id, which is separate from the property ids above.
     */
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<SampleDpt> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SampleDpt> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns 0 while an object's id is still null, the same key SampleDptCursor.put sends for a
     * new object.
     */
    @Internal
    static final class SampleDptIdGetter implements IdGetter<SampleDpt> {
        @Override
        public long getId(SampleDpt object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
