package com.synotia.suishenxing.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, and the message for an AMap search error code.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showError(Context context, int errorCode) {
        show(context, "查询失败，错误码：" + errorCode);
    }
}
