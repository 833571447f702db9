/*
 * Extends the C5 record with nested lists: damage and cut-fill entries, occurrences, a disaster
 * body and several file lists. mock fills a sample by reflection, and paste copies another record
 * in and re-identifies every child entry. valid checks the field number and the inflection-point
 * coordinate text. The two calc methods grade risk, the first from the people and property at risk
 * and the second from the stored activity and harmfulness grades.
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

public class DhzzC5DTO extends DhzzC5PO {
    DhzzC13DTO disasterBody;
    List<DhzzDamageDTO> damageList;
    List<DhzzCutFillDTO> cutFillList;
    List<FileUploadDto> sketchFileList;
    List<FileUploadDto> planImageList;
    List<FileUploadDto> sectionalImageList;

    List<FileUploadDto> microPhotoList;

    List<DhzzOccurrenceDTO> occurrenceList;
    List<FileUploadDto> entirePhotoList;

    /**
     * 模拟生成数据
     */
    public static DhzzC5DTO mock() {
        DhzzC5DTO mockC5DTO = new DhzzC5DTO();
        // Declared fields are gathered from this class up through DhzzC5PO, DhzzCommon and beyond;
        // the loop ends because getSuperclass() of Object is null.
        List<Field> fields = new ArrayList<>();
        Class<?> tempClass = DhzzC5DTO.class;
        //当父类为null的时候说明到达了最上层的父类(Object类).
        while (tempClass != null) {
            fields.addAll(new ArrayList<>(Arrays.asList(tempClass.getDeclaredFields())));
            //得到父类,然后赋给自己
            tempClass = tempClass.getSuperclass();
        }
        // A name ending in Date gets the current date, one ending in Time or time gets the current
        // date-time, and any other gets null. The index i depends on field order across the whole
        // hierarchy.
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().endsWith("Date")) {
                setDefaultValueIfNull(mockC5DTO, fields.get(i), i, DateUtils.getCurrentDate());
            } else if (fields.get(i).getName().endsWith("Time") || fields.get(i).getName().endsWith("time")) {
                setDefaultValueIfNull(mockC5DTO, fields.get(i), i, DateUtils.getCurrentDateTime());
            } else {
                setDefaultValueIfNull(mockC5DTO, fields.get(i), i, null);
            }
        }
        return mockC5DTO;
    }

    public void paste(DhzzC5DTO objectFrom) {
        // Null source values are skipped and per-property copy errors ignored, while the listed
        // id, project and audit properties keep this record's own values.
        BeanUtil.copyProperties(objectFrom, this,
                CopyOptions.create()
                        .setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId",
                                "lastUpdateUserName", "lastUpdateTime").ignoreNullValue().ignoreError());
        // Every occurrence, cut-fill, damage, disaster body and household entry that came over
        // gets a new random mapid; null lists are skipped.
        if (this.occurrenceList != null) {
            for (int i = 0; i < this.occurrenceList.size(); i++) {
                occurrenceList.get(i).setMapid(UuidUtils.randomEncodedUuid());
            }
        }
        if (this.cutFillList != null) {
            for (int i = 0; i < this.cutFillList.size(); i++) {
                cutFillList.get(i).setMapid(UuidUtils.randomEncodedUuid());
            }
        }
        if (this.damageList != null) {
            for (int i = 0; i < this.damageList.size(); i++) {
                damageList.get(i).setMapid(UuidUtils.randomEncodedUuid());
            }
        }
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
        if (TextUtils.isEmpty(autoNo)) {
            stringBuilder.append("请填写野外编号\n");
        }
        //拐点
        if (!TextUtils.isEmpty(inflectionPoint)) {
            String point = inflectionPoint;
            // Splits only at a comma that sits between ')' and '(' with at most one space on
            // either side, so "(1,2),(3,4)" gives two groups.
            String[] groups = point.split("(?<=\\))\\s?,\\s?(?=\\()");
            boolean flag = true;
            int CharacterTotal = 0;
            for (int i = 0; i < groups.length; i++) {
                // Each group must be one parenthesised pair of numbers, each with an optional
                // minus sign and decimal part, and at most one space beside the comma or brackets.
                flag = flag & groups[i].matches("\\(\\s?(-?\\d+)(\\.\\d+)?\\s?,\\s?(-?\\d+)(\\.\\d+)?\\s?\\)");
                CharacterTotal += groups[i].length();
            }
            // Adds one character per separator, so equality with the full length holds only when
            // every separator was a bare comma. For example, "(1,2),(3.5,-4)" gives 5 + 8 + 1 =
            // 14, its length, and passes, while "(1,2), (3,4)" gives 11 against 12 and is
            // rejected.
            CharacterTotal += groups.length - 1;
            flag = flag && point.startsWith("(") && point.endsWith(")");
            flag = flag && point.length() == CharacterTotal;
            if (flag) {
                // The count limit is checked only once the format passes, and its message can
                // follow the field-number message.
                if (groups.length > 8) {
                    stringBuilder.append("拐点坐标多于8组\n");
                }
            } else {
                stringBuilder.append("请检查拐点坐标格式\n");
            }
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            return stringBuilder.toString();
        }
        return "";
    }

    public List<DhzzDamageDTO> getDamageList() {
        return damageList;
    }

    public List<DhzzCutFillDTO> getCutFillList() {
        return cutFillList;
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public List<DhzzOccurrenceDTO> getOccurrenceList() {
        return occurrenceList;
    }

    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }

    public List<FileUploadDto> getSketchFileList() {
        return sketchFileList;
    }

    public void setSketchFileList(List<FileUploadDto> sketchFileList) {
        this.sketchFileList = sketchFileList;
    }

    public List<FileUploadDto> getMicroPhotoList() {
        return microPhotoList;
    }

    public void setMicroPhotoList(List<FileUploadDto> microPhotoList) {
        this.microPhotoList = microPhotoList;
    }

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public List<FileUploadDto> getPlanImageList() {
        return planImageList;
    }

    public List<FileUploadDto> getSectionalImageList() {
        return sectionalImageList;
    }

    public void setEntirePhotoList(List<FileUploadDto> photoList) {
        this.entirePhotoList = photoList;
    }

    public void setPlanImageList(List<FileUploadDto> planImageList) {
        this.planImageList = planImageList;
    }

    public void setSectionalImageList(List<FileUploadDto> sectionalImageList) {
        this.sectionalImageList = sectionalImageList;
    }

    public void setOccurrenceList(List<DhzzOccurrenceDTO> occurrenceList) {
        this.occurrenceList = occurrenceList;
    }

    public void setDamageList(List<DhzzDamageDTO> damageList) {
        this.damageList = damageList;
    }

    public void setCutFillList(List<DhzzCutFillDTO> cutFillList) {
        this.cutFillList = cutFillList;
    }

    public String calcRiskHarmfulness() {
        List<String> list = Arrays.asList("极高","高","中","低");
        // A null risk figure counts as zero, which puts it in the lowest grade.
        Integer riskPeople = 0;
        Double riskProperty = 0.0;
        int y = 0;
        if (this.riskPeople != null) {
            riskPeople = this.riskPeople;
        }
        if (this.riskProperty != null) {
            riskProperty = this.riskProperty;
        }

        // Indexes into list run from 0 = 极高 to 3 = 低, and each bound is exclusive, so 10 people
        // gives 2 (中) and 1000 gives 0 (极高).
        if (riskPeople < 10) {
            y = 3;
        } else if (riskPeople < 100) {
            y = 2;
        } else if (riskPeople < 1000) {
            y = 1;
        } else {
            y = 0;
        }

        int x = 0;
        if (riskProperty < 500) {
            x = 3;
        } else if (riskProperty < 1000) {
            x = 2;
        } else if (riskProperty < 5000) {
            x = 1;
        } else {
            x = 0;
        }
        // The lower index is the more severe grade, so the result is the worse of the two; for
        // example, 50 people (2) and property 6000 (0) give 极高.
        return list.get(Math.min(x,y));
    }

    public String calcRiskEvaluation() {
        List<String> list = Arrays.asList("极高", "高", "中", "低");
        // This reads the stored riskActivity and riskHarmfulness fields, not
        // calcRiskHarmfulness(), so both must already hold one of the four labels. An empty or any
        // other value returns an empty string.
        if (TextUtils.isEmpty(riskActivity)) {
            return "";
        }
        if (TextUtils.isEmpty(riskHarmfulness)) {
            return "";
        }
        int y = list.indexOf(riskActivity);
        int x = list.indexOf(riskHarmfulness);
        if(x==-1 || y==-1){
            return "";
        }
        String[][] data =
                {
                        {"极高","极高","高","中"},
                        {"极高","高","中","中"},
                        {"高","高","中","低"},
                        {"高","中","低","低"},
                };
        // Row is harmfulness and column is activity, and the table is not symmetric: harmfulness
        // 极高 with activity 低 gives 中, while harmfulness 低 with activity 极高 gives 高.
        return data[x][y];
    }
}
