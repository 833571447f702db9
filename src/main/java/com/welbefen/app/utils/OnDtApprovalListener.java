/*
 * A thin wrapper over one app-private SharedPreferences file, by default the file named by
 * PREF_FILE_NAME, plus the key names stored in it. Every setter writes through its own editor and
 * commits at once. Getters fall back to fixed defaults when a key is absent. getString,
 * setBoolean, setString and remove reject null or empty keys; the int and long methods and the
 * other getters pass the key straight through.
 */
package com.welbefen.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class OnDtApprovalListener {

    /**
     * These key names address stored entries, so renaming one leaves data saved under the old name
     * unreachable.
     */
    public static final String VERSION_CODE_KEY = "com.welbefen.anjubao.intelligent.versioncode";

    public static final String IS_FIRST_IN_KEY = "isFirstIn";

    public static final String PREF_FILE_NAME = "pk_file";


    public static final String ACCOUNT_INFO_KEY = "ACCOUNT_INFO";

    public static final String LOGIN_NAME_KEY = "LOGIN_NAME";

    public static final String LAUNCH_TIME_KEY = "LANUCH_TIME";

    public static final String DEVICE_ID_KEY = "deviceId";

    public static final String PRIVACY_KEY = "privacy";


    public static final String PROXY_KEY = "PROXY";

    public static final String PROXY_SETTING_STATUS_KEY = "PROXY_SETTING_STATUS";

    public static final String PROXY_SERVER_KEY = "PROXY_SERVER";

    public static final String SCAN_KEY = "scan";
    public static final String PREF_AZD_SPLASH_KEY = "PREF_AZD_SPLASH";

    public static final String PREF_AUTO_SHOW_LOGIN_KEY = "PREF_AUTO_SHOW_LOGIN";

    public static final String PREF_LAST_UPDATE_TIME_MAPPING_SETTING_KEY = "PREF_LAST_UPDATE_TIME_MAPPING_SETTING";


    public static final String PREF_CHANNEL_KEY = "PREF_KEY_CHANNEL";

    public static final String PREF_LABORATORY_KEY = "PREF_KEY_LABORATORY";

    public static final String SCREEN_ORIENTATION_KEY = "SCREEN_ORIENTATION";


    /**
     * Assigned once in the constructor. Every method reads and writes this same file.
     */
    private SharedPreferences prefs;

    public OnDtApprovalListener(Context cxt) {
        this(cxt, PREF_FILE_NAME);
    }

    /**
     * The same wrapper over another preferences file.
     */
    protected OnDtApprovalListener(Context cxt, String fileName) {
        // MODE_PRIVATE limits the file to this app. Instances opened on the same file name see
        // each other's writes.
        prefs = cxt.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key) throws IllegalArgumentException {
        if (key == null || key.equals(""))
            throw new IllegalArgumentException(
                    "Key can't be null or empty string");
        // A missing key returns an empty string, which cannot be told apart from a stored empty
        // string. Use contains to check for that.
        return prefs.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        if (key == null || key.equals(""))
            throw new IllegalArgumentException(
                    "Key can't be null or empty string");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit blocks until the write finishes, so each setter does disk I/O on the calling
        // thread.
        editor.commit();
    }

    public void setInt(String key, int value) {
        // Unlike setString and setBoolean, no key check is made here or in setLong.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setString(String key, String value)
            throws IllegalArgumentException {
        if (key == null || key.equals(""))
            throw new IllegalArgumentException(
                    "Key can't be null or empty string");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void remove(String key) {
        if (key == null || key.equals(""))
            throw new IllegalArgumentException(
                    "Key can't be null or empty string");
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public boolean getBoolean(String key) {

        // An absent key yields false. A key stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs.getBoolean(key, false);

    }

    public int getInt(String key) {
        // A stored 0 and a missing key both return 0. The same holds for getLong.
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
