/*
 * Describes the ProjectSamplePrefixSettingDto entity to ObjectBox: its names, entity ID, thirteen
 * Property descriptors, ID property, ID getter and cursor factory. Static fields are built in
 * declaration order, so __INSTANCE exists before each Property that refers to it, and the cursor
 * reads its property IDs from these Property objects. Each Property has an ordinal that matches
 * its place in __ALL_PROPERTIES and a property ID, which here is the ordinal plus one in every
 * case. The EntityInfo methods return these static values, and the Property fields can also be
 * used to build queries.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ProjectSamplePrefixSettingDto". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ProjectSamplePrefixSettingDto_ implements EntityInfo<ProjectSamplePrefixSettingDto> {

    public static final int __ENTITY_ID = 20;
    public static final Class<ProjectSamplePrefixSettingDto> __ENTITY_CLASS = ProjectSamplePrefixSettingDto.class;
    public static final String __ENTITY_NAME = "ProjectSamplePrefixSettingDto";
    public static final String __DB_NAME = "ProjectSamplePrefixSettingDto";
    /**
     * Built before __INSTANCE, which is safe because it only holds a Factory that needs nothing
     * until a cursor is created.
     */
    public static final CursorFactory<ProjectSamplePrefixSettingDto> __CURSOR_FACTORY = new ProjectSamplePrefixSettingDtoCursor.Factory();
    @Internal
    static final ProjectSamplePrefixSettingDtoIdGetter __ID_GETTER = new ProjectSamplePrefixSettingDtoIdGetter();
    public final static ProjectSamplePrefixSettingDto_ __INSTANCE = new ProjectSamplePrefixSettingDto_();

    /**
     * The trailing true marks this as the ID property; as a Long it may be null on a new object,
     * which the ID getter maps to 0.
     */
    public final static Property<ProjectSamplePrefixSettingDto> id = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<ProjectSamplePrefixSettingDto> mapid = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 1, 2, String.class, "mapid");
    public final static Property<ProjectSamplePrefixSettingDto> projectId = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 2, 3, String.class, "projectId");
    public final static Property<ProjectSamplePrefixSettingDto> code = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 3, 4, String.class, "code");
    public final static Property<ProjectSamplePrefixSettingDto> prefix = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 4, 5, String.class, "prefix");
    /**
     * isDelete is the only Integer property; the other eleven non-id properties are Strings, which
     * is why the cursor puts it in an integer slot of its last collect call.
     */
    public final static Property<ProjectSamplePrefixSettingDto> isDelete = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 5, 6, Integer.class, "isDelete");
    public final static Property<ProjectSamplePrefixSettingDto> createTime = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 6, 7, String.class, "createTime");
    public final static Property<ProjectSamplePrefixSettingDto> createUserId = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 7, 8, String.class, "createUserId");
    public final static Property<ProjectSamplePrefixSettingDto> createUserName = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 8, 9, String.class, "createUserName");
    public final static Property<ProjectSamplePrefixSettingDto> lastUpdateUserId = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 9, 10, String.class, "lastUpdateUserId");
    public final static Property<ProjectSamplePrefixSettingDto> lastUpdateUserName = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 10, 11, String.class, "lastUpdateUserName");
    public final static Property<ProjectSamplePrefixSettingDto> lastUpdateTime = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 11, 12, String.class, "lastUpdateTime");
    public final static Property<ProjectSamplePrefixSettingDto> name = new Property<ProjectSamplePrefixSettingDto>(__INSTANCE, 12, 13, String.class, "name");

    /**
     * Ordinal n sits at index n of this array, from id at 0 to name at 12.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ProjectSamplePrefixSettingDto>[] __ALL_PROPERTIES = new Property[]{
        id,
        mapid,
        projectId,
        code,
        prefix,
        isDelete,
        createTime,
        createUserId,
        createUserName,
        lastUpdateUserId,
        lastUpdateUserName,
        lastUpdateTime,
        name
    };

    /**
     * The id field is also the ID property, so getIdProperty and the first element of
     * getAllProperties return the same object.
     */
    public final static Property<ProjectSamplePrefixSettingDto> __ID_PROPERTY = id;

    @Override
    public Property<ProjectSamplePrefixSettingDto>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ProjectSamplePrefixSettingDto> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ProjectSamplePrefixSettingDto> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ProjectSamplePrefixSettingDto> getIdGetter() {
        return __ID_GETTER;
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
    public Class<ProjectSamplePrefixSettingDto> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Used by the cursor's getId and returned by getIdGetter; an unsaved object with a null id
     * reports 0.
     */
    @Internal
    static final class ProjectSamplePrefixSettingDtoIdGetter implements IdGetter<ProjectSamplePrefixSettingDto> {
        @Override
        public long getId(ProjectSamplePrefixSettingDto object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }


}
