/*
 * Describes the TaskInfo entity to ObjectBox: its names, entity id, property list, id getter and
 * cursor factory. Each Property records its position, property id, stored class and name. For
 * type, state and params it also records the converter and the Java type it maps back to.
 * TaskInfoCursor reads its property ids and id getter from here.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.MapStringConverter;
import com.synotia.suishenxing.beans.objectbox.TaskStateConverter;
import com.synotia.suishenxing.beans.objectbox.TaskTypeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class TaskInfo_ implements EntityInfo<TaskInfo> {
    public static final String __DB_NAME = "TaskInfo";
    public static final String __ENTITY_NAME = "TaskInfo";
    /**
     * Identifies this entity in the store's schema, alongside the property ids below.
     */
    public static final int __ENTITY_ID = 3;
    public static final Class<TaskInfo> __ENTITY_CLASS = TaskInfo.class;
    public static final CursorFactory<TaskInfo> __CURSOR_FACTORY = new TaskInfoCursor.Factory();

    @Internal
    static final TaskInfoIdGetter __ID_GETTER = new TaskInfoIdGetter();

    // Must be created before the properties below, which refer to it
    public static final TaskInfo_ __INSTANCE = new TaskInfo_();

    /**
     * Arguments are the position in __ALL_PROPERTIES, the property id, the stored class, the name,
     * an id flag and the stored name; id is the only property flagged true.
     */
    public static final Property<TaskInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * Stored as a String and read back through TaskTypeConverter into TaskInfo.TaskType; state and
     * params follow the same pattern.
     */
    public static final Property<TaskInfo> type = new Property<>(__INSTANCE, 1, 2, String.class, "type", false, "type",
            TaskTypeConverter.class, TaskInfo.TaskType.class);
    public static final Property<TaskInfo> state = new Property<>(__INSTANCE, 2, 3, String.class, "state", false, "state",
            TaskStateConverter.class, TaskInfo.TaskState.class);
    public static final Property<TaskInfo> params = new Property<>(__INSTANCE, 3, 4, String.class, "params", false, "params",
            MapStringConverter.class, Map.class);
    /**
     * taskTime and tryCount need no converter, so they use the short constructor.
     */
    public static final Property<TaskInfo> taskTime = new Property<>(__INSTANCE, 4, 5, String.class, "taskTime");
    public static final Property<TaskInfo> tryCount = new Property<>(__INSTANCE, 5, 6, int.class, "tryCount");

    /**
     * Order matches the positions 0 to 5 given above; result has no entry since it is transient.
     */
    public static final Property<TaskInfo>[] __ALL_PROPERTIES = new Property[]{id, type, state, params, taskTime, tryCount};
    public static final Property<TaskInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    @Override
    public Property<TaskInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public IdGetter<TaskInfo> getIdGetter() {
        return __ID_GETTER;
    }
    @Override
    public Property<TaskInfo> getIdProperty() {
        return __ID_PROPERTY;
    }
    @Override
    public CursorFactory<TaskInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<TaskInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Internal
    static final class TaskInfoIdGetter implements IdGetter<TaskInfo> {
        @Override
        public long getId(TaskInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
