/*
 * Holds stroke settings and copies them into a Paint through apply. Width and color use -1 as an
 * unset marker, and the getters then fall back to static defaults shared by every instance.
 * Changing a default therefore restyles each LineStyle still unset. Setters return this for
 * chaining.
 */
package table.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;

public class LineStyle implements PaintStyler {

    private boolean filled;
    private float strokeWidth = -1;
    /**
     * apply sets this value on the Paint every time, replacing the Paint's previous path effect.
     */
    private PathEffect pathEffect = new PathEffect();
    private int color = -1;
    private static float defaultStrokeWidth = 2;
    private static int defaultColor = Color.parseColor("#e6e6e6");

    @Override
    public void apply(Paint paint) {
        paint.setColor(getColor());
        // filled defaults to false, so a fresh style strokes rather than fills.
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(getStrokeWidth());
        paint.setPathEffect(pathEffect);
    }

    public int getColor() {
        return color == -1 ? defaultColor : color;
    }


    public float getStrokeWidth() {
        // Example: new LineStyle() keeps -1, so this returns 2 unless setDefaultStrokeWidth has
        // changed the shared default.
        return strokeWidth == -1 ? defaultStrokeWidth : strokeWidth;
    }

    public LineStyle() {
    }

    public LineStyle(float strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }

    public LineStyle(Context context, float strokeWidthDp, int color) {
        // Converts dp to pixels once at construction, so the shared default width no longer
        // applies to this instance.
        this.strokeWidth = com.bin.david.form.utils.DensityUtils.dp2px(context, strokeWidthDp);
        this.color = color;
    }

    public static void setDefaultColor(int defaultColor) {
        LineStyle.defaultColor = defaultColor;
    }

    public static void setDefaultStrokeWidth(float defaultStrokeWidth) {
        LineStyle.defaultStrokeWidth = defaultStrokeWidth;
    }

    public static void setDefaultStrokeWidthDp(Context context, float defaultStrokeWidthDp) {
        LineStyle.defaultStrokeWidth = com.bin.david.form.utils.DensityUtils.dp2px(context, defaultStrokeWidthDp);
    }

    public boolean isFilled() {
        return filled;
    }

    public LineStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public LineStyle setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
        return this;
    }

    public LineStyle setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public LineStyle setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * Takes an int dp, unlike the float dp the constructor accepts.
     */
    public LineStyle setStrokeWidthDp(Context context, int strokeWidthDp) {
        this.strokeWidth = com.bin.david.form.utils.DensityUtils.dp2px(context, strokeWidthDp);
        return this;
    }
}
