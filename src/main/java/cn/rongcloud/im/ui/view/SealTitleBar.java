/*
 * Lays out a bar at least 48dp high with three white text views, each placed by its own gravity
 * inside the frame. The back arrow sits at the start and the title is centred across the whole
 * bar. The right button stays hidden until setOnBtnRightClickListener gives it text, shows it and
 * attaches its listener.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The IM screens' title bar: a back arrow, the title and an optional text button at the right.
 */
public class SealTitleBar extends FrameLayout {
    private final TextView back;
    private final TextView title;
    private final TextView right;

    public SealTitleBar(Context context) {
        super(context);
        int h = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(h);
        setBackgroundColor(Color.parseColor("#1E88E5"));
        back = text(context, "‹", Gravity.START | Gravity.CENTER_VERTICAL);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        // Centring in the frame rather than between the side views keeps the title in the middle
        // of the bar whatever their widths.
        title = text(context, "", Gravity.CENTER);
        right = text(context, "", Gravity.END | Gravity.CENTER_VERTICAL);
        right.setVisibility(GONE);
    }

    private TextView text(Context context, String s, int gravity) {
        TextView v = new TextView(context);
        v.setText(s);
        v.setTextColor(Color.WHITE);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        v.setPadding(pad, 0, pad, 0);
        v.setGravity(Gravity.CENTER_VERTICAL);
        // Full height plus vertical centring puts each text on the bar's midline, and the 12dp
        // side padding widens the tap area.
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return v;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setOnBtnRightClickListener(String text, OnClickListener listener) {
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }
}
