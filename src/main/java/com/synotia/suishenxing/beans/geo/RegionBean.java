/*
 * Region record that is both an ObjectBox entity and an Android Parcelable, with Java
 * serialization as well. Fields are package-private so the generated RegionBeanCursor can read
 * them directly when storing. The parcel carries every field except id, in a fixed order.
 * writeToParcel, the Parcel constructor and readFromParcel must all keep that order, so an object
 * rebuilt from a Parcel has a null id.
 */
package com.synotia.suishenxing.beans.geo;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

@Entity
public class RegionBean implements Serializable, Parcelable {
    /**
     * assignable = true makes a put keep the id already set on the object. A null id reaches the
     * store as 0, which ObjectBox treats as a new object and gives a fresh id.
     */
    @Id(assignable = true)
    public Long id;
    Long mapid;
    Long pid;
    String deep;
    String name;
    String extName;
    String pinyinPrefix;
    String pinyin;
    Double lat;
    Double lng;
    String mergerName;


    /**
     * Reads in exactly the order writeToParcel writes. readValue restores a null Long or Double as
     * null rather than 0.
     */
    protected RegionBean(Parcel in) {
        mapid = (Long) in.readValue(Long.class.getClassLoader());
        pid = (Long) in.readValue(Long.class.getClassLoader());
        deep = in.readString();
        name = in.readString();
        extName = in.readString();
        pinyinPrefix = in.readString();
        pinyin = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lng = (Double) in.readValue(Double.class.getClassLoader());
        mergerName = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<RegionBean> CREATOR = new Creator<RegionBean>() {
        @Override
        public RegionBean createFromParcel(Parcel in) {
            return new RegionBean(in);
        }

        @Override
        public RegionBean[] newArray(int size) {
            return new RegionBean[size];
        }
    };

    /**
     * Leaves every field, id included, null.
     */
    public RegionBean() {
    }

    /**
     * Repeats the constructor's read sequence. Adding a field means updating this, the constructor
     * and writeToParcel together, or later fields are read into the wrong slots.
     */
    public void readFromParcel(Parcel in) {
        mapid = (Long) in.readValue(Long.class.getClassLoader());
        pid = (Long) in.readValue(Long.class.getClassLoader());
        deep = in.readString();
        name = in.readString();
        extName = in.readString();
        pinyinPrefix = in.readString();
        pinyin = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lng = (Double) in.readValue(Double.class.getClassLoader());
        mergerName = in.readString();
    }

    /**
     * The ext_name parameter fills extName.
     */
    public RegionBean(Long id, Long mapid, Long pid, String deep, String name, String ext_name, String pinyinPrefix, String pinyin, Double lat, Double lng, String mergerName) {
        this.id = id;
        this.mapid = mapid;
        this.pid = pid;
        this.deep = deep;
        this.name = name;
        this.extName = ext_name;
        this.pinyinPrefix = pinyinPrefix;
        this.pinyin = pinyin;
        this.lat = lat;
        this.lng = lng;
        this.mergerName = mergerName;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for boxed numbers so nulls survive the round trip. writeString
        // handles null strings itself.
        dest.writeValue(mapid);
        dest.writeValue(pid);
        dest.writeString(deep);
        dest.writeString(name);
        dest.writeString(extName);
        dest.writeString(pinyinPrefix);
        dest.writeString(pinyin);
        dest.writeValue(lat);
        dest.writeValue(lng);
        dest.writeString(mergerName);
    }

    public String getDeep() {
        return deep;
    }

    public String getExtName() {
        return extName;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Long getMapid() {
        return mapid;
    }

    public String getMergerName() {
        return mergerName;
    }

    public String getName() {
        return name;
    }

    public Long getPid() {
        return pid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinPrefix() {
        return pinyinPrefix;
    }

    public void setDeep(String deep) {
        this.deep = deep;
    }

    public void setExtName(String ext_name) {
        this.extName = ext_name;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setMapid(Long mapid) {
        this.mapid = mapid;
    }

    public void setMergerName(String mergerName) {
        this.mergerName = mergerName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinPrefix(String pinyinPrefix) {
        this.pinyinPrefix = pinyinPrefix;
    }

    @Override
    public String toString() {
        // Shows only extName and mergerName, under snake_case labels.
        return "RegionBean{" +
                "ext_name='" + extName + '\'' +
                ", merger_name='" + mergerName + '\'' +
                '}';
    }

}
