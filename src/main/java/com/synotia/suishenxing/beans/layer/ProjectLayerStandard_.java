/*
 * Describes the ProjectLayerStandard entity to the ObjectBox store: its names, entity id, twelve
 * properties, id property, the details to-many relation and how to build its cursor. Each Property
 * pairs an ordinal, equal to its place in __ALL_PROPERTIES, with a property id that
 * ProjectLayerStandardCursor reads when writing. The id getter maps a null id to 0. The interface
 * getters return the static values held here, so the store and the cursor share one set of
 * metadata through __INSTANCE.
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
 * Properties for entity "ProjectLayerStandard".
 */
public final class ProjectLayerStandard_ implements EntityInfo<ProjectLayerStandard> {

    /**
     * getDbName and getEntityName return the same literal instead of these constants, so a rename
     * must touch all four places.
     */
    public static final String __DB_NAME = "ProjectLayerStandard";

    /**
     * This must equal the entity id in the store model. getEntityId returns it.
     */
    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "ProjectLayerStandard";

    public static final Class<ProjectLayerStandard> __ENTITY_CLASS = ProjectLayerStandard.class;

    /**
     * Declared before the properties because each of them takes it in its constructor; moved below
     * them, static initialisation would hand them null.
     */
    public static final ProjectLayerStandard_ __INSTANCE = new ProjectLayerStandard_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The true flag marks this as
     * the id property, and unlike the others it also gives a db name.
     */
    public static final Property<ProjectLayerStandard> id = new Property<ProjectLayerStandard>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final Property<ProjectLayerStandard> standardId = new Property<>(__INSTANCE, 1, 2, String.class, "standardId");
    public static final Property<ProjectLayerStandard> projectId = new Property<>(__INSTANCE, 2, 3, String.class, "projectId");
    public static final Property<ProjectLayerStandard> standardName = new Property<>(__INSTANCE, 3, 4, String.class, "standardName");
    /**
     * status sits at ordinal 4, yet the cursor writes it in its last batch, so the cursor's batch
     * order does not follow ordinals.
     */
    public static final Property<ProjectLayerStandard> status = new Property<>(__INSTANCE, 4, 5, int.class, "status");
    public static final Property<ProjectLayerStandard> remarks = new Property<>(__INSTANCE, 5, 6, String.class, "remarks");
    public static final Property<ProjectLayerStandard> createUserId = new Property<>(__INSTANCE, 6, 7, String.class, "createUserId");
    public static final Property<ProjectLayerStandard> createUserName = new Property<>(__INSTANCE, 7, 8, String.class, "createUserName");
    public static final Property<ProjectLayerStandard> createTime = new Property<>(__INSTANCE, 8, 9, String.class, "createTime");
    public static final Property<ProjectLayerStandard> lastUpdateUserId = new Property<>(__INSTANCE, 9, 10, String.class, "lastUpdateUserId");
    public static final Property<ProjectLayerStandard> lastUpdateUserName = new Property<>(__INSTANCE, 10, 11, String.class, "lastUpdateUserName");
    public static final Property<ProjectLayerStandard> lastUpdateTime = new Property<>(__INSTANCE, 11, 12, String.class, "lastUpdateTime");

    /**
     * The order here must match each property's ordinal; for example, remarks has ordinal 5 and
     * sits at index 5.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ProjectLayerStandard>[] __ALL_PROPERTIES = new Property[]{
            id,
            standardId,
            projectId,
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

    public static final Property<ProjectLayerStandard> __ID_PROPERTY = id;

    /**
     * Links to LayerStandardDetail. The getter hands back the entity's own details list, which the
     * cursor applies after each put.
     */
    public static final RelationInfo<ProjectLayerStandard, LayerStandardDetail> details =
            new RelationInfo<>(__INSTANCE, LayerStandardDetail_.__INSTANCE,
                    new ToManyGetter<ProjectLayerStandard>() {
                        @Override
                        public List<LayerStandardDetail> getToMany(ProjectLayerStandard entity) {
                            return entity.details;
                        }
                    }, 1);

    /**
     * Reads the boxed id and returns 0 for a null id, so an object that has not been stored
     * reports 0.
     */
    @Internal
    static final class ProjectLayerStandardIdGetter implements IdGetter<ProjectLayerStandard> {
        @Override
        public long getId(ProjectLayerStandard object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

    @Internal
    static final ProjectLayerStandardIdGetter __ID_GETTER = new ProjectLayerStandardIdGetter();

    /**
     * Built from the cursor's nested Factory; the cursor in turn reads __ID_GETTER from this
     * class.
     */
    public static final CursorFactory<ProjectLayerStandard> __CURSOR_FACTORY = new ProjectLayerStandardCursor.Factory();

    @Override
    public Property<ProjectLayerStandard>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<ProjectLayerStandard> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "ProjectLayerStandard";
    }

    @Override
    public Class<ProjectLayerStandard> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return "ProjectLayerStandard";
    }

    @Override
    public IdGetter<ProjectLayerStandard> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<ProjectLayerStandard> getIdProperty() {
        return __ID_PROPERTY;
    }

}
