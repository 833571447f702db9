/*
 * Builds one tab in code: a vertical column of a 24dp icon over the label fills the frame, and a
 * red dot and a count badge, both hidden at first, are layered on its top edge. setSelected swaps
 * the tab's resting icon for its animation and recolours the label. The other setters only change
 * the dot, the badge text and visibility, and the badge's drag listener.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.im.ui.widget.DragPointView;
import cn.rongcloud.im.ui.widget.TabItem;

/**
 * A bottom tab: icon over label, with a red dot and an unread-count badge at the top right. When
 * selected it plays the tab's animation and colours the label.
 */
public class MainBottomTabItem extends FrameLayout {
    private final TabItem item;
    private final ImageView icon;
    private final TextView label;
    private final android.view.View redDot;
    private final DragPointView num;

    public MainBottomTabItem(Context context, TabItem item) {
        super(context);
        this.item = item;
        // Sizes are given in dp and turned into pixels by this factor; at density 2.0 the icon is
        // 48 px square.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        label = new TextView(context);
        label.setText(item.text);
        label.setGravity(Gravity.CENTER);
        column.addView(icon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        column.addView(label);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        redDot = new android.view.View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        redDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams((int) (8 * dp), (int) (8 * dp), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With top-centre gravity FrameLayout moves the child right by its left margin, so the
        // dot's centre sits 14dp right of the tab's centre, just past the icon's 12dp half-width.
        dotParams.leftMargin = (int) (14 * dp);
        addView(redDot, dotParams);
        num = new DragPointView(context);
        num.setVisibility(GONE);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * dp), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        numParams.leftMargin = (int) (20 * dp);
        addView(num, numParams);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // item is null if this runs before the constructor assigns it; without icon ids the label
        // colour is left unchanged as well.
        if (item == null || item.animationDrawable == null) return;
        // The drawable is loaded anew on each call, so a selected tab's animation list plays once
        // from its first frame.
        Drawable d = ContextCompat.getDrawable(getContext(),
                selected ? item.animationDrawable.animationDrawableId : item.animationDrawable.drawableId);
        icon.setImageDrawable(d);
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).setOneShot(true);
            ((AnimationDrawable) d).start();
        }
        label.setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
    }

    public void setRedVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    public void setNumVisibility(int visibility) {
        num.setVisibility(visibility);
    }

    public void setNum(String text) {
        num.setText(text);
    }

    public void setTabUnReadNumDragListener(DragPointView.OnDragListencer listener) {
        num.setDragListencer(listener);
    }
}
