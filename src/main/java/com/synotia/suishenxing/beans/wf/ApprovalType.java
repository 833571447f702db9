package com.synotia.suishenxing.beans.wf;

import annotation.EnumCode;

/**
 * Codes are "1", "2", A1 to A14, B1 to B5, and "0" for DEFAULT. The annotation value and the
 * constructor value must match.
 */
public enum ApprovalType {
    @EnumCode(value = "1")
    DI_ZAI_DIAO_CHA("1"),
    @EnumCode(value = "2")
    FENG_XIAN("2"),
    @EnumCode(value = "A1")
    A1("A1"),
    @EnumCode(value = "A2")
    A2("A2"),
    @EnumCode(value = "A3")
    A3("A3"),
    @EnumCode(value = "A4")
    A4("A4"),
    @EnumCode(value = "A5")
    A5("A5"),
    @EnumCode(value = "A6")
    A6("A6"),
    @EnumCode(value = "A7")
    A7("A7"),
    @EnumCode(value = "A8")
    A8("A8"),
    @EnumCode(value = "A9")
    A9("A9"),
    @EnumCode(value = "A10")
    A10("A10"),
    @EnumCode(value = "A11")
    A11("A11"),
    @EnumCode(value = "A12")
    A12("A12"),
    @EnumCode(value = "A13")
    A13("A13"),
    @EnumCode(value = "A14")
    A14("A14"),
    @EnumCode(value = "B1")
    B1("B1"),
    @EnumCode(value = "B2")
    B2("B2"),
    @EnumCode(value = "B3")
    B3("B3"),
    @EnumCode(value = "B4")
    B4("B4"),
    @EnumCode(value = "B5")
    B5("B5"),
    @EnumCode(value = "0")
    DEFAULT("0");

    private String value;

    ApprovalType(String value) {
        this.value = value;
    }

    /**
     * The match is exact and case-sensitive, so "a1" gives DEFAULT. Null or unknown input also
     * gives DEFAULT, never null.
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
     * This changes the shared constant for the whole process.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
