/*
 * Holds the acceptance part of a record: six integer check flags, a free-text note for the "other"
 * item, acceptance comments, a conclusion code and the supervisor's name, id and date.
 * getConclusionList() supplies the code/label pairs for picking a conclusion. getConclusionLable()
 * maps a stored code back to the same label text. valid() gathers prompts for missing comments and
 * conclusion, and for a missing note when the "other" flag is 1.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HoleCheckA8SectionC implements Serializable {

    /**1.钻机立轴铅直、垫实平稳*/
    private Integer tcrChecked;
    /**2.岩芯完整、齐全*/
    private Integer closeChecked;
    /**3.岩芯已拍照*/
    private Integer photoChecked;
    /**4.自检取样*/
    private Integer sampleChecked;
    /**5.终孔深度*/
    private Integer deepthChecked;
    /**6.其他*/
    private Integer otherChecked;
    /**
     * Free text for the "other" item; valid() requires it only while otherChecked equals 1.
     */
    private String otherComment;
    /**验收意见*/
    private String acceptComments;
    /**验收结论*/
    private String conclusion;
    /**施工单位现场监督/安全员*/
    private String supervisorName;
    /**施工单位现场监督/安全员ID*/
    private String supervisorId;
    /**日期*/
    private String supervisorDate;

    /**
     * Builds a fresh list on every call, so callers may modify it freely. Its keys "1" and "0" and
     * their labels must stay in step with getConclusionLable(), which repeats the same pairs.
     */
    public static List<KeyValue> getConclusionList() {
        List<KeyValue> conlusionList = new ArrayList<>();
        conlusionList.add(new KeyValue("1", "同意自检意见，通过该孔验收"));
        conlusionList.add(new KeyValue("0", "不同意自检意见，该孔不予验收，移位后重钻"));
        return conlusionList;
    }

    /**
     * Compares the stored code against the constants, so a null conclusion or any code other than
     * "0" and "1" yields "" instead of throwing.
     */
    public String getConclusionLable(){
        if("0".equals(getConclusion())){
            return "不同意自检意见，该孔不予验收，移位后重钻";
        }else if("1".equals(getConclusion())){
            return "同意自检意见，通过该孔验收";
        }else {
            return "";
        }
    }

    public String valid() {
        StringBuilder buffer = new StringBuilder();
        if (TextUtils.isEmpty(acceptComments)) {
            buffer.append("请输入验收意见\n");
        }
        // Only emptiness is tested; any non-empty code passes, even one getConclusionLable()
        // cannot map.
        if (TextUtils.isEmpty(conclusion)) {
            buffer.append("请输入验收结论\n");
        }
        // String.valueOf on a null Integer gives "null", so only an otherChecked of exactly 1
        // triggers this check. Example: otherChecked 1 with otherComment null adds the "other"
        // prompt; otherChecked 0 or null adds nothing.
        if("1".equals(String.valueOf(otherChecked)) && TextUtils.isEmpty(otherComment)){
            buffer.append("请输入其他\n");
        }

        if (!TextUtils.isEmpty(buffer.toString())) {
            return buffer.toString();
        }
        return "";
    }

    public String getAcceptComments() {
        return acceptComments;
    }

    public Integer getCloseChecked() {
        return closeChecked;
    }

    public String getConclusion() {
        return conclusion;
    }

    public Integer getDeepthChecked() {
        return deepthChecked;
    }

    public Integer getOtherChecked() {
        return otherChecked;
    }

    public String getOtherComment() {
        return otherComment;
    }

    public Integer getPhotoChecked() {
        return photoChecked;
    }

    public Integer getSampleChecked() {
        return sampleChecked;
    }

    public String getSupervisorDate() {
        return supervisorDate;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public Integer getTcrChecked() {
        return tcrChecked;
    }

    public void setAcceptComments(String acceptComments) {
        this.acceptComments = acceptComments;
    }

    public void setCloseChecked(Integer closeChecked) {
        this.closeChecked = closeChecked;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setDeepthChecked(Integer deepthChecked) {
        this.deepthChecked = deepthChecked;
    }

    public void setOtherChecked(Integer otherChecked) {
        this.otherChecked = otherChecked;
    }

    public void setOtherComment(String otherComment) {
        this.otherComment = otherComment;
    }

    public void setPhotoChecked(Integer photoChecked) {
        this.photoChecked = photoChecked;
    }

    public void setSampleChecked(Integer sampleChecked) {
        this.sampleChecked = sampleChecked;
    }

    public void setSupervisorDate(String supervisorDate) {
        this.supervisorDate = supervisorDate;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public void setTcrChecked(Integer tcrChecked) {
        this.tcrChecked = tcrChecked;
    }
}
