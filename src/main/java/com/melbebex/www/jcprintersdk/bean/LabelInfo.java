package com.melbebex.www.jcprintersdk.bean;

/**
 * One label reported by the printer: its uuid (hex) and its size. PrinterDataParser fills it; a
 * negative size with the same negative uuid marks a failed read.
 */
public class LabelInfo {
    private String uuid;
    private int width;
    private int height;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
