/*
 * Holds fill or stroke settings for shapes and writes color, style and width into a Paint through
 * apply. Color and width treat 0 as unset and style treats null as unset, so the getters fall back
 * to FILL or to static defaults shared by all instances. Level and visibility are stored for
 * callers, but apply ignores them. Setters return void, so calls cannot be chained.
 */
package table.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class ShapeStyle implements PaintStyler{

    private int level;
    private boolean visible = true;
    private int color;
    private Paint.Style style;
    private float strokeWidth;
    private static float defaultStrokeWidth = 10f;
    private static int defaultColor = Color.parseColor("#888888");
    public static final int STYLE_FILL = 0; //填满
    public static final int STYLE_STROKE = 1; //描边
    public static final int STYLE_FILL_STROKE = 2;//填满以及描边

    public ShapeStyle() {
    }

    @Override
    public void apply(Paint paint) {
        paint.setColor(getColor());
        paint.setStyle(getStyle());
        paint.setStrokeWidth(getStrokeWidth());
    }

    public int getColor() {
        return color == 0 ? defaultColor : color;
    }

    public Paint.Style getStyle() {
        // Example: new ShapeStyle() leaves style null, so apply sets FILL, a width of 10 and the
        // shared default color.
        return style == null ? Paint.Style.FILL : style;
    }

    public float getStrokeWidth() {
        // A width of exactly 0 counts as unset, so setStrokeWidth(0) yields the default width
        // rather than zero.
        return strokeWidth == 0 ? defaultStrokeWidth : strokeWidth;
    }

    public ShapeStyle(float strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }

    public ShapeStyle(Context context, float strokeWidthDp, int color) {
        // Converts dp to pixels once here, so later calls to setDefaultStrokeWidthDp do not change
        // this instance.
        this.strokeWidth = com.bin.david.form.utils.DensityUtils.dp2px(context, strokeWidthDp);
        this.color = color;
    }

    public static void setDefaultStrokeWidthDp(Context context, float defaultStrokeWidthDp) {
        ShapeStyle.defaultStrokeWidth = com.bin.david.form.utils.DensityUtils.dp2px(context, defaultStrokeWidthDp);
    }

    public static void setDefaultColor(int defaultColor) {
        ShapeStyle.defaultColor = defaultColor;
    }

    public static void setDefaultStrokeWidth(float defaultStrokeWidth) {
        ShapeStyle.defaultStrokeWidth = defaultStrokeWidth;
    }

    public int getLevel() {
        return level;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }


    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeWidthDp(Context context, int strokeWidthDp) {
        this.strokeWidth = com.bin.david.form.utils.DensityUtils.dp2px(context, strokeWidthDp);
    }

}
