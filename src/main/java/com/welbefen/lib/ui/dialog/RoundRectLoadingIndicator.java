/*
 * Draws a loading spinner of eight rounded rectangles placed every 45 degrees on a ring around the
 * centre, each turned along its own angle. onCreateAnimators gives each rectangle a looping scale
 * animator and a looping alpha animator, with staggered start delays. Their listeners write into
 * scales and alphas and request a redraw, and draw reads both arrays on every frame, so the
 * shrink-and-fade travels around the ring.
 */
package com.welbefen.lib.ui.dialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * 8个圆角矩形渐变放大
 */
public class RoundRectLoadingIndicator extends Indicator {
    /**
     * Holds the state of each rectangle, indexed 0 to 7.
     */
    float[] scales = new float[]{FULL_SCALE, FULL_SCALE, FULL_SCALE, FULL_SCALE, FULL_SCALE, FULL_SCALE, FULL_SCALE, FULL_SCALE};
    int[] alphas = new int[]{FULL_ALPHA, FULL_ALPHA, FULL_ALPHA, FULL_ALPHA, FULL_ALPHA, FULL_ALPHA, FULL_ALPHA, FULL_ALPHA};
    private int color = Color.WHITE;
    public static final float FULL_SCALE = 1.0f;
    public static final int FULL_ALPHA = 255;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // width / 10 is integer division: a 105 px width gives radius 10 and a ring radius of 42 -
        // 10 = 32, and each rectangle is 25 by 10 px before scaling.
        float radius = (float) (getWidth() / 10);
        for (int i = 0; i < 8; i++) {
            canvas.save();
            Point2 point = computeOffset(getWidth(), getHeight(), getWidth() / 2.5f - radius, Math.PI / 4 * i);
            canvas.translate(point.x, point.y);
            // Scaling and rotating after translate makes each rectangle shrink and turn about its
            // own point on the ring.
            canvas.scale(scales[i], scales[i]);
            canvas.rotate(45 * i);
            paint.setColor(color);
            // Alpha must follow setColor, which replaces the paint's alpha with the color's own.
            paint.setAlpha(alphas[i]);
            RectF rectF = new RectF(-radius, -radius / 2, 1.5f * radius, radius / 2);
            canvas.drawRoundRect(rectF, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Only the first eight delays are read; rectangle 7 starts 60 ms after rectangle 6, while
        // the others are 120 ms apart.
        final int[] DELAYS = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};

        for (int i = 0; i < 8; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(FULL_SCALE, 0.4f, FULL_SCALE);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(DELAYS[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            ValueAnimator alphaAnim = ValueAnimator.ofInt(FULL_ALPHA, 77, FULL_ALPHA);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(DELAYS[i]);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }


    final class Point2 {
        public float x;
        public float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Sets the color used to draw the rectangles.
     */
    @Override
    public void setColor(int color) {
        super.setColor(color);
        this.color = color;
    }

    /**
     * According the width, height, radius, and rotate angle compute the offset
     * of the point on the circle
     *
     * @param width  the width of the drawing area
     * @param height the height of the drawing area
     * @param radius the radius of the circle
     * @param angle  the rotate angle of the point
     */
    Point2 computeOffset(int width, int height, float radius, double angle) {
        // Angle 0 gives (width / 2 + radius, height / 2), right of centre, and each step of PI / 4
        // moves one place clockwise on screen.
        return new Point2((float) (width / 2 + radius * Math.cos(angle)),
                (float) (height / 2 + radius * Math.sin(angle)));
    }

}
