/*
 * Represents one person's row in a safety-education staff table, filled by the constructor with
 * the reviewer's comment set afterwards. Rows are identified by the pair no and name, and valid()
 * requires only the review comment.
 */
package com.synotia.suishenxing.beans.metro;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 随身行--各项申请报告---人员安全教育表实体
 */

public class TableItemA3 implements Serializable {

    /**
     * no :
     * name :
     * age :
     * duty :
     * major :
     * profession :
     * supervisorComments :
     * supervisorName :
     * supervisorId :
     */


    private String no;
    private String name;
    private String age;
    private String duty;
    private String major;
    private String profession;
    private String supervisorComments;
    private String supervisorName;
    private String supervisorId;

    /**
     * Leaves supervisorName and supervisorId null, and no other constructor exists.
     */
    public TableItemA3(String no, String name, String age,
                       String duty, String major, String profession,
                       String supervisorComments) {
        this.no = no;
        this.name = name;
        this.age = age;
        this.duty = duty;
        this.major = major;
        this.profession = profession;
        this.supervisorComments = supervisorComments;
    }

    /**
     * Requires an exact class match, then compares no and name with String.equals. Age, duty,
     * major, profession and comments play no part, so two rows for the same person with different
     * comments are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TableItemA3 item = (TableItemA3) o;
        // Methods are called on no and name directly, here and in hashCode, so both are expected
        // to be non-null whenever rows are compared or hashed.
        if (!no.equals(item.no))
            return false;
        return name.equals(item.name);
    }


    /**
     * Combines the same two fields as equals. For example, no "1" (hash 49) and name "A" (hash 65)
     * give 31 * 49 + 65 = 1584.
     */
    @Override
    public int hashCode() {
        int result = no.hashCode();
        return 31 * result + name.hashCode();
    }

    /**
     * A missing review comment is the only failure, so the result is either one prompt line or
     * empty.
     */
    public String valid() {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(this.supervisorComments)) {
            builder.append("请完善审查意见\n");
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            return builder.toString();
        }
        return "";
    }


    public String getAge() {
        return age;
    }

    public String getDuty() {
        return duty;
    }

    public String getMajor() {
        return major;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getProfession() {
        return profession;
    }

    public String getSupervisorComments() {
        return supervisorComments;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * no and name feed equals and hashCode, so changing either while the row sits in a hash-based
     * collection can leave it unreachable there.
     */
    public void setNo(String no) {
        this.no = no;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSupervisorComments(String supervisorComments) {
        this.supervisorComments = supervisorComments;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }
}
