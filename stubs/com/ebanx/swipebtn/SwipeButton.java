// Stand-in for com.ebanx.swipebtn.SwipeButton (swipe-button, not served): a track with a knob that
// the user drags to the far end to confirm; reaching the end calls the active listener, and the
// knob then slides back. The track shows the word 滑动确认 (swipe to confirm).
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeButton extends FrameLayout {

    public interface OnActiveListener {
        void onActive();
    }

    private OnActiveListener activeListener;
    private final View knob;
    private float downX;

    public SwipeButton(Context context) {
        this(context, null);
    }

    /**
     * The attributes go to FrameLayout only; the library's own styling attributes for text and
     * colours are not read, so the fixed text and colours below always show.
     */
    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        GradientDrawable track = new GradientDrawable();
        track.setColor(Color.parseColor("#DDDDDD"));
        track.setCornerRadius(size / 2f);
        setBackground(track);
        setMinimumHeight(size);
        TextView text = new TextView(context);
        text.setText("滑动确认");
        text.setTextColor(Color.parseColor("#333333"));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        knob = new View(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.parseColor("#1E88E5"));
        knob.setBackground(round);
        addView(knob, new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public void setOnActiveListener(OnActiveListener listener) {
        activeListener = listener;
    }

    private float travel() {
        return Math.max(0, getWidth() - knob.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX() - knob.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                knob.setTranslationX(Math.max(0, Math.min(travel(), event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
                boolean reached = travel() > 0 && knob.getTranslationX() >= travel() * 0.9f;
                knob.animate().translationX(0).setDuration(200).start();
                if (reached && activeListener != null) activeListener.onActive();
                return true;
            case MotionEvent.ACTION_CANCEL:
                knob.setTranslationX(0);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
