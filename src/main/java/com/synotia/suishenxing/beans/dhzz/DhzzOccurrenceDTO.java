/*
 * Occurrence DTO that adds a photo list to the occurrence bean and passes its constructors
 * straight through to DhzzOccurrencePO. mock fills a sample instance by walking every field of the
 * class hierarchy.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DhzzOccurrenceDTO extends DhzzOccurrencePO {

    public DhzzOccurrenceDTO() {
    }

    /**
     * Via the parent constructor, this gets a mapid from UuidUtils; the other fields stay null.
     */
    public DhzzOccurrenceDTO(String parentId, String type) {
        super(parentId, type);
    }

    public DhzzOccurrenceDTO(String mapid, String parentId, String type, String trend, String dip, Double length, Double gap) {
        super(mapid, parentId, type, trend, dip, length, gap);
    }



    /**
     * Fields named ...Date get DateUtils.currentDate(), fields named ...Time get
     * DateUtils.currentTime(), and all others get null. The photoList declared below is included
     * because getDeclaredFields does not depend on declaration order.
     */
    public static DhzzOccurrenceDTO mock() {
        DhzzOccurrenceDTO po = new DhzzOccurrenceDTO();

        Class<?> clazz = DhzzOccurrenceDTO.class;

        //这里遍历所有父类，得到所有的所有字段
        List<Field> fieldList = new ArrayList<>();
        while (clazz != null) {
            fieldList.addAll(new ArrayList<>(Arrays.asList(clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
        }

        for (int i = 0; i < fieldList.size(); i++) {
            if (fieldList.get(i).getName().endsWith("Date")) {

                DhzzCommon.setDefaultValueIfNull(po, fieldList.get(i), i, DateUtils.currentDate());
            } else if (fieldList.get(i).getName().endsWith("Time")) {
                DhzzCommon.setDefaultValueIfNull(po, fieldList.get(i), i, DateUtils.currentTime());
            } else {
                DhzzCommon.setDefaultValueIfNull(po, fieldList.get(i), i, null);
            }
        }

        return po;
    }

    /**
     * Package-private and set only through its accessor here; no constructor fills it.
     */
    List<FileUploadDto> photoList;

    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }
}
