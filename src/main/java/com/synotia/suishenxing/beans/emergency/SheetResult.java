/*
 * Serializable row that pairs a sheet id and name with a count. EmergencyReport holds these rows
 * as list elements. A row is built empty or from an EmergencySheet.
 */
package com.synotia.suishenxing.beans.emergency;

import java.io.Serializable;

/**
 * 上报统计信息（SheetResult）
 */
public class SheetResult implements Serializable {
    /**
     * These fields are package-private, so classes in this package can read or write them
     * directly, bypassing the accessors.
     */
    String sheetId;
    String sheetName;
    int num;

    public SheetResult() {
    }

    /**
     * Copies mapid into sheetId and extName into sheetName, and starts num at 0. A null sheet
     * throws NullPointerException.
     */
    public SheetResult(EmergencySheet sheet) {
        this.sheetId = sheet.getMapid();
        this.sheetName = sheet.getExtName();
        this.num = 0;
    }

    public int getNum() {
        return num;
    }

    public String getSheetId() {
        return sheetId;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }
}
