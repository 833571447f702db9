/*
 * Extends the survey-point bean with a nested disaster-body record and four attachment lists, and
 * adds the rules that derive grades from its numbers. calcLevel and calcRiskHarmfulness read the
 * inherited length, riskPeople and riskProperty fields. calcRiskEvaluation reads the stored
 * riskActivity and riskHarmfulness fields rather than calling the other methods. paste merges
 * another record into this one, then gives the copied disaster body and its households fresh
 * mapids. valid returns newline-separated messages, or an empty string when the record passes.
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

public class DhzzC11DTO extends DhzzC11PO {


    /**
     * Nested disaster-body record; paste swaps in a newly built copy instead of keeping the
     * source's instance.
     */
    DhzzC13DTO disasterBody;


    /**
     * The attachment lists have getters and setters, so paste's property copy carries them over
     * whenever the source's list is non-null.
     */
    List<FileUploadDto> entirePhotoList;

    List<FileUploadDto> sketchFileList;

    List<FileUploadDto> planImageList;

    List<FileUploadDto> microPhotoList;


    /**
     * Buckets length by the exclusive upper bounds 500, 1000, 10^4 and 10^5, and a null length
     * falls in the first bucket. For example, 1500 fails the first two tests and is below 10^4, so
     * the third string is returned. The grade is only returned and is never assigned to level.
     */
    public String calcLevel(){
        if(length==null||length<500){
            return "小型";
        }
        else if(length<1000){
            return "中型";
        }else if(length<Math.pow(10,4)){
            return "大型";
        }else if(length<Math.pow(10,4) * 10){
            return "特大型";
        }else{
            return "巨型";
        }

    }


    /**
     * Grades people and property separately on indexes 3 (smallest) down to 0 (largest), then
     * takes the lower index, so the more severe of the two decides. For example, 50 people gives 2
     * and property 6000 gives 0, so index 0 and the first string are returned. When both are null
     * they count as zero, and the last string is returned.
     */
    public String calcRiskHarmfulness(){
        List<String> harmfulessLevels = Arrays.asList("极高","高","中","低");
        int harmLevel=0,propertyLevel=0;
        int people=0;
        double property=0d;
        if(riskPeople!=null){
            people=riskPeople;
        }
        if(riskProperty!=null){
            property=riskProperty;
        }
        if(people<10){
            harmLevel=3;
        }else if(people<100){
            harmLevel=2;
        }else if(people<1000){
            harmLevel=1;
        }else{
            harmLevel=0;
        }

        if(property<500){
            propertyLevel=3;
        }else if (property<1000){
            propertyLevel=2;
        }else if(property<5000){
            propertyLevel=1;
        }else{
            propertyLevel=0;
        }
        return harmfulessLevels.get(Math.min(harmLevel,propertyLevel));
    }

    /**
     * Finds both stored fields in the four-level list and returns evalus[harmfulness][activity],
     * so the argument order matters. Activity at index 1 with harmfulness at index 2 reads row 2,
     * column 1 and gives the second string; the swapped pair gives the third. An empty or unlisted
     * value gives an empty string.
     */
    public String calcRiskEvaluation(){
        List<String> levels = Arrays.asList("极高","高","中","低");
        String[][] evalus = new String[][]{
                {"极高","极高","高","中"},
                {"极高","高","中","中"},
                {"高","高","中","低"},
                {"高","中","低","低"}
        };
        if(TextUtils.isEmpty(riskActivity)){
            return "";
        }
        if(TextUtils.isEmpty(riskHarmfulness)) {
            return "";
        }
        int i= levels.indexOf(riskActivity);
        int j=levels.indexOf(riskHarmfulness);
        if(i==-1||j==-1){
            return "";
        }
        return evalus[j][i];
    }

    /**
     * Copies the other record's non-null properties into this one, skipping the listed id, project
     * and audit properties and ignoring copy errors. The disaster body and each household are then
     * rebuilt as new objects before fresh mapids are set, so the new ids land on those copies and
     * not on the source's objects.
     */
    public void paste(DhzzC11DTO dhzzC11DTO){
        CopyOptions copyOptions = CopyOptions.create().setIgnoreProperties("mapid","projectId","projectName","noteTaker","auditName","projectLeaderName","bizDate","createTime","createUserId","createUserName","lastUpdateUserId","lastUpdateUserName","lastUpdateTime").ignoreNullValue();
        BeanUtil.copyProperties(dhzzC11DTO,this, copyOptions.ignoreError());
        if(dhzzC11DTO.getDisasterBody()!=null){
            this.disasterBody = BeanUtil.copyProperties(dhzzC11DTO.getDisasterBody(), DhzzC13DTO.class);
            if(this.disasterBody.getHouseholdList()!=null){
                List<DhzzHouseholdDTO> households = new ArrayList<>();
                for(Object household : this.disasterBody.getHouseholdList()){
                    households.add(BeanUtil.copyProperties(household, DhzzHouseholdDTO.class));
                }
                BeanUtil.setProperty(this.disasterBody, "householdList", households);
            }
        }
        DhzzC13PO disasterBody = this.disasterBody;
        if(disasterBody!=null){
            disasterBody.setMapid(UuidUtils.randomEncodedUuid());
            if(this.disasterBody.getHouseholdList()!=null) {
                for (int i = 0; i < this.disasterBody.getHouseholdList().size(); i++) {
                    this.disasterBody.getHouseholdList().get(i).setMapid(UuidUtils.randomEncodedUuid());
                }
            }
        }
    }

    /**
     * Gathers the declared fields of this class and every superclass. Each field goes to
     * setDefaultValueIfNull with its index and a value chosen by name: the current date for names
     * ending in Date, the current time for names ending in Time or time, and null otherwise.
     */
    public static DhzzC11DTO mock() {
        DhzzC11DTO t = new DhzzC11DTO();
        List<Field> fieldDeclaredList = new ArrayList<>();
        Class<?> tempClass = DhzzC11DTO.class;
        while (tempClass != null) {
            fieldDeclaredList.addAll(new ArrayList<>(Arrays.asList(tempClass.getDeclaredFields())));
            tempClass = tempClass.getSuperclass();

        }
        for (int i = 0; i < fieldDeclaredList.size(); i++) {
            if (fieldDeclaredList.get(i).getName().endsWith("Date")) {
                setDefaultValueIfNull(t, fieldDeclaredList.get(i), i, DateUtils.getCurrentDate());
            } else if (fieldDeclaredList.get(i).getName().endsWith("Time") || fieldDeclaredList.get(i).getName().endsWith("time")) {
                setDefaultValueIfNull(t, fieldDeclaredList.get(i), i, DateUtils.getCurrentTime());
            } else {
                setDefaultValueIfNull(t, fieldDeclaredList.get(i), i, null);
            }
        }
        return t;
    }


    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public List<FileUploadDto> getEntirePhotoList() {
        return entirePhotoList;
    }

    public List<FileUploadDto> getMicroPhotoList() {
        return microPhotoList;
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

    public void setMicroPhotoList(List<FileUploadDto> microPhotoList) {
        this.microPhotoList = microPhotoList;
    }

    public void setPlanImageList(List<FileUploadDto> planImageList) {
        this.planImageList = planImageList;
    }

    public void setSketchFileList(List<FileUploadDto> sketchFileList) {
        this.sketchFileList = sketchFileList;
    }

    public String valid(){
        StringBuilder sb = new StringBuilder();
        if(TextUtils.isEmpty(autoNo)){
            sb.append("请填写野外编号\n");
        }
        if(!TextUtils.isEmpty(inflectionPoint)){
            // 拐点坐标须为 (x,y),(x,y)... 形式，最多8组
            String pattern = "\\(\\s?(-?\\d+)(\\.\\d+)?\\s?,\\s?(-?\\d+)(\\.\\d+)?\\s?\\)";
            String frontedPattern = "(?<=\\))\\s?,\\s?(?=\\()";
            int frontedLength = 0;
            // Splits only on commas that sit between ')' and '(', with at most one space on each
            // side. Each piece must then match a whole (x,y) pair.
            String[] fronts = inflectionPoint.split(frontedPattern);
            boolean xyValid=true;
            for(int i=0;i<fronts.length;i++){
                frontedLength=frontedLength+fronts[i].length();
                xyValid&=fronts[i].matches(pattern);
            }
            // Counts one character per separator, so the list passes only when every separator is
            // a bare comma. For example, "(1,2),(3.5,-4)" splits into pieces of 5 and 8
            // characters, and 13 + 1 = 14 equals its full length. A space beside a comma breaks
            // that equality and reports a format error.
            int expectedLength=frontedLength+fronts.length-1;
            if(!(xyValid&&inflectionPoint.startsWith("(")&&inflectionPoint.endsWith(")")&&inflectionPoint.length()==expectedLength)){
                sb.append("请检查拐点坐标格式\n");
            }else if(fronts.length>8) {
                sb.append("拐点坐标多于8组\n");
            }
        }

        return TextUtils.isEmpty(sb.toString())?"":sb.toString();
    }
}
