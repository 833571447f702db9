/*
 * Stores a date-time string property as a Date column and formats it back as "yyyy-MM-dd
 * HH:mm:ss".
 */
package com.synotia.suishenxing.beans.objectbox;

import com.app.utils.DateUtils;

import io.objectbox.converter.PropertyConverter;

import java.util.Date;

/**
 * 日期转换器，支持 date 和 string
 */
public class StringDateConverter implements PropertyConverter<String, Date> {

    @Override
    public Date convertToDatabaseValue(String entityProperty) {
        // If DateUtils.toMillis throws, the stack trace is printed and the fixed fallback time
        // below is stored instead.
        try {
            return new Date(DateUtils.toMillis(entityProperty));
        } catch (Exception e) {
            e.printStackTrace();
            return new Date(DateUtils.toMillis("1900-01-01 00:00:00"));
        }
    }

    @Override
    public String convertToEntityProperty(Date databaseValue) {
        // A null column reads as that same fallback string, so both directions agree on it.
        if (databaseValue == null) {
            return "1900-01-01 00:00:00";
        }
        return DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", databaseValue.getTime());
    }
}
