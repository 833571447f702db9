/*
 * Extends the C8 point record with attachment lists and a linked C13 body, and adds record logic.
 * mock builds a sample by walking the fields of the class chain, valid checks the field number and
 * the inflection-point string, and three calc methods derive scale and risk levels from stored
 * fields. The calc methods only return strings. calcRiskEvaluation reads the stored riskActivity
 * and riskHarmfulness, so a harmfulness result counts only after it is saved with
 * setRiskHarmfulness. paste copies another record into this one and gives the linked body and its
 * households new keys.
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

public class DhzzC8DTO extends DhzzC8PO {

    //region 照片
    List<FileUploadDto> photoList;
    List<FileUploadDto> entirePhotoList;
    List<FileUploadDto> historyPhotoList;
    List<FileUploadDto> preventionPhotoList;
    List<FileUploadDto> landUsedPhotoList;

    //草图/实测图
    List<FileUploadDto> sketchFileList;
    //endregion

    //联合实体
    DhzzC13DTO disasterBody;

    /**
     * Fields whose names end in "Date" get the current date as the default argument, those ending
     * in "Time" or "time" get the current date-time, and all others get null; each field's
     * position in the collected list is passed along as i.
     */
    public static DhzzC8DTO mock() {
        DhzzC8DTO dhzzC8DTO = new DhzzC8DTO();
        Class clazz = DhzzC8DTO.class;
        List<Field> fields = new ArrayList<>();
        while (clazz != null) {
            // getDeclaredFields returns only the fields declared on one class, so the loop climbs
            // each superclass until getSuperclass returns null, gathering this class's own fields
            // first.
            fields.addAll(new ArrayList(Arrays.asList(clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
        }
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().endsWith("Date")) {
                setDefaultValueIfNull(dhzzC8DTO, fields.get(i), i, DateUtils.currentDate());
            } else if (fields.get(i).getName().endsWith("Time") || fields.get(i).getName().endsWith("time")) {
                setDefaultValueIfNull(dhzzC8DTO, fields.get(i), i, DateUtils.currentDateTime());
            } else {
                setDefaultValueIfNull(dhzzC8DTO, fields.get(i), i, null);
            }
        }
        return dhzzC8DTO;
    }


    /**
     * Returns an empty string when the record passes, otherwise one newline-terminated message per
     * problem found.
     */
    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(autoNo)) {
            sb.append("请填写野外编号").append("\n");
        }
        if (!TextUtils.isEmpty(this.inflectionPoint)) {
            String inflectionPoint = this.inflectionPoint;
            // Splits only at a comma between a closing and an opening parenthesis, with one
            // optional space on each side, keeping the parentheses in the parts: "(1,2),(3.5,-4)"
            // gives "(1,2)" and "(3.5,-4)". Each part must then be one pair of optionally negative
            // decimals, and a single failure keeps allValid false.
            String[] parts = inflectionPoint.split("(?<=\\))\\s?,\\s?(?=\\()");
            boolean allValid = true;
            int length = 0;
            for (int i = 0;
                 i < parts.length;
                 i++) {
                length += parts[i].length();
                allValid = allValid & parts[i].matches("\\(\\s?(-?\\d+)(\\.\\d+)?\\s?,\\s?(-?\\d+)(\\.\\d+)?\\s?\\)");
            }
            // Adds one character per separator, so length equals the input length only when every
            // separator was a bare comma: "(1,2),(3.5,-4)" gives 5 + 8 + 1 = 14 and passes, while
            // "(1,2) ,(3,4)" gives 11 against 12 and is rejected.
            length += parts.length - 1;
            if ((!allValid) || !inflectionPoint.startsWith("(") || !inflectionPoint.endsWith(")") || inflectionPoint.length() != length) {
                sb.append("请检查拐点坐标格式").append("\n");
            } else {
                // The count limit is checked only once the format is correct, so a badly formatted
                // string reports the format message alone.
                if (parts.length > 8) {
                    sb.append("拐点坐标多于8组").append("\n");
                }
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        return "";
    }

    /**
     * 计算规模等级
     */
    public String calcLevel() {
        String level;
        // A null volume counts as the smallest scale; the bounds are 20000, 200000 and 500000,
        // each exclusive, so 150000 gives 中型 and exactly 200000 gives 大型.
        if (mudRockVolume == null || mudRockVolume < Math.pow(10, 4) * 2) {
            level = "小型";
        } else if (mudRockVolume < Math.pow(10, 4) * 20) {
            level = "中型";
        } else if (mudRockVolume < Math.pow(10, 4) * 50) {
            level = "大型";
        } else {
            level = "特大型";
        }
        return level;
    }

    /**
     * 计算威胁程度：以风险危害程度为行、风险活动程度为列查表得出
     */
    public String calcRiskEvaluation() {
        List<String> levels = Arrays.asList("极高", "高", "中", "低");

        if (TextUtils.isEmpty(riskActivity)) {
            return "";
        }
        if (TextUtils.isEmpty(riskHarmfulness)) {
            return "";
        }
        int indexActivity = levels.indexOf(riskActivity);
        int indexHarmfulness = levels.indexOf(riskHarmfulness);
        if (indexActivity == -1) {
            return "";
        }
        if (indexHarmfulness == -1) {
            return "";
        }
        // Row is the harmfulness index and column the activity index, both taken from the levels
        // list; empty or unknown values have already returned "". Example: harmfulness 高 (1) with
        // activity 中 (2) reads matrix[1][2] = 中.
        String[][] matrix = {{"极高", "极高", "高", "中"}, {"极高", "高", "中", "中"}, {"高", "高", "中", "低"}, {"高", "中", "低", "低"}};
        return matrix[indexHarmfulness][indexActivity];
    }


    /**
     * 按威胁人数与威胁财产计算风险危害程度，取两者中较高的等级
     */
    public String calcRiskHarmfulness() {
        List<String> levels = Arrays.asList("极高", "高", "中", "低");
        int riskPeople = this.riskPeople == null ? 0 : this.riskPeople;
        double riskProperty = this.riskProperty == null ? 0 : this.riskProperty;
        int peopleLevel, propertyLevel;
        if (riskPeople < 10) {
            peopleLevel = 3;
        } else if (riskPeople < 100) {
            peopleLevel = 2;
        } else if (riskPeople < 1000) {
            peopleLevel = 1;
        } else {
            peopleLevel = 0;
        }
        // Indexes follow the levels list, where 0 is most severe, so the minimum picks the higher
        // of the two levels. Example: 50 people gives 2 and property 1200 gives 1, so the result
        // is levels.get(1) = 高. Null inputs count as 0 and give 低.
        if (riskProperty < 500) {
            propertyLevel = 3;
        } else if (riskProperty < 1000) {
            propertyLevel = 2;
        } else if (riskProperty < 5000) {
            propertyLevel = 1;
        } else {
            propertyLevel = 0;
        }

        //最终危害程度
        String riskHarmfulness = levels.get(Math.min(peopleLevel, propertyLevel));
        return riskHarmfulness;
    }

    /**
     * 从另一条记录粘贴内容，主键、项目及创建/更新信息不复制，联合实体及其住户重新生成主键
     *
     * @param source 被复制的记录
     */
    public void paste(DhzzC8DTO source) {
        // Because of ignoreNullValue, a null in source never overwrites a value here. ignoreError
        // skips a property that fails to copy instead of aborting. The listed key, project, audit
        // and timestamp fields keep this record's values.
        BeanUtil.copyProperties(source, this, CopyOptions.create().setIgnoreProperties(
                "mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName",
                "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"
        ).ignoreNullValue().ignoreError());
        if (this.disasterBody != null) {
            // The body and its households are copied so that the source record keeps its own.
            DhzzC13DTO body = BeanUtil.copyProperties(this.disasterBody, DhzzC13DTO.class);
            // Households are rebuilt into a new list, with each element copied into an instance of
            // its own runtime class; null entries stay null.
            if (body.getHouseholdList() != null) {
                List<Object> households = new ArrayList<>();
                for (Object household : body.getHouseholdList()) {
                    households.add(household == null ? null : BeanUtil.copyProperties(household, household.getClass()));
                }
                BeanUtil.setFieldValue(body, "householdList", households);
            }
            this.disasterBody = body;
            // Fresh keys stop the copied body and households from sharing primary keys with the
            // source's. When source has no body, ignoreNullValue leaves this record's own body in
            // place, and it is copied and rekeyed all the same.
            this.disasterBody.setMapid(UuidUtils.randomEncodedUuid());
            if (this.disasterBody.getHouseholdList() != null)
                for (int i = 0; i < this.disasterBody.getHouseholdList().size(); i++)
                    this.disasterBody.getHouseholdList().get(i).setMapid(UuidUtils.randomEncodedUuid());
        }
    }

    //region geters setters
    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public List<FileUploadDto> getHistoryPhotoList() {
        return historyPhotoList;
    }

    public List<FileUploadDto> getPreventionPhotoList() {
        return preventionPhotoList;
    }

    public List<FileUploadDto> getLandUsedPhotoList() {
        return landUsedPhotoList;
    }

    public List<FileUploadDto> getSketchFileList() {
        return sketchFileList;
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }

    public void setEntirePhotoList(List<FileUploadDto> entirePhotoList) {
        this.entirePhotoList = entirePhotoList;
    }

    public void setHistoryPhotoList(List<FileUploadDto> historyPhotoList) {
        this.historyPhotoList = historyPhotoList;
    }

    public void setPreventionPhotoList(List<FileUploadDto> preventionPhotoList) {
        this.preventionPhotoList = preventionPhotoList;
    }

    public void setLandUsedPhotoList(List<FileUploadDto> landUsedPhotoList) {
        this.landUsedPhotoList = landUsedPhotoList;
    }

    public void setSketchFileList(List<FileUploadDto> sketchFileList) {
        this.sketchFileList = sketchFileList;
    }

    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }

    //endregion

}
