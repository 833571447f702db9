/*
 * ObjectBox-generated metadata for RegionBean: entity id 31, names, one Property descriptor per
 * field, the cursor factory and the id getter. Each Property gets an ordinal, a model id, a Java
 * type and a name. The cursor writes by model id and queries refer to these descriptors.
 */
package com.synotia.suishenxing.beans.geo;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox 对象entity info. Generated code: do not modify!
 */
public final class RegionBean_ implements EntityInfo<RegionBean> {

    public static final String __DB_NAME = "RegionBean";

    /**
     * Model id of the entity, which must stay stable across schema changes.
     */
    public static final int __ENTITY_ID = 31;
    public static final String __ENTITY_NAME = "RegionBean";

    public static final Class<RegionBean> __ENTITY_CLASS = RegionBean.class;

    public static final CursorFactory<RegionBean> __CURSOR_FACTORY = new RegionBeanCursor.Factory();

    @Internal
    static final RegionBeanIdGetter __ID_GETTER = new RegionBeanIdGetter();

    /**
     * Static fields initialise in textual order, so this has to stay above the Property fields
     * that receive it; moved below, they would get null.
     */
    public final static RegionBean_ __INSTANCE = new RegionBean_();

    /**
     * Ordinal 0, model id 1; true marks it as the id property.
     */
    public final static Property<RegionBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Ordinal 1 but model id 11, so positions and ids differ for this field.
     */
    public final static Property<RegionBean> mapid = new Property<>(__INSTANCE, 1, 11, Long.class, "mapid");

    public final static Property<RegionBean> pid = new Property<>(__INSTANCE, 2, 2, Long.class, "pid");

    public final static Property<RegionBean> deep = new Property<>(__INSTANCE, 3, 3, String.class, "deep");

    public final static Property<RegionBean> name = new Property<>(__INSTANCE, 4, 4, String.class, "name");

    public final static Property<RegionBean> extName = new Property<>(__INSTANCE, 5, 5, String.class, "extName");

    public final static Property<RegionBean> pinyinPrefix = new Property<>(__INSTANCE, 6, 6, String.class, "pinyinPrefix");

    public final static Property<RegionBean> pinyin = new Property<>(__INSTANCE, 7, 7, String.class, "pinyin");

    public final static Property<RegionBean> lat = new Property<>(__INSTANCE, 8, 8, Double.class, "lat");

    public final static Property<RegionBean> lng = new Property<>(__INSTANCE, 9, 9, Double.class, "lng");

    public final static Property<RegionBean> mergerName = new Property<>(__INSTANCE, 10, 10, String.class, "mergerName");

    /**
     * Listed in ordinal order, 0 through 10.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RegionBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            mapid,
            pid,
            deep,
            name,
            extName,
            pinyinPrefix,
            pinyin,
            lat,
            lng,
            mergerName
    };

    public final static Property<RegionBean> __ID_PROPERTY = id;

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
    public Class<RegionBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<RegionBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<RegionBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<RegionBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<RegionBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Internal
    static final class RegionBeanIdGetter implements IdGetter<RegionBean> {
        @Override
        public long getId(RegionBean object) {
            // A null id reads as 0, which ObjectBox treats as not yet stored.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
