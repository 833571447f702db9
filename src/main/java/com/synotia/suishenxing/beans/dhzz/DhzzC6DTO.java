/*
 * Extends the stored record with a nested disaster body, an occurrence list and photo and drawing
 * lists, and derives graded labels from its values: a scale from volume, a harmfulness from
 * threatened people and property, and a risk from activity crossed with harmfulness.
 * calcRiskHarmfulness only returns its label, so calcRiskEvaluation sees it only after a caller
 * stores it in riskHarmfulness. paste takes another record's content but keeps this one's identity
 * fields, valid returns error messages, and mock fills a sample by reflection.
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

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DhzzC6DTO extends DhzzC6PO {

    /**重大灾害灾害体信息*/
    DhzzC13DTO disasterBody;
    /**产状列表*/
    List<DhzzOccurrenceDTO> occurrenceList;
    /**整体照片数组*/
    List<FileUploadDto> entirePhotoList;
    /**平面图*/
    List<FileUploadDto> planImageList;
    /**剖面图*/
    List<FileUploadDto> sectionalImageList;
    /**草图*/
    List<FileUploadDto> sketchFileList;
    /**地质现象照片*/
    List<FileUploadDto> geoFeaturePhotoList;

    /**
     * 计算规模等级
     */
    public String calcLevel(){
        String levels[] = {"小型","中型","大型","特大型","巨型"};

        // Thresholds rise tenfold from 100,000 (10^4 × 10) to 100,000,000, and a null or smaller
        // volume gives the first label; for example, 250,000 fails the first test and passes the
        // second, giving levels[1].
        if(volume == null || volume < Math.pow(10,4) * 10){
            return levels[0];
        } else if (volume < Math.pow(10,4) * 100) {
            return levels[1];
        } else if (volume <  Math.pow(10,4) * 1000) {
            return levels[2];
        } else if (volume <  Math.pow(10,4) * 10000) {
            return levels[3];
        } else {
            return levels[4];
        }
    }

    /**
     * 计算灾害风险
     */
    public String calcRiskEvaluation(){
        String[] activity = {"极高","高","中","低"};
        List<String> activityList = Arrays.asList(activity);

        if(TextUtils.isEmpty(riskActivity)){
            return "";
        }
        if(TextUtils.isEmpty(riskHarmfulness)){
            return "";
        }

        // Both inputs are looked up in the same four-label scale, where index 0 is the most
        // severe. A value outside the scale gives -1 and an empty result.
        int x = activityList.indexOf(riskActivity);
        int y = activityList.indexOf(riskHarmfulness);

        if(x == -1 || y == -1){
            return "";
        }

        String[][] risk = {
                {"极高","极高","高","中"},
                {"极高","高","中","中"},
                {"高","高","中","低"},
                {"高","中","低","低"},
        };

        // Rows follow harmfulness and columns follow activity, so harmfulness index 2 with
        // activity index 1 reads the third row, second column.
        return risk[y][x];
    }

    public String calcRiskHarmfulness(){
        String[] harmfulness = {"极高","高","中","低"};
        List<String> harmfulnessList = Arrays.asList(harmfulness);

        int p;
        int e;

        Integer rpk = riskPeople == null ? 0 : riskPeople;
        Double rek = riskProperty == null ? 0 : riskProperty;
        if(rpk < 10){
            p = 3;
        } else if (rpk < 100) {
            p = 2;
        } else if (rpk < 1000) {
            p = 1;
        } else {
            p = 0;
        }

        if(rek < 500){
            e = 3;
        } else if (rek < 1000) {
            e = 2;
        } else if (rek < 5000) {
            e = 1;
        } else {
            e = 0;
        }

        // Missing counts count as zero, which is the least severe band (3). The smaller index
        // wins, so 50 people (p = 2) with property 6000 (e = 0) give index 0.
        int i = Math.min(p,e);

        return harmfulnessList.get(i);

    }

    public static DhzzC6DTO mock(){
        DhzzC6DTO b = new DhzzC6DTO();
        List<Field> fields = new ArrayList<>();
        Class xClass = DhzzC6DTO.class;
        // Walks up through every superclass so that inherited fields are included. Subclass fields
        // come first, and i is a position in that combined order.
        while (xClass != null) {//遍历所有父类字节码对象
            fields.addAll(new ArrayList<>(Arrays.asList(xClass.getDeclaredFields())));
            xClass = xClass.getSuperclass();// 得到父类,然后赋给自己
        }

        // 使用索引遍历fields集合
        for (int i = 0; i < fields.size(); i++) {
            // Names ending in "Time" or "time", which includes the inherited time field, get the
            // current time in the next branch. All other fields get a null default.
            if(fields.get(i).getName().endsWith("Date")){
                setDefaultValueIfNull(b,fields.get(i),i, DateUtils.currentDate());
            }else if(fields.get(i).getName().endsWith("Time") || fields.get(i).getName().endsWith("time")){
                setDefaultValueIfNull(b,fields.get(i),i, DateUtils.currentTime());
            }else{
                setDefaultValueIfNull(b,fields.get(i),i, null);
            }
        }

        return b;
    }

    /**
     * 黏贴本体
     */
    public void paste(DhzzC6DTO d) {
        // Identity, project and audit properties are skipped, so this record keeps them. Null
        // values in d do not overwrite this record's values, and copy errors are ignored.
        BeanUtil.copyProperties(d, this, CopyOptions.create().setIgnoreProperties(
                "mapid",
                "projectId",
                "projectName",
                "noteTaker",
                "auditName",
                "projectLeaderName",
                "bizDate",
                "createTime",
                "createUserId",
                "createUserName",
                "lastUpdateUserId",
                "lastUpdateUserName",
                "lastUpdateTime"
        ).ignoreNullValue().ignoreError());

        // Each entry is replaced by a new copy with a fresh mapid. If d had no list, this runs on
        // this record's own list, and its entries get new ids too.
        if(occurrenceList != null){
            List<DhzzOccurrenceDTO> copies = new ArrayList<>();
            for (int i = 0; i < occurrenceList.size(); i++) {
                DhzzOccurrenceDTO o = BeanUtil.copyProperties(occurrenceList.get(i), DhzzOccurrenceDTO.class);
                o.setMapid(UuidUtils.randomEncodedUuid());
                copies.add(o);
            }
            occurrenceList = copies;
        }
        if(disasterBody != null){
            disasterBody = BeanUtil.copyProperties(disasterBody, DhzzC13DTO.class);
            disasterBody.setMapid(UuidUtils.randomEncodedUuid());
            if(disasterBody.getHouseholdList() != null){
                // The list is swapped for a new ArrayList before set is called, so replacing
                // entries leaves the previous body's list untouched.
                disasterBody.setHouseholdList(new ArrayList<>(disasterBody.getHouseholdList()));
                for (int i = 0; i < disasterBody.getHouseholdList().size(); i++) {
                    disasterBody.getHouseholdList().set(i, BeanUtil.copyProperties(disasterBody.getHouseholdList().get(i), disasterBody.getHouseholdList().get(i).getClass()));
                    disasterBody.getHouseholdList().get(i).setMapid(UuidUtils.randomEncodedUuid());
                }
            }
        }
    }

    /**
     * 校验数据有效性
     */
    public String valid() {
        StringBuilder validString  = new StringBuilder();

        if(TextUtils.isEmpty(autoNo)){
            validString.append("请填写野外编号\n");
        }
        if(!TextUtils.isEmpty(inflectionPoint)){
            String pattern = "\\(\\s?(-?\\d+)(\\.\\d+)?\\s?,\\s?(-?\\d+)(\\.\\d+)?\\s?\\)";
            String regex = "(?<=\\))\\s?,\\s?(?=\\()";

            // Splits only at commas between ")" and "(", keeping the parentheses. Each piece must
            // then be one "(x,y)" pair, with an optional sign, optional decimals and single
            // spaces.
            String[] split = inflectionPoint.split(regex);

            int partsLength = 0;
            boolean match = true;

            for (int i = 0; i < split.length; i++) {
                partsLength += split[i].length();
                match &= split[i].matches(pattern);
            }

            // Piece lengths plus one per separator equal the full length only when every separator
            // is a bare comma. "(1.5,2),(3,-4)" gives 7 + 6 + 1 = 14, its length, while "(1,2),
            // (3,4)" gives 11 against 12 and fails.
            int len = partsLength  + split.length - 1;

            if(match && inflectionPoint.startsWith("(") && inflectionPoint.endsWith(")") && inflectionPoint.length() == len){
                if(split.length > 8){
                    validString.append("拐点坐标多于8组\n");
                }
            }else{
                validString.append("请检查拐点坐标格式\n");
            }
        }
        if(!TextUtils.isEmpty(validString.toString())){
            return validString.toString();
        }
        return "";
    }


}
