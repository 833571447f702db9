/*
 * Household record DTO that adds a photo list, a population total and a shallow clone to the
 * household bean. mock fills a sample instance by walking every field of the class hierarchy.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DhzzHouseholdDTO extends DhzzHouseholdPO implements Cloneable {

    /**
     * Package-private and not read by clone, so a cloned household shares this list object with
     * the original.
     */
    List<FileUploadDto> photoList;

    /**
     * Same field walk as DhzzEntryGridPointDTO.mock: fields named ...Date get
     * DateUtils.currentDate(), ...Time get DateUtils.currentTime(), and all others get null.
     */
    public static DhzzHouseholdDTO mock() {
        DhzzHouseholdDTO po = new DhzzHouseholdDTO();

        Class<?> clazz = DhzzHouseholdDTO.class;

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
     * Treats each null age-group count as 0 and does not read numPeople; for example, counts 2,
     * null and 1 give 3.
     */
    public int calcPopulation() {
        return (getNumUnderFifteen() == null ? 0 : getNumUnderFifteen())
                + (getNumUnderSixty() == null ? 0 : getNumUnderSixty())
                + (getNumOverSixty() == null ? 0 : getNumOverSixty());
    }

    /**
     * super.clone() copies fields shallowly; if it throws, the exception is printed and null is
     * returned instead of being rethrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzHouseholdDTO dto = null;
        try {
            dto = (DhzzHouseholdDTO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dto;
    }

    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }


}
