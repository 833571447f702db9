// Stand-in for SmartTable's view (com.github.huangyanbin:SmartTable, not served): draws the
// table data as a grid, with nested column headers, merged equal cells, an optional total row and
// columns fixed at the left; drag scrolls, pinch zooms when enabled. The config's column letters
// and row numbers (setShowXSequence, setShowYSequence) are not drawn here.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.util.ArrayList;
import java.util.List;

import table.paint.LineStyle;
import table.paint.TextStyle;

public class SmartTable<T> extends View {

    public static class Config {
        TextStyle columnTitleStyle = new TextStyle();
        TextStyle contentStyle = new TextStyle();
        TextStyle countStyle = new TextStyle();
        boolean showXSequence, showYSequence, showTableName = true;

        public void setColumnTitleStyle(TextStyle style) {
            columnTitleStyle = style;
        }

        public void setContentStyle(TextStyle style) {
            contentStyle = style;
        }

        public void setCountStyle(TextStyle style) {
            countStyle = style;
        }

        public void setShowXSequence(boolean show) {
            showXSequence = show;
        }

        public void setShowYSequence(boolean show) {
            showYSequence = show;
        }

        public void setShowTableName(boolean show) {
            showTableName = show;
        }
    }

    public static class TableTitle {
        int size = -1;

        public void setSize(int size) {
            this.size = size;
        }
    }

