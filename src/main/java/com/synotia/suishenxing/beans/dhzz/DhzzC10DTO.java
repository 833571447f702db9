/*
 * Extends the disaster-point record with photo and sketch lists, a nested disaster-body record and
 * logic over the inherited fields: a mock builder, scale and risk grading, input validation and a
 * paste that keeps identity and audit fields. The calc methods only return strings; storing them
 * into level, riskHarmfulness or riskEvaluation is left to callers.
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

/**
 * 灾害点表-倾向滑坡
 *
 */
public class DhzzC10DTO extends DhzzC10PO {
    List<FileUploadDto> sketchFileList;
    List<FileUploadDto> entirePhotoList;
    List<FileUploadDto> crackPhotoList;
    List<FileUploadDto> planImageList;
    DhzzC13DTO disasterBody;

    public static DhzzC10DTO mock() {
        DhzzC10DTO mockObj = new DhzzC10DTO();
        Class clazz = DhzzC10DTO.class; // 获得DhzzC10DTO对应的Class
        List<Field> fieldlist = new ArrayList<>();
        // Walks up until getSuperclass returns null, so inherited fields are included.
        while (clazz != null) {//遍历所有父类字节码对象
            fieldlist.addAll(new ArrayList<>(Arrays.asList(clazz.getDeclaredFields())));
            //获取字节码对象的属性对象数组
            clazz = clazz.getSuperclass(); //得到父类,然后赋给自己
        }
        for (int i = 0; i < fieldlist.size(); i++) {

            // A field named exactly time matches the lowercase check and gets the current time;
            // fields matching no suffix are passed null.
            if (fieldlist.get(i).getName().endsWith("Date")) {

                setDefaultValueIfNull(mockObj, fieldlist.get(i), i, DateUtils.currentDate());
            } else if (fieldlist.get(i).getName().endsWith("Time")
                    || fieldlist.get(i).getName().endsWith("time")) {
                setDefaultValueIfNull(mockObj, fieldlist.get(i), i, DateUtils.currentTime());
            } else {
                setDefaultValueIfNull(mockObj, fieldlist.get(i), i, null);
            }

        }
        return mockObj;
    }

    /**
     * Lower bounds are inclusive: 0.05 gives 中型, 0.1 gives 大型, 10 or more 巨型; null gives 小型 and
     * NaN, failing every comparison, gives 巨型.
     */
    public String calcLevel() {
        if (deformArea == null || deformArea < 0.01) {
            return "小型";
        } else if (deformArea < 0.1) {
            return "中型";
        } else if (deformArea < 1) {
            return "大型";
        } else if (deformArea < 10) {
            return "特大型";
        } else {
            return "巨型";
        }
    }

    public String calcRiskEvaluation() {
        List<String> levels = Arrays.asList("极高", "高", "中", "低");
        if (TextUtils.isEmpty(riskActivity) || TextUtils.isEmpty(riskHarmfulness)) {
            return "";
        }
        // Index 0 is the most severe; lookup is matrix[harmfulness][activity], so activity 中 (2)
        // with harmfulness 高 (1) gives 中.
        int activityIndex = levels.indexOf(riskActivity);
        int harmfulnessIndex = levels.indexOf(riskHarmfulness);
        if (activityIndex == -1 || harmfulnessIndex == -1) {//输入值非 极高高中低
            return "";
        }
        String[][] matrix = {
                {"极高", "极高", "高", "中"},
                {"极高", "高", "中", "中"},
                {"高", "高", "中", "低"},
                {"高", "中", "低", "低"}
        };
        return matrix[harmfulnessIndex][activityIndex];
    }

