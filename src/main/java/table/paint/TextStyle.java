/*
 * Holds text color, alignment and size and writes them into a Paint through apply, always with
 * FILL style. Color and size treat 0 as unset and alignment treats null as unset. The getters then
 * fall back to static defaults shared by all instances, which are CENTER alignment and size 12
 * until changed. Setters return this, except setTextSizeDp.
 */
package table.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class TextStyle implements PaintStyler {

    private Paint.Align align;
    private int color;
    private int textSize;
    private static int defaultTextSize = 12;
    private static int defaultTextColor = Color.parseColor("#636363");
    private static Paint.Align defaultAlign = Paint.Align.CENTER;

    @Override
    public void apply(Paint paint) {
        paint.setColor(getColor());
        paint.setTextAlign(getAlign());
        // Paint.setTextSize takes pixels, so the default 12 is used as 12 px unless
        // setDefaultTextSizeDp has converted a value first.
        paint.setTextSize(getTextSize());
        paint.setStyle(Paint.Style.FILL);
    }

    public Paint.Align getAlign() {
        return align == null ? defaultAlign : align;
    }

    public int getColor() {
        return color == 0 ? defaultTextColor : color;
    }

    public int getTextSize() {
        return textSize == 0 ? defaultTextSize : textSize;
    }

    public TextStyle() {
    }

    public TextStyle(int textSize, int color) {
        this.textSize = textSize;
        this.color = color;
    }

    public TextStyle(Context context, int textSizeDp, int color) {
        // The dp-named value is converted with sp2px, not with the dp2px that the shape styles
        // use.
        this.textSize = com.bin.david.form.utils.DensityUtils.sp2px(context, textSizeDp);
        this.color = color;
    }

    public static void setDefaultAlign(Paint.Align defaultAlign) {
        TextStyle.defaultAlign = defaultAlign;
    }

    public static void setDefaultColor(int defaultColor) {
        TextStyle.defaultTextColor = defaultColor;
    }

    public static void setDefaultTextSize(int defaultTextSize) {
        TextStyle.defaultTextSize = defaultTextSize;
    }

    public static void setDefaultTextSizeDp(Context context, int defaultTextSizeDp) {
        TextStyle.defaultTextSize = com.bin.david.form.utils.DensityUtils.sp2px(context, defaultTextSizeDp);
    }

    public TextStyle setAlign(Paint.Align align) {
        this.align = align;
        return this;
    }

    public TextStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public TextStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public void setTextSizeDp(Context context, int textSizeDp) {
        // Routes through setTextSize but returns void, so it cannot continue a chain.
        setTextSize(com.bin.david.form.utils.DensityUtils.sp2px(context, textSizeDp));
    }
}
