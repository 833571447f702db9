// Stand-in for com.jingchen.jcimagesdk.JcImageSdkApi, the label printer's native image SDK (not
// served): own code written from its callers, with only the members they call. It keeps a drawing
// board of label elements in millimetres, writes it out as JSON, and renders that JSON into a
// one-byte-per-dot page (0 black, 255 white) with android.graphics and the served ZXing encoders.
package com.jingchen.jcimagesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JcImageSdkApi {
    private static JSONObject board = new JSONObject();
    private static JSONArray elements = new JSONArray();

    /**
     * Always returns 0 in this stub and ignores both paths, so no font is loaded; the SDK sets up
     * its fonts from these paths.
     */
    public static int initImageProcessingDefault(String fontFamilyPath, String fontDir) {
        return 0;
    }

    public static void InitDrawingBoard(float width, float height, int rotate, String fontFamily) {
        board = new JSONObject();
        elements = new JSONArray();
        try {
            board.put("width", width).put("height", height).put("rotate", rotate).put("fontFamily", fontFamily)
                    .put("elements", elements);
        } catch (JSONException ignored) {
        }
    }

    private static JSONObject element(String type, float x, float y, float width, float height, int rotate) {
        JSONObject e = new JSONObject();
        try {
            e.put("type", type).put("x", x).put("y", y).put("width", width).put("height", height).put("rotate", rotate);
        } catch (JSONException ignored) {
        }
        elements.put(e);
        return e;
    }

    /**
     * In this stub fontFamily, lineMode and letterSpacing are never stored, so text always renders
     * in Typeface.DEFAULT with normal letter spacing; the SDK applies the given font, line mode
     * and spacing.
     */
    public static void DrawLableText(float x, float y, float width, float height, String value, String fontFamily,
                                     float fontSize, int rotate, int textAlignHorizontal, int textAlignVertical,
                                     int lineMode, float letterSpacing, float lineSpacing, boolean[] fontStyle) {
        try {
            element("text", x, y, width, height, rotate).put("value", value).put("fontSize", fontSize)
                    .put("hAlign", textAlignHorizontal).put("vAlign", textAlignVertical).put("lineSpacing", lineSpacing)
                    .put("bold", fontStyle != null && fontStyle.length > 0 && fontStyle[0])
                    .put("italic", fontStyle != null && fontStyle.length > 1 && fontStyle[1])
                    .put("underline", fontStyle != null && fontStyle.length > 2 && fontStyle[2]);
        } catch (JSONException ignored) {
        }
    }

    public static void DrawLableLine(float x, float y, float width, float height, int rotate, int lineType, float[] dashWidth) {
        try {
            element("line", x, y, width, height, rotate).put("lineType", lineType).put("dash", dash(dashWidth));
        } catch (JSONException ignored) {
        }
    }

    public static void DrawLableGraph(float x, float y, float width, float height, int graphType, int rotate,
                                      float cornerRadius, float lineWidth, int lineType, float[] dashWidth) {
        try {
            element("graph", x, y, width, height, rotate).put("graphType", graphType).put("cornerRadius", cornerRadius)
                    .put("lineWidth", lineWidth).put("lineType", lineType).put("dash", dash(dashWidth));
        } catch (JSONException ignored) {
        }
    }

    public static void DrawLableBarCode(float x, float y, float width, float height, int codeType, String value,
                                        float fontSize, int rotate, float textHeight, int textPosition) {
        try {
            element("barcode", x, y, width, height, rotate).put("codeType", codeType).put("value", value)
                    .put("fontSize", fontSize).put("textHeight", textHeight).put("textPosition", textPosition);
        } catch (JSONException ignored) {
        }
    }

    public static void DrawLableQrCode(float x, float y, float width, float height, String value, int codeType, int rotate) {
        try {
            element("qrcode", x, y, width, height, rotate).put("codeType", codeType).put("value", value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * In this stub imageProcessingType is dropped and the stored threshold is never read by
     * render, so the decoded image is drawn unprocessed; the SDK processes the image by that type
     * and value.
     */
    public static void DrawLableImage(String imageData, float x, float y, float width, float height, int rotate,
                                      int imageProcessingType, float imageProcessingValue) {
        try {
            element("image", x, y, width, height, rotate).put("value", imageData).put("threshold", imageProcessingValue);
        } catch (JSONException ignored) {
        }
    }

    public static byte[] GenerateLableJson() {
        return board.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Renders a label JSON for the printer. printerImageProcessingInfo gives the page size in mm,
     * printMultiple the dots per mm (8 when absent), orientation a clockwise turn and imageCrop the
     * dots cut off as [top, left, bottom, right].
     */
    public static ImageParam generatePrintData(String json, String params) {
        ImageParam result = new ImageParam();
        try {
            JSONObject info = new JSONObject(params).getJSONObject("printerImageProcessingInfo");
            float dpm = (float) info.optDouble("printMultiple", 8);
            Bitmap page = render(new JSONObject(json), (float) info.getDouble("width"), (float) info.getDouble("height"), dpm);
            page = rotate(page, info.optInt("orientation", 0));
            JSONArray crop = info.optJSONArray("imageCrop");
            if (crop != null && crop.length() == 4) {
                page = crop(page, crop.getInt(0), crop.getInt(1), crop.getInt(2), crop.getInt(3));
            }
            result.width = page.getWidth();
            result.height = page.getHeight();
            result.data = threshold(page, 127);
        } catch (Exception e) {
            result.errorCode = -1;
            result.errorInfo = String.valueOf(e.getMessage());
        }
        return result;
    }

    public static ImageParam generatePrintPreviewImage(String json, float widthMm, float heightMm, int padding) {
        ImageParam result = new ImageParam();
        try {
            Bitmap page = render(new JSONObject(json), widthMm, heightMm, 8);
            page = margin(page, padding, padding, padding, padding);
            result.width = page.getWidth();
            result.height = page.getHeight();
            result.data = threshold(page, 127);
        } catch (Exception e) {
            result.errorCode = -1;
            result.errorInfo = String.valueOf(e.getMessage());
        }
        return result;
    }

    /** Adds white margins, in dots, around a Base64 image and returns the Base64 result. */
    public static byte[] imageMarginPro(String image, int left, int top, int right, int bottom) {
        Bitmap bitmap = decode(image);
        return bitmap == null ? null : encode(margin(bitmap, left, top, right, bottom));
    }

    /** Cuts dots off each side of a Base64 image and returns the Base64 result. */
    public static byte[] imageCrop(String image, int top, int left, int bottom, int right) {
        Bitmap bitmap = decode(image);
        if (bitmap == null || left + right >= bitmap.getWidth() || top + bottom >= bitmap.getHeight()) {
            return null;
        }
        return encode(crop(bitmap, top, left, bottom, right));
    }

    /** One byte per pixel of a Base64 image: 0 where it is darker than the threshold, else 255. */
    public static byte[] thresholdImageProcess(String image, boolean invert, double gamma, int threshold, boolean dither) {
        Bitmap bitmap = decode(image);
        if (bitmap == null) {
            return null;
        }
        byte[] data = threshold(bitmap, threshold);
        if (invert) {
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) ~data[i];
            }
        }
        return data;
    }

    /**
     * In this stub the type is ignored and every value is checked by trying to encode it as a QR
     * code, while the SDK checks the value against the given code type.
     */
    public static int qrcodeFormatCheck(int type, String data) {
        return encodes(data, BarcodeFormat.QR_CODE) ? 0 : -1;
    }

    public static int barcodeFormatCheck(int type, String data) {
        return encodes(data, barcodeFormat(type)) ? 0 : -1;
    }

    private static boolean encodes(String data, BarcodeFormat format) {
        try {
            new MultiFormatWriter().encode(data, format, 0, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONArray dash(float[] dashWidth) throws JSONException {
        JSONArray array = new JSONArray();
        if (dashWidth != null) {
            for (float f : dashWidth) {
                array.put(f);
            }
        }
        return array;
    }

    private static BarcodeFormat barcodeFormat(int codeType) {
        switch (codeType) {
            case 21:
                return BarcodeFormat.UPC_A;
            case 22:
                return BarcodeFormat.UPC_E;
            case 23:
                return BarcodeFormat.EAN_8;
            case 24:
                return BarcodeFormat.EAN_13;
            case 25:
                return BarcodeFormat.CODE_93;
            case 26:
                return BarcodeFormat.CODE_39;
            case 27:
                return BarcodeFormat.CODABAR;
            case 28:
                return BarcodeFormat.ITF;
            default:
                return BarcodeFormat.CODE_128;
        }
    }

    /** Draws the board turned by its rotate and scaled to fit a page of the given mm size. */
    private static Bitmap render(JSONObject label, float pageWidthMm, float pageHeightMm, float dpm) throws JSONException {
        float boardWidth = (float) label.getDouble("width");
        float boardHeight = (float) label.getDouble("height");
        int turn = label.optInt("rotate", 0);
        boolean crossed = turn == 90 || turn == 270;
        float drawnWidth = crossed ? boardHeight : boardWidth;
        float drawnHeight = crossed ? boardWidth : boardHeight;
        float scale = dpm * Math.min(pageWidthMm / drawnWidth, pageHeightMm / drawnHeight);
        Bitmap page = Bitmap.createBitmap(Math.round(pageWidthMm * dpm), Math.round(pageHeightMm * dpm), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        if (crossed) {
            canvas.translate(drawnWidth / 2, drawnHeight / 2);
            canvas.rotate(turn);
            canvas.translate(-boardWidth / 2, -boardHeight / 2);
        } else if (turn == 180) {
            canvas.rotate(180, boardWidth / 2, boardHeight / 2);
        }
        canvas.clipRect(0, 0, boardWidth, boardHeight);
        JSONArray items = label.optJSONArray("elements");
        for (int i = 0; items != null && i < items.length(); i++) {
            drawElement(canvas, items.getJSONObject(i), scale);
        }
        return page;
    }

    private static void drawElement(Canvas canvas, JSONObject e, float scale) throws JSONException {
        float x = (float) e.getDouble("x");
        float y = (float) e.getDouble("y");
        float w = (float) e.getDouble("width");
        float h = (float) e.getDouble("height");
        canvas.save();
        canvas.rotate(e.optInt("rotate", 0), x, y);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        switch (e.getString("type")) {
            case "line":
                if (e.optInt("lineType", 1) == 2) {
                    paint.setPathEffect(new DashPathEffect(dashes(e.optJSONArray("dash")), 0));
                    paint.setStrokeWidth(Math.min(w, h));
                    if (w >= h) {
                        canvas.drawLine(x, y + h / 2, x + w, y + h / 2, paint);
                    } else {
                        canvas.drawLine(x + w / 2, y, x + w / 2, y + h, paint);
                    }
                } else {
                    canvas.drawRect(x, y, x + w, y + h, paint);
                }
                break;
            case "graph":
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max((float) e.optDouble("lineWidth", 0.2), 1 / scale));
                if (e.optInt("lineType", 1) == 2) {
                    paint.setPathEffect(new DashPathEffect(dashes(e.optJSONArray("dash")), 0));
                }
                RectF box = new RectF(x, y, x + w, y + h);
                int graphType = e.optInt("graphType", 3);
                if (graphType == 1 || graphType == 2) {
                    canvas.drawOval(box, paint);
                } else {
                    float r = graphType == 4 ? (float) e.optDouble("cornerRadius", 0) : 0;
                    canvas.drawRoundRect(box, r, r, paint);
                }
                break;
            case "text":
                drawText(canvas, e, x, y, w, h, paint);
                break;
            case "barcode": {
                float textHeight = e.optInt("textPosition", 0) == 2 ? 0 : (float) e.optDouble("textHeight", 0);
                float barTop = e.optInt("textPosition", 0) == 1 ? y + textHeight : y;
                drawMatrix(canvas, e.getString("value"), barcodeFormat(e.optInt("codeType")), x, barTop, w, h - textHeight, scale, paint);
                if (textHeight > 0) {
                    paint.setTextSize((float) e.optDouble("fontSize", textHeight));
                    paint.setTextAlign(Paint.Align.CENTER);
                    float baseline = e.optInt("textPosition", 0) == 1 ? y + textHeight * 0.8f : y + h - textHeight * 0.2f;
                    canvas.drawText(e.getString("value"), x + w / 2, baseline, paint);
                }
                break;
            }
            case "qrcode": {
                float side = Math.min(w, h);
                drawMatrix(canvas, e.getString("value"), BarcodeFormat.QR_CODE, x, y, side, side, scale, paint);
                break;
            }
            case "image": {
                Bitmap bitmap = decode(e.getString("value"));
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), null);
                }
                break;
            }
            default:
                break;
        }
        canvas.restore();
    }

    private static float[] dashes(JSONArray array) throws JSONException {
        if (array == null || array.length() < 2) {
            return new float[]{1, 1};
        }
        float[] result = new float[array.length() - array.length() % 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (float) array.getDouble(i);
        }
        return result;
    }

    private static void drawText(Canvas canvas, JSONObject e, float x, float y, float w, float h, Paint paint) throws JSONException {
        int style = (e.optBoolean("bold") ? Typeface.BOLD : 0) | (e.optBoolean("italic") ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        paint.setUnderlineText(e.optBoolean("underline"));
        paint.setTextSize((float) e.getDouble("fontSize"));
        int hAlign = e.optInt("hAlign", 0);
        paint.setTextAlign(hAlign == 1 ? Paint.Align.CENTER : hAlign == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float anchorX = hAlign == 1 ? x + w / 2 : hAlign == 2 ? x + w : x;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = (metrics.descent - metrics.ascent) * (float) e.optDouble("lineSpacing", 1);
        String[] lines = e.getString("value").split("\n");
        float textHeight = lineHeight * lines.length;
        int vAlign = e.optInt("vAlign", 0);
        float top = vAlign == 1 ? y + (h - textHeight) / 2 : vAlign == 2 ? y + h - textHeight : y;
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], anchorX, top + i * lineHeight - metrics.ascent, paint);
        }
        canvas.restore();
    }

    /** Encodes the value and fills each dark module as a rectangle of the area. */
    private static void drawMatrix(Canvas canvas, String value, BarcodeFormat format, float x, float y, float w, float h,
                                   float scale, Paint paint) {
        if (value == null || value.isEmpty() || w <= 0 || h <= 0) {
            return;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(value, format, 0, 0, hints);
        } catch (Exception ex) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        float cellWidth = w / matrix.getWidth();
        float cellHeight = format == BarcodeFormat.QR_CODE ? h / matrix.getHeight() : h;
        int rows = format == BarcodeFormat.QR_CODE ? matrix.getHeight() : 1;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < matrix.getWidth(); col++) {
                if (matrix.get(col, row)) {
                    canvas.drawRect(x + col * cellWidth, y + row * cellHeight, x + (col + 1) * cellWidth + 0.01f / scale,
                            y + (row + 1) * cellHeight + 0.01f / scale, paint);
                }
            }
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    private static Bitmap crop(Bitmap bitmap, int top, int left, int bottom, int right) {
        return Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - left - right, bitmap.getHeight() - top - bottom);
    }

    private static Bitmap margin(Bitmap bitmap, int left, int top, int right, int bottom) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + left + right, bitmap.getHeight() + top + bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, left, top, null);
        return out;
    }

    private static byte[] threshold(Bitmap bitmap, int threshold) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int luminance = Color.alpha(p) < 128 ? 255
                    : (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            data[i] = (byte) (luminance < threshold ? 0 : 255);
        }
        return data;
    }

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encode(out.toByteArray(), Base64.DEFAULT);
    }
}
