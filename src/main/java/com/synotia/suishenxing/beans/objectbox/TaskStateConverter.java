/*
 * Stores a TaskInfo.TaskState as its string value and maps that string back to a state.
 */
package com.synotia.suishenxing.beans.objectbox;

import com.synotia.suishenxing.beans.TaskInfo;

import io.objectbox.converter.PropertyConverter;

public class TaskStateConverter implements PropertyConverter<TaskInfo.TaskState, String> {


    @Override
    public String convertToDatabaseValue(TaskInfo.TaskState entityProperty) {
        // The state must not be null, since getValue is called on it directly.
        return entityProperty.getValue();
    }

    @Override
    public TaskInfo.TaskState convertToEntityProperty(String databaseValue) {
        // A null column reads as WAITING; any other string is resolved by TaskState.mapToValue.
        if(databaseValue == null)
            return TaskInfo.TaskState.WAITING;
        else
            return TaskInfo.TaskState.mapToValue(databaseValue);
    }
}
