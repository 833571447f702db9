/*
 * Stores a list of strings as a JSON array string column through Gson and parses it back.
 */
package com.synotia.suishenxing.beans.objectbox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

public class StringListConverter implements PropertyConverter<List<String>, String> {

    /**
     * Created lazily by whichever method runs first and then reused.
     */
    Gson gson;

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if(gson == null)
            gson = new Gson();
        // A column such as ["a","b"] reads back as a two-element list.
        return gson.fromJson(databaseValue, new TypeToken<List<String>>(){}.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if(gson == null)
            gson = new Gson();
        return gson.toJson(entityProperty) ;
    }
}
