/*
 * Holds a string, an Integer and a string and passes them between Android components as a
 * Parcelable. writeToParcel and both readers handle the fields in the same order: first, second,
 * third. findKey looks up an entry in a list by its first value.
 */
package com.synotia.suishenxing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 存在三个值的数据类型
 */

public class TripleKeyValue  implements Parcelable {
    public String first;
    public Integer second;
    public String third;

    public TripleKeyValue(String first, Integer second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    //在keyValueList中找key
    public static TripleKeyValue findKey(List<TripleKeyValue> keyValueList, String key) {
        // Returns the first entry whose first equals key exactly; a null list, a null key or no
        // match gives null.
        if (keyValueList != null && key != null) {
            for (int i = 0; i < keyValueList.size(); i++) {
                if (key.equals(keyValueList.get(i).first)) {
                    return keyValueList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Refills an existing object in the order writeToParcel wrote it, just as the Parcel
     * constructor does.
     */
    public void readFromParcel(Parcel source) {
        first = source.readString();
        // writeValue and readValue carry second as an object, so a null Integer survives the round
        // trip.
        second = (Integer) source.readValue(Integer.class.getClassLoader());
        third = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.first);
        dest.writeValue(this.second);
        dest.writeString(this.third);
    }

    /**
     * Rebuilds objects from a Parcel; createFromParcel delegates to the protected constructor
     * below.
     */
    public static final Parcelable.Creator<TripleKeyValue> CREATOR = new Parcelable.Creator<TripleKeyValue>() {
        @Override
        public TripleKeyValue createFromParcel(Parcel source) {
            return new TripleKeyValue(source);
        }

        @Override
        public TripleKeyValue[] newArray(int size) {
            return new TripleKeyValue[size];
        }
    };

    public TripleKeyValue() {
    }

    protected TripleKeyValue(Parcel in) {
        this.first = in.readString();
        this.second = (Integer) in.readValue(Integer.class.getClassLoader());
        this.third = in.readString();
    }
}
