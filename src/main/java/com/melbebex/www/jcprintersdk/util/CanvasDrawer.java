/*
 * Renders each kind of label element onto a canvas supplied by the caller: text, codes, lines,
 * boxes, ellipses, arcs, grids, crosses, images and shadows. The shape, text and image methods
 * save the canvas, rotate it about the centre of the element's box (a line turns about its
 * midpoint), draw, and restore, so rotation and clipping never carry over to the next element.
 * Outlined shapes take their paint from stroke, which sets the minimum width and the dashing.
 * Codes are made into bitmaps by BarcodeBitmaps and placed through drawImage.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Draws the label elements of the print tasks onto the page canvas. Every length is already in
 * printer dots; rotation is in degrees around the element's centre. Shapes draw in black, the ink
 * of a thermal printer.
 */
public class CanvasDrawer {

    /** Grid cell size in dots (1 mm at 203 dpi). */
    private static final int GRID_CELL = 8;

    public static Bitmap createBitmap(int width, int height, int color) {
        // Bitmap.createBitmap rejects a size of zero or less, so each side is at least 1. The
        // background still uses the given size, so a 0 by 0 request gives a 1 by 1 bitmap with
        // nothing drawn on it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        drawBackground(new Canvas(bitmap), width, height, color);
        return bitmap;
    }