    public String calcRiskHarmfulness() {
        List<String> levels = Arrays.asList("极高", "高", "中", "低");
        // Null counts as zero; each measure maps to a level index 3 down to 0 and the more severe
        // wins, e.g. 50 people (2) and property 6000 (0) give 极高.
        int peopleCount = riskPeople == null ? 0 : riskPeople;
        double propertyLoss = riskProperty == null ? 0 : riskProperty;
        int peopleLevel = peopleCount < 10 ? 3 : (peopleCount < 100 ? 2 : (peopleCount < 1000 ? 1 : 0));
        int propertyLevel = propertyLoss < 500 ? 3 : (propertyLoss < 1000 ? 2 : (propertyLoss < 5000 ? 1 : 0));
        return levels.get(Math.min(peopleLevel, propertyLevel));
    }

    public String valid() {
        StringBuilder msg = new StringBuilder();
        // A missing field number is reported even when coordinates are also wrong; messages
        // accumulate one per line, and an empty result means the record passed.
        if (TextUtils.isEmpty(autoNo)) {
            msg.append("请填写野外编号\n");
        }
        if (!TextUtils.isEmpty(inflectionPoint)) {
            // Splits between pairs only at a comma after ) and before (; each piece must be one
            // (x,y) pair of optionally signed decimals.
            String[] ints = inflectionPoint.split("(?<=\\))\\s?,\\s?(?=\\()");
            int len = 0;
            boolean matchParentheses = true;
            for (int i = 0; i < ints.length; i++) {
                len += ints[i].length();
                matchParentheses = matchParentheses && ints[i].matches("\\(\\s?(-?\\d+)(\\.\\d+)?\\s?,\\s?(-?\\d+)(\\.\\d+)?\\s?\\)");
            }
            // One character per separator, so spaces around a comma between pairs break the length
            // check: (1,2),(3.5,-4) gives 5 + 8 + 1 = 14, its length, and passes.
            len += (ints.length - 1);
            if (!matchParentheses || !inflectionPoint.startsWith("(") || !inflectionPoint.endsWith(")") || inflectionPoint.length() != len) {
                //格式错误
                msg.append("请检查拐点坐标格式\n");
            } else if (ints.length > 8) {
                msg.append("拐点坐标多于8组\n");
            }
        }
        return !TextUtils.isEmpty(msg.toString()) ? msg.toString() : "";
    }

    public void paste(DhzzC10DTO dto) {
        CopyOptions copyOptions = CopyOptions.create();//默认
        String[] strs = new String[]{"mapid", "projectId", "projectName", "noteTaker",
                "auditName", "projectLeaderName", "bizDate", "createTime",
                "createUserId", "createUserName", "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"};
        copyOptions.setIgnoreProperties(strs);
        copyOptions.ignoreNullValue();//忽略空
        copyOptions.ignoreError();//忽略错误
        // Null source values and conversion errors are skipped, so the listed properties, mapid
        // included, keep this record's values.
        BeanUtil.copyProperties(dto, this, copyOptions);
        // Done after the copy, since the body may have come from the source, so pasted data gets
        // its own IDs.
        if(disasterBody!=null){//重新生成ID
            disasterBody.setMapid(UuidUtils.randomEncodedUuid());
            if(disasterBody.getHouseholdList()!=null){
                for (int i=0;i<disasterBody.getHouseholdList().size();i++){
                    disasterBody.getHouseholdList().get(i).setMapid(UuidUtils.randomEncodedUuid());
                }
            }
        }

    }

    public List<FileUploadDto> getSketchFileList() {
        return sketchFileList;
    }

    public void setSketchFileList(List<FileUploadDto> sketchFileList) {
        this.sketchFileList = sketchFileList;
    }

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public void setEntirePhotoList(List<FileUploadDto> entirePhotoList) {
        this.entirePhotoList = entirePhotoList;
    }

    public List<FileUploadDto> getCrackPhotoList() {
        return crackPhotoList;
    }

    public void setCrackPhotoList(List<FileUploadDto> crackPhotoList) {
        this.crackPhotoList = crackPhotoList;
    }

    public List<FileUploadDto> getPlanImageList() {
        return planImageList;
    }

    public void setPlanImageList(List<FileUploadDto> planImageList) {
        this.planImageList = planImageList;
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }

}
