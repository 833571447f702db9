/*
 * Base RecyclerView decoration that asks a subclass for a Divider per adapter position, reserves
 * the divider's sizes around the row, and paints them in onDraw. getItemOffsets runs during layout
 * and caches each position's Divider. onDraw reads that cache for the visible children, so it
 * draws only for positions that have been laid out.
 */
package com.synotia.suishenxing.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "UniversalItemDecoration";
    /*按位置缓存分隔线，供 onDraw 绘制*/
    private Map<Integer, Divider> offsets = new HashMap<>();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int currentPosition = parent.getChildAdapterPosition(view);
        // Sets the row's plain tag to its position; a tag set with an id key, as the dialog's
        // binder does, is kept separately.
        view.setTag(currentPosition);
        RecyclerView.Adapter adapter = parent.getAdapter();
        Divider divider = createDivider(currentPosition, parent.getAdapter().getItemCount());
        if (divider != null) {
            outRect.set(divider.left, divider.top, divider.right, divider.bottom);
        }
        // A null divider is cached too, so that row gets no offset and onDraw skips it.
        offsets.put(currentPosition, divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            Divider divider = offsets.get(position);
            if (divider != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int top;
                int bottom = view.getBottom() + lp.bottomMargin;
                int left = view.getLeft() - lp.leftMargin;
                int right = view.getRight() + lp.rightMargin;
                top = view.getTop() - lp.topMargin;
                // Each side fills the space its size reserved. For example, a ColorDivider with
                // bottom 2 paints a 2-pixel strip just below the row's bottom margin, widened by
                // its left and right sizes.
                if (divider.bottom != 0) {
                    divider.draw(c, left - divider.left, bottom, right + divider.right, bottom + divider.bottom);
                }
                if (divider.top != 0) {
                    divider.draw(c, left - divider.left, top - divider.top, right + divider.right, top);
                }
                if (divider.left != 0) {
                    divider.draw(c, left - divider.left, top, left, bottom);
                }
                if (divider.right != 0) {
                    divider.draw(c, right, top, right + divider.right, bottom);
                }
            }
        }
    }

    /**
     * Returns defaultVal for null or non-numeric input: "12" gives 12, and "x" gives defaultVal.
     */
    public static int parseIntOrDefault(String value, int defaultVal) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return defaultVal;
        }
    }

    public abstract Divider createDivider(int position, int total);

    /**
     * Sizes are in pixels per side; a side of 0 is neither reserved nor drawn.
     */
    public static abstract class Divider {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public abstract void draw(Canvas canvas, int left, int top, int right, int bottom);
    }

    public static class ColorDivider extends Divider {
        public int color = Color.BLACK;
        private Paint paint;

        public ColorDivider() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas, int left, int top, int right, int bottom) {
            // The color is applied at draw time, so setting color after construction takes effect.
            paint.setColor(color);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
