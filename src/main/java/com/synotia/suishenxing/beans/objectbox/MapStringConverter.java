/*
 * Stores a string-keyed map property as one JSON string column through Gson and parses it back
 * with the same map type.
 */
package com.synotia.suishenxing.beans.objectbox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.util.Map;

public class MapStringConverter implements PropertyConverter<Map<String, Object>, String> {

    /**
     * Created on first use by either method and reused afterwards.
     */
    Gson gson;

    @Override
    public Map<String, Object> convertToEntityProperty(String databaseValue) {
        if(gson == null)
            gson = new Gson();
        // The TypeToken keeps the Map<String, Object> generic type; values come back as Gson's
        // default types, such as Double for numbers.
        return gson.fromJson(databaseValue, new TypeToken<Map<String, Object>>(){}.getType());
    }

    @Override
    public String convertToDatabaseValue(Map<String, Object> entityProperty) {
        if(gson == null)
            gson = new Gson();
        return gson.toJson(entityProperty) ;
    }
}
