/*
 * Holds the four optional filter strings for querying locally stored hole details, plus a clone
 * that gives callers an independent copy to modify.
 */
package com.synotia.suishenxing.beans;

public class HoleDetailLocalQuery implements Cloneable {
    private String holdNo;
    private String holdType;
    private String status;
    private String recorderName;

    /**
     * Strings are immutable, so the field-by-field copy from super.clone already shares nothing
     * that can change. If cloning throws, the trace is printed and null is returned, not an
     * exception, so callers must check for null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getHoldNo() {
        return holdNo;
    }

    public String getHoldType() {
        return holdType;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public String getStatus() {
        return status;
    }

    public void setHoldNo(String holdNo) {
        this.holdNo = holdNo;
    }

    public void setHoldType(String holdType) {
        this.holdType = holdType;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
