package com.synotia.suishenxing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 键值对: an option's code (key) and its display text (value).
 */
public class KeyValue implements Serializable, Parcelable {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel source) {
            return new KeyValue(source.readString(), source.readString());
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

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
