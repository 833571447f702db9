package com.melbebex.www.jcprintersdk.bean;

import android.graphics.Bitmap;

/**
 * A rendered label bitmap with the image SDK's error code and message.
 */
public class GeneratedBitmap {
    public final Bitmap bitmap;
    public final int errorCode;
    public final String errorInfo;

    public GeneratedBitmap(Bitmap bitmap, int errorCode, String errorInfo) {
        this.bitmap = bitmap;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
