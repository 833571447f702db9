/*
 * Stores a date-time string property as a long column and back: a null or empty string is stored
 * as -1, and -1 or a null column reads back as null.
 */
package com.synotia.suishenxing.beans.objectbox;

import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.google.gson.Gson;

import io.objectbox.converter.PropertyConverter;

public class DateTimeConverter implements PropertyConverter<String, Long> {

    Gson gson;


    @Override
    public Long convertToDatabaseValue(String entityProperty) {
        if(TextUtils.isEmpty(entityProperty))
            return -1L;

        // A string of only digits, such as "42", is stored as the number 42; any other text is
        // parsed by DateUtils.toMillis.
        if(entityProperty.matches("\\d+"))
            return Long.parseLong(entityProperty);
        else return DateUtils.toMillis(entityProperty);
    }

    @Override
    public String convertToEntityProperty(Long databaseValue) {
        if(databaseValue == null || databaseValue == -1)
            return null;
        return DateUtils.toDateString(databaseValue);
    }
}