    private final Config config = new Config();
    private final TableTitle tableTitle = new TableTitle();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private TableData<T> data;
    private final List<Column> leaves = new ArrayList<>();
    private int[] lefts, widths;
    private int[][] spans;
    private String[] counts;
    private int rowHeight, headerRows, titleHeight, contentWidth, contentHeight;
    private boolean zoom;
    private float maxZoom = 1, minZoom = 1, scale = 1;
    private float lastX, lastY;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(minZoom, Math.min(maxZoom, scale * d.getScaleFactor()));
                scrollBy(0, 0);
                invalidate();
                return true;
            }
        });
    }

    public Config getConfig() {
        return config;
    }

    public TableTitle getTableTitle() {
        return tableTitle;
    }

    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        this.zoom = zoom;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    public void setTableData(TableData<T> data) {
        this.data = data;
        layoutTable();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private void flatten(List<Column> columns, int level) {
        for (Column c : columns) {
            headerRows = Math.max(headerRows, level + 1);
            if (c.getChildren().isEmpty()) leaves.add(c); else flatten(c.getChildren(), level + 1);
        }
    }

    private int textWidth(TextStyle style, String text) {
        style.apply(paint);
        return (int) paint.measureText(text);
    }

    /** Works out the column widths, the row height, the merged cells and the totals. */
    private void layoutTable() {
        leaves.clear();
        headerRows = 0;
        flatten(data.getColumns(), 0);
        List<T> rows = data.getRows();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        int n = leaves.size();
        lefts = new int[n];
        widths = new int[n];
        spans = new int[n][rows.size()];
        counts = new String[n];
        for (int j = 0; j < n; j++) {
            Column c = leaves.get(j);
            int w = textWidth(config.columnTitleStyle, c.getColumnName());
            for (Object row : rows) w = Math.max(w, textWidth(config.contentStyle, Column.format(c.getValue(row))));
            if (c.getDrawFormat() != null) w = Math.max(w, c.getDrawFormat().getWidth());
            if (data.isShowCount()) {
                counts[j] = c.countText(rows);
                if (counts[j] != null) w = Math.max(w, textWidth(config.countStyle, counts[j]));
            }
            widths[j] = w + 2 * pad;
            for (int i = 0; i < rows.size(); i++) {
                boolean joins = c.isAutoMerge() && i > 0 && Column.format(c.getValue(rows.get(i)))
                        .equals(Column.format(c.getValue(rows.get(i - 1))));
                int start = i;
                while (start > 0 && spans[j][start] == 0) start--;
                if (joins && spans[j][start] < c.getMaxMergeCount()) {
                    spans[j][start]++;
                } else {
                    spans[j][i] = 1;
                }
            }
        }
        if (data.isShowCount() && n > 0 && counts[0] == null) counts[0] = "总计";
        widenGroups(data.getColumns());
        int x = 0;
        for (int j = 0; j < n; j++) {
            lefts[j] = x;
            x += widths[j];
        }
        config.contentStyle.apply(paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        rowHeight = (int) (fm.descent - fm.ascent) + 2 * pad;
        boolean showName = config.showTableName && data.getTableName() != null && !data.getTableName().isEmpty();
        titleHeight = !showName ? 0 : tableTitle.size >= 0 ? tableTitle.size : rowHeight;
        contentWidth = x;
        contentHeight = titleHeight + (headerRows + rows.size() + (data.isShowCount() ? 1 : 0)) * rowHeight;
    }

    /** A header wider than its columns widens its last column. */
    private void widenGroups(List<Column> columns) {
        for (Column c : columns) {
            if (c.getChildren().isEmpty()) continue;
            widenGroups(c.getChildren());
            int first = leaves.indexOf(firstLeaf(c)), last = leaves.indexOf(lastLeaf(c)), sum = 0;
            for (int j = first; j <= last; j++) sum += widths[j];
            int need = textWidth(config.columnTitleStyle, c.getColumnName()) + (int) (16 * getResources().getDisplayMetrics().density);
            if (need > sum) widths[last] += need - sum;
        }
    }

    private static Column firstLeaf(Column c) {
        return c.getChildren().isEmpty() ? c : firstLeaf((Column) c.getChildren().get(0));
    }

    private static Column lastLeaf(Column c) {
        List<Column> ch = c.getChildren();
        return ch.isEmpty() ? c : lastLeaf(ch.get(ch.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(data == null ? 0 : contentWidth, widthMeasureSpec),
                resolveSize(data == null ? 0 : contentHeight, heightMeasureSpec));
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, (int) (contentWidth * scale) - getWidth());
        int maxY = Math.max(0, (int) (contentHeight * scale) - getHeight());
        super.scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (zoom) scaleDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scrolling stops as soon as the finger lifts, because no fling is handled here;
                // the library keeps scrolling after a fling.
                if (!scaleDetector.isInProgress()) scrollBy((int) (lastX - e.getX()), (int) (lastY - e.getY()));
                lastX = e.getX();
                lastY = e.getY();
                return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Each cell here gets a filled background: white for content and the table name, light grey
     * for headers and totals. The library fills no cell background unless a background format is
     * set in its config.
     */
    private void drawCell(Canvas canvas, Rect r, String text, TextStyle style, int background) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(background);
        canvas.drawRect(r, paint);
        new LineStyle().apply(paint);
        canvas.drawRect(r, paint);
        if (text == null || text.isEmpty()) return;
        style.apply(paint);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
    }

    private int drawHeader(Canvas canvas, Column c, int level, boolean onlyFixed, int shift) {
        int first = leaves.indexOf(firstLeaf(c)), last = leaves.indexOf(lastLeaf(c));
        int left = lefts[first] + shift, right = lefts[last] + widths[last] + shift;
        int top = titleHeight + level * rowHeight;
        int bottom = c.getChildren().isEmpty() ? titleHeight + headerRows * rowHeight : top + rowHeight;
        if (!onlyFixed || c.isFixed()) drawCell(canvas, new Rect(left, top, right, bottom), c.getColumnName(), config.columnTitleStyle, Color.parseColor("#F2F2F2"));
        for (Object child : c.getChildren()) drawHeader(canvas, (Column) child, level + 1, onlyFixed, shift);
        return right;
    }

    @SuppressWarnings("unchecked")
    private void drawColumn(Canvas canvas, int j, int shift) {
        Column c = leaves.get(j);
        List<T> rows = data.getRows();
        int left = lefts[j] + shift, top = titleHeight + headerRows * rowHeight;
        for (int i = 0; i < rows.size(); i++) {
            if (spans[j][i] == 0) continue;
            Rect r = new Rect(left, top + i * rowHeight, left + widths[j], top + (i + spans[j][i]) * rowHeight);
            Object value = c.getValue(rows.get(i));
            drawCell(canvas, r, c.getDrawFormat() == null ? Column.format(value) : null, config.contentStyle, Color.WHITE);
            if (c.getDrawFormat() != null) c.getDrawFormat().draw(canvas, r, value, c.getFieldName(), i);
        }
        if (data.isShowCount()) {
            int y = top + rows.size() * rowHeight;
            drawCell(canvas, new Rect(left, y, left + widths[j], y + rowHeight), counts[j], config.countStyle, Color.parseColor("#F2F2F2"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        canvas.scale(scale, scale);
        canvas.translate(-getScrollX() / scale, -getScrollY() / scale);
        if (titleHeight > 0) {
            drawCell(canvas, new Rect(0, 0, contentWidth, titleHeight), data.getTableName(), config.columnTitleStyle, Color.WHITE);
        }
        for (Column c : data.getColumns()) drawHeader(canvas, c, 0, false, 0);
        for (int j = 0; j < leaves.size(); j++) drawColumn(canvas, j, 0);
        // fixed columns stay at the left edge when the table is scrolled sideways
        int offset = 0;
        float scrolled = getScrollX() / scale;
        for (int j = 0; j < leaves.size(); j++) {
            if (!leaves.get(j).isFixed() || !data.getColumns().contains(leaves.get(j))) continue;
            int shift = (int) Math.max(0, scrolled + offset - lefts[j]);
            if (shift > 0) {
                drawHeader(canvas, leaves.get(j), 0, true, shift);
                drawColumn(canvas, j, shift);
            }
            offset += widths[j];
        }
        canvas.restore();
    }
}
