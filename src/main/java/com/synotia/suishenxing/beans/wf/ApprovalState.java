/*
 * Numeric-string codes for an approval's state, mapped by Gson through the SerializedName
 * annotations. Codes 1, 2 and 3 match the executing, ended and terminated codes described for
 * flowStatus in ApprovalQO.
 */
package com.synotia.suishenxing.beans.wf;

import com.google.gson.annotations.SerializedName;

public enum ApprovalState {
    @SerializedName("1")
    GOING("1"),
    @SerializedName("2")
    ENDED("2"),
    @SerializedName("3")
    TERMINATED("3"),
    @SerializedName("4")
    SIGN("4"),
    @SerializedName("5")
    TODO("5"),
    @SerializedName("0")
    DEFAULT("0");
    private String value;

    ApprovalState(String value) {
        this.value = value;
    }

    /**
     * Unknown or null codes fall back to DEFAULT ("0"); for example fromValue("6") returns
     * DEFAULT.
     */
    public static ApprovalState fromValue(String value) {
        for (ApprovalState approvalState : ApprovalState.values()) {
            if (approvalState.value.equals(value)) {
                return approvalState;
            }
        }
        return DEFAULT;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
