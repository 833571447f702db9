/*
 * Describes the SampleDiameter entity to ObjectBox: its name, numeric entity id, class, id getter,
 * cursor factory, and one Property descriptor per stored field. The cursor takes its column ids
 * from these descriptors, and queries use them to name fields in conditions. The overridden
 * getters at the end only return the static values, so the store gets everything through the
 * single shared INSTANCE.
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
 * Properties for entity "SampleDiameter". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SampleDiameter_ implements EntityInfo<SampleDiameter> {

    public static final String ENTITY_NAME = "SampleDiameter";
    /**
     * Returned by getEntityId; the store identifies this entity by this number.
     */
    public static final int ENTITY_ID = 19;

    public static final String DB_NAME = "SampleDiameter";
    public static final Class<SampleDiameter> ENTITY_CLASS = SampleDiameter.class;

    public static final CursorFactory<SampleDiameter> CURSOR_FACTORY = new SampleDiameterCursor.Factory();

    /**
     * Shared with SampleDiameterCursor, which reads object ids through it.
     */
    @Internal
    static final IdGetterImpl ID_GETTER = new IdGetterImpl();

    @Internal
    static final class IdGetterImpl implements IdGetter<SampleDiameter> {

        /**
         * Maps an unsaved object, whose id is still null, to 0, the value the store treats as
         * having no id yet.
         */
        @Override
        public long getId(SampleDiameter object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

    /**
     * Declared before the Property fields because each of them takes this instance as its entity;
     * static fields initialize in textual order, so placing it after them would pass null.
     */
    public static final SampleDiameter_ INSTANCE = new SampleDiameter_();

    /**
     * Arguments are the entity, the position in ALL_PROPERTIES, the property id, the type and the
     * name; the trailing true marks this as the id property.
     */
    public static final Property<SampleDiameter> ID = new Property<>(INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<SampleDiameter> MAPID = new Property<>(INSTANCE, 1, 2, String.class, "mapid");

    /**
     * Position and property id differ here (2 and 18), as they do for HOLE_NO (14 and 19); the
     * cursor uses the property id, not the position.
     */
    public static final Property<SampleDiameter> SORT_NO = new Property<>(INSTANCE, 2, 18, Long.class, "sortNo");

    public static final Property<SampleDiameter> HOLE_ID = new Property<>(INSTANCE, 3, 4, String.class, "holeId");

    public static final Property<SampleDiameter> DEPTH = new Property<>(INSTANCE, 4, 5, Double.class, "depth");

    public static final Property<SampleDiameter> DIAMETER = new Property<>(INSTANCE, 5, 6, Double.class, "diameter");

    public static final Property<SampleDiameter> REMARKS = new Property<>(INSTANCE, 6, 7, String.class, "remarks");

    public static final Property<SampleDiameter> IS_DEL = new Property<>(INSTANCE, 7, 8, Boolean.class, "isDel");

    public static final Property<SampleDiameter> CREATE_USER_ID = new Property<>(INSTANCE, 8, 9, String.class, "createUserId");

    public static final Property<SampleDiameter> CREATE_USER_NAME = new Property<>(INSTANCE, 9, 10, String.class, "createUserName");

    public static final Property<SampleDiameter> CREATE_TIME = new Property<>(INSTANCE, 10, 11, String.class, "createTime");

    public static final Property<SampleDiameter> LAST_UPDATE_USER_ID = new Property<>(INSTANCE, 11, 12, String.class, "lastUpdateUserId");

    public static final Property<SampleDiameter> LAST_UPDATE_USER_NAME = new Property<>(INSTANCE, 12, 13, String.class, "lastUpdateUserName");

    public static final Property<SampleDiameter> LAST_UPDATE_TIME = new Property<>(INSTANCE, 13, 14, String.class, "lastUpdateTime");

    public static final Property<SampleDiameter> HOLE_NO = new Property<>(INSTANCE, 14, 19, String.class, "holeNo");

    /**
     * Declared as a String column while the entity field is a List; SampleErrorConverter turns one
     * into the other.
     */
    public static final Property<SampleDiameter> ERROR_RESULT = new Property<>(INSTANCE, 15, 15, String.class, "errorResult", false,"errorResult", SampleErrorConverter.class, List.class);

    /**
     * Uses primitive boolean, matching the entity field, which has no null state.
     */
    public static final Property<SampleDiameter> ERROR_RESULT_CHANGE =new Property<>(INSTANCE, 16, 16, boolean.class, "errorResultChange");


    /**
     * Order follows the position number given to each property, from 0 for ID to 16 for
     * ERROR_RESULT_CHANGE.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SampleDiameter>[] ALL_PROPERTIES = new Property[]{
            ID,
            MAPID,
            SORT_NO,
            HOLE_ID,
            DEPTH,
            DIAMETER,
            REMARKS,
            IS_DEL,
            CREATE_USER_ID,
            CREATE_USER_NAME,
            CREATE_TIME,
            LAST_UPDATE_USER_ID,
            LAST_UPDATE_USER_NAME,
            LAST_UPDATE_TIME,
            HOLE_NO,
            ERROR_RESULT,
            ERROR_RESULT_CHANGE
    };

    public static final Property<SampleDiameter> ID_PROPERTY = ID;

    @Override
    public Property<SampleDiameter> getIdProperty() {
        return ID_PROPERTY;
    }

    @Override
    public Property<SampleDiameter>[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    @Override
    public IdGetter<SampleDiameter> getIdGetter() {
        return ID_GETTER;
    }

    @Override
    public CursorFactory<SampleDiameter> getCursorFactory() {
        return CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    @Override
    public Class<SampleDiameter> getEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

}
