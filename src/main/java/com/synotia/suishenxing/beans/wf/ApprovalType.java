/*
 * Codes for approval types. Each constant's JSON name equals its constructor string, so Gson and
 * fromValue agree on the mapping, and DEFAULT ("0") is the fallback.
 */
package com.synotia.suishenxing.beans.wf;

import com.google.gson.annotations.SerializedName;

public enum ApprovalType {
    @SerializedName(value = "1")
    DI_ZAI_DIAO_CHA("1"),
    @SerializedName(value = "2")
    FENG_XIAN("2"),
    @SerializedName(value = "A1")
    A1("A1"),
    @SerializedName(value = "A2")
    A2("A2"),
    @SerializedName(value = "A3")
    A3("A3"),
    @SerializedName(value = "A4")
    A4("A4"),
    @SerializedName(value = "A5")
    A5("A5"),
    @SerializedName(value = "A6")
    A6("A6"),
    @SerializedName(value = "A7")
    A7("A7"),
    @SerializedName(value = "A8")
    A8("A8"),
    @SerializedName(value = "A9")
    A9("A9"),
    @SerializedName(value = "A10")
    A10("A10"),
    @SerializedName(value = "A11")
    A11("A11"),
    @SerializedName(value = "A12")
    A12("A12"),
    @SerializedName(value = "A13")
    A13("A13"),
    @SerializedName(value = "A14")
    A14("A14"),
    @SerializedName(value = "B1")
    B1("B1"),
    @SerializedName(value = "B2")
    B2("B2"),
    @SerializedName(value = "B3")
    B3("B3"),
    @SerializedName(value = "B4")
    B4("B4"),
    @SerializedName(value = "B5")
    B5("B5"),
    @SerializedName(value = "0")
    DEFAULT("0");

    private String value;

    ApprovalType(String value) {
        this.value = value;
    }

    /**
     * Matches exactly and case-sensitively against each constant's current value; "A1" returns A1,
     * while "a1" or null returns DEFAULT.
     */
    public static ApprovalType fromValue(String value) {
        for (ApprovalType approvalType : ApprovalType.values()) {
            if (approvalType.value.equals(value)) {
                return approvalType;
            }
        }
        return DEFAULT;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changes the string that getValue and fromValue use for this shared constant everywhere, but
     * not the Gson name fixed by its SerializedName annotation. After a call the two mappings no
     * longer agree for that constant.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
