/*
 * Writes TaskInfo objects into the store through the native cursor. put reads each field, converts
 * type, state and params to strings with the same converter classes named on the entity, and sends
 * everything in two collect calls. The second call returns the stored id. Property ids come from
 * TaskInfo_, and the nested Factory is what TaskInfo_ hands out to create this cursor.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.MapStringConverter;
import com.synotia.suishenxing.beans.objectbox.TaskStateConverter;
import com.synotia.suishenxing.beans.objectbox.TaskTypeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class TaskInfoCursor extends Cursor<TaskInfo> {
    private static final TaskInfo_.TaskInfoIdGetter ID_GETTER = TaskInfo_.__ID_GETTER;
    /**
     * Property ids are read once at class load from TaskInfo_, so they always match the ids
     * declared there.
     */
    private static final int __ID_type = TaskInfo_.type.id;
    private static final int __ID_state = TaskInfo_.state.id;
    private static final int __ID_params = TaskInfo_.params.id;
    private static final int __ID_taskTime = TaskInfo_.taskTime.id;
    private static final int __ID_tryCount = TaskInfo_.tryCount.id;
    private final TaskTypeConverter typeConverter = new TaskTypeConverter();
    private final TaskStateConverter stateConverter = new TaskStateConverter();
    private final MapStringConverter paramsConverter = new MapStringConverter();

    public TaskInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TaskInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TaskInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(TaskInfo entity) {
        TaskInfo.TaskType type = entity.type;
        // A property id of 0 tells the collect call to skip that slot, so null fields are simply
        // left out of the write.
        int __id1 = type != null ? __ID_type : 0;
        TaskInfo.TaskState state = entity.state;
        int __id2 = state != null ? __ID_state : 0;
        Map<String, Object> params = entity.params;
        int __id3 = params != null ? __ID_params : 0;
        String taskTime = entity.taskTime;
        int __id4 = taskTime != null ? __ID_taskTime : 0;

        // First call (flag 1) sends id 0 and the four string slots; result has no slot at all
        // because it is transient.
        collect400000(this.cursor, 0, 1, __id1, __id1 != 0 ? typeConverter.convertToDatabaseValue(type) : null, __id2,
                __id2 != 0 ? stateConverter.convertToDatabaseValue(state) : null, __id3,
                __id3 != 0 ? paramsConverter.convertToDatabaseValue(params) : null, __id4, __id4 != 0 ? taskTime : null);

        Long id = entity.id;
        // Second call (flag 2) adds tryCount and finishes the record; a null id is sent as 0,
        // which asks the store for a new id.
        long __insertedId = collect004000(this.cursor, id != null ? id : 0, 2, __ID_tryCount, entity.tryCount, 0, 0, 0, 0, 0, 0);
        // The returned id is written back so a later put of the same object updates that record
        // instead of adding another.
        entity.id = __insertedId;
        return __insertedId;
    }

    @Internal
    static final class Factory implements CursorFactory<TaskInfo> {
        @Override
        public Cursor<TaskInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TaskInfoCursor(tx, cursor, boxStore);
        }
    }
}
