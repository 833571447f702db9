package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;

import com.jingchen.jcimagesdk.JcImageSdkApi;
import com.kw.printer.utils.BitmapConverter;

/**
 * Hands label JSON to the image SDK and works out how a page fits the print head.
 */
public class JsonUtil {
    /** 1 centres a page wider than the print head, cutting the excess from both sides; 0 cuts it on the right. */
    public static int cropMode = 1;
    /** Border, in dots, that composeBitmap keeps white around the crop. */
    public static int borderMode = 0;

    /** Renders label JSON with the printer image info JSON; the result is the SDK's ImageParam. */
    public static Object buildDevice(String json, String printerImageInfoJson) {
        return JcImageSdkApi.generatePrintData(json, printerImageInfoJson);
    }

    public static Bitmap renderImage(String json, String printerImageInfoJson) {
        return BitmapConverter.generateBitmap(json, printerImageInfoJson).bitmap;
    }

    /**
     * Dots cut off the left of a page so that it fits maxWidth. The width across the head is the
     * page width, or its height at 90 and 270 degrees.
     */
    public static int calcCropOffset(int rotateAngle, int widthDots, int heightDots, int mode, int maxWidth) {
        int across = (rotateAngle == 90 || rotateAngle == 270) ? heightDots : widthDots;
        int excess = across - maxWidth;
        if (excess <= 0 || mode != 1) {
            return 0;
        }
        return excess / 2;
    }

    /** Cuts the crop rectangle, in dots, out of a page bitmap, leaving border dots white. */
    public static Bitmap composeBitmap(int rotateAngle, int pageWidth, int pageHeight, Bitmap bitmap, int cropX, int cropY,
                                       int cropWidth, int cropHeight, int border, int dotsPerMm, int mode) {
        Bitmap cut = Bitmap.createBitmap(bitmap, cropX, cropY, Math.min(cropWidth, bitmap.getWidth() - cropX),
                Math.min(cropHeight, bitmap.getHeight() - cropY));
        if (border <= 0) {
            return cut;
        }
        Bitmap framed = Bitmap.createBitmap(cut.getWidth() + 2 * border, cut.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        framed.eraseColor(android.graphics.Color.WHITE);
        new android.graphics.Canvas(framed).drawBitmap(cut, border, border, null);
        return framed;
    }
}
