/*
 * Styles a text view as a rounded red pill with white centred text and turns its touch stream into
 * a drag. Down records the finger's screen position, move shifts the view by the offset, and up or
 * cancel snaps it back. Only an up far enough away hides it and calls onDragOut on the listener
 * set by setDragListencer.
 */
package cn.rongcloud.im.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red count badge. Dragging it away from its place and letting go clears it: it hides and
 * tells the listener.
 */
public class DragPointView extends AppCompatTextView {

    public interface OnDragListencer {
        void onDragOut();
    }

    private OnDragListencer dragListener;
    private float downX, downY;

    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable red = new GradientDrawable();
        red.setColor(Color.RED);
        // A radius far beyond half the badge's height rounds the ends fully, so one digit gives a
        // circle and longer text a pill.
        red.setCornerRadius(100);
        setBackground(red);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void setDragListencer(OnDragListencer listener) {
        dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Keeps the parent from taking the gesture as a scroll once the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold is six touch slops; with a slop of 24 px, a release at offset
                // (100, 100) is 141 px away, under 144, so the badge just returns.
                float distance = (float) Math.hypot(event.getRawX() - downX, event.getRawY() - downY);
                setTranslationX(0);
                setTranslationY(0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && distance > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 6) {
                    setVisibility(GONE);
                    if (dragListener != null) dragListener.onDragOut();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
