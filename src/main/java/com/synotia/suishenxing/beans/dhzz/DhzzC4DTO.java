/*
 * Extends the C4 record with nested data: a disaster body, occurrence entries and three lists of
 * uploaded files. mock builds a sample instance by reflection. paste copies another instance's
 * content into this one while keeping this record's id, project and audit values, then gives the
 * copied child records new ids. valid returns the error text to show, which is empty when the
 * record passes.
 */
package com.synotia.suishenxing.beans.dhzz;

import android.text.TextUtils;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DhzzC4DTO extends DhzzC4PO {
    /**
     * Nested record whose own mapid and household ids are replaced by paste.
     */
    DhzzC13DTO disasterBody;
    List<FileUploadDto> sketchFileList;
    List<DhzzOccurrenceDTO> occurrenceList;
    List<FileUploadDto> photoList;
    List<FileUploadDto> entirePhotoList;

    /**
     * 模拟生成数据
     */
    public static DhzzC4DTO mock() {
        DhzzC4DTO mockC4DTO = new DhzzC4DTO();
        // Declared fields are collected from this class first, then DhzzC4PO, then DhzzCommon and
        // on upward; the loop ends after Object because its getSuperclass() returns null.
        List<Field> fields = new ArrayList<>();
        Class<?> tempClass = DhzzC4DTO.class;
        //当父类为null的时候说明到达了最上层的父类(Object类).
        while (tempClass != null) {
            fields.addAll(new ArrayList<>(Arrays.asList(tempClass.getDeclaredFields())));
            //得到父类,然后赋给自己
            tempClass = tempClass.getSuperclass();
        }
        // i is the field's position in that combined list, so adding or reordering a field shifts
        // the index passed for every later one. A field named like bizDate gets the current date,
        // and one like startTime gets the current date-time; updatedate matches neither because
        // endsWith is case-sensitive.
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().endsWith("Date")) {
                setDefaultValueIfNull(mockC4DTO, fields.get(i), i, DateUtils.getCurrentDate());
            } else if (fields.get(i).getName().endsWith("Time") || fields.get(i).getName().endsWith("time")) {
                setDefaultValueIfNull(mockC4DTO, fields.get(i), i, DateUtils.getCurrentDateTime());
            } else {
                setDefaultValueIfNull(mockC4DTO, fields.get(i), i, null);
            }
        }
        return mockC4DTO;
    }


    public void paste(DhzzC4DTO objectFrom) {
        // Null source values are skipped so they never blank out values here, and copy errors on
        // single properties are ignored. The listed properties keep this object's values, matched
        // by bean property name, so renaming a getter or setter changes what is copied or ignored.
        BeanUtil.copyProperties(objectFrom, this,
                CopyOptions.create()
                        .setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName", "bizDate", "noteTaker", "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId",
                                "lastUpdateUserName", "lastUpdateTime").ignoreNullValue().ignoreError());
        // Each occurrence taken over by the copy gets a fresh random mapid, so it no longer
        // carries the source record's id.
        if (this.occurrenceList != null) {
            for (int i = 0; i < this.occurrenceList.size(); i++) {
                occurrenceList.get(i).setMapid(UuidUtils.randomEncodedUuid());
            }
        }
        // The disaster body and each of its households are re-identified the same way, and a null
        // body or household list is simply skipped.
        if (disasterBody != null) {
            disasterBody.setMapid(UuidUtils.randomEncodedUuid());
            if (disasterBody.getHouseholdList() != null) {
                for (int i = 0; i < disasterBody.getHouseholdList().size(); i++) {
                    disasterBody.getHouseholdList().get(i).setMapid(UuidUtils.randomEncodedUuid());
                }
            }
        }
    }

    /**
     * 校验
     */
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike, so a missing field number is reported either
        // way; the message ends with a newline so further checks can append to it.
        if (TextUtils.isEmpty(autoNo)) {
            stringBuilder.append("请填写野外编号\n");
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            return stringBuilder.toString();
        }
        return "";
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }


    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public List<FileUploadDto> getSketchFileList() {
        return sketchFileList;
    }

    public List<DhzzOccurrenceDTO> getOccurrenceList() {
        return occurrenceList;
    }

    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }

    public void setSketchFileList(List<FileUploadDto> sketchFileList) {
        this.sketchFileList = sketchFileList;
    }

    public void setEntirePhotoList(List<FileUploadDto> entirePhotoList) {
        this.entirePhotoList = entirePhotoList;
    }

    public void setOccurrenceList(List<DhzzOccurrenceDTO> occurrenceList) {
        this.occurrenceList = occurrenceList;
    }


    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }
}
