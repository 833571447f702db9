package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PrintTask;
import com.melbebex.www.jcprintersdk.util.CanvasDrawer;
import com.melbebex.www.jcprintersdk.util.JsonUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import app.print.callback.PrintCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * B21/D11 thermal printer implementation. Coordinates arrive in millimetres and are
 * converted to printer dots before drawing.
 */
public class B21PrintTask extends PrintTask {

    public B21PrintTask() {
        super();
        new ArrayList<>();
    }


    @Override
    public void drawText(Canvas canvas, String text, double left, double top,
                         double width, double height,
                         double letterSpacing, double lineSpacing,
                         float alignment, byte verticalAlign,
                         int direction, int lineHeight,
                         boolean isRTL, String fontPath) {
        // Only the geometry and the spacing are converted; alignment, direction, lineHeight and
        // the font path are passed on as given, so lineHeight is not scaled to dots.
        CanvasDrawer.drawText(canvas, text,
                toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(letterSpacing), toDots(lineSpacing), alignment,
                verticalAlign, direction, lineHeight, isRTL, fontPath);
    }

    /**
     * Leaves the canvas untouched whatever the arguments, so barcode captions are never drawn by
     * this task.
     */
    @Override
    public void drawBarcodeText(Canvas canvas, String src, int barcodeType,
                                double left, double top, double width, double height,
                                double left2, double top2, int direction, int lineHeight) {
    }


    @Override
    public void drawBarcode(Canvas canvas, String data, double left, double top,
                            double barHeight, int barWidth) {
        CanvasDrawer.drawBarcode(canvas, data, toDots(left), toDots(top), toDots(barHeight), barWidth);
    }

    @Override
    public void drawLine(Canvas canvas, double startX, double startY, double endX, double endY,
                         double thickness, int style, int dashPattern) {
        // thickness is scaled like the end points, while style and dashPattern are passed on as
        // codes.
        CanvasDrawer.drawLine(canvas, toDots(startX), toDots(startY),
                toDots(endX), toDots(endY), toDots(thickness), style, dashPattern);
    }

    @Override
    public void drawRectangle(Canvas canvas, double left, double top, double width, double height,
                              double strokeWidth, double cornerRadius, int fillPatternId) {
        CanvasDrawer.drawRectangle(canvas, toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(strokeWidth), toDots(cornerRadius), fillPatternId);
    }

    @Override
    public void drawImage(Canvas canvas, Bitmap image, double left, double top,
                          double width, double height, int borderStyle) {
        CanvasDrawer.drawImage(canvas, image, toDots(left), toDots(top), toDots(width), toDots(height),
                borderStyle);
    }


    @Override
    public void drawEllipse(Canvas canvas, double left, double top, double width, double height,
                            double radiusX, double radiusY, double strokeWidth, int endCapStyle) {
        CanvasDrawer.drawEllipse(canvas, toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(radiusX), toDots(radiusY), toDots(strokeWidth), endCapStyle);
    }

    @Override
    public int[] getCropRegion(int printType, int direction, double width, double height) {
        // width and height are truncated to whole numbers before calcCropOffset, so 40.9 becomes
        // 40; the head width of 384 dots is passed along as well.
        int printHeight = JsonUtil.calcCropOffset(direction, (int) width, (int) height,
                JsonUtil.cropMode, getMaxWidth());
        return new int[]{0, 0, toDots(pageScale(printType)), printHeight};
    }

    @Override
    public void drawArc(Canvas canvas, double left, double top, double width, double height,
                        double strokeWidth, double startAngle, double arcRadius,
                        int arcType, int rotationAngle) {
        CanvasDrawer.drawArc(canvas, toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(strokeWidth), (int) startAngle, (int) arcRadius, arcType, rotationAngle);
    }

