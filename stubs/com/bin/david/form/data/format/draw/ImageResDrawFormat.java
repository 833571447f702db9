// Part of the SmartTable stand-in (not served): draws a cell as the drawable resource the
// subclass picks for the cell's value (0 = nothing), in the given size.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public abstract class ImageResDrawFormat<T> {
    private final int width;
    private final int height;

    public ImageResDrawFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected abstract Context getContext();

    protected abstract int getResourceID(T value, String fieldName, int position);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void draw(Canvas canvas, Rect cell, T value, String fieldName, int position) {
        int res = getResourceID(value, fieldName, position);
        if (res == 0) return;
        Drawable d = ContextCompat.getDrawable(getContext(), res);
        if (d == null) return;
        int left = cell.centerX() - width / 2, top = cell.centerY() - height / 2;
        d.setBounds(left, top, left + width, top + height);
        d.draw(canvas);
    }
}
