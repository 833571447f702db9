/*
 * Holds a supervisor's acceptance result for one hole: a conclusion code, comments, remarks, and
 * the supervisor's id, name and date. valid() reports missing required entries.
 * getConclusionList() supplies the two selectable codes with their labels, and
 * getConclusionLable() maps a stored code back to its label. The code-to-label pairs are written
 * out in both methods, so changing a code or label means editing both.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  0 不同意自检意见，该孔不予验收，移位后重钻
 *  1 同意自检意见，通过该孔验收
 */
public class HoleCheckA9SectionB implements Serializable {
    /**
     *  0 不同意自检意见，该孔不予验收，移位后重钻
     *  1 同意自检意见，通过该孔验收
     */
    private String conclusion;
    private String remarks;
    private String supervisorComments;
    private String supervisorDate;
    private String supervisorId;
    private String supervisorName;

    /**
     * Returns "" when supervisorComments and conclusion are both non-empty. Otherwise it returns
     * one prompt line per missing field, comments first. For example, both null gives two lines,
     * each ending in "\n". TextUtils.isEmpty treats null and "" alike, so a whitespace-only value
     * passes.
     */
    public String valid() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(supervisorComments)) {
            sb.append("请输入验收意见\n");
        }
        if (TextUtils.isEmpty(conclusion)) {
            sb.append("请输入验收结论\n");
        }
        return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString();

    }

    /**
     * Builds a new list on every call, with "1" before "0", so the caller may reorder or change it
     * without affecting later calls.
     */
    public static List<KeyValue> getConclusionList() {
        List<KeyValue> list = new ArrayList<>();

        list.add(new KeyValue("1","同意自检意见，通过该孔验收"));
        list.add(new KeyValue("0","不同意自检意见，该孔不予验收，移位后重钻"));
        return list;

    }
    /**
     * Any value other than exactly "0" or "1", including null, yields "", so an unset conclusion
     * shows as blank.
     */
    public String getConclusionLable() {
        if ("0".equals(getConclusion())) {
            return "不同意自检意见，该孔不予验收，移位后重钻";
        } else if ("1".equals(getConclusion())) {
            return "同意自检意见，通过该孔验收";
        } else {
            return "";
        }
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSupervisorComments() {
        return supervisorComments;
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

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSupervisorComments(String supervisorComments) {
        this.supervisorComments = supervisorComments;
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
}