    @Override
    public void drawTextWithFont(Canvas canvas, String text, double left, double top,
                                 double width, double height,
                                 double letterSpacing, double lineSpacing,
                                 float alignment, byte verticalAlign,
                                 int direction, int lineHeight,
                                 boolean isRTL, Typeface fontFace) {
        // Same conversion as drawText, but with a ready Typeface instead of a font path.
        CanvasDrawer.drawTextWithFont(canvas, text,
                toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(letterSpacing), toDots(lineSpacing), alignment,
                verticalAlign, direction, lineHeight, isRTL, fontFace);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double left, double top, double width, double height,
                              double strokeWidth, double cornerRadius,
                              double arcHeight, double arcWidth, int startAngle, int sweepAngle) {
        CanvasDrawer.drawRoundRect(canvas, toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(strokeWidth), toDots(cornerRadius), toDots(arcHeight), toDots(arcWidth), startAngle, sweepAngle);
    }

    @Override
    public void drawFrame(Canvas canvas, double left, double top, double frameWidth, double frameHeight,
                          double rotation, int frameStyle, int cornerVariant) {
        CanvasDrawer.drawFrame(canvas, toDots(left), toDots(top), toDots(frameWidth), toDots(frameHeight),
                toDots(rotation), frameStyle, cornerVariant);
    }

    @Override
    public void sendPageStart() {
        // A non-zero result from the retried send with argument 16 aborts the job: printState
        // becomes 4 and PrinterException 5637 is thrown. The success log therefore runs only after
        // a zero result.
        if (DataSender.sendAndRetry(outputStream, inputStream, 16, listener) != 0) {
            printState.set(4);
            throw new JCPrinter.PrinterException(5637);
        }
        PrintLog.logInfo("B21PrintTask", "sendPageStart", "页开始成功");
    }

    @Override
    public void drawShadow(Canvas canvas, double left, double top, double width, double height, double rotation, double shadowWidth, int shadowColor, int shadowStyle) {
        CanvasDrawer.drawShadow(canvas, toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(rotation), toDots(shadowWidth), shadowColor, shadowStyle);
    }

    @Override
    public void drawCross(Canvas canvas, double left, double top, double width, double height,
                          double lineWidth, int lineStyle) {
        CanvasDrawer.drawCross(canvas, toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(lineWidth), lineStyle);
    }

    @Override
    public void drawSector(Canvas canvas, double left, double top, double width, double height,
                           double innerRadius, double outerRadius,
                           double arcHeight,
                           int startAngle, int sweepAngle) {
        CanvasDrawer.drawSector(canvas, toDots(left), toDots(top), toDots(width), toDots(height),
                toDots(innerRadius), toDots(outerRadius), toDots(arcHeight), startAngle, sweepAngle);
    }

    @Override
    public void drawGrid(Canvas canvas, double left, double top, double gridWidth, double gridHeight,
                         int gridStyle) {
        CanvasDrawer.drawGrid(canvas, toDots(left), toDots(top), toDots(gridWidth), toDots(gridHeight),
                gridStyle);
    }

    @Override
    public Bitmap getLastBitmap() {
        // This task keeps no bitmap, so callers always get null.
        return null;
    }

    @Override
    public int getMaxWidth() {
        // Head width in dots; at the 8 dots per millimetre from getDotsPerMm this is 48 mm.
        return 384;
    }

    @Override
    public float getDotsPerMm() {
        return 8.0F;
    }

    /**
     * Like drawBarcodeText, this draws nothing.
     */
    @Override
    public void drawBackground(Canvas canvas, int pageWidth) {
    }

    /**
     * Ignores every argument, so page size, orientation and margins set here have no effect on
     * this task.
     */
    @Override
    public void setPageSize(double pageWidth, double pageHeight, int orientation,
                            double marginLeft, double marginRight, double marginTop, double marginBottom) {
    }

    /**
     * Ignored in the same way as setPageSize, and so is setSpeed below.
     */
    @Override
    public void setCopies(int copies) {
    }

    @Override
    public void setSpeed(int printSpeed) {
    }

    // Offset in millimetres for the given print type
    public double pageScale(int printType) {
        // Only print type 2 gets a 1 mm offset; every other type gets 0.
        if (printType == 2) {
            return 1.0D;
        }
        return 0.0D;
    }


    @Override
    @Deprecated
    public void sendCommand(boolean isFirstChunk, int offset, int fileSize, String filePath,
                            final OutputStream outputStream, final InputStream inputStream, PrintCallback callback) {
        // Only writes a log line; the streams and the callback are left untouched.
        PrinterLogger.logMessage("B21PrintTask", "call deprecated function:commitJob");
    }
}
