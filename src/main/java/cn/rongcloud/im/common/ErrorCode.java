package cn.rongcloud.im.common;

import android.content.Context;

/**
 * IM error codes: keeps the application context their messages are read from.
 */
public class ErrorCode {
    private static Context context;

    public static void init(Context context) {
        ErrorCode.context = context.getApplicationContext();
    }
}
