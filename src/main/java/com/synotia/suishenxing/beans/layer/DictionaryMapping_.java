/*
 * Describes the DictionaryMapping entity to ObjectBox: its entity id and names, one Property per
 * stored field, which of them is the id, how to read an object's id and which factory builds its
 * cursor. The EntityInfo getters just return these static fields. Static fields are initialised in
 * textual order, and that order matters: __INSTANCE exists before the Property fields that take
 * it, and those exist before __ALL_PROPERTIES collects them.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DictionaryMapping". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DictionaryMapping_ implements EntityInfo<DictionaryMapping> {

    public static final String __DB_NAME = "DictionaryMapping";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "DictionaryMapping";

    public static final Class<DictionaryMapping> __ENTITY_CLASS = DictionaryMapping.class;

    public static final CursorFactory<DictionaryMapping> __CURSOR_FACTORY = new DictionaryMappingCursor.Factory();

    @Internal
    static final DictionaryMapping_.DictionaryMappingIdGetter __ID_GETTER = new DictionaryMapping_.DictionaryMappingIdGetter();

    /**
     * Must be created before the Property fields below, because each of them takes it as its
     * owning entity.
     */
    public final static DictionaryMapping_ __INSTANCE = new DictionaryMapping_();

    /**
     * The two numbers are the property's position, which matches its index in __ALL_PROPERTIES,
     * and the property id that the cursor reads through .id. The extra true argument marks mapid
     * as the id property.
     */
    public final static Property<DictionaryMapping> mapid = new Property<DictionaryMapping>(__INSTANCE, 0, 1, Long.class, "mapid", true, "mapid");
    public final static Property<DictionaryMapping> cid = new Property<DictionaryMapping>(__INSTANCE, 1, 2, Long.class, "cid");
    public final static Property<DictionaryMapping> code = new Property<DictionaryMapping>(__INSTANCE, 2, 3, String.class, "code");
    public final static Property<DictionaryMapping> name = new Property<DictionaryMapping>(__INSTANCE, 3, 4, String.class, "name");
    public final static Property<DictionaryMapping> type = new Property<DictionaryMapping>(__INSTANCE, 4, 5, String.class, "type");
    public final static Property<DictionaryMapping> extra = new Property<DictionaryMapping>(__INSTANCE, 5, 6, String.class, "extra");
    public final static Property<DictionaryMapping> extra2 = new Property<DictionaryMapping>(__INSTANCE, 6, 7, String.class, "extra2");
    public final static Property<DictionaryMapping> status = new Property<DictionaryMapping>(__INSTANCE, 7, 8, Integer.class, "status");


    /**
     * Order follows the position numbers above, from mapid at 0 to status at 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DictionaryMapping>[] __ALL_PROPERTIES = new Property[]{
            mapid,
            cid,
            code,
            name,
            type,
            extra,
            extra2,
            status
    };

    public final static Property<DictionaryMapping> __ID_PROPERTY = mapid;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DictionaryMapping> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DictionaryMapping>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DictionaryMapping> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DictionaryMapping> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DictionaryMapping> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DictionaryMappingIdGetter implements IdGetter<DictionaryMapping> {
        /**
         * Returns 0 for an object whose mapid is still null. That is the same value the cursor
         * sends as the key when asking the store for a new id.
         */
        @Override
        public long getId(DictionaryMapping object) {
            Long id = object.mapid;
            return id != null ? id : 0;
        }
    }

}
