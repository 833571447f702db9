/*
 * Turns label print data into an opaque bitmap: JcImageSdkApi.generatePrintData renders data and
 * config into a pixel array, each zero entry becomes black and every other value white, and the
 * SDK's error code and text are returned alongside.
 */
package com.kw.printer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

public class BitmapConverter {

    public static com.melbebex.www.jcprintersdk.bean.GeneratedBitmap generateBitmap(String data, String config) {
        ImageParam imageParam = JcImageSdkApi.generatePrintData(data, config);
        final int len = imageParam.data.length;
        int[] pixs = new int[len];
        for (int i = 0; i < len; i++) {
            if (imageParam.data[i] == 0) {
                pixs[i] = Color.rgb(0, 0, 0);
            } else {
                pixs[i] = Color.rgb(255, 255, 255);
            }
        }
        // createBitmap reads the array row by row, so it must hold at least width times height
        // entries.
        Bitmap bitmap = Bitmap.createBitmap(pixs, imageParam.width, imageParam.height, Bitmap.Config.ARGB_8888);
        return new com.melbebex.www.jcprintersdk.bean.GeneratedBitmap(bitmap, imageParam.errorCode, imageParam.errorInfo);
    }

}
