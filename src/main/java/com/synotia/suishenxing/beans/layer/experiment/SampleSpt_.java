/*
 * Describes the SampleSpt entity to ObjectBox: its name, entity id and class, every persisted
 * property, which property is the id, how that id is read and which factory creates its cursors.
 * SampleSptCursor reads the property ids from the static Property fields here, and the store
 * reaches the same data through the EntityInfo getters. Each property carries two numbers, a
 * position in __ALL_PROPERTIES and a stored id, and the cursor sends only the second one when
 * writing.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class SampleSpt_ implements EntityInfo<SampleSpt> {
    public static final String __ENTITY_NAME = "SampleSpt";
    /**
     * The entity id in the store model. It is separate from the ordinals and property ids below.
     */
    public static final int __ENTITY_ID = 15;
    public static final Class<SampleSpt> __ENTITY_CLASS = SampleSpt.class;
    public static final String __DB_NAME = "SampleSpt";
    /**
     * Gives the store a SampleSptCursor.CursorFactory, which is how cursors for this entity are
     * created here.
     */
    public static final CursorFactory<SampleSpt> __CURSOR_FACTORY = new SampleSptCursor.CursorFactory();
    @Internal
    static final IdGetter __ID_GETTER = new IdGetter();
    /**
     * Must stay declared before the Property fields. Static fields initialize in textual order, so
     * moving this line below them would pass null as their owning entity info.
     */
    public static final SampleSpt_ __INSTANCE = new SampleSpt_();
    /**
     * After the owner, the arguments are ordinal, stored property id, value type and name. The
     * trailing true marks this as the id property, with database name id.
     */
    public static final Property<SampleSpt> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final Property<SampleSpt> mapid = new Property<>(__INSTANCE, 1, 2, String.class, "mapid");
    public static final Property<SampleSpt> holeId = new Property<>(__INSTANCE, 2, 3, String.class, "holeId");
    public static final Property<SampleSpt> startDepth = new Property<>(__INSTANCE, 3, 4, Double.class, "startDepth");
    public static final Property<SampleSpt> endDepth = new Property<>(__INSTANCE, 4, 5, Double.class, "endDepth");
    public static final Property<SampleSpt> poleLength = new Property<>(__INSTANCE, 5, 6, Double.class, "poleLength");
    public static final Property<SampleSpt> actHitNum = new Property<>(__INSTANCE, 6, 7, Long.class, "actHitNum");
    /**
     * Stored ids are not in ordinal order; correctionFactor is ordinal 7 but id 18. When editing
     * SampleSptCursor, match properties by id, never by position.
     */
    public static final Property<SampleSpt> correctionFactor = new Property<>(__INSTANCE, 7, 18, Double.class, "correctionFactor");
    public static final Property<SampleSpt> editHitNum = new Property<>(__INSTANCE, 8, 8, Double.class, "editHitNum");
    public static final Property<SampleSpt> sortNo = new Property<>(__INSTANCE, 9, 9, Long.class, "sortNo");
    public static final Property<SampleSpt> layerMapid = new Property<>(__INSTANCE, 10, 20, String.class, "layerMapid");
    public static final Property<SampleSpt> layerCode = new Property<>(__INSTANCE, 11, 21, String.class, "layerCode");
    public static final Property<SampleSpt> soilName = new Property<>(__INSTANCE, 12, 22, String.class, "soilName");
    public static final Property<SampleSpt> weathering = new Property<>(__INSTANCE, 13, 23, String.class, "weathering");
    public static final Property<SampleSpt> isDel = new Property<>(__INSTANCE, 14, 10, Boolean.class, "isDel");
    public static final Property<SampleSpt> createUserId = new Property<>(__INSTANCE, 15, 11, String.class, "createUserId");
    public static final Property<SampleSpt> createUserName = new Property<>(__INSTANCE, 16, 12, String.class, "createUserName");
    public static final Property<SampleSpt> createTime = new Property<>(__INSTANCE, 17, 13, String.class, "createTime");
    public static final Property<SampleSpt> lastUpdateUserId =
            new Property<>(__INSTANCE, 18, 14, String.class, "lastUpdateUserId");
    public static final Property<SampleSpt> lastUpdateUserName =
            new Property<>(__INSTANCE, 19, 15, String.class, "lastUpdateUserName");
    public static final Property<SampleSpt> lastUpdateTime =
            new Property<>(__INSTANCE, 20, 16, String.class, "lastUpdateTime");
    /**
     * Declared with String as the stored type, plus SampleErrorConverter and List as the converter
     * and the entity-side type. This matches the cursor, which converts the list before writing
     * it.
     */
    public static final Property<SampleSpt> errorResult =
            new Property<>(__INSTANCE, 21, 17, String.class, "errorResult", false, "errorResult", SampleErrorConverter.class, List.class);
    /**
     * A primitive boolean, unlike the nullable Boolean isDel, which is why the cursor writes it
     * without a null check.
     */
    public static final Property<SampleSpt> errorResultChange =
            new Property<>(__INSTANCE, 22, 19, boolean.class, "errorResultChange");
    @SuppressWarnings("unchecked")
    public static final Property<SampleSpt>[] __ALL_PROPERTIES = new Property[]{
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
    public static final Property<SampleSpt> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<SampleSpt> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SampleSpt>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SampleSpt> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<SampleSpt> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SampleSpt> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class IdGetter implements io.objectbox.internal.IdGetter<SampleSpt> {
        @Override
        public long getId(SampleSpt object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }
}