    /** Resized without smoothing, so the modules of a code stay sharp. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public static void drawBackground(Canvas canvas, int width, int height, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        // The paint keeps its default fill style, so the whole box is covered in color.
        canvas.drawRect(0, 0, width, height, paint);
    }

    public static void drawText(Canvas canvas, String text, int x, int y, int width, int height, int fontSize,
                                int letterSpacing, float lineSpacing, byte fontStyle, int alignment, int rotation,
                                boolean autoWrap, String fontFamily) {
        // Looks the family up by name in normal style; bold and italic are applied later from
        // fontStyle.
        drawTextWithFont(canvas, text, x, y, width, height, fontSize, letterSpacing, lineSpacing, fontStyle,
                alignment, rotation, autoWrap, Typeface.create(fontFamily, Typeface.NORMAL));
    }

    /**
     * fontStyle bits: 1 bold, 2 italic, 4 underline. alignment: 0 left, 1 centre, 2 right.
     * lineSpacing multiplies the line height.
     */
    public static void drawTextWithFont(Canvas canvas, String text, int x, int y, int width, int height, int fontSize,
                                        int letterSpacing, float lineSpacing, byte fontStyle, int alignment, int rotation,
                                        boolean autoWrap, Typeface typeface) {
        if (text == null) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(Math.max(fontSize, 1));
        // The low two bits match Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC (0 to 3): fontStyle
        // 5 gives bold with underline.
        paint.setTypeface(Typeface.create(typeface, fontStyle & 3));
        paint.setUnderlineText((fontStyle & 4) != 0);
        // Letter spacing is measured in ems, so the dots are divided by the text size: 4 dots at
        // size 24 is about 0.167 em.
        paint.setLetterSpacing(letterSpacing / (float) Math.max(fontSize, 1));
        // ALIGN_OPPOSITE is the right edge for left-to-right text.
        Layout.Alignment align = alignment == 1 ? Layout.Alignment.ALIGN_CENTER
                : alignment == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        int layoutWidth = Math.max(width, 1);
        if (!autoWrap) {
            // Without wrapping, the layout is widened to the full text width so a line is not
            // broken, and the part beyond the box is clipped. A 180-dot text in a 100-dot box
            // stays on one line and, when left-aligned, shows its first 100 dots.
            layoutWidth = Math.max(layoutWidth, (int) Math.ceil(paint.measureText(text)));
        }
        StaticLayout layout = new StaticLayout(text, paint, layoutWidth, align,
                lineSpacing > 0 ? lineSpacing : 1f, 0f, false);
        canvas.save();
        // Rotating first makes the clip and the translation turn with the box; translating last
        // puts the layout's origin at the box's top-left.
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        // Text taller or wider than the box is cut off at its edges.
        canvas.clipRect(x, y, x + width, y + height);
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    /** A QR code width dots square. */
    public static void drawBarcode(Canvas canvas, String content, int x, int y, int width, int rotation) {
        Bitmap code = BarcodeBitmaps.createQrCode(content, width, null);
        // drawImage skips a null code bitmap.
        drawImage(canvas, code, x, y, width, width, rotation);
    }

    /** A one-dimensional barcode of codeType with its text, kept inside the page. */
    public static void drawBarcodeText(Canvas canvas, String content, int codeType, int x, int y, int width, int height,
                                       int textHeight, int fontSize, int rotation, int textPosition,
                                       int pageWidth, int pageHeight) {
        Bitmap code = BarcodeBitmaps.createBarcodeDefault(content, codeType, width, height, fontSize, textHeight,
                textPosition);
        canvas.save();
        // The clip keeps a code, even a rotated one, from drawing outside the page; restore
        // removes it before the next element.
        canvas.clipRect(0, 0, pageWidth, pageHeight);
        drawImage(canvas, code, x, y, width, height, rotation);
        canvas.restore();
    }

    /** lineType 0 is solid, any other dashed. */
    public static void drawLine(Canvas canvas, int startX, int startY, int endX, int endY, int lineWidth,
                                int rotation, int lineType) {
        Paint paint = stroke(lineWidth, lineType);
        canvas.save();
        // A line turns about its own midpoint rather than the centre of a box.
        canvas.rotate(rotation, (startX + endX) / 2f, (startY + endY) / 2f);
        canvas.drawLine(startX, startY, endX, endY, paint);
        canvas.restore();
    }

    public static void drawRectangle(Canvas canvas, int x, int y, int width, int height, int lineWidth,
                                     int cornerRadius, int rotation) {
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        // lineType 0 keeps the outline solid.
        canvas.drawRoundRect(new RectF(x, y, x + width, y + height), cornerRadius, cornerRadius, stroke(lineWidth, 0));
        canvas.restore();
    }

    /** lineType 1 fills the shape, 2 dashes its outline by dashLength, other values stroke it. */
    public static void drawRoundRect(Canvas canvas, int x, int y, int width, int height, int cornerWidth,
                                     int cornerHeight, int lineWidth, int dashLength, int rotation, int lineType) {
        Paint paint = stroke(lineWidth, 0);
        if (lineType == 1) {
            paint.setStyle(Paint.Style.FILL);
        } else if (lineType == 2 && dashLength > 0) {
            // The dash and the gap are both dashLength long; lineType 2 with a dash length of 0 or
            // less stays a solid outline.
            paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));
        }
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        canvas.drawRoundRect(new RectF(x, y, x + width, y + height), cornerWidth, cornerHeight, paint);
        canvas.restore();
    }

    /** frameType 1 adds an inner frame inside the outer one. */
    public static void drawFrame(Canvas canvas, int x, int y, int width, int height, int lineWidth, int rotation,
                                 int frameType) {
        Paint paint = stroke(lineWidth, 0);
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        canvas.drawRect(x, y, x + width, y + height, paint);
        if (frameType == 1) {
            // The inner frame sits two line widths inside the outer one: lineWidth 3 gives a 6-dot
            // gap, and a width of 0 still gives 2, matching the 1-dot minimum in stroke.
            int gap = 2 * Math.max(lineWidth, 1);
            canvas.drawRect(x + gap, y + gap, x + width - gap, y + height - gap, paint);
        }
        canvas.restore();
    }

    /** An ellipse in the box; a line width of 0 fills it. */
    public static void drawEllipse(Canvas canvas, int x, int y, int width, int height, int lineWidth, int radiusX,
                                   int radiusY, int rotation) {
        Paint paint = stroke(lineWidth, 0);
        // A width of 0 or less, which stroke would raise to 1, selects a filled oval instead.
        if (lineWidth <= 0) {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        canvas.drawOval(new RectF(x, y, x + width, y + height), paint);
        canvas.restore();
    }

    /** fillType 1 fills the sector. */
    public static void drawSector(Canvas canvas, int x, int y, int width, int height, int lineWidth, int startAngle,
                                  int sweepAngle, int rotation, int fillType) {
        arc(canvas, x, y, width, height, lineWidth, startAngle, sweepAngle, rotation, fillType, true);
    }

    /** fillType 1 fills the segment between the arc and its chord. */
    public static void drawArc(Canvas canvas, int x, int y, int width, int height, int lineWidth, int startAngle,
                               int sweepAngle, int rotation, int fillType) {
        arc(canvas, x, y, width, height, lineWidth, startAngle, sweepAngle, rotation, fillType, false);
    }

    private static void arc(Canvas canvas, int x, int y, int width, int height, int lineWidth, int startAngle,
                            int sweepAngle, int rotation, int fillType, boolean useCenter) {
        Paint paint = stroke(lineWidth, 0);
        if (fillType == 1) {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        // Angles are in degrees, with 0 at three o'clock and positive sweeps turning clockwise.
        // useCenter adds the two radii to make a sector; without it, a filled arc closes along its
        // chord.
        canvas.drawArc(new RectF(x, y, x + width, y + height), startAngle, sweepAngle, useCenter, paint);
        canvas.restore();
    }

    /** One-dot lines every GRID_CELL dots across the box, with its border. */
    public static void drawGrid(Canvas canvas, int x, int y, int width, int height, int rotation) {
        Paint paint = stroke(1, 0);
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        // Lines fall at 0, 8, 16 and so on up to width: a 20-dot box gets 0, 8 and 16, and the
        // border draws the last edge at 20.
        for (int i = 0; i <= width; i += GRID_CELL) {
            canvas.drawLine(x + i, y, x + i, y + height, paint);
        }
        for (int j = 0; j <= height; j += GRID_CELL) {
            canvas.drawLine(x, y + j, x + width, y + j, paint);
        }
        canvas.drawRect(x, y, x + width, y + height, paint);
        canvas.restore();
    }

    /** A plus sign filling the box. */
    public static void drawCross(Canvas canvas, int x, int y, int width, int height, int lineWidth, int rotation) {
        Paint paint = stroke(lineWidth, 0);
        float cx = x + width / 2f;
        float cy = y + height / 2f;
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        // Both bars pass through the box centre, so rotating keeps the cross centred.
        canvas.drawLine(x, cy, x + width, cy, paint);
        canvas.drawLine(cx, y, cx, y + height, paint);
        canvas.restore();
    }

    public static void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, int width, int height, int rotation) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        // A null source rectangle takes the whole bitmap, which is scaled into the box with
        // filtering on.
        canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
    }

    /** A box of color offset from (x, y) by offsetX and offsetY. */
    public static void drawShadow(Canvas canvas, int x, int y, int width, int height, int offsetX, int offsetY,
                                  int rotation, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        // Only the box moves by the offset; rotation still turns about the centre of the unshifted
        // box, and the paint fills in color.
        canvas.drawRect(x + offsetX, y + offsetY, x + offsetX + width, y + offsetY + height, paint);
        canvas.restore();
    }

    private static Paint stroke(int lineWidth, int lineType) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // A width of 0 is raised to 1 dot, since Android draws a width of 0 as a hairline.
        paint.setStrokeWidth(Math.max(lineWidth, 1));
        if (lineType != 0) {
            // Any nonzero lineType dashes with equal on and off lengths of three line widths:
            // width 2 gives 6 dots on and 6 off.
            float dash = 3f * Math.max(lineWidth, 1);
            paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        }
        return paint;
    }
}
