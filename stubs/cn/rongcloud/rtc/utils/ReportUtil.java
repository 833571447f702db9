// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served): the pieces the
// project's stream player (cn.rongcloud.rtc.media.player) is built on.
// Status reports: logged as "key=value" pairs, the keys given as one "a|b|c" string.
package cn.rongcloud.rtc.utils;

import android.util.Log;

public class ReportUtil {
    public enum TAG {
        PLAYER_STATE
    }

    private static String format(TAG tag, String keys, Object... values) {
        String[] names = keys.split("\\|");
        StringBuilder sb = new StringBuilder(tag.name());
        for (int i = 0; i < names.length; i++) sb.append(' ').append(names[i]).append('=').append(i < values.length ? values[i] : "");
        return sb.toString();
    }

    public static void libStatus(TAG tag, String keys, Object... values) {
        Log.i("RTCReport", format(tag, keys, values));
    }

    public static void libError(TAG tag, String keys, Object... values) {
        Log.e("RTCReport", format(tag, keys, values));
    }
}
