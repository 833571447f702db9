/*
 * Declares one method that hands out a list of Android bitmaps.
 */
package com.syrovia.printer;

import android.graphics.Bitmap;

import java.util.List;

public interface BitmapPagesSource {
    List<Bitmap> getBitmaps();
}
