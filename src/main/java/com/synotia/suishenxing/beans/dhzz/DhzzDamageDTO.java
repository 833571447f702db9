/*
 * Extends the hazard record with a photo list and can build a sample instance whose fields are
 * filled by reflection.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DhzzDamageDTO extends DhzzDamagePO{
    List<FileUploadDto> photoList;

    /**
     * Collects the declared fields of this class and of every superclass up to Object, then passes
     * each field to setDefaultValueIfNull with its list index as the number. String fields ending
     * in Date or Time, such as damageInitTime, get the DateUtils default strings instead.
     * photoList stays null. The index each field gets follows the order of getDeclaredFields,
     * which Java does not fix.
     */
    public static DhzzDamageDTO mock() {
        DhzzDamageDTO data = new DhzzDamageDTO();

        Class<DhzzDamageDTO> cl = DhzzDamageDTO.class;
        List<Field> fieldList = new ArrayList<>();
        while (cl != null) {
            fieldList.addAll(new ArrayList<>(Arrays.asList(cl.getDeclaredFields())));
            cl = (Class<DhzzDamageDTO>) cl.getSuperclass(); //得到父类,然后赋给自己
        }
        for (int i = 0; i < fieldList.size(); i++) {
            if (fieldList.get(i).getName().endsWith("Date")) {
                DhzzCommon.setDefaultValueIfNull(data, fieldList.get(i), i, DateUtils.getDefaultDate());
            } else if (fieldList.get(i).getName().endsWith("Time")) {
                DhzzCommon.setDefaultValueIfNull(data, fieldList.get(i), i, DateUtils.getDefaultTime());
            } else {
                DhzzCommon.setDefaultValueIfNull(data, fieldList.get(i), i, null);
            }
        }

        return data;

    }

    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }
}
