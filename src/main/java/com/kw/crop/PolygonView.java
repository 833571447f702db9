/*
 * Shows four draggable corner handles joined into an outline over a picture, and passes the corner
 * positions to and from the caller as a map keyed 0 to 3. setPoints or getOrderedPoints supply the
 * corners. onDraw shifts them by the padding into view coordinates, and onTouchEvent shifts
 * touches back, picks the nearest corner on press and moves it while the finger moves. The points
 * map and the dragging key are the state these methods share, and nothing is drawn until the map
 * holds four entries.
 */
package com.kw.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four corners of the area to crop, drawn over the picture and moved by dragging. Corners
 * are kept in picture coordinates under the keys 0 top-left, 1 top-right, 2 bottom-left and
 * 3 bottom-right; the view is larger than the picture by its padding on every side.
 */
public class PolygonView extends FrameLayout {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps each corner key to its position in picture coordinates; setPoints replaces the whole
     * map and a drag edits its entries in place.
     */
    private Map<Integer, PointF> points = new HashMap<>();
    /**
     * Key of the corner being dragged, or -1 when no drag is under way.
     */
    private int dragging = -1;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the outline and handles would never
        // appear.
        setWillNotDraw(false);
        linePaint.setColor(Color.rgb(0x3F, 0x91, 0xF5));
        // 3 dp turned into pixels, e.g. 6 px at a density of 2.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    private float padding() {
        return getResources().getDimension(R.dimen.scanPadding);
    }

    /**
     * Every PointF is copied, so a caller changing the result moves nothing on screen.
     */
    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> copy = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            copy.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        return copy;
    }

    public void setPoints(Map<Integer, PointF> pointFMap) {
        if (pointFMap != null && pointFMap.size() == 4) {
            // Only the map is copied: its PointF objects stay the caller's, and a drag changes
            // them in place. A null map, or one without exactly four entries, is ignored and the
            // old corners stay.
            points = new HashMap<>(pointFMap);
            invalidate();
        }
    }

    /**
     * Sorts four points into corners: the two upper ones become 0 and 1, the
     * lower ones 2 and 3, left before right.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> pointFs) {
        Map<Integer, PointF> ordered = new HashMap<>();
        List<PointF> sorted = new ArrayList<>(pointFs);
        Collections.sort(sorted, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.y, b.y);
            }
        });
        // Pairs sorted positions 0 with 1 and 2 with 3 (i ^ 1), and in each pair the point with
        // the larger x becomes the right corner; on equal x the later one is right. Example:
        // (10,5), (2,8), (3,50), (40,60) get keys 1, 0, 2, 3. With an odd count the last point has
        // no partner and stays left.
        for (int i = 0; i < sorted.size(); i++) {
            PointF p = sorted.get(i);
            int j = i ^ 1;
            boolean right = j < sorted.size()
                    && (p.x > sorted.get(j).x || (p.x == sorted.get(j).x && i > j));
            ordered.put((i < 2 ? 0 : 2) + (right ? 1 : 0), p);
        }
        return ordered;
    }

    public boolean isValidShape(Map<Integer, PointF> pointFMap) {
        return pointFMap != null && pointFMap.size() == 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() != 4) {
            return;
        }
        float pad = padding();
        // The edges run 0-1-3-2-0 (top, right, bottom, left), so corners in this order give an
        // outline that does not cross itself.
        int[][] edges = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] edge : edges) {
            PointF a = points.get(edge[0]);
            PointF b = points.get(edge[1]);
            canvas.drawLine(a.x + pad, a.y + pad, b.x + pad, b.y + pad, linePaint);
        }
        for (PointF p : points.values()) {
            canvas.drawCircle(p.x + pad, p.y + pad, pad * 0.75f, cornerPaint);
            canvas.drawCircle(p.x + pad, p.y + pad, pad * 0.75f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = padding();
        // Touches are moved into picture coordinates so they can be compared with the stored
        // corners.
        float x = event.getX() - pad;
        float y = event.getY() - pad;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press within three paddings of a corner starts a drag; returning false on
                // a miss declines the gesture, so its later events do not come here.
                dragging = nearestCorner(x, y, pad * 3);
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    PointF p = points.get(dragging);
                    // Clamped to the picture, whose size is the view minus the padding on both
                    // sides: a 1000 px view with 20 px padding keeps x within 0..960.
                    p.x = Math.max(0, Math.min(getWidth() - 2 * pad, x));
                    p.y = Math.max(0, Math.min(getHeight() - 2 * pad, y));
                    invalidate();
                    return true;
                }
                return false;
            default:
                // Up, cancel and every other action end the drag.
                dragging = -1;
                return super.onTouchEvent(event);
        }
    }

    private int nearestCorner(float x, float y, float within) {
        int nearest = -1;
        // best starts at the search radius, so a corner farther away than within is never chosen
        // and -1 comes back; because of <=, a later entry at the same distance wins.
        float best = within;
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            float d = (float) Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
            if (d <= best) {
                best = d;
                nearest = entry.getKey();
            }
        }
        return nearest;
    }
}
