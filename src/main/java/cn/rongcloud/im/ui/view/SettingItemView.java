/*
 * Builds a padded, clickable horizontal row from layout attributes. The android:text value becomes
 * a label that takes all spare width. The android:src drawable, or the platform check box image
 * when none is set, sits at the right, and callers only toggle its visibility.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its label (android:text) and, at the right, an image (android:src, a check
 * mark when none is given) whose visibility callers switch.
 */
public class SettingItemView extends LinearLayout {
    private final ImageView rightImage;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setClickable(true);
        // getText(1) and getDrawable(0) index into this array, so reordering it means changing
        // both reads.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        CharSequence text = a.getText(1);
        Drawable image = a.getDrawable(0);
        a.recycle();
        TextView content = new TextView(context);
        content.setText(text);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 gives the label all the width the image leaves free.
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightImage = new ImageView(context);
        rightImage.setImageDrawable(image != null ? image : context.getDrawable(android.R.drawable.checkbox_on_background));
        addView(rightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }
}
