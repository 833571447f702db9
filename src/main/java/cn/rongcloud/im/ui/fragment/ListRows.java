/*
 * Static helpers that build list rows and lists in code, with sizes scaled from dp. row() lays
 * out, left to right, an optional portrait, a weighted text column with a title and optional
 * subtitle, and an optional red note. list() puts a ListView and its empty-text view into a
 * FrameLayout, and setEmptyText changes that text later.
 */
package cn.rongcloud.im.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows and lists of the IM tabs, built in code.
 */
public class ListRows {

    /** A row with an optional portrait, a title, a second line and a right-hand note. */
    public static LinearLayout row(Context context, ImageView portrait, String title, String subtitle, String note) {
        // Density converts dp to pixels. For example, at 2.0 the 16 dp padding becomes 32 px.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        // A null portrait leaves no gap. Otherwise the portrait is a 40 dp square with a 12 dp gap
        // to its right.
        if (portrait != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp));
            lp.rightMargin = (int) (12 * dp);
            row.addView(portrait, lp);
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, title, 16, Color.parseColor("#333333")));
        if (subtitle != null) texts.addView(text(context, subtitle, 13, Color.parseColor("#999999")));
        // Width 0 with weight 1 makes the text column take the leftover width, which pushes the
        // note to the right edge.
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (note != null) row.addView(text(context, note, 13, Color.parseColor("#E53935")));
        return row;
    }

    /**
     * The size is given in sp, so it follows the user's font scale.
     */
    static TextView text(Context context, String s, int sp, int color) {
        TextView v = new TextView(context);
        v.setText(s);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        v.setTextColor(color);
        return v;
    }

    /** A list that shows the given text when it has no rows. */
    public static ListView list(Context context, android.widget.FrameLayout parent, String emptyText) {
        ListView list = new ListView(context);
        TextView empty = text(context, emptyText, 15, Color.parseColor("#999999"));
        empty.setGravity(Gravity.CENTER);
        // Both views overlap in the same frame. setEmptyView switches their visibility, so only
        // one of them shows.
        parent.addView(list);
        parent.addView(empty);
        list.setEmptyView(empty);
        return list;
    }

    public static void setEmptyText(ListView list, String text) {
        // Changes the text only when the empty view is a TextView, as list() creates. A list with
        // another empty view, or none, is left unchanged.
        View empty = list.getEmptyView();
        if (empty instanceof TextView) ((TextView) empty).setText(text);
    }
}
