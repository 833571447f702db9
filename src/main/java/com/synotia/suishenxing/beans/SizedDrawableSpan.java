/*
 * Text span that draws a drawable resource as a fixed-size square and centers it vertically in its
 * line. getSize reserves the square's width and reshapes the line metrics around it, and draw
 * places it between the line's top and bottom. Both call getDrawable, which loads the resource and
 * sets its bounds again each time.
 */
package com.synotia.suishenxing.beans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SizedDrawableSpan extends DynamicDrawableSpan {

    private final int size;
    private Context context;
    private int mResourceId;


    public SizedDrawableSpan(Context context, int resourceId, int dimenRes) {
        this.context = context;
        this.mResourceId = resourceId;
        // The dimension is converted to whole pixels once; this one value is both width and
        // height.
        this.size = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        int transY = bottom - top - drawable.getBounds().bottom;
        // Example: top 0, bottom 60, size 40 gives (60 - 0 - 40) / 2 + 0 = 10, leaving 10 px above
        // and below.
        transY = transY / 2 + top;

        // save and restore keep the translate from shifting anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = ContextCompat.getDrawable(context, mResourceId);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // Adjust the line metrics so the drawable sits centered on the text.
        Drawable drawable = getDrawable();
        Rect drawableBounds = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = drawableBounds.bottom - drawableBounds.top;

            int centerY = drHeight / 2;
            int fontCenterY = fontHeight / 2;
            // Example: size 40 with font top -30 and bottom 10 gives centerY 20, fontCenterY 20,
            // descent 10 and ascent -30, spanning exactly 40 px; an odd size loses a pixel to
            // integer division.
            int descent = centerY - fontCenterY / 2;

            fontMetricsInt.ascent = -(centerY + fontCenterY / 2);
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = descent;
            fontMetricsInt.descent = descent;
        }
        return drawableBounds.right;
    }
}
