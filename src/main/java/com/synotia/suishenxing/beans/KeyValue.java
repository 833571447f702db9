package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 键值对: an option's code (key) and its display text (value).
 */
public class KeyValue implements Serializable {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The first entry whose key equals the text of key, or null. The key may be any value whose
     * text is the code, such as a number or a field's text.
     */
    public static KeyValue findKey(List<KeyValue> keyValueList, Object key) {
        if (keyValueList != null && key != null) {
            for (int i = 0; i < keyValueList.size(); i++) {
                if (key.toString().equals(keyValueList.get(i).key)) {
                    return keyValueList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The first entry whose display text equals the text of value, or null.
     */
    public static KeyValue findValue(List<KeyValue> keyValueList, Object value) {
        if (keyValueList != null && value != null) {
            for (int i = 0; i < keyValueList.size(); i++) {
                if (value.toString().equals(keyValueList.get(i).value)) {
                    return keyValueList.get(i);
                }
            }
        }
        return null;
    }
}
