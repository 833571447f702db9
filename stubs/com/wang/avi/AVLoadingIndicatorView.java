// Stand-in for com.wang.avi.AVLoadingIndicatorView (not served): a view that shows and animates
// its Indicator.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Starts the Indicator while attached and visible, stops it on hide or detach and draws it inside
 * the padding. Unlike the library, this stub reads no XML attributes and gives no default
 * indicator when none is set.
 */
public class AVLoadingIndicatorView extends View {

    private Indicator indicator;
    private int color = Color.WHITE;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Indicator indicator) {
        if (this.indicator != null) {
            this.indicator.stop();
            this.indicator.setCallback(null);
        }
        this.indicator = indicator;
        indicator.setColor(color);
        indicator.setCallback(this);
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (getVisibility() == VISIBLE && isAttachedToWindow()) indicator.start();
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.color = color;
        if (indicator != null) indicator.setColor(color);
        invalidate();
    }

    /** Shows the indicator and starts its animation. */
    public void show() {
        setVisibility(VISIBLE);
        if (indicator != null) indicator.start();
    }

    /** Stops the animation and hides the indicator. */
    public void hide() {
        if (indicator != null) indicator.stop();
        setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null && getVisibility() == VISIBLE) indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) indicator.draw(canvas);
    }
}
