/*
 * Describes the HoleLayerCause entity to ObjectBox: five properties with mapid as the id, plus the
 * cursor factory and id getter the store uses to write rows and read ids. Each static field feeds
 * one EntityInfo getter, which returns it unchanged.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class HoleLayerCause_ implements EntityInfo<HoleLayerCause> {

    public static final Class<HoleLayerCause> __ENTITY_CLASS = HoleLayerCause.class;

    public static final String __DB_NAME = "HoleLayerCause";

    public static final CursorFactory<HoleLayerCause> __CURSOR_FACTORY = new HoleLayerCauseCursor.Factory();


    @Internal
    static final HoleLayerCauseIdGetter __ID_GETTER = new HoleLayerCauseIdGetter();
    /**
     * Must be declared before the Property fields below, since each passes it as its owning entity
     * and static fields initialize top to bottom.
     */
    public static final HoleLayerCause_ __INSTANCE = new HoleLayerCause_();

    /**
     * Arguments are entity info, ordinal, property id, type, name, an id flag and database name;
     * mapid is the only property built with the flag set to true, which makes it the key.
     */
    public static final Property<HoleLayerCause> mapid =
            new Property<>(__INSTANCE, 0, 1, Long.class, "mapid", true, "mapid");
    public static final Property<HoleLayerCause> code = new Property<>(__INSTANCE, 1, 2, String.class, "code");
    public static final Property<HoleLayerCause> extra = new Property<>(__INSTANCE, 2, 3, String.class, "extra");
    public static final Property<HoleLayerCause> extra2 = new Property<>(__INSTANCE, 3, 4, String.class, "extra2");
    public static final Property<HoleLayerCause> status = new Property<>(__INSTANCE, 4, 5, Integer.class, "status");

    /**
     * Listed in ordinal order, 0 through 4, matching the second argument of each Property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<HoleLayerCause>[] __ALL_PROPERTIES = new Property[]{
            mapid,
            code,
            extra,
            extra2,
            status
    };

    public static final Property<HoleLayerCause> __ID_PROPERTY = HoleLayerCause_.mapid;

    @Override
    public Property<HoleLayerCause>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HoleLayerCause> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<HoleLayerCause> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public io.objectbox.internal.IdGetter<HoleLayerCause> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HoleLayerCause> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final String __ENTITY_NAME = "HoleLayerCause";

    public static final int __ENTITY_ID = 8;

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * ID getter
     */
    @Internal
    static final class HoleLayerCauseIdGetter implements io.objectbox.internal.IdGetter<HoleLayerCause> {

        @Override
        public long getId(HoleLayerCause object) {
            Long id = object.mapid;
            // A null mapid is reported as 0, which ObjectBox reads as an object not yet stored.
            return id != null ? id : 0;
        }
    }
}
