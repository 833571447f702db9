/*
 * Extends the stored record with attached file lists, occurrence items and a nested disaster body,
 * and adds logic that works on those fields. The three calc methods read fields and return one
 * label from a fixed Chinese set without writing anything back. paste copies another record into
 * this one. It deep-copies nested items through copyEach and gives each of them a new mapid. valid
 * returns newline-separated error text, which is empty when the record passes.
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

public class DhzzC7DTO extends DhzzC7PO {

    // 灾害体
    DhzzC13DTO disasterBody;

    // 平面图图片
    List<FileUploadDto> planImageList;

    // 剖面图图片
    List<FileUploadDto> sectionalImageList;

    // 草图文件
    List<FileUploadDto> sketchFileList;

    // 地质特征照片
    List<FileUploadDto> geoFeaturePhotoList;

    // 全景照
    List<FileUploadDto> entirePhotoList;

    // 地灾发生情况
    List<DhzzOccurrenceDTO> occurrenceList;

    // 生成各字段带默认值的模拟数据
    public static DhzzC7DTO mock() {
        DhzzC7DTO ret = new DhzzC7DTO();
        Class<?> tClass = DhzzC7DTO.class;
        List<Field> fields = new ArrayList<>();
        // Collects fields from this class and then from each superclass in turn, so this class's
        // own fields come first. The loop stops once getSuperclass() returns null after Object.
        while (tClass != null) {
            fields.addAll(new ArrayList<>(Arrays.asList(tClass.getDeclaredFields())));
            tClass = tClass.getSuperclass();
        }
        // The suffix tests are case-sensitive. The PO field time gets DateUtils.currentDateTime(),
        // names ending in Date get currentDate(), and the rest, such as riskPeople, pass null. i
        // is the field's index in the combined list.
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().endsWith("Date")) {
                DhzzCommon.setDefaultValueIfNull(ret, fields.get(i), i, DateUtils.currentDate());
            } else if (fields.get(i).getName().endsWith("Time") || fields.get(i).getName().endsWith("time")) {
                DhzzCommon.setDefaultValueIfNull(ret, fields.get(i), i, DateUtils.currentDateTime());
            } else {
                DhzzCommon.setDefaultValueIfNull(ret, fields.get(i), i, null);
            }
        }

        return ret;
    }

    // 根据累计体积计算灾害规模分级
    // 小型
    // 体积＜10^4
    // 中型
    // 10^4≤体积＜10^5
    // 大型
    // 10^5≤体积＜10^6
    // 特大型
    // 10^6≤体积＜10^7
    // 巨型
    // 体积≥10^7
    public String calcLevel() {
        // Upper bounds are exclusive, so exactly 10^4 is already 中型, and a null or negative volume
        // counts as 小型. Example: 250000 is not below 10^5 but is below 10^6, giving 大型.
        if (accumulateVolume == null || accumulateVolume < 1.0 * Math.pow(10, 4)) {
            return "小型";
        }
        if (accumulateVolume < 10.0 * Math.pow(10, 4)) {
            return "中型";
        }
        if (accumulateVolume < 100.0 * Math.pow(10, 4)) {
            return "大型";
        }
        if (accumulateVolume < 1000.0 * Math.pow(10, 4)) {
            return "特大型";
        }
        return "巨型";
    }

    // 根据危害性和活动性查表得出风险评价
    public String calcRiskEvaluation() {
        List<String> t = Arrays.asList("极高", "高", "中", "低");
        if (TextUtils.isEmpty(riskActivity)) {
            return "";
        }
        if (TextUtils.isEmpty(riskHarmfulness)) {
            return "";
        }
        int xi = t.indexOf(riskActivity);
        int yi = t.indexOf(riskHarmfulness);
        if (xi == -1 || yi == -1) {
            return "";
        }
        // Rows follow harmfulness and columns follow activity, each in t's order. The table is not
        // symmetric: activity 高 with harmfulness 中 gives m[2][1] = 高, but activity 中 with
        // harmfulness 高 gives m[1][2] = 中.
        String[][] m = new String[][]{
                {"极高", "极高", "高", "中"},
                {"极高", "高", "中", "中"},
                {"高", "高", "中", "低"},
                {"高", "中", "低", "低"}
        };
        return m[yi][xi];
    }

    // 按威胁人口和威胁财产分别定级，取其中较高的等级
    public String calcRiskHarmfulness() {
        List<String> t = Arrays.asList("极高", "高", "中", "低");
        int level1;
        Integer i = riskPeople == null ? 0 : riskPeople;
        if (i < 10) {
            level1 = 3;
        } else if (i < 100) {
            level1 = 2;
        } else if (i < 1000) {
            level1 = 1;
        } else {
            level1 = 0;
        }
        int level2;
        double d = riskProperty == null ? 0 : riskProperty;
        if (d < 500) {
            level2 = 3;
        } else if (d < 1000) {
            level2 = 2;
        } else if (d < 5000) {
            level2 = 1;
        } else {
            level2 = 0;
        }
        // Both levels are indexes into t, with 0 being 极高, so Math.min keeps the more severe
        // rating. Null inputs count as 0. Example: 50 people gives 2 and property 6000 gives 0, so
        // the result is 极高.
        return t.get(Math.min(level1, level2));
    }

    public DhzzC7DTO() {
    }

    public void paste(DhzzC7DTO mother) {
        // 拷贝时忽略以下字段
        CopyOptions copyOptions = CopyOptions.create()
                .setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
                .ignoreNullValue()
                .ignoreError();
        // The ignored properties keep this record's identity, project and audit values.
        // ignoreNullValue leaves a field as it is when mother's value is null. ignoreError skips
        // properties that fail to copy instead of throwing.
        BeanUtil.copyProperties(mother, this, copyOptions);
        // Rebuilding the list from element copies makes the mapids set below land on new objects
        // rather than on mother's items. If mother's list is null, this record keeps its own list,
        // and that list still gets new mapids.
        if (mother.getOccurrenceList() != null) {
            occurrenceList = copyEach(mother.getOccurrenceList());
        }
        if (mother.getDisasterBody() != null) {
            disasterBody = BeanUtil.copyProperties(mother.getDisasterBody(), mother.getDisasterBody().getClass());
            if (disasterBody.getHouseholdList() != null) {
                disasterBody.setHouseholdList(copyEach(disasterBody.getHouseholdList()));
            }
        }

        if (occurrenceList != null) {
            for (int i = 0; i < occurrenceList.size(); i++) {
                occurrenceList.get(i).setMapid(UuidUtils.randomEncodedUuid());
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
     * Keeps size and order, copying each non-null item into a new instance of its runtime class
     * and leaving nulls in place. The cast is unchecked because getClass() is typed by erasure.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> copyEach(List<T> source) {
        List<T> ret = new ArrayList<>();
        for (T item : source) {
            ret.add(item == null ? null : (T) BeanUtil.copyProperties(item, item.getClass()));
        }
        return ret;
    }

    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(autoNo)) {
            sb.append("请填写野外编号\n");
        }
        if (!TextUtils.isEmpty(inflectionPoint)) {
            int length = 0;
            boolean allMatch = true;
            // Splits only at a comma that sits between ) and (, so "(1,2),(3.5,-4)" gives "(1,2)"
            // and "(3.5,-4)". Each group must be one parenthesised pair of optionally signed
            // decimals.
            String group[] = inflectionPoint.split("(?<=\\))\\s?,\\s?(?=\\()");
            for (int i = 0; i < group.length; i++) {
                length = length + group[i].length();
                allMatch &= group[i].matches("\\(\\s?(-?\\d+)(\\.\\d+)?\\s?,\\s?(-?\\d+)(\\.\\d+)?\\s?\\)");
            }
            // Group lengths plus one character per gap must equal the whole length, so only a bare
            // comma may join groups. The example gives 5 + 8 + 1 = 14 and passes, while "(1,2),
            // (3,4)" gives 11 against 12 and fails. The over-8 count check runs only when the
            // format passes.
            if (!(allMatch && inflectionPoint.startsWith("(") && inflectionPoint.endsWith(")") && inflectionPoint.length() == length + group.length - 1)) {
                sb.append("请检查拐点坐标格式\n");
            } else if (group.length > 8) {
                sb.append("拐点坐标多于8组\n");
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        } else {
            return "";
        }
    }

    public List<FileUploadDto> getPlanImageList() {
        return planImageList;
    }

    public void setPlanImageList(List<FileUploadDto> planImageList) {
        this.planImageList = planImageList;
    }

    public List<FileUploadDto> getSectionalImageList() {
        return sectionalImageList;
    }

    public void setSectionalImageList(List<FileUploadDto> sectionalImageList) {
        this.sectionalImageList = sectionalImageList;
    }

    public List<FileUploadDto> getSketchFileList() {
        return sketchFileList;
    }

    public void setSketchFileList(List<FileUploadDto> sketchFileList) {
        this.sketchFileList = sketchFileList;
    }

    public List<FileUploadDto> getGeoFeaturePhotoList() {
        return geoFeaturePhotoList;
    }

    public void setGeoFeaturePhotoList(List<FileUploadDto> geoFeaturePhotoList) {
        this.geoFeaturePhotoList = geoFeaturePhotoList;
    }

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public void setEntirePhotoList(List<FileUploadDto> entirePhotoList) {
        this.entirePhotoList = entirePhotoList;
    }

    /**
     * paste reads mother's list through this getter before replacing its own list with copies.
     */
    public List<DhzzOccurrenceDTO> getOccurrenceList() {
        return occurrenceList;
    }

    public void setOccurrenceList(List<DhzzOccurrenceDTO> occurrenceList) {
        this.occurrenceList = occurrenceList;
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }
}
