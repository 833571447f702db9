/*
 * Declares native Bitmap methods: one returns a float array, and one takes four x/y pairs. The
 * static block loads opencv_java3 and then Scanner when the class first loads, before any of them
 * can run.
 */
package com.kw.crop.utils;

import android.graphics.Bitmap;

public class SkewCorrectionCropUtil {
    static {
        System.loadLibrary("opencv_java3");
        System.loadLibrary("Scanner");
    }

    public static native float[] getPoints(Bitmap bitmap);

    public static native Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    public static native Bitmap getGrayBitmap(Bitmap bitmap);

    public static native Bitmap getMagicColorBitmap(Bitmap bitmap);

    public static native Bitmap getBWBitmap(Bitmap bitmap);
}
