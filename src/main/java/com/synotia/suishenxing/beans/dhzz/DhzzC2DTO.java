/*
 * Extends the survey-route record with a photo upload list. It adds a mock factory and a check
 * that a route number is present.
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
 * 综合调查路线表
 */
public class DhzzC2DTO extends DhzzC2PO {
    List<FileUploadDto> photoList;

    /**
     * Collects declared fields from this class, DhzzC2PO, DhzzCommon and Object, in that order.
     * Each field is handed with its index to DhzzCommon.setDefaultValueIfNull. startDate and
     * endDate, which end in Date, get DateUtils.defaultDate(); names ending in Time or time get
     * defaultTime(); all others get null.
     */
    public static DhzzC2DTO mock(){
        DhzzC2DTO vo = new DhzzC2DTO();
        Class cls = DhzzC2DTO.class;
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
     * An empty string means valid; a null or empty routeNo yields a single newline-terminated
     * prompt.
     */
    public String valid(){

        StringBuilder build= new StringBuilder();
        if(TextUtils.isEmpty(routeNo)){
            build.append("请填写路线编号\n");
        }

        if(!TextUtils.isEmpty(build.toString())){
            return build.toString();
        }
        return "";
    }

    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }
}
