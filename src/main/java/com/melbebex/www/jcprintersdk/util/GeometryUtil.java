package com.melbebex.www.jcprintersdk.util;

/**
 * Checks a crop rectangle, in dots, against a page. At 90 and 270 degrees the page is turned, so
 * its width and height swap.
 */
public class GeometryUtil {
    public static boolean isCropOutOfBounds(int rotateAngle, int x, int y, int width, int height, int pageWidth, int pageHeight) {
        if (rotateAngle == 90 || rotateAngle == 270) {
            int t = pageWidth;
            pageWidth = pageHeight;
            pageHeight = t;
        }
        return x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > pageWidth || y + height > pageHeight;
    }
}
