/*
 * Lists approval types with integer codes; Gson's SerializedName lets a JSON string "1", "2" or
 * "0" deserialize straight to the matching constant.
 */
package com.synotia.suishenxing.beans;

import com.google.gson.annotations.SerializedName;

public enum ApprovalType {

    @SerializedName(value = "1") DI_ZAI_DIAO_CHA(1),
    @SerializedName(value = "2") FENG_XIAN (2),
    @SerializedName(value = "0") DEFAULT(0),
    ;

    private int value;

    ApprovalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Searches values() linearly; a code with no constant, such as 5, returns DEFAULT rather than
     * null.
     */
    public static ApprovalType fromValue(int value) {
        ApprovalType[] enums = ApprovalType.values();
        for (ApprovalType approvalType : enums) {
            if(approvalType.value==value){
                return approvalType;
            }
        }
        return DEFAULT;
    }
}
