/*
 * Converts between Bitmap objects and Base64 text; decoding accepts any image format BitmapFactory
 * reads, and encoding writes JPEG.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 功能：bitmap,base64转换工具类
 */

public class BitmapBase64Util {
    /**
     * Base64转换为bitmap
     *
     * @param bitmapStr base64字符串
     * @return bitmap对象
     */
    public static Bitmap decodeBase64Bitmap(String bitmapStr) {
        // Malformed Base64 makes decode throw; bytes that are not an image make decodeByteArray
        // return null.
        byte[] bit = android.util.Base64.decode(bitmapStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bit, 0, bit.length);
    }

    /**
     * bitmap转换为base64
     *
     * @param bitmap bitmap对象
     * @return base64字符串
     */
    public static String encodeBitmapBase64(Bitmap bitmap) {
        String result;
        ByteArrayOutputStream baos = null;

        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 still drops any alpha channel. Base64.DEFAULT output
                // contains line breaks, and a null bitmap or an IOException gives null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
