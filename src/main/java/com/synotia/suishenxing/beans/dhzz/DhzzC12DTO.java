/*
 * Adds to the DhzzC12PO survey fields a nested DhzzC13DTO disaster body and four FileUploadDto
 * lists, plus the logic that works on them. mock fills a sample instance by reflection, choosing
 * each field's default from the ending of its name. calcLevel, calcRiskHarmfulness and
 * calcRiskEvaluation turn numbers and labels into grade labels by banding and by table lookup.
 * They return the label and write no field. paste copies another record in, apart from its
 * identity and audit properties, then gives the nested body and its households new mapids. valid
 * returns error text, which is empty when every check passes.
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

public class DhzzC12DTO extends DhzzC12PO {
    /**
     * 灾情体
     */
    DhzzC13DTO disasterBody;

    List<FileUploadDto> entirePhotoList;// 整体照片
    List<FileUploadDto> geoFeaturePhotoList;// 地质特征照片
    /**
     * 草图
     */
    List<FileUploadDto> sketchFileList;
    /**
     * 平面图（图形）
     */
    List<FileUploadDto> planImageList;

    public DhzzC12DTO() {
    }

    public static DhzzC12DTO mock() {
        DhzzC12DTO bean = new DhzzC12DTO();
        Class c = DhzzC12DTO.class;
        List<Field> allFields = new ArrayList<>();
        while (c != null) {
            // getDeclaredFields omits inherited fields, so the loop climbs until getSuperclass()
            // returns null after Object. This class's own fields come first, and that position is
            // the index i passed below.
            allFields.addAll(new ArrayList<>(Arrays.asList(c.getDeclaredFields())));
            c = c.getSuperclass();
        }
        for (int i = 0; i < allFields.size(); i++) {

            // The "Date" test runs before the time suffixes, so such names get currentDate(). The
            // lowercase "time" test also catches the inherited time field.
            if (allFields.get(i).getName().endsWith("Date")) {
                DhzzCommon.setDefaultValueIfNull(bean, allFields.get(i), i, DateUtils.currentDate());
            }
            else if (allFields.get(i).getName().endsWith("Time") || allFields.get(i).getName().endsWith("time")) {
                DhzzCommon.setDefaultValueIfNull(bean, allFields.get(i), i, DateUtils.currentDateTime());
            }
            else {
                DhzzCommon.setDefaultValueIfNull(bean, allFields.get(i), i, null);
            }
        }
        return bean;
    }

    /**
     * 计算：地面塌陷灾害级别 为 小型、中型、大型
     * <p>
     * 按塌陷范围大小和平均位移速率取较高的级别，累计沉降量不参与结果。
     */
    public String calcLevel() {
        // Index 0 is the most severe label, so Math.min below keeps the higher of two grades.
        List<String> levels = Arrays.asList("大型", "中型", "小型");
        int level1, level2, level3;
        // Null or up to 1000 is small (2), above that and below 10000 is medium (1), and 10000 or
        // more is large (0). So 1000 itself is small and 10000 itself is large.
        if (null == subsidenceArea || subsidenceArea <= 1000) {
            level1 = 2;// 小型
        }
        else if (subsidenceArea < 10000) {
            level1 = 1;// 中型
        }
        else {
            level1 = 0;// 大型
        }
        if (null == accSettlement || accSettlement < 500) {
            level2 = 2;// 小型
        }
        else if (accSettlement < accSettlement) {
            level2 = 1;// 中型
        }
        else {
            level2 = 0;// 大型
        }
        // Null or below 20 is small, 20 through 50 is medium, and above 50 is large.
        if (null == avgSettlement || avgSettlement < 20) {
            level3 = 2;// 小型
        }
        else if (avgSettlement <= 50) {
            level3 = 1;// 中型
        }
        else {
            level3 = 0;// 大型
        }

        // For example, area 5000 gives 1 and rate 60 gives 0, so level is 0 and "大型" is returned.
        // With both fields null the result is "小型".
        int level = Math.min(level1, level3);

        return levels.get(level);
    }

    /**
     * 计算：危险级别：极高、高、中、低
     * <table border="1"> <caption>危险级别</caption> <tr><td></td><td>极高</td><td>高</td><td>中</td><td>低</td></tr> <tr align="center">
     * <td>极高</td>
     * <td>极高</td> <td>极高</td> <td>高</td> <td>中</td> </tr> <tr align="center">
     * <td>高</td>
     * <td>极高</td> <td>高</td> <td>中</td> <td>中</td> </tr> <tr align="center">
     * <td>中</td>
     * <td>高</td> <td>高</td> <td>中</td> <td>低</td> </tr> <tr align="center">
     * <td>低</td>
     * <td>高</td> <td>中</td> <td>低</td> <td>低</td> </tr> </table>
     */
    public String calcRiskEvaluation() {
        // The row is harmfulness and the column is activity, both in the order of levels below.
        // Harmfulness 中 (row 2) with activity 高 (column 1) gives tbl[2][1] = "高".
        String[][] tbl = new String[][]{
                new String[]{"极高", "极高", "高", "中",},
                new String[]{"极高", "高", "中", "中",},
                new String[]{"高", "高", "中", "低",},
                new String[]{"高", "中", "低", "低",},
        };
        List<String> levels = Arrays.asList("极高", "高", "中", "低");
        if (TextUtils.isEmpty(riskActivity)) {
            return "";
        }
        if (TextUtils.isEmpty(riskHarmfulness)) {
            return "";
        }
        // indexOf needs an exact label, so padded or other text gives -1 and therefore "", just as
        // null or empty input does above.
        int activityIndex = levels.indexOf(riskActivity);
        int harmfulnessIndex = levels.indexOf(riskHarmfulness);
        if (activityIndex == -1 || harmfulnessIndex == -1) {
            return "";
        }
        return tbl[harmfulnessIndex][activityIndex];
    }

    /**
     * 计算：危害性（极高、高、中、低），按威胁人数和威胁财产取较高的级别
     */
    public String calcRiskHarmfulness() {

        List<String> levels = Arrays.asList("极高", "高", "中", "低");
        int riskPeople = this.riskPeople == null ? 0 : this.riskPeople;
        double riskProperty = this.riskProperty == null ? 0.0 : this.riskProperty;

        int level1, level2;

        // Under 10 people is 低 (3), 10 to 99 is 中, 100 to 999 is 高, and 1000 or more is 极高 (0). A
        // null count was already turned into 0 above.
        if (riskPeople < 10) {

            level1 = 3;
        }
        else if (riskPeople < 100) {

            level1 = 2;
        }
        else if (riskPeople < 1000) {

            level1 = 1;
        }
        else {

            level1 = 0;
        }

        // Property uses the same pattern with breaks at 500, 1000 and 5000, from 低 up to 极高.
        if (riskProperty < 500) {
            level2 = 3;
        }
        else if (riskProperty < 1000) {
            level2 = 2;
        }
        else if (riskProperty < 5000) {
            level2 = 1;
        }
        else {
            level2 = 0;
        }

        // For example, 50 people gives 2 and property 2000 gives 1, so the minimum is 1 and "高" is
        // returned.
        int level = Math.min(level1, level2);

        return levels.get(level);
    }

    /**
     * 粘贴
     */
    public void paste(DhzzC12DTO clone) {
        // With ignoreNullValue, a null in clone leaves the current value. The listed names keep
        // this record's identity, project and audit values. ignoreError keeps a failing property
        // from aborting the copy.
        BeanUtil.copyProperties(clone, this, CopyOptions.create().setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker",
                "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName",
                "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime").ignoreNullValue().ignoreError());
        // 灾情体需要重新分配 mapid，防灾组也重新分配 mapid
        if (disasterBody != null) {
            // This runs after the copy, so any mapid that disasterBody arrived with is replaced.
            // Each household gets its own new id, and a null household list is skipped.
            disasterBody.setMapid(UuidUtils.randomEncodedUuid());
            if (disasterBody.getHouseholdList() != null) {
                for (int i = 0; i < disasterBody.getHouseholdList().size(); i++) {
                    disasterBody.getHouseholdList().get(i).setMapid(UuidUtils.randomEncodedUuid());
                }
            }
        }
    }

    public String valid() {
        StringBuilder msg = new StringBuilder();
        if (TextUtils.isEmpty(autoNo)) {
            msg.append("请填写野外编号\n");
        }
        if (!TextUtils.isEmpty(inflectionPoint)) {

            String inflectionPoint = this.inflectionPoint;
            // 单组坐标 (x,y)；括号内侧和逗号两侧可有 0 个或 1 个空格
            String regex = "\\(\\s?(-?\\d+)(\\.\\d+)?\\s?,\\s?(-?\\d+)(\\.\\d+)?\\s?\\)";
            // The lookarounds keep the parentheses on each piece, so "(1,2),(3.5,-4)" becomes
            // "(1,2)" and "(3.5,-4)". Text with no such separator stays one piece.
            String[] arr = inflectionPoint.split("(?<=\\))\\s?,\\s?(?=\\()");// 只在右括号和左括号之间的逗号处拆分
            int len = 0;
            boolean isCorrectPattern = true;
            for (int i = 0; i < arr.length; i++) {
                len += arr[i].length();
                isCorrectPattern &= arr[i].matches(regex);
            }
            // The check adds one character per separator. "(1,2),(3,4)" passes with 5+5+1=11,
            // while "(1,2), (3,4)" gives 11 against a length of 12 and is reported.
            len = len + (arr.length - 1);

            if (!isCorrectPattern || !inflectionPoint.startsWith("(") || !inflectionPoint.endsWith(")")
                    || inflectionPoint.length() != len) {
                msg.append("请检查拐点坐标格式\n");
            }
            else if (arr.length > 8) {
                msg.append("拐点坐标多于8组\n");
            }
        }

        return msg.length() == 0 ? "" : msg.toString();
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public List<FileUploadDto> getGeoFeaturePhotoList() {
        return geoFeaturePhotoList;
    }

    public List<FileUploadDto> getPlanImageList() {
        return planImageList;
    }

    public List<FileUploadDto> getSketchFileList() {
        return sketchFileList;
    }

    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }

    public void setEntirePhotoList(List<FileUploadDto> entirePhotoList) {
        this.entirePhotoList = entirePhotoList;
    }

    public void setGeoFeaturePhotoList(List<FileUploadDto> geoFeaturePhotoList) {
        this.geoFeaturePhotoList = geoFeaturePhotoList;
    }

    public void setPlanImageList(List<FileUploadDto> planImageList) {
        this.planImageList = planImageList;
    }

    public void setSketchFileList(List<FileUploadDto> sketchFileList) {
        this.sketchFileList = sketchFileList;
    }
}
