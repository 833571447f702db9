/*
 * Maps the workflow action names used in JSON to enum constants. Gson reads and writes them
 * through the SerializedName annotations, and fromValue does the same lookup by hand for plain
 * strings.
 */
package com.synotia.suishenxing.beans.wf;

import com.google.gson.annotations.SerializedName;

public enum ApprovalAuthority {
    @SerializedName(value = "Reject")
    Reject("Reject"),
    @SerializedName(value = "Approved")
    Approved("Approved"),
    @SerializedName(value = "Create")
    Create("Create"),
    @SerializedName(value = "Apply")
    Apply("Apply"),
    @SerializedName(value = "Claim")
    Claim("Claim"),
    @SerializedName(value = "Unclaim")
    Unclaim("Unclaim"),
    @SerializedName(value = "Close")
    Close("Close");

    private String value;

    ApprovalAuthority(String value) {
        this.value = value;
    }

    /**
     * The scan is linear and case-sensitive, and any unmatched or null input yields Create rather
     * than null; for example fromValue("approve") returns Create.
     */
    public static ApprovalAuthority fromValue(String value) {
        for (ApprovalAuthority authority : ApprovalAuthority.values()) {
            if (authority.value.equals(value)) {
                return authority;
            }
        }
        return Create;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
