/*
 * Renders linear barcodes and QR codes into Android bitmaps with ZXing, and adds the
 * human-readable label under or over the bars. createBarcode sends the content through
 * BarcodeEncoder.encode and picks a ZXing writer by type code. It widens the matrix to a whole
 * multiple of the module count when needed and turns it into black-on-transparent pixels. It can
 * resample the bars back to the target width, then builds the label text with buildBarcodeText and
 * composes it with drawEan13Text or drawBarcodeText. createQrCode follows the same
 * matrix-to-pixels path and can centre a logo through overlayBitmap. getEncodedLength and
 * getQrCodeWidth report sizes without drawing, and the class keeps no state besides its constants.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so every call is independent and nothing is shared between calls except
 * the type and length constants.
 */
public class BarcodeBitmaps {

    /**
     * Number of EAN-13 digits without the check digit; when the content has exactly this length,
     * buildBarcodeText appends the computed check digit to the label.
     */
    private static final int EAN13_DATA_LENGTH = 12;

    /**
     * Returns a new bitmap the size of bmp with source drawn centred on it, scaled down so that
     * its width becomes one fifth of bmp's width. If bmp is null or zero-sized, it returns null.
     * If source is null or zero-sized, it returns bmp unchanged. Any exception while drawing also
     * gives null.
     */
    private static Bitmap overlayBitmap(Bitmap bmp, Bitmap source) {
        if (bmp == null) {
            return null;
        }
        if (source == null) {
            return bmp;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        if (bmpWidth == 0 || bmpHeight == 0) {
            return null;
        }
        if (srcWidth == 0 || srcHeight == 0) {
            return bmp;
        }
        // Target width for the overlay: one fifth of the base width, e.g. 200 px wide gives space
        // 40, and a 100 px logo then gets scale 0.4.
        float space = bmpWidth * 1.0f / 5;
        //求出比例
        float scale = space / srcWidth;
        //创建一个bitmap
        Bitmap retBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        try {
            // The canvas is scaled around the base bitmap's centre after the base is drawn, so
            // only the logo shrinks. The logo is placed at the offset that centres it before
            // scaling, which keeps it centred after scaling too.
            Canvas canvas = new Canvas(retBitmap);
            //在 0，0坐标开始画入bmp
            canvas.drawBitmap(bmp, 0, 0, null);
            //缩小
            canvas.scale(scale, scale, bmpWidth / 2, bmpHeight / 2);
            //在 source的中心开始画入src
            float paddingX = (bmpWidth - srcWidth) / 2;
            float paddingY = (bmpHeight - srcHeight) / 2;
            // With base 200x200 and logo 100x100, the padding is (50, 50), and after the 0.4 scale
            // about (100, 100) the logo covers 80..120 on both axes.
            canvas.drawBitmap(source, paddingX, paddingY, null);
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return retBitmap;
    }

    /**
     * 生成条形码 返回一个Bitmap
     *
     * @param code         条形码内容
     * @param textCode     条形码文字
     * @param maxWidthDip  设置生成条形码的最大宽度
     * @param maxHeightDip 设备生成条形码的最大高度
     * @param textSize     条码文字的大小
     * @param codeBarHigh  定义文字的高度
     * @param codePosition 条码文字的位置
     */
    public static Bitmap createBarcode(String code, String textCode, int type, int maxWidthDip, int maxHeightDip, int textSize, int codeBarHigh, int codePosition) {
        // maxWidth and maxHeight are working copies; the original Dip arguments are passed on
        // unchanged to the text drawing methods, which size the final bitmap by them.
        int maxWidth = maxWidthDip;
        int maxHeight = maxHeightDip;
        Bitmap bitmapCode = null;
        try {
            // The content is replaced by BarcodeEncoder's result for this type before any writer
            // sees it, and the label text is later built from this replaced value rather than from
            // the caller's string.
            code = BarcodeEncoder.encode(type, code);

            String qrcode = code;
            BitMatrix matrix = null;
            // Margin 0 keeps the bars flush with the bitmap edges, so the bitmap width equals the
            // width used for the module rounding below; the other two hints are passed to every
            // linear writer.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "uft-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            // A zero target in either direction gives null before any encoding work is done.
            if (0 == maxHeight || 0 == maxWidth) {
                return null;
            }
            // Bar height leaves a band of codeBarHigh for the label unless the position is 2 (no
            // label); e.g. maxHeight 100 and codeBarHigh 20 give 80 px of bars. If the band would
            // use the whole height or more, the bars take the full height.
            float barCodeHigh = codePosition == 2 ? maxHeight : maxHeight - codeBarHigh;
            if (barCodeHigh <= 0) {
                barCodeHigh = maxHeight;
            }
            // EAN-13 bars always use the full height, because drawEan13Text later cuts the digit
            // areas out of the bars instead of putting the text below them.
            if (type == EAN13_TYPE) {
                barCodeHigh = maxHeight;
            }
            // Set when the matrix was encoded wider than the target and must be squeezed back
            // horizontally after rendering.
            boolean needSize = false;
            // EAN-13 目标宽度（最大宽度的 95/106）
            int ean13Width = 0;
            // Each branch first encodes with the type's own writer to learn the module count, then
            // asks MultiFormatWriter for the matrix. Unknown type codes fall through to Code 128.
            switch (type) {
                case CODE128_TYPE:
                default:
                    Code128Writer code128Writer = new Code128Writer();
                    boolean[] buffer = code128Writer.encode(code);
                    int codeLen = buffer.length;
                    // When the target is wider than the module count but not a multiple of it, the
                    // width is rounded up to the next multiple, so that every module gets the same
                    // whole number of pixels. For example, 67 modules and maxWidth 200 give 3 * 67
                    // = 201 px, and the result is later scaled by 200/201.
                    if (maxWidth > codeLen && maxWidth % codeLen != 0) {
                        int innerMaxWidth = (maxWidth / codeLen + 1) * codeLen;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, innerMaxWidth, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, maxWidth, (int) barCodeHigh, hints);
                    }
                    break;
                case UPCA_TYPE:
                    //UPC-A
                    EAN13Writer ean13Writer = new EAN13Writer();
                    // UPC-A is measured with the EAN-13 writer on the content with a leading "0",
                    // which gives the same module count as the UPC-A symbol encoded below.
                    boolean[] buffer5 = ean13Writer.encode("0" + code);
                    int codeLen5 = buffer5.length;
                    if (maxWidth > codeLen5 && maxWidth % codeLen5 != 0) {
                        int innerMaxWidth5 = (maxWidth / codeLen5 + 1) * codeLen5;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.UPC_A, innerMaxWidth5, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.UPC_A, maxWidth, maxHeight, hints);
                    }
                    break;
                case UPCE_TYPE:
                    //UPC-E
                    UPCEWriter upceWriter = new UPCEWriter();
                    boolean[] buffer6 = upceWriter.encode(code);
                    int codeLen6 = buffer6.length;
                    if (maxWidth > codeLen6 && maxWidth % codeLen6 != 0) {
                        int innerMaxWidth6 = (maxWidth / codeLen6 + 1) * codeLen6;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.UPC_E, innerMaxWidth6, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.UPC_E, maxWidth, (int) barCodeHigh, hints);
                    }
                    break;
                case EAN13_TYPE:
                    EAN13Writer ean13Writer7 = new EAN13Writer();
                    boolean[] buffer7 = ean13Writer7.encode(code);
                    int codeLen7 = buffer7.length;
                    // EAN-13 bars are fitted to 95/106 of the width, leaving room on the left for
                    // the leading digit; maxWidth 212 gives ean13Width 190.
                    ean13Width = (int) (maxWidth * 95 / 106.0);
                    // The multiple test here uses ean13Width, while the rounded width is still
                    // derived from maxWidth. The scale step after rendering then narrows the bars
                    // to ean13Width.
                    if (maxWidth > codeLen7 && ean13Width % codeLen7 != 0) {
                        int innerMaxWidth7 = (maxWidth / codeLen7 + 1) * codeLen7;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, innerMaxWidth7, maxHeight, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(qrcode, BarcodeFormat.EAN_13, ean13Width, maxHeight, hints);
                    }
                    break;
                case EAN8_TYPE:
                    //EAN-8
                    EAN8Writer ean8Writer = new EAN8Writer();
                    boolean[] buffer8 = ean8Writer.encode(code);
                    int codeLen8 = buffer8.length;
                    if (maxWidth > codeLen8 && maxWidth % codeLen8 != 0) {
                        int innerMaxWidth8 = (maxWidth / codeLen8 + 1) * codeLen8;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_8, innerMaxWidth8, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_8, maxWidth, (int) barCodeHigh, hints);
                    }
                    break;
                case CODE39_TYPE:
                    Code39Writer code39Writer9 = new Code39Writer();
                    boolean[] buffer9 = code39Writer9.encode(code);
                    int codeLen9 = buffer9.length;
                    if (maxWidth > codeLen9 && maxWidth % codeLen9 != 0) {
                        int innerMaxWidth9 = (maxWidth / codeLen9 + 1) * codeLen9;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_39, innerMaxWidth9, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_39, maxWidth, (int) barCodeHigh, hints);
                    }
                    break;
                case CODE93_TYPE:
                    Code93Writer code93Writer10 = new Code93Writer();
                    boolean[] buffer10 = code93Writer10.encode(code);
                    int codeLen10 = buffer10.length;
                    if (maxWidth > codeLen10 && maxWidth % codeLen10 != 0) {
                        int innerMaxWidth10 = (maxWidth / codeLen10 + 1) * codeLen10;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_93, innerMaxWidth10, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_93, maxWidth, (int) barCodeHigh, hints);
                    }
                    break;
                case CODABAR_TYPE:
                    CodaBarWriter codabarWriter = new CodaBarWriter();
                    boolean[] buffer11 = codabarWriter.encode(code);
                    int codeLen11 = buffer11.length;
                    if (maxWidth > codeLen11 && maxWidth % codeLen11 != 0) {
                        int innerMaxWidth11 = (maxWidth / codeLen11 + 1) * codeLen11;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODABAR, innerMaxWidth11, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODABAR, maxWidth, (int) barCodeHigh, hints);
                    }
                    break;
                case ITF_TYPE:
                    //ITF
                    ITFWriter itfWriter = new ITFWriter();
                    boolean[] bufferItf = itfWriter.encode(code);
                    int codeLenItf = bufferItf.length;
                    if (maxWidth > codeLenItf && maxWidth % codeLenItf != 0) {
                        int innerMaxWidthItf = (maxWidth / codeLenItf + 1) * codeLenItf;
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.ITF, innerMaxWidthItf, (int) barCodeHigh, hints);
                        needSize = true;
                    } else {
                        matrix = new MultiFormatWriter().encode(code, BarcodeFormat.ITF, maxWidth, (int) barCodeHigh, hints);
                    }
                    break;
            }
            int width = 0;
            // Rows are taken from the bar height, not from the matrix, so when a label band is
            // reserved, the bitmap is only barCodeHigh tall.
            int height = (int) barCodeHigh;
            if (null != matrix) {
                width = matrix.getWidth();
            }
            // Pixels left at 0 are fully transparent in ARGB_8888, so only set modules become
            // opaque black.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (null == matrix) {
                        return null;
                    }
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    }
                }
            }
            bitmapCode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCode.setPixels(pixels, 0, width, 0, 0, width, height);

            // The oversized matrix is resampled with filtering to maxWidth, or to ean13Width for
            // EAN-13, keeping its height.
            if (needSize) {
                //需要放大宽度
                Matrix m = new Matrix();
                //图片横向放大倍数为
                float scaleWidth = maxWidth;
                if (type == EAN13_TYPE) {
                    scaleWidth = ean13Width;
                }
                // For the 201 px example, sx = 200 / 201 ≈ 0.995, so the final bars are 200 px
                // wide.
                float sx = scaleWidth / width;
                m.postScale(sx, 1);// 长和宽放大缩小的比例
                bitmapCode = Bitmap.createBitmap(bitmapCode, 0, 0, width, height, m, true);
                // The label adds a check digit for UPC-A, UPC-E, EAN-13 and EAN-8 content given
                // without one, and Codabar start and stop characters.
                String encodeCode = buildBarcodeText(code, type, code.length());
                if (type == EAN13_TYPE) {
                    // EAN-13 always goes through drawEan13Text regardless of textSize or textCode,
                    // so its label is always the derived code.
                    bitmapCode = drawEan13Text(bitmapCode, encodeCode, maxWidthDip, maxHeightDip, textSize, codeBarHigh);
                } else {
                    // With textSize 0 or less, no label is drawn and the returned bitmap keeps
                    // only the bar height. A non-blank textCode replaces the derived label text.
                    if (textSize > 0) {
                        if (textCode == null || "".equals(textCode.trim())) {
                            bitmapCode = drawBarcodeText(type, bitmapCode, encodeCode, maxHeightDip, textSize, codeBarHigh, codePosition);
                        } else {
                            bitmapCode = drawBarcodeText(type, bitmapCode, textCode, maxHeightDip, textSize, codeBarHigh, codePosition);
                        }
                    }
                }

            } else {
                // Same label handling as the resampled branch, applied to bars that already have
                // their final width.
                String encodeCode = buildBarcodeText(code, type, code.length());
                if (type == EAN13_TYPE) {
                    bitmapCode = drawEan13Text(bitmapCode, encodeCode, maxWidthDip, maxHeightDip, textSize, codeBarHigh);
                } else {
                    if (textSize > 0) {
                        if (textCode == null || "".equals(textCode.trim())) {
                            bitmapCode = drawBarcodeText(type, bitmapCode, encodeCode, maxHeightDip, textSize, codeBarHigh, codePosition);
                        } else {
                            bitmapCode = drawBarcodeText(type, bitmapCode, textCode, maxHeightDip, textSize, codeBarHigh, codePosition);
                        }
                    }
                }
            }
        } catch (WriterException e) {
            // Only WriterException becomes null here; IllegalArgumentException from the writers'
            // encode calls on unsupported content reaches the caller.
            return null;
        }
        return bitmapCode;
    }

    /**
     * QR  generation of Bitmap QR code
     *
     * @param codeWidthDip Width guidelines have defined maxWidthDip such a size
     */
    public static Bitmap createQrCode(String code, int codeWidthDip, Bitmap qrLogo) {
        // Null or empty content gives null, a WriterException gives whatever bitmapCode holds at
        // that point, and a non-null logo is centred on the result through overlayBitmap.
        Bitmap bitmapCode = null;
        try {
            String qrcode = code;
            BitMatrix matrix = null;
            //Generate QR code
            if (qrcode == null || "".equals(qrcode)) {
                return null;
            }
            // Uses UTF-8, the lowest error correction level and no quiet zone, so the modules fill
            // the requested square edge to edge.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            // The square size is passed as both width and height, and the returned matrix sets the
            // bitmap's size.
            matrix = writer.encode(qrcode, BarcodeFormat.QR_CODE,
                    codeWidthDip, codeWidthDip, hints);

            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // Set modules become opaque black and the rest stay transparent, as in createBarcode.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    }
                }
            }
            bitmapCode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCode.setPixels(pixels, 0, width, 0, 0, width, height);
            //If the resulting QR code is QR barcode bitmap size <defined, the size of resampling
            if (codeWidthDip > width) {
                // If the matrix came out smaller than requested, it is resampled to the full
                // square by CanvasDrawer.scale before any logo is added.
                bitmapCode = CanvasDrawer.scale(bitmapCode, codeWidthDip, codeWidthDip);
                if (qrLogo != null) {
                    return overlayBitmap(bitmapCode, qrLogo);
                }
            } else {
                if (qrLogo != null) {
                    return overlayBitmap(bitmapCode, qrLogo);
                }
            }
            return bitmapCode;
        } catch (WriterException e) {
            // Encoding failure is only logged; the method then returns bitmapCode, which is still
            // null unless the bitmap was already built.
            e.printStackTrace();
        }
        return bitmapCode;
    }

    /**
     * 通过内容和条形码类型 获取条形码编码后字符的长度(编码之后的位数)
     *
     * @param contents 条码内容
     * @param type     条码类型
     * @return 位数
     */
    public static int getEncodedLength(String contents, int type) {
        // Returns the number of modules the type's writer produces for the content, with the same
        // type fallback as createBarcode. Null or empty content gives 0, and content a writer
        // rejects throws from encode.
        int len = 0;
        if (contents == null || TextUtils.isEmpty(contents)) {
            return len;
        }
        switch (type) {
            case CODE128_TYPE:
            default:
                Code128Writer code128Writer = new Code128Writer();
                boolean[] buffer = code128Writer.encode(contents);
                len = buffer.length;
                break;
            case UPCA_TYPE:
                //UPC-A
                EAN13Writer ean13Writer = new EAN13Writer();
                // UPC-A is counted through EAN-13 with a leading "0", matching how createBarcode
                // measures it.
                boolean[] buffer5 = ean13Writer.encode("0" + contents);
                len = buffer5.length;
                break;
            case UPCE_TYPE:
                //UPC-E
                UPCEWriter upceWriter = new UPCEWriter();
                boolean[] buffer6 = upceWriter.encode(contents);
                len = buffer6.length;
                break;
            case EAN13_TYPE:
                //EAN-13
                EAN13Writer ean13Writer7 = new EAN13Writer();
                boolean[] buffer7 = ean13Writer7.encode(contents);
                len = buffer7.length;
                break;
            case EAN8_TYPE:
                //EAN-8
                EAN8Writer ean8Writer = new EAN8Writer();
                boolean[] buffer8 = ean8Writer.encode(contents);
                len = buffer8.length;
                break;
            case CODE39_TYPE:
                //Code39
                Code39Writer code39Writer9 = new Code39Writer();
                boolean[] buffer9 = code39Writer9.encode(contents);
                len = buffer9.length;
                break;
            case CODE93_TYPE:
                Code93Writer code93Writer10 = new Code93Writer();
                boolean[] buffer10 = code93Writer10.encode(contents);
                len = buffer10.length;
                break;
            case CODABAR_TYPE:
                CodaBarWriter codabarWriter = new CodaBarWriter();
                boolean[] buffer11 = codabarWriter.encode(contents);
                len = buffer11.length;
                break;

            case ITF_TYPE:
                ITFWriter itfWriter = new ITFWriter();
                boolean[] buffer12 = itfWriter.encode(contents);
                len = buffer12.length;
                break;
        }
        return len;
    }

    /**
     * 计算出二维码的最短宽度
     */
    public static int getQrCodeWidth(String contents) {
        // Returns the width of a QR matrix encoded at 200x200 with level H and no margin. It gives
        // 0 for null or empty content or when encoding throws WriterException.
        int len = 0;
        if (contents == null) {
            return len;
        }
        if (TextUtils.isEmpty(contents)) {
            return len;
        }
        try {
            String qrcode = contents;
            BitMatrix matrix = null;
            //生成qr二维码
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            //生成二维码
            QRCodeWriter writer = new QRCodeWriter();
            // Fixed request size for the measurement; the reported width comes from the matrix
            // ZXing returns for this size.
            int defaultSize = 200;
            matrix = writer.encode(qrcode, BarcodeFormat.QR_CODE,
                    defaultSize, defaultSize, hints);
            len = matrix.getWidth();
        } catch (WriterException e) {
            // Failure is only logged and the method falls through to return 0.
            e.printStackTrace();
        }
        return len;
    }

    /**
     * 通过类型为部分码补位
     *
     * @param contents 条码内容
     * @param type     条码类型
     * @param len      条码内容长度
     * @return 条码内容
     */
    private static String buildBarcodeText(String contents, int type, int len) {
        // The check digit is appended only when the content has exactly the data length without
        // it. Content that already includes a check digit, or has any other length, is returned
        // unchanged for these four types.
        if (type == UPCA_TYPE && len == UPCA_DATA_LENGTH) {
            String checkDigit = String.valueOf(BarcodeEncoder.computeCheckDigit(type, contents));
            contents += checkDigit;
        } else if (type == UPCE_TYPE && len == UPCE_DATA_LENGTH) {
            String checkDigit = String.valueOf(BarcodeEncoder.computeCheckDigit(type, contents));
            contents += checkDigit;
        } else if (type == EAN13_TYPE && len == EAN13_DATA_LENGTH) {
            String checkDigit = String.valueOf(BarcodeEncoder.computeCheckDigit(type, contents));
            contents += checkDigit;
        } else if (type == EAN8_TYPE && len == EAN8_DATA_LENGTH) {
            String checkDigit = String.valueOf(BarcodeEncoder.computeCheckDigit(type, contents));
            contents += checkDigit;
        } else if (type == CODE39_TYPE) {

        } else if (type == CODABAR_TYPE) {
            // Codabar needs matching start and stop characters. A single character is wrapped as
            // "A" + c + "A", e.g. "5" becomes "A5A".
            int lens = contents.length();
            if (lens == 1) {
                contents = "A" + contents + "A";
            } else {
                String pre = contents.substring(0, 1);
                String last = contents.substring(lens - 1, lens);
                // Matching ends from the set are normalised: "T123T" becomes "A123A" and "E9E"
                // becomes "D9D". Pairs already made of A, B, C or D stay as they are.
                if (pre.equals(last) && pre.matches("[ABCDTN*E]")) {
                    if (pre.equals("T")) {
                        contents = "A" + contents.substring(1, lens - 1) + "A";
                    } else if (pre.equals("N")) {
                        contents = "B" + contents.substring(1, lens - 1) + "B";
                    } else if (pre.equals("*")) {
                        contents = "C" + contents.substring(1, lens - 1) + "C";
                    } else if (pre.equals("E")) {
                        contents = "D" + contents.substring(1, lens - 1) + "D";
                    }
                } else {
                    // Content without matching start and stop characters gets "A" on both ends,
                    // e.g. "123" becomes "A123A".
                    contents = "A" + contents + "A";
                }
            }
        }
        // Code 39 and all types not handled above come back unchanged.
        return contents;
    }

    /**
     * 绘制条码文字
     *
     * @param type         条码类型
     * @param bitmapCode   条码图片
     * @param textCode     条形码文字
     * @param maxHeightDip 生成条形码的最大高度
     * @param textSize     条形码文字的大小
     * @param barCodeHigh  条形码文字的高度
     * @param codePosition 定义文字的位置 0底部居中  1顶部居中  2不显示
     */
    private static Bitmap drawBarcodeText(int type, Bitmap bitmapCode, String textCode, int maxHeightDip, int textSize, int barCodeHigh, int codePosition) {
        // Returns a new bitmap as wide as the bars and maxHeightDip tall, or null when the text is
        // empty or the bars are missing.
        if (TextUtils.isEmpty(textCode) || bitmapCode == null) {
            return null;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(false);
        textPaint.setDither(false);
        textPaint.setHinting(Paint.HINTING_ON);
        textPaint.setStyle(Paint.Style.FILL);

        // Anti-aliasing and dithering are off, so glyph pixels are solid black, like the bars.
        textPaint.setTextSize(textSize);
        int textWidth = bitmapCode.getWidth();
        // A top label is moved to the bottom for EAN-13, UPC-E and UPC-A.
        if (type == EAN13_TYPE || type == UPCE_TYPE || type == UPCA_TYPE) {
            if (codePosition == 1) {
                codePosition = 0;
            }
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float bottom = fontMetrics.bottom;
        float top = fontMetrics.top;
        float fontHeight = bottom - top;
        // The font is reduced one step at a time until its full line height (bottom minus top)
        // fits the reserved band. For example, a band of 20 stops once bottom - top ≤ 20.
        while (fontHeight > barCodeHigh) {
            textSize--;
            textPaint.setTextSize(textSize);
            fontMetrics = textPaint.getFontMetrics();
            bottom = fontMetrics.bottom;
            top = fontMetrics.top;
            fontHeight = bottom - top;
        }
        // The baseline sits one descent above the bottom edge, so descenders end exactly at the
        // bitmap's bottom.
        float baseline = maxHeightDip - fontMetrics.descent;
        int finishWidth = (int) textPaint.measureText(textCode);//测量文字宽度
        //文字超出条形码宽度
        if (finishWidth > textWidth) {
            // Text wider than the bars is cut at the end with an ellipsis to fit the bar width;
            // the font is not shrunk for width.
            textCode = TextUtils.ellipsize(textCode, textPaint, textWidth, TextUtils.TruncateAt.END).toString();
        }
        // The output is always maxHeightDip tall, so the bars plus the band fill it when the bars
        // were built with maxHeightDip - barCodeHigh.
        Bitmap retBitmap = Bitmap.createBitmap(textWidth, maxHeightDip, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas();
        canvas.setBitmap(retBitmap);

        // Position 0 draws the bars at the top and centres the text under them. Any value other
        // than 0, 1 or 2 leaves the bitmap blank.
        if (codePosition == 0) {
            //文字在条码下方居中
            canvas.drawBitmap(bitmapCode, 0, 0, null);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(textCode, textWidth / 2.0f, baseline, textPaint);
        } else if (codePosition == 1) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            // A baseline of minus ascent puts the top of the glyphs at y = 0.
            canvas.drawText(textCode, textWidth / 2.0f, 0 - fontMetrics.ascent, textPaint);
            // For position 1, the bars are pushed down by the band height so that they start below
            // the text.
            canvas.drawBitmap(bitmapCode, 0, barCodeHigh, null);
        } else if (codePosition == 2) {
            // Position 2 copies only the bars; the text is measured but never drawn.
            canvas.drawBitmap(bitmapCode, 0, 0, null);
        }
        canvas.save();
        canvas.restore();
        return retBitmap;
    }

    /**
     * 绘制EAN-13码文字
     *
     * @param bitmapCode   条码图片
     * @param encodeCode   13位条码完整内容
     * @param maxWidthDip  生成条码的最大宽度
     * @param maxHeightDip 生成条码的最大高度
     * @param textSize     条码文字大小
     * @param barCodeHigh  条形码文字的高度
     * @return EAN-13码图片
     */
    private static Bitmap drawEan13Text(Bitmap bitmapCode, String encodeCode, int maxWidthDip, int maxHeightDip, int textSize, int barCodeHigh) {
        // The bar bitmap is edited in place to cut out the digit areas, then drawn into a new
        // bitmap bw wide with the leading digit in the margin on the left. encodeCode needs at
        // least 13 characters, or the substring calls below throw.
        if (TextUtils.isEmpty(encodeCode) || bitmapCode == null) {
            return null;
        }
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(false);
        textPaint.setDither(false);
        textPaint.setHinting(Paint.HINTING_ON);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(textSize);

        int textWidth = bitmapCode.getWidth();

        // The output width is the caller's maximum, and the difference from the bar width is the
        // left margin. With maxWidthDip 212 and bars 190 wide, translates is 22.
        int bw = maxWidthDip;//设置条码总宽度
        int translates = bw - textWidth;//需要平移的长度
        // If the bars are wider than the maximum, the total width is recomputed as 100/95 of the
        // bars. For example, 190 px bars give bw 200 and a margin of 10.
        if (translates < 0) {//补正长度
            bw = 100 * textWidth / 95;
            translates = bw - textWidth;
        }
        // Fractions of the bar width: for 190 px bars these give 84 px per digit block, 6 px on
        // each outer edge, 10 px in the centre and 168 px for the text, and 6 + 84 + 10 + 84 + 6 =
        // 190.
        double blackCodeWidth = 0.4421052631578947 * textWidth;//条码黑条部分宽度
        double blankWidthGroup = textWidth * 0.031578947368421054;//第一第四组横向的空白处宽度
        double blankWidthCenter = 0.05263157894736842 * textWidth;//中间部分的空白宽度
        double wordWidthRegion = textWidth * 0.8842105263157894;//文字获取宽度

        textPaint.setTextSize(textSize);
        // The first character goes in the left margin, so the font is first shrunk until that
        // character fits within translates.
        String firstText = encodeCode.substring(0, 1);
        int firstFontWidth = (int) textPaint.measureText(firstText);

        //调整字体的大小，让首位字符宽度不超过左侧平移宽度
        while (firstFontWidth > translates) {
            textSize--;
            textPaint.setTextSize(textSize);
            firstFontWidth = (int) textPaint.measureText(firstText);
        }
        // Each of the three shrinking loops only lowers the size. The height loop keeps the line
        // within barCodeHigh, and the next loop keeps the characters between the first and last
        // within wordWidthRegion.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float bottom = fontMetrics.bottom;
        float top = fontMetrics.top;
        float fontHeight = bottom - top;
        //调整字体的大小，让条码的字体高度不超过预定高度
        while (fontHeight > barCodeHigh) {
            textSize--;
            textPaint.setTextSize(textSize);
            fontMetrics = textPaint.getFontMetrics();
            bottom = fontMetrics.bottom;
            top = fontMetrics.top;
            fontHeight = bottom - top;
        }
        //调整字体大小确保中间字体宽度不会超过正常情况
        String centerText = encodeCode.substring(1, encodeCode.length() - 1);
        // Unlike the earlier loops, this one also refreshes the font metrics, because the baseline
        // and cut-out height below depend on the final size.
        int centerFontWidth = (int) textPaint.measureText(centerText);
        while (centerFontWidth > wordWidthRegion) {
            textSize--;
            textPaint.setTextSize(textSize);
            fontMetrics = textPaint.getFontMetrics();
            bottom = fontMetrics.bottom;
            top = fontMetrics.top;
            fontHeight = bottom - top;
            centerFontWidth = (int) textPaint.measureText(centerText);
        }

        // The baseline is one descent above the output's bottom edge, as in drawBarcodeText.
        float baseline = maxHeightDip - fontMetrics.descent;
        float fontLineHeight = bottom - top;
        // The cut-out height equals the final font's line height, so the gaps in the bars match
        // the text band exactly.
        int codeHeight = (int) (fontLineHeight);

        //绘制空白处
        final Canvas canvasBitmap = new Canvas(bitmapCode);
        // DST_OUT with an opaque paint erases the bar pixels it covers, so the rectangles leave
        // transparent holes rather than white fill.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setStyle(Paint.Style.FILL);
        // The first hole spans the left digit block along the bottom; with 190 px bars, it runs
        // from x 6 to 90.
        float top0 = bitmapCode.getHeight() - codeHeight;
        canvasBitmap.drawRect((float) blankWidthGroup, top0, (float) (blankWidthGroup + blackCodeWidth), bitmapCode.getHeight(), textPaint);
        // The second hole spans the right digit block; with 190 px bars, it runs from 100 to 184.
        // The 6 px edges and the 10 px centre keep their full-height bars.
        double left = (blankWidthGroup + blackCodeWidth + blankWidthCenter);
        double right = blankWidthGroup + blackCodeWidth * 2 + blankWidthCenter;
        canvasBitmap.drawRect((float) left, bitmapCode.getHeight() - codeHeight, (float) right, bitmapCode.getHeight(), textPaint);

        // The output is bw by maxHeightDip, and the bars are shifted right by translates to make
        // room for the first digit.
        Bitmap retBitmap = Bitmap.createBitmap(bw, maxHeightDip, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(retBitmap);
        //绘制文字，左边一位文字
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int textColor = Color.parseColor("#000000");
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        //首位字符居中于左侧空白
        double left0 = translates / 2.0;
        // The leading digit is centred in the left margin, e.g. at x 11 when translates is 22.
        canvas.drawText(firstText, (float) left0, baseline, textPaint);

        //绘制条码
        canvas.drawBitmap(bitmapCode, translates, 0, null);
        //绘制中间左右的各6个字符
        String leftText = encodeCode.substring(1, 7);
        // Characters 1 to 6 are centred over the left hole: 22 + 6 + 42 = 70 in the 190 px
        // example.
        double leftTextWidth = translates + blankWidthGroup + blackCodeWidth / 2.0;
        canvas.drawText(leftText, (float) leftTextWidth, baseline, textPaint);
        // Characters 7 to 12 are centred over the right hole: 22 + 6 + 126 + 10 = 164 in the 190
        // px example.
        String rightText = encodeCode.substring(7, 13);
        double rightTextWidth = translates + blankWidthGroup + blackCodeWidth * 3.0 / 2 + blankWidthCenter;
        canvas.drawText(rightText, (float) rightTextWidth, baseline, textPaint);
        return retBitmap;
    }

    /**
     * These are the type codes used by createBarcode and getEncodedLength. Any value not listed is
     * treated as Code 128.
     */
    private static final int CODE128_TYPE = 20;
    /**
     * The *_DATA_LENGTH values are content lengths without the check digit. buildBarcodeText
     * appends a check digit only at exactly these lengths.
     */
    private static final int UPCA_DATA_LENGTH = 11;
    private static final int UPCA_TYPE = 21;
    private static final int UPCE_DATA_LENGTH = 7;
    private static final int UPCE_TYPE = 22;
    /**
     * EAN-13 is the only type with its own label layout, handled by drawEan13Text with the digits
     * set into the bars.
     */
    private static final int EAN13_TYPE = 23;
    private static final int EAN8_DATA_LENGTH = 7;
    private static final int EAN8_TYPE = 24;
    private static final int CODE39_TYPE = 25;
    private static final int CODE93_TYPE = 26;
    private static final int CODABAR_TYPE = 27;
    private static final int ITF_TYPE = 28;

    /**
     * Passes an empty textCode, so any label comes from the encoded content plus check digit or
     * Codabar start and stop characters.
     */
    public static Bitmap createBarcodeDefault(String code, int type, int maxWidthDip, int maxHeightDip, int textSize, int codeBarHigh, int codePosition) {
        return createBarcode(code, "", type, maxWidthDip, maxHeightDip, textSize, codeBarHigh, codePosition);
    }

}
