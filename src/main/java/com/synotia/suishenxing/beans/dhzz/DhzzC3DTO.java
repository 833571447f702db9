/*
 * Extends the survey-point record with a photo list and a whole-view photo list. It adds a mock
 * factory, a merge of one record's values into another, and a field-number check.
 */
package com.synotia.suishenxing.beans.dhzz;

import android.text.TextUtils;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 综合调查点记录表
 */
public class DhzzC3DTO extends DhzzC3PO {


	/**
	 * Uses the same default filling as the other DTO mocks, run over this class and every
	 * superclass from DhzzC3PO upward. Date-suffixed names get defaultDate(), names ending in Time
	 * or time get defaultTime(), and the rest get null.
	 */
	public static DhzzC3DTO mock(){
        DhzzC3DTO vo = new DhzzC3DTO();
		Class cls = DhzzC3DTO.class;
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
     * Copies residue's properties into this object with Hutool's BeanUtil. Key, project,
     * note-taker, audit, create and update properties are skipped, so this record keeps its own
     * values for them. Null values in residue are skipped and copy errors are ignored, so a
     * non-null value for any property outside the list replaces this record's, while mapid always
     * stays.
     */
    public void paste(DhzzC3DTO residue){

        BeanUtil.copyProperties(residue, this, CopyOptions.create().setIgnoreProperties("mapid","projectId","projectName",
                "noteTaker","auditName","projectLeaderName","bizDate","noteTaker","auditName","projectLeaderName","bizDate",
                "createTime","createUserId","createUserName","lastUpdateUserId","lastUpdateUserName","lastUpdateTime").ignoreNullValue().ignoreError());
    }


    /**
     * Returns an empty string when autoNo is set; otherwise it returns one newline-terminated
     * prompt.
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

    List<FileUploadDto> photoList;
    List<FileUploadDto> entirePhotoList;

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public void setEntirePhotoList(List<FileUploadDto> entirePhotoList) {
        this.entirePhotoList = entirePhotoList;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }
}
