/*
 * Extends the interpretation-point record with a remote-sense image list and a verify image list.
 * It adds a mock factory that fills fields with defaults and a check that a field number is
 * present.
 */
package com.synotia.suishenxing.beans.dhzz;

import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地灾解译点说明表
 */
public class DhzzC1DTO extends DhzzC1PO {

    List<FileUploadDto> remoteSenseImageList;
    List<FileUploadDto> verifyImageList;

    /**
     * Walks this class and every superclass, collecting declared fields with this class's first,
     * and passes each field with its list index to DhzzCommon.setDefaultValueIfNull. Names ending
     * in Date get DateUtils.defaultDate(), names ending in Time or time get defaultTime(), and all
     * others get null. For example, bizDate gets a default date, while interpretTime, createTime,
     * lastUpdateTime and verifyTime get a default time.
     */
    public static DhzzC1DTO mock(){
        DhzzC1DTO vo = new DhzzC1DTO();
        Class cls = DhzzC1DTO.class;
        List<Field> fields = new ArrayList<>();
        for(;cls!=null;cls=cls.getSuperclass()){
            fields.addAll(new ArrayList<>(Arrays.asList(cls.getDeclaredFields())));
        }
        for (int i = 0; i < fields.size(); i++) {
            if(fields.get(i).getName().endsWith("Date")){
                DhzzCommon.setDefaultValueIfNull(vo,fields.get(i),i,DateUtils.defaultDate());
            }else if(fields.get(i).getName().endsWith("Time") || fields.get(i).getName().endsWith("time")){
                DhzzCommon.setDefaultValueIfNull(vo,fields.get(i),i,DateUtils.defaultTime());
            }else {
                DhzzCommon.setDefaultValueIfNull(vo,fields.get(i),i,null);
            }
        }
        return vo;
    }

    /**
     * An empty string means the record passes. A null or empty autoNo is the only failure checked,
     * and it yields one newline-terminated prompt.
     */
    public String valid(){

        StringBuilder build= new StringBuilder();
        if(TextUtils.isEmpty(autoNo)){
            build.append("请填写野外编号\n");
        }

        if(!TextUtils.isEmpty(build.toString())){
            return build.toString();
        }
        return "";
    }

    public List<FileUploadDto> getRemoteSenseImageList() {
        return remoteSenseImageList;
    }

    public List<FileUploadDto> getVerifyImageList() {
        return verifyImageList;
    }

    public void setRemoteSenseImageList(List<FileUploadDto> remoteSenseImageList) {
        this.remoteSenseImageList = remoteSenseImageList;
    }

    public void setVerifyImageList(List<FileUploadDto> verifyImageList) {
        this.verifyImageList = verifyImageList;
    }
}
