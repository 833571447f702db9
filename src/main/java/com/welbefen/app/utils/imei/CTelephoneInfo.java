/*
 * Keeps one instance tied to the application context and a static list of per-slot IMEIs.
 * loadSimInfo empties that list and refills it from TelephonyManager, so the list is empty before
 * any load.
 */
package com.welbefen.app.utils.imei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the IMEI of every SIM slot. loadSimInfo refreshes the list; a slot that cannot be read
 * (no permission, no modem) is left out.
 */
public class CTelephoneInfo {
    private static CTelephoneInfo instance;
    private static final List<ImeiInfo> imeiInfoList = new ArrayList<>();
    private final Context context;

    private CTelephoneInfo(Context context) {
        // Prefers the application context so the long-lived singleton does not hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context matters only on the first call; later calls return the instance built then.
     */
    public static synchronized CTelephoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new CTelephoneInfo(context);
        }
        return instance;
    }

    /**
     * Returns the shared list itself, which the next loadSimInfo clears and refills.
     */
    public static List<ImeiInfo> getImeiInfoList() {
        return imeiInfoList;
    }

    @SuppressLint("MissingPermission")
    public void loadSimInfo() {
        imeiInfoList.clear();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return;
        }
        // A skipped slot leaves a gap, so list positions need not match slot numbers.
        for (int slot = 0; slot < manager.getPhoneCount(); slot++) {
            try {
                imeiInfoList.add(new ImeiInfo(slot, manager.getImei(slot)));
            } catch (RuntimeException e) {
                // unreadable slot
            }
        }
    }
}
