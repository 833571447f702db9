/*
 * Persists one unit of queued work in an ObjectBox store: a type, a state, a parameter map, a time
 * stamp string and a retry counter. The three converter classes named on the fields turn type,
 * state and params into strings for storage. The nested enums carry matching strings through
 * getValue and read them back through mapToValue. The result field is marked transient, so it
 * lives only on the in-memory object and is never written by the store. Equality and hashing cover
 * every field, the id and result included.
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.beans.objectbox.MapStringConverter;
import com.synotia.suishenxing.beans.objectbox.TaskStateConverter;
import com.synotia.suishenxing.beans.objectbox.TaskTypeConverter;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.io.Serializable;
import java.util.Map;

@Entity
public class TaskInfo implements Serializable {
    /**
     * Null until the object is first stored; the store then assigns the id and it is written back
     * here.
     */
    @Id
    public Long id;
    @Convert(converter = TaskTypeConverter.class, dbType = String.class)
    TaskType type = TaskType.DEFAULT;
    @Convert(converter = TaskStateConverter.class, dbType = String.class)
    TaskState state = TaskState.WAITING;
    @Convert(converter = MapStringConverter.class, dbType = String.class)
    Map<String, Object> params;
    String taskTime;
    @Transient
    Object result;
    /**
     * Starts at 0 and changes only through setTryCount.
     */
    int tryCount;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaskInfo)) return false;

        TaskInfo taskInfo = (TaskInfo) o;

        // Compares every field, including the transient result, so a task with a result attached
        // does not equal the same task without one.
        if (getTryCount() != taskInfo.getTryCount()) return false;
        if (id != null ? !id.equals(taskInfo.id) : taskInfo.id != null) return false;
        if (getType() != taskInfo.getType()) return false;
        if (getState() != taskInfo.getState()) return false;
        if (getParams() != null ? !getParams().equals(taskInfo.getParams()) : taskInfo.getParams() != null)
            return false;
        if (getTaskTime() != null ? !getTaskTime().equals(taskInfo.getTaskTime()) : taskInfo.getTaskTime() != null)
            return false;
        return getResult() != null ? getResult().equals(taskInfo.getResult()) : taskInfo.getResult() == null;

    }

    @Override
    public int hashCode() {
        // Mixes the fields in the same order as equals with the usual factor 31, taking 0 for each
        // null; any field added to equals must be added here too.
        int hash = id != null ? id.hashCode() : 0;
        hash = 31 * hash + (getType() != null ? getType().hashCode() : 0);
        hash = 31 * hash + (getState() != null ? getState().hashCode() : 0);
        hash = 31 * hash + (getParams() != null ? getParams().hashCode() : 0);
        hash = 31 * hash + (getTaskTime() != null ? getTaskTime().hashCode() : 0);
        hash = 31 * hash + getTryCount();
        hash = 31 * hash + (getResult() != null ? getResult().hashCode() : 0);
        return hash;
    }

    /**
     * Keeps the field defaults and leaves taskTime and params null.
     */
    public TaskInfo() {
    }

    /**
     * State stays WAITING from the field default and params stay null.
     */
    public TaskInfo(TaskType type) {
        this.type = type;
        this.taskTime = DateUtils.now();
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map show through
     * in this task.
     */
    public TaskInfo(TaskType type, TaskState state, Map<String, Object> params) {
        this.type = type;
        this.state = state;
        this.params = params;
        this.taskTime = DateUtils.now();
    }

    public TaskInfo(TaskType type, Map<String, Object> params) {
        this.type = type;
        // Sets WAITING explicitly, the same value as the field default.
        this.state = TaskState.WAITING;
        this.params = params;
        this.taskTime = DateUtils.now();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Object getResult() {
        return result;
    }

    public TaskState getState() {
        return state;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public int getTryCount() {
        return tryCount;
    }

    public TaskType getType() {
        return type;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    public enum TaskState {
        /**
         * Each constant carries the lowercase string that mapToValue matches against.
         */
        WAITING("waiting"),//待处理
        DOING("doing"),
        FINISH("finish"),//完成
        FAILURE("failure");//失败

        private String mValue;

        TaskState(String pValue) {
            mValue = pValue;
        }

        /**
         * Linear scan matching pCode exactly and case-sensitively: "doing" gives DOING, while
         * "Doing", an unknown string or null falls through to WAITING instead of failing.
         */
        public static TaskState mapToValue(String pCode) {
            for (TaskState value : TaskState.values()) {
                if (value.getValue().equals(pCode)) {
                    return value;
                }
            }
            return getDefault();
        }

        public static TaskState getDefault() {
            return TaskState.WAITING;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum TaskType {
        /**
         * DEFAULT is also what mapToValue returns for any code it cannot match.
         */
        DEFAULT("default"),
        UPDATE_PROJECT_DETAIL("update_project_detail"),
        UPDATE_HOLE_DETAIL("update_hole_detail"),
        UPDATE_SAMPLE_DETAIL("update_sample_detail"),
        UPDATE_MAPPING_SETTING("update_mapping_setting"),
        GET_PROJECT_MEMBER_LIST("get_project_member_list"),
        GET_PROJECT_SAMPLE_PREFIX_LIST("get_project_sample_prefix_list"),
        GET_USER_PROJECT_LIST("get_user_project_list"),
        GET_USER_HOLE_LIST("get_user_hole_list"),
        GET_LAYER_STANDARD_LIST("get_layer_standard_list"),
        GET_PROJECT_LAYER_STANDARD_LIST("get_project_layer_standard_list"),
        SYNC_HOLE_LAYER_LIST("sync_hole_layer_list"),
        SYNC_SAMPLE_LIST("sync_sample_list"),
        SYNC_SPT_LIST("sync_spt_list"),
        SYNC_DPT_LIST("sync_dpt_list"),
        SYNC_WATER_LIST("sync_water_list"),
        SYNC_DIAMETER_LIST("sync_diameter_list"),
        SYNC_PHOTO_LIST("sync_photo_list");

        private String mValue;

        TaskType(String pValue) {
            mValue = pValue;
        }

        /**
         * Same lookup as TaskState.mapToValue: "sync_spt_list" gives SYNC_SPT_LIST, and anything
         * unmatched or null gives DEFAULT.
         */
        public static TaskType mapToValue(String pCode) {
            for (TaskType value : TaskType.values()) {
                if (value.getValue().equals(pCode)) {
                    return value;
                }
            }
            return getDefault();
        }

        public static TaskType getDefault() {
            return TaskType.DEFAULT;
        }

        public String getValue() {
            return mValue;
        }
    }

}
