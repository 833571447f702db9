/*
 * An immutable pair of a slot index and its IMEI, as CTelephoneInfo fills it.
 */
package com.welbefen.app.utils.imei;

/**
 * The IMEI of one SIM slot.
 */
public class ImeiInfo {
    private final int slot;
    private final String imei;

    public ImeiInfo(int slot, String imei) {
        this.slot = slot;
        this.imei = imei;
    }

    public int getSlot() {
        return slot;
    }

    public String getImei() {
        return imei;
    }
}
