/*
 * Describes the CacheBox entity to ObjectBox: its name, entity id, the seven stored properties
 * with their ids and types, how to read its id, and which cursor factory writes it. CacheBoxCursor
 * reads the property ids from here. The static fields are initialised in declaration order.
 * __INSTANCE is created before the Property fields that reference it.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.StringDateConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * All properties to query for {@link CacheBox}.
 */
public final class CacheBox_ implements EntityInfo<CacheBox> {

    public static final String __ENTITY_NAME = "CacheBox";

    public static final String __DB_NAME = "CacheBox";

    /**
     * Entity id inside the store's model. It must stay stable, or the store will not match
     * existing data to this class.
     */
    public static final int __ENTITY_ID = 17;

    public static final Class<CacheBox> __ENTITY_CLASS = CacheBox.class;

    /**
     * The store uses this factory to create a CacheBoxCursor for each transaction that touches
     * CacheBox.
     */
    public static final CursorFactory<CacheBox> __CURSOR_FACTORY = new CacheBoxCursor.Factory();

    /**
     * Shared with CacheBoxCursor, which uses it to read entity.id.
     */
    @Internal
    static final CacheBoxIdGetter __ID_GETTER = new CacheBoxIdGetter();

    /**
     * Has to be declared before the Property fields below, since each one passes it as its owner.
     */
    public final static CacheBox_ __INSTANCE = new CacheBox_();

    /**
     * Arguments are owner, ordinal, property id, type, name, an id flag, and the database name.
     * Only this property has the id flag set to true.
     */
    public final static Property<CacheBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<CacheBox> mapId = new Property<>(__INSTANCE, 1, 2, String.class, "mapId");

    public final static Property<CacheBox> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

    public final static Property<CacheBox> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");

    public final static Property<CacheBox> data = new Property<>(__INSTANCE, 4, 5, String.class, "data");

    /**
     * Declared as a Date in the store, with StringDateConverter mapping it to the String field on
     * CacheBox.
     */
    public final static Property<CacheBox> updateTime = new Property<>(__INSTANCE, 5, 6, Date.class, "updateTime", false, "updateTime", StringDateConverter.class, String.class);

    public final static Property<CacheBox> updateUser = new Property<>(__INSTANCE, 6, 7, String.class, "updateUser");

    /**
     * Listed in ordinal order from 0 to 6, matching the ordinals given above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CacheBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            mapId,
            title,
            type,
            data,
            updateTime,
            updateUser
    };

    /**
     * Same object as id. getIdProperty returns it.
     */
    public final static Property<CacheBox> __ID_PROPERTY = id;

    @Override
    public Property<CacheBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CacheBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<CacheBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<CacheBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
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
    public Class<CacheBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Internal
    static final class CacheBoxIdGetter implements IdGetter<CacheBox> {
        @Override
        public long getId(CacheBox object) {
            return object.id;
        }
    }
}
