package com.app.utils;

import android.content.Context;

import com.welbefen.app.utils.OnDtApprovalListener;

/**
 * The app's settings in the preferences file "data", the file MyApplication reads the account
 * and the chosen server (PROXY) from.
 */
public class SettingsStore extends OnDtApprovalListener {
    public static final String PREF_FILE_NAME = "data";

    public SettingsStore(Context context) {
        super(context, PREF_FILE_NAME);
    }

    /**
     * The stored text, or defValue when the key has none.
     */
    public String getString(String key, String defValue) {
        return contains(key) ? getString(key) : defValue;
    }
}
