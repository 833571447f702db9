/*
 * Describes the HoleLayerAge entity to ObjectBox: its entity id and names, one Property for each
 * of its fourteen fields, which one is the id, how to read an object's id and which factory builds
 * its cursor. The EntityInfo getters return these static fields unchanged. Static fields are
 * initialised in textual order, so __INSTANCE is ready before the Property fields that take it,
 * and those are ready before __ALL_PROPERTIES gathers them. HoleLayerAgeCursor reads each
 * Property's id field to tag the values it writes.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HoleLayerAge". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HoleLayerAge_ implements EntityInfo<HoleLayerAge> {

    public static final String __DB_NAME = "HoleLayerAge";

    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "HoleLayerAge";

    public static final Class<HoleLayerAge> __ENTITY_CLASS = HoleLayerAge.class;

    /**
     * getCursorFactory returns this single instance; each createCursor call on it builds a fresh
     * HoleLayerAgeCursor for the given transaction and native handle.
     */
    public static final CursorFactory<HoleLayerAge> __CURSOR_FACTORY = new HoleLayerAgeCursor.Factory();

    @Internal
    static final HoleLayerAge_.HoleLayerAgeIdGetter __ID_GETTER = new HoleLayerAge_.HoleLayerAgeIdGetter();

    /**
     * Must be created before the Property fields below, because each of them takes it as its
     * owning entity.
     */
    public final static HoleLayerAge_ __INSTANCE = new HoleLayerAge_();

    /**
     * The two numbers are the property's position, which equals its index in __ALL_PROPERTIES, and
     * the property id that the cursor reads through .id. The id number is always one more than the
     * position, for example status at position 13 has id 14. The trailing true marks mapid as the
     * id.
     */
    public final static Property<HoleLayerAge> mapid = new Property<HoleLayerAge>(__INSTANCE, 0, 1, Long.class, "mapid", true, "mapid");
    public final static Property<HoleLayerAge> code = new Property<HoleLayerAge>(__INSTANCE, 1, 2, String.class, "code");
    public final static Property<HoleLayerAge> universe = new Property<HoleLayerAge>(__INSTANCE, 2, 3, String.class, "universe");
    public final static Property<HoleLayerAge> boundary = new Property<HoleLayerAge>(__INSTANCE, 3, 4, String.class, "boundary");
    public final static Property<HoleLayerAge> system = new Property<HoleLayerAge>(__INSTANCE, 4, 5, String.class, "system");
    public final static Property<HoleLayerAge> system2 = new Property<HoleLayerAge>(__INSTANCE, 5, 6, String.class, "system2");
    public final static Property<HoleLayerAge> groupName2 = new Property<HoleLayerAge>(__INSTANCE, 6, 7, String.class, "groupName2");
    public final static Property<HoleLayerAge> groupName = new Property<HoleLayerAge>(__INSTANCE, 7, 8, String.class, "groupName");
    public final static Property<HoleLayerAge> segment = new Property<HoleLayerAge>(__INSTANCE, 8, 9, String.class, "segment");
    public final static Property<HoleLayerAge> layer = new Property<HoleLayerAge>(__INSTANCE, 9, 10, String.class, "layer");
    public final static Property<HoleLayerAge> extra = new Property<HoleLayerAge>(__INSTANCE, 10, 11, String.class, "extra");
    public final static Property<HoleLayerAge> extra2 = new Property<HoleLayerAge>(__INSTANCE, 11, 12, String.class, "extra2");
    public final static Property<HoleLayerAge> displayStatus = new Property<HoleLayerAge>(__INSTANCE, 12, 13, Integer.class, "displayStatus");
    public final static Property<HoleLayerAge> status = new Property<HoleLayerAge>(__INSTANCE, 13, 14, Integer.class, "status");


    /**
     * Listed in position order, from mapid at 0 to status at 13.
     */
    @SuppressWarnings("unchecked")
    public final static Property<HoleLayerAge>[] __ALL_PROPERTIES = new Property[]{
            mapid,
            code,
            universe,
            boundary,
            system,
            system2,
            groupName2,
            groupName,
            segment,
            layer,
            extra,
            extra2,
            displayStatus,
            status
    };

    /**
     * mapid is the only Property built with the id flag set, and getIdProperty returns it.
     */
    public final static Property<HoleLayerAge> __ID_PROPERTY = mapid;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<HoleLayerAge> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<HoleLayerAge>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HoleLayerAge> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HoleLayerAge> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HoleLayerAge> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class HoleLayerAgeIdGetter implements IdGetter<HoleLayerAge> {
        /**
         * Gives 0 while mapid is still null. That matches the key the cursor sends when it wants
         * the store to assign a new id.
         */
        @Override
        public long getId(HoleLayerAge object) {
            Long id = object.mapid;
            return id != null ? id : 0;
        }
    }

}
