/*
 * Renders every adapter position, on screen or not, by creating and binding a fresh view holder,
 * laying its view out at the list's width and drawing it into its own bitmap. Those bitmaps are
 * then stacked top to bottom on one canvas. The background and bitmap config are static, so they
 * apply to every later capture until changed.
 */
package com.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a whole list into one bitmap, every item and not only those on screen, over a
 * background picture stretched to the full size (set before capturing).
 */
public class BitmapUtils {
    private static Bitmap sourceBitmap;
    private static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public static void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    @SuppressWarnings("unchecked")
    public static Bitmap captureView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int width = recyclerView.getWidth();
        // Before layout the width is 0 and nothing can be measured.
        if (adapter == null || width <= 0) {
            return null;
        }
        List<Bitmap> items = new ArrayList<>();
        int height = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View view = holder.itemView;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Zero-height items are skipped and add nothing; items of 100, 0 and 250 px give a 350
            // px result, with the first at top 0 and the third at 100.
            if (view.getMeasuredHeight() <= 0) {
                continue;
            }
            Bitmap item = Bitmap.createBitmap(width, view.getMeasuredHeight(), bitmapConfig);
            view.draw(new Canvas(item));
            items.add(item);
            height += item.getHeight();
        }
        // At least 1 px, since Bitmap.createBitmap rejects a zero height when every item is
        // skipped.
        Bitmap result = Bitmap.createBitmap(width, Math.max(1, height), bitmapConfig);
        Canvas canvas = new Canvas(result);
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, width, Math.max(1, height)), null);
        }
        int top = 0;
        for (Bitmap item : items) {
            canvas.drawBitmap(item, 0, top, null);
            top += item.getHeight();
            item.recycle();
        }
        return result;
    }
}
