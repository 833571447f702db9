/*
 * Holds the ObjectBox model of `MemberInfo`: its entity ID and names, the nine properties with
 * their index and property ID, the ID getter and the cursor factory. The store reads these through
 * the `EntityInfo` methods. `MemberInfoCursor` takes the property IDs and the ID getter from here,
 * so these numbers must match the stored model.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MemberInfo_ implements EntityInfo<MemberInfo> {

    public static final String __DB_NAME = "MemberInfo";
    public static final Class<MemberInfo> __ENTITY_CLASS = MemberInfo.class;
    public static final CursorFactory<MemberInfo> __CURSOR_FACTORY = new MemberInfoCursor.Factory();
    @Internal
    static final MemberInfoIdGetter __ID_GETTER = new MemberInfoIdGetter();
    /**
     * Entity ID within the store's model. Changing it would point this class at a different stored
     * entity.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "MemberInfo";
    /**
     * Must stay above the property fields. Static fields initialize in text order, and each
     * `Property` receives `__INSTANCE`, which would still be null if declared later.
     */
    public static final MemberInfo_ __INSTANCE = new MemberInfo_();

    /**
     * The arguments are the entity, the index in `__ALL_PROPERTIES`, the property ID and the Java
     * type. For example, `mapId` is index 1 with ID 2. For `id`, `true` marks it as the ID
     * property.
     */
    public static final Property<MemberInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final Property<MemberInfo> mapId = new Property<>(__INSTANCE, 1, 2, String.class, "mapId");
    public static final Property<MemberInfo> projectId = new Property<>(__INSTANCE, 2, 3, String.class, "projectId");
    public static final Property<MemberInfo> userId = new Property<>(__INSTANCE, 3, 4, String.class, "userId");
    public static final Property<MemberInfo> userName = new Property<>(__INSTANCE, 4, 5, String.class, "userName");
    public static final Property<MemberInfo> mobile = new Property<>(__INSTANCE, 5, 6, String.class, "mobile");
    public static final Property<MemberInfo> userStatus = new Property<>(__INSTANCE, 6, 7, String.class, "userStatus");
    public static final Property<MemberInfo> userType = new Property<>(__INSTANCE, 7, 8, String.class, "userType");
    public static final Property<MemberInfo> userTypeName = new Property<>(__INSTANCE, 8, 9, String.class, "userTypeName");

    /**
     * Order matches the indexes given to each `Property`, from 0 for `id` to 8 for `userTypeName`.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MemberInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            mapId,
            projectId,
            userId,
            userName,
            mobile,
            userStatus,
            userType,
            userTypeName
    };

    public static final Property<MemberInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<MemberInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MemberInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MemberInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MemberInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MemberInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Gives the store the entity's ID without reflection. A null `id` becomes 0, which the store
     * reads as not yet stored.
     */
    @Internal
    static final class MemberInfoIdGetter implements IdGetter<MemberInfo> {
        @Override
        public long getId(MemberInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
