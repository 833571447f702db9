// Stand-in for com.wang.avi.Indicator (AVLoadingIndicatorView, not served): a drawable that a
// subclass paints in draw(Canvas, Paint) and animates with the animators it creates.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Paints with one anti-aliased Paint shared by color, alpha and filter changes; the subclass's
 * animators are created on first start, kept, and ended by stop so a later start replays them.
 */
public abstract class Indicator extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<ValueAnimator> animators;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    @Override
    public void start() {
        if (animators == null) animators = onCreateAnimators();
        for (ValueAnimator a : animators) if (!a.isStarted()) a.start();
    }

    @Override
    public void stop() {
        if (animators != null) for (ValueAnimator a : animators) a.end();
    }

    @Override
    public boolean isRunning() {
        if (animators != null) for (ValueAnimator a : animators) if (a.isRunning()) return true;
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
