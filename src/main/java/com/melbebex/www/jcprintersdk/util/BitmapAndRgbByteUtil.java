/*
 * Converts Android bitmaps to and from raw byte arrays and rescales them through a fixed 512x512
 * canvas. toRgbBytes flattens pixels to three bytes each, while decodeRgbBitmap and
 * decodeGrayBitmap rebuild opaque ARGB_8888 bitmaps from three-byte or one-byte-per-pixel data.
 * scaleToStandard stores the source width and height in static fields that scaleFromStandard later
 * reads. The two must therefore be called in that order, one pair at a time, since another
 * scaleToStandard call overwrites the stored size.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapAndRgbByteUtil {
    /**
     * 模块名
     */
    private static final String TAG = BitmapAndRgbByteUtil.class.getSimpleName();

    /**
     * 原始图片的宽和高
     */
    private static int sourceWidth, sourceHeight;
    /**
     * 转换需要的标准
     */
    public static final int TARGET_SIZE = 512;

    /**
     * Bitmap 转 RGB数组[1600万]
     *
     * @param bitmap bitmap对象
     * @return 返回RGB对象
     */
    public static byte[] toRgbBytes(Bitmap bitmap) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        //存储图片的颜色数组
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Alpha is dropped and each pixel becomes R, G, B bytes in row order: 0xFF336699 gives
        // 0x33, 0x66, 0x99, and a 2x2 bitmap gives 12 bytes.
        byte[] rgbBytes = new byte[pixels.length * 3];

        // 切分数组为("R,G,B")
        for (int i = 0, length = pixels.length; i < length; i++) {
            //0xFFFFFF为白（255,255,255）
            rgbBytes[i * 3] = (byte) ((pixels[i] >> 16) & 0xff);
            rgbBytes[i * 3 + 1] = (byte) ((pixels[i] >> 8) & 0xff);
            rgbBytes[i * 3 + 2] = (byte) (pixels[i] & 0xff);

        }

        return rgbBytes;
    }

    /**
     * RGB数组 转 int数组[256万]
     *
     * @param rgb rgb颜色数组
     * @return 返回记录4位点的int对象
     */
    private static int[] grayBytesToArgb(byte[] rgb) {
        // An empty array returns null.
        int length = rgb == null ? -1 : rgb.length;
        //返回null值
        if (length == 0) {
            return null;
        }
        //256万
        boolean lack = length % 3 != 0;

        // One pixel per byte, with the gray value copied into R, G and B at full alpha. When the
        // byte count is not a multiple of 3, an extra opaque black pixel is added at the end, so 5
        // bytes give 6 ints.
        int[] result = new int[lack ? 1 + length : length];

        if (lack) {
            for (int i = 0; i < result.length - 1; i++) {
                result[i] = 0xff000000 | swapNibbles(rgb[i]) << 16 | swapNibbles(rgb[i]) << 8 | swapNibbles(rgb[i]);
            }
            result[result.length - 1] = 0xff000000;
        } else {
            for (int i = 0; i < result.length; i++) {
                result[i] = 0xff000000 | swapNibbles(rgb[i]) << 16 | swapNibbles(rgb[i]) << 8 | swapNibbles(rgb[i]);
            }
        }

        return result;
    }

    /**
     * RGB数组 转 int数组[1600万]
     *
     * @param rgb rgb数组
     * @return 返回记录4位点的int对象
     */
    private static int[] rgbBytesToArgb(byte[] rgb) {

        int length = rgb == null ? -1 : rgb.length;

        //返回null值
        if (length == 0) {
            return null;
        }

        //1600万
        boolean lack = length % 3 != 0;

        // Three bytes make one opaque pixel. One or two leftover bytes are not used as color;
        // instead a single opaque black pixel is added, so 7 bytes give 3 ints.
        int[] result = new int[lack ? 1 + length / 3 : length / 3];
        if (lack) {
            for (int i = 0; i < result.length - 1; i++) {
                result[i] = 0xff000000 | swapNibbles(rgb[i * 3]) << 16 | swapNibbles(rgb[i * 3 + 1]) << 8 | swapNibbles(rgb[i * 3 + 2]);
            }

            result[result.length - 1] = 0xff000000;
        } else {
            for (int i = 0; i < result.length; i++) {
                result[i] = 0xff000000 | swapNibbles(rgb[i * 3]) << 16 | swapNibbles(rgb[i * 3 + 1]) << 8 | swapNibbles(rgb[i * 3 + 2]);
            }
        }


        return result;
    }

    /**
     * 按设定的模板X和Y轴恢复Bitmap
     *
     * @param sourceBitmap 标准尺寸的图片
     * @return Bitmap     画布
     */
    public static Bitmap scaleFromStandard(Bitmap sourceBitmap) {

        int w = sourceWidth;
        int h = sourceHeight;

        // The factors undo scaleToStandard: a 1024x256 source gives 2.0 and 0.5. The 512x512
        // region is read from the origin, so the input must be at least that size.
        float scaleWidth = w / (float) TARGET_SIZE;
        float scaleHeight = h / (float) TARGET_SIZE;

        //缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        //对自定义的bitmap做缩放
        return Bitmap.createBitmap(sourceBitmap, 0, 0, TARGET_SIZE, TARGET_SIZE, matrix, true);
    }

    /**
     * 将Bitmap 拉伸到画布TARGET_SIZE*TARGET_SIZE，并记录原始宽高
     *
     * @param sourceBitmap 原始图片
     * @return Bitmap     画布
     */
    public static Bitmap scaleToStandard(Bitmap sourceBitmap) {

        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        int w = sourceWidth;
        int h = sourceHeight;

        float targetSize = TARGET_SIZE;

        // A 1024x256 source gives factors 0.5 and 2.0, producing a filtered 512x512 bitmap.
        float scaleWidth = targetSize / w;
        float scaleHeight = targetSize / h;

        //缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        //对自定义的bitmap做缩放
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }


    /**
     * 灰度图数组转bitmap
     *
     * @return 返回Bitmap对象
     */
    public static Bitmap decodeGrayBitmap(byte[] data, int width, int height) {

        long time = System.currentTimeMillis();

        Bitmap bitmap = null;
        try {
            int[] arr = grayBytesToArgb(data);

            if (null == arr) {
                return null;
            }

            // Rows are read with stride width. If there are fewer values than width*height, or the
            // size is invalid, createBitmap throws and the catch returns null.
            bitmap = Bitmap.createBitmap(arr, 0, width, width, height, Bitmap.Config.ARGB_8888);

        } catch (Exception e) {

            bitmap = null;

        }


        return bitmap;
    }


    /**
     * rgb数组转bitmap
     *
     * @return 返回Bitmap对象
     */
    public static Bitmap decodeRgbBitmap(byte[] data, int width, int height) {

        long time = System.currentTimeMillis();

        Bitmap bitmap = null;
        try {

            int[] arr = rgbBytesToArgb(data);

            if (null == arr) {
                return null;
            }

            // Same rebuild and null-on-exception rule as decodeGrayBitmap, with three bytes per
            // pixel.
            bitmap = Bitmap.createBitmap(arr, 0, width, width, height, Bitmap.Config.ARGB_8888);

        } catch (Exception e) {

            bitmap = null;

        }

        return bitmap;
    }

    /**
     * 字节转为无符号int值
     *
     * @param b 字节
     * @return 返回16进制转10进制后的int大小
     */
    private static int swapNibbles(byte b) {
        // Gives the byte's unsigned value from 0 to 255: byte -1 gives 15*16 + 15 = 255.
        return (b >> 4 & 0xf) * 16 + (b & 0xf);
    }
}
