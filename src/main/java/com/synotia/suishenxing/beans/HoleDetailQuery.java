/*
 * Carries the filters for a paged hole detail query: hole number and type, recorder, a time range
 * with a time type, status and camera status lists, and a list of hole numbers. The static helper
 * builds that hole number list from free text typed by the user. Paging state comes from PagingQO.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HoleDetailQuery extends PagingQO implements Cloneable {

    private String holdNo;
    private String holdType;
    private String recorderName;
    private String startTime;
    private String endTime;
    private String timeType;
    private List<Integer> statusList;
    private List<String> cameraStatusList;

    private List<String> holdNos;

    /**
     * Splits free text into distinct hole numbers; a null or empty input gives an empty list,
     * never null.
     */
    public static List<String> initHoldNosWithString(String holdNo){
        List<String> holdNos=new ArrayList<>();
        if(TextUtils.isEmpty(holdNo)){
            return holdNos;
        }
        // Each single ASCII comma, full-width comma or whitespace character is a separator, so
        // "A1, A2" splits into "A1", "" and "A2".
        String [] ns=holdNo.split("[,，\\s]");
        for(int i=0;i<ns.length;i++){
            // Empty tokens left by adjacent separators are dropped, and repeats are skipped so the
            // first occurrence keeps its place; "A1, A2，A1" gives [A1, A2]. The contains check
            // scans the list for each token, so the cost grows with the square of the token count.
            if(TextUtils.isEmpty(ns[i])||holdNos.contains(ns[i])){
                continue;
            }
            holdNos.add(ns[i]);
        }
        return holdNos;
    }

    /**
     * If super.clone throws, the trace is printed and null is returned, not an exception, so
     * callers must check for null.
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

    public List<String> getCameraStatusList() {
        return cameraStatusList;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHoldNo() {
        return holdNo;
    }

    public List<String> getHoldNos() {
        return holdNos;
    }

    public String getHoldType() {
        return holdType;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setCameraStatusList(List<String> cameraStatusList) {
        this.cameraStatusList = cameraStatusList;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHoldNo(String holdNo) {
        this.holdNo = holdNo;
    }

    public void setHoldNos(List<String> holdNos) {
        this.holdNos = holdNos;
    }

    public void setHoldType(String holdType) {
        this.holdType = holdType;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
