/*
 * Stores a list of result wrappers, each holding a list of QR code search results, as one JSON
 * string column, and rebuilds the list from that JSON.
 */
package com.synotia.suishenxing.beans.objectbox;

import com.welbefen.lib.rx.BaseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.beans.QrcodeSearchResult;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

/**
 * 转换器，以 JSON 存储查询结果列表，解析失败时返回 null
 */
public class SampleErrorConverter implements PropertyConverter<List<BaseResult<List<QrcodeSearchResult>>>, String> {
    Gson gson;

    @Override
    public List<BaseResult<List<QrcodeSearchResult>>> convertToEntityProperty(String databaseValue) {
        if(gson == null)
            gson = new Gson();
        // Any parse failure, such as malformed JSON, yields null instead of an exception, so an
        // unreadable column reads as a missing list.
        try {
            return gson.fromJson(databaseValue, new TypeToken<List<BaseResult<List<QrcodeSearchResult>>>>(){}.getType());
        }catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<BaseResult<List<QrcodeSearchResult>>> entityProperty) {
        if (gson == null)
            gson = new Gson();
        // Serialization has no catch, so a Gson error here reaches the caller.
        return gson.toJson(entityProperty);
    }
}
