/*
 * Describes the ProjectWorkLoadInfo entity to ObjectBox: its names, entity ID, four Property
 * descriptors, ID getter, cursor factory and the list relation to HoleWorkLoadInfo. The Property
 * fields and the relation come after __INSTANCE so each can refer to it, and the cursor reads its
 * property IDs from the Property fields. The EntityInfo methods return these static values.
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
 * Properties for entity "ProjectWorkLoadInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ProjectWorkLoadInfo_ implements EntityInfo<ProjectWorkLoadInfo> {

    public static final int __ENTITY_ID = 23;
    public static final Class<ProjectWorkLoadInfo> __ENTITY_CLASS = ProjectWorkLoadInfo.class;
    public static final String __ENTITY_NAME = "ProjectWorkLoadInfo";
    public static final String __DB_NAME = "ProjectWorkLoadInfo";
    public static final CursorFactory<ProjectWorkLoadInfo> __CURSOR_FACTORY = new ProjectWorkLoadInfoCursor.Factory();
    @Internal
    static final ProjectWorkLoadInfoIdGetter __ID_GETTER = new ProjectWorkLoadInfoIdGetter();
    public final static ProjectWorkLoadInfo_ __INSTANCE = new ProjectWorkLoadInfo_();

    public final static Property<ProjectWorkLoadInfo> id = new Property<ProjectWorkLoadInfo>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<ProjectWorkLoadInfo> projectNaming = new Property<ProjectWorkLoadInfo>(__INSTANCE, 1, 2, String.class, "projectNaming");
    /**
     * Ordinal and property ID differ here: projectId is ordinal 2 with ID 4 and reportDate is
     * ordinal 3 with ID 3, so the ID does not follow array position; code that needs a slot must
     * use the id field, as the cursor does.
     */
    public final static Property<ProjectWorkLoadInfo> projectId = new Property<ProjectWorkLoadInfo>(__INSTANCE, 2, 4, String.class, "projectId");
    public final static Property<ProjectWorkLoadInfo> reportDate = new Property<ProjectWorkLoadInfo>(__INSTANCE, 3, 3, String.class, "reportDate");

    /**
     * Array order follows the ordinals 0 to 3, not the property IDs.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ProjectWorkLoadInfo>[] __ALL_PROPERTIES = new Property[]{
        id,
        projectNaming,
        projectId,
        reportDate
    };

    public final static Property<ProjectWorkLoadInfo> __ID_PROPERTY = id;

    @Override
    public Property<ProjectWorkLoadInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ProjectWorkLoadInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ProjectWorkLoadInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ProjectWorkLoadInfo> getIdGetter() {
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
    public Class<ProjectWorkLoadInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * A null id, as on an object not yet put, is reported as 0.
     */
    @Internal
    static final class ProjectWorkLoadInfoIdGetter implements IdGetter<ProjectWorkLoadInfo> {
        @Override
        public long getId(ProjectWorkLoadInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

    /**
     * Links this entity to HoleWorkLoadInfo and reads the target list through getList; the
     * cursor's put applies the relation after the owner has its row ID.
     */
    public static final RelationInfo<ProjectWorkLoadInfo, HoleWorkLoadInfo> list =
        new RelationInfo<>(__INSTANCE, HoleWorkLoadInfo_.__INSTANCE,
            new ToManyGetter<ProjectWorkLoadInfo>() {
            @Override
            public List<HoleWorkLoadInfo> getToMany(ProjectWorkLoadInfo entity) {
            return entity.getList();
            }
        }, 4);
}
