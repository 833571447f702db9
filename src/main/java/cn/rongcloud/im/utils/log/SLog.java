/*
 * Passes debug messages straight to Android's Log.d under the given tag.
 */
package cn.rongcloud.im.utils.log;

import android.util.Log;

public class SLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
