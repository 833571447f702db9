/*
 * Collects finger strokes into one Path and draws it over a background colour. save renders the
 * view into a bitmap the size of the view, optionally crops it around the path's bounds, and
 * writes it as PNG. touched is set by moves and reset by clear, and the crop runs only when it is
 * set. Colour and stroke width come from XML attributes.
 */
package com.garretec.handwrite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretec.handwrite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A signature pad: strokes follow the finger, and the result is saved as a PNG, optionally cut
 * to the written area plus a blank margin.
 */
public class HandWriteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds every stroke since the last clear; each ACTION_DOWN starts a new sub-path in it.
     */
    private final Path path = new Path();
    private int backColor;
    private boolean touched;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrs);
        backColor = a.getColor(R.styleable.HandWriteView_backColor, Color.TRANSPARENT);
        paint.setColor(a.getColor(R.styleable.HandWriteView_paintColor, Color.BLACK));
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 4 dp when the attribute is missing.
        paint.setStrokeWidth(a.getDimension(R.styleable.HandWriteView_paintMaxWidth, 4 * density));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Round caps and joins hide the corners between the short line segments of a stroke.
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Whether anything has been written since the last clear.
     */
    public boolean getTouched() {
        return touched;
    }

    public void clear() {
        path.reset();
        touched = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                // Returning true on down is what makes the view receive the move events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a move marks the pad as touched, so a single tap leaves touched false.
                path.lineTo(event.getX(), event.getY());
                touched = true;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Writes the signature to path as PNG. With clearBlank the picture is cut to the strokes
     * plus blank pixels on each side. Only unencrypted output is written.
     */
    public void save(String path, boolean clearBlank, int blank, boolean isEncrypt) throws IOException {
        if (isEncrypt) {
            throw new UnsupportedOperationException("encrypted signatures are not written");
        }
        // createBitmap refuses zero sizes, so a view not yet laid out still gives a 1 by 1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        if (clearBlank && touched) {
            android.graphics.RectF bounds = new android.graphics.RectF();
            // this.path is needed because the parameter path, the file name, hides the field.
            this.path.computeBounds(bounds, true);
            // computeBounds covers the path's centre line, so the stroke width is added to the
            // margin. With bounds left 50, blank 10 and stroke 4, the crop starts at 36, clamped
            // to the bitmap.
            int pad = blank + (int) paint.getStrokeWidth();
            int left = Math.max(0, (int) bounds.left - pad);
            int top = Math.max(0, (int) bounds.top - pad);
            int right = Math.min(bitmap.getWidth(), (int) bounds.right + pad);
            int bottom = Math.min(bitmap.getHeight(), (int) bounds.bottom + pad);
            // An empty crop keeps the full bitmap.
            if (right > left && bottom > top) {
                bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            }
        }
        File file = new File(path);
        // Missing folders for the target are created; the result of mkdirs is not checked.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
