/*
 * Stores a TaskInfo.TaskType as its string value and maps that string back to a type.
 */
package com.synotia.suishenxing.beans.objectbox;

import com.synotia.suishenxing.beans.TaskInfo;

import io.objectbox.converter.PropertyConverter;

public class TaskTypeConverter implements PropertyConverter<TaskInfo.TaskType, String> {

    @Override
    public String convertToDatabaseValue(TaskInfo.TaskType entityProperty) {
        // The type must not be null, since getValue is called on it directly.
        return entityProperty.getValue();
    }

    @Override
    public TaskInfo.TaskType convertToEntityProperty(String databaseValue) {

        // A null column reads as DEFAULT; any other string is resolved by TaskType.mapToValue.
        if(databaseValue == null)
            return TaskInfo.TaskType.DEFAULT;
        else
            return TaskInfo.TaskType.mapToValue(databaseValue);
    }
}
