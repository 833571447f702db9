/*
 * Describes the LayerStandard entity to the ObjectBox runtime: its names, its model id, its eleven
 * stored properties, the to-many details relation, and how to build cursors and read ids. All the
 * static fields are built once when the class loads. Each EntityInfo override just returns one of
 * them, so __INSTANCE is the single shared descriptor that every Property and the RelationInfo
 * point back to. Queries use the static Property fields to name columns.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "LayerStandard". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LayerStandard_ implements EntityInfo<LayerStandard> {

    public static final Class<LayerStandard> __ENTITY_CLASS = LayerStandard.class;
    public static final String __DB_NAME = "LayerStandard";
    public static final String __ENTITY_NAME = "LayerStandard";
    /**
     * Must match this entity's id in the ObjectBox model the database was built from.
     */
    public static final int __ENTITY_ID = 12;

    public static final CursorFactory<LayerStandard> __CURSOR_FACTORY = new LayerStandardCursor.Factory();

    @Internal
    static final LayerStandardIdGetter __ID_GETTER = new LayerStandardIdGetter();

    public static final LayerStandard_ __INSTANCE = new LayerStandard_();

    /**
     * The two numbers are this property's position in __ALL_PROPERTIES and its model property id,
     * which is one higher for every property here. true marks it as the ID property, and the last
     * argument is its database name.
     */
    public static final Property<LayerStandard> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<LayerStandard> standardId = new Property<>(__INSTANCE, 1, 2, String.class, "standardId");

    public static final Property<LayerStandard> standardName = new Property<>(__INSTANCE, 2, 3, String.class, "standardName");

    /**
     * Primitive int, so an unset status reads as 0 rather than null.
     */
    public static final Property<LayerStandard> status = new Property<>(__INSTANCE, 3, 4, int.class, "status");

    public static final Property<LayerStandard> remarks = new Property<>(__INSTANCE, 4, 5, String.class, "remarks");

    public static final Property<LayerStandard> createUserId = new Property<>(__INSTANCE, 5, 6, String.class, "createUserId");

    public static final Property<LayerStandard> createUserName = new Property<>(__INSTANCE, 6, 7, String.class, "createUserName");

    public static final Property<LayerStandard> createTime = new Property<>(__INSTANCE, 7, 8, String.class, "createTime");

    public static final Property<LayerStandard> lastUpdateUserId = new Property<>(__INSTANCE, 8, 9, String.class, "lastUpdateUserId");

    public static final Property<LayerStandard> lastUpdateUserName = new Property<>(__INSTANCE, 9, 10, String.class, "lastUpdateUserName");

    public static final Property<LayerStandard> lastUpdateTime = new Property<>(__INSTANCE, 10, 11, String.class, "lastUpdateTime");

    /**
     * The order must follow the ordinals 0 to 10 given to each Property, since an ordinal is that
     * property's position in this array.
     */
    public static final Property<LayerStandard>[] __ALL_PROPERTIES = new Property[]{
        id,
        standardId,
        standardName,
        status,
        remarks,
        createUserId,
        createUserName,
        createTime,
        lastUpdateUserId,
        lastUpdateUserName,
        lastUpdateTime
    };

    public static final Property<LayerStandard> __ID_PROPERTY = id;

    /**
     * Standalone to-many relation from LayerStandard to LayerStandardDetail. The getter hands
     * ObjectBox the entity's own details list, and 2 is the relation id in the model.
     */
    public final static RelationInfo<LayerStandard, LayerStandardDetail> details = new RelationInfo<>(LayerStandard_.__INSTANCE, LayerStandardDetail_.__INSTANCE, new ToManyGetter<LayerStandard>() {
        @Override
        public List<LayerStandardDetail> getToMany(LayerStandard entity) {
            return entity.details;
        }
    }, 2);

    @Override
    public Property<LayerStandard>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LayerStandard> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<LayerStandard> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<LayerStandard> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<LayerStandard> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class LayerStandardIdGetter implements IdGetter<LayerStandard> {
        @Override
        public long getId(LayerStandard object) {
            Long id = object.id;
            // A null id means the object has not been put yet. Returning 0 lets ObjectBox treat it
            // as new, so a fresh LayerStandard with id null reports 0.
            return id != null ? id : 0;
        }
    }
}
