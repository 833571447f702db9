/*
 * Converts between drawables, streams and bitmaps, and stores bitmaps as Base64 text or as images
 * in the shared Pictures collection. computeSampleSize reads only options.outWidth and outHeight,
 * so the options must already hold the image's size. saveBitmapToAlbum inserts a MediaStore entry
 * first and then writes into it, removing the entry when writing fails.
 */
package com.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: drawing drawables into bitmaps, scaling, encoding and saving to the album.
 */
public class ImageUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as plain colours, report -1, so the bitmap
        // falls back to 1 by 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        return scaleDrawable(null, drawable, width, height);
    }

    public static Bitmap scaleDrawable(Context context, Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the stream scaled to width, keeping the aspect ratio.
     */
    public static Bitmap scaleStreamByWidth(Context context, InputStream stream, int width) {
        // The full image is decoded before scaling, so memory use follows the source size.
        // Example: 400 by 300 scaled to width 200 gives height 300 × 0.5 = 150.
        Bitmap source = BitmapFactory.decodeStream(stream);
        if (source == null || source.getWidth() == 0) {
            return source;
        }
        int height = Math.max(1, Math.round(source.getHeight() * (width / (float) source.getWidth())));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * PNG bytes of the bitmap as Base64 text without line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The complementary colour, with the alpha kept.
     */
    public static int invertColor(int color) {
        // Example: 0x80FF0000 becomes 0x8000FFFF.
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    /**
     * The power-of-two sample size that keeps the decoded image at least minSideLength on its
     * short side and at most maxNumOfPixels in area (-1 leaves either limit out).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Example: a 4000 by 3000 image with maxNumOfPixels 1,000,000 gives ceil(sqrt(12)) = 4;
        // with minSideLength -1, that lower bound becomes the initial size.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial = upperBound < lowerBound ? lowerBound : (maxNumOfPixels == -1 && minSideLength == -1 ? 1 : (minSideLength == -1 ? lowerBound : upperBound));
        // Up to 8, the size is rounded up to a power of two (5 becomes 8); above 8, it is rounded
        // up to a multiple of 8 (10 becomes 16).
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }

    /**
     * Saves the bitmap to Pictures/dirName as namePrefix_time, recycling it afterwards when asked.
     * Returns the new image's Uri, or null when it could not be written.
     */
    public static Uri saveBitmapToAlbum(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                                        boolean recycle, String namePrefix, String dirName) {
        // PNG gets .png and image/png; every other format gets .jpg and image/jpeg.
        String extension = format == Bitmap.CompressFormat.PNG ? "png" : "jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, namePrefix + "_" + System.currentTimeMillis() + "." + extension);
        values.put(MediaStore.Images.Media.MIME_TYPE, "png".equals(extension) ? "image/png" : "image/jpeg");
        // The RELATIVE_PATH column exists only from Android 10 on.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + dirName);
        // The entry exists as soon as it is inserted, so each failure below deletes it again.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null || !bitmap.compress(format, quality, out)) {
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
        } catch (java.io.IOException e) {
            context.getContentResolver().delete(uri, null, null);
            return null;
        } finally {
            // Runs on success and on failure alike, so with recycle set, the caller must not use
            // the bitmap after the call.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return uri;
    }
}
