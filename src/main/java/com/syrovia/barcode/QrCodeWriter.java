/*
 * Encodes text as a QR code scaled to a requested size: the constructor reads the error correction
 * level and a segment flag from the hint map, and encode runs zxing's QR encoder with hints from
 * buildHints, then enlarges each module into a square block inside a quiet zone taken from the
 * MARGIN hint. Failures, including a MARGIN of the wrong type, return a result whose matrix is
 * null.
 */
package com.syrovia.barcode;

import android.text.TextUtils;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syrovia.common.BooleanValue;
import com.syrovia.common.ByteCursor;
import com.syrovia.common.ByteUtils;
import com.syrovia.common.TextValue;
import com.syrovia.encoding.BarcodeFormat;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * QRCode 二维码生成器。
 */
public final class QrCodeWriter extends BarcodeWriter {
    private ErrorCorrectionLevel errorCorrectionLevel;
    private boolean encodingSegment;

    public QrCodeWriter() {
        this((ErrorCorrectionLevel) null, (Map<String, Object>) null);
    }

    public QrCodeWriter(Map<String, Object> hints) {
        this((ErrorCorrectionLevel) null, hints);
    }

    /**
     * Both public constructors pass a null level, so it comes from the ERROR_CORRECTION hint,
     * either as the enum or as an index into ErrorCorrectionLevel.values() (0 is L, 3 is H, others
     * throw), and defaults to L.
     */
    private QrCodeWriter(ErrorCorrectionLevel errorCorrectionLevel, Map<String, Object> hints) {
        super(hints);
        if (hints != null) {
            Object o = hints.get("ERROR_CORRECTION");
            if (o instanceof ErrorCorrectionLevel) {
                errorCorrectionLevel = (ErrorCorrectionLevel) o;
            } else if (o instanceof Integer) {
                errorCorrectionLevel = ErrorCorrectionLevel.values()[(Integer) o];
            }
        }
        this.errorCorrectionLevel = errorCorrectionLevel == null ? ErrorCorrectionLevel.L : errorCorrectionLevel;

        // Numbers count as true when non-zero, strings are trimmed and parsed with false as
        // default, and a missing, empty or unrecognised value leaves the flag false.
        BooleanValue v = null;
        if (hints != null) {
            Object o = hints.get("ENCODING_SEGMENT");
            if (o != null) {
                if (o instanceof BooleanValue) {
                    v = new BooleanValue(((BooleanValue) o).value);
                } else if (o instanceof Boolean) {
                    v = new BooleanValue((Boolean) o);
                } else if (o instanceof ByteCursor) {
                    v = new BooleanValue(((ByteCursor) o).value != 0);
                } else if (o instanceof Integer) {
                    v = new BooleanValue((Integer) o != 0);
                } else if (o instanceof TextValue && !TextUtils.isEmpty(((TextValue) o).value)) {
                    v = new BooleanValue(BooleanValue.parse(((TextValue) o).value, false));
                } else if (o instanceof String) {
                    String s = ((String) o).trim();
                    if (!TextUtils.isEmpty(s)) {
                        v = new BooleanValue(BooleanValue.parse(s, false));
                    }
                }
            }
        }
        encodingSegment = v == null ? false : v.value;
    }

    /**
     * Null or empty text becomes a single space, so the QR encoder always has a character to
     * encode.
     */
    @Override
    public String sanitizeContents(String contents) {
        return TextUtils.isEmpty(contents) ? " " : contents;
    }

    @Override
    public EncodeResult encode(String contents, int desiredHeight, int desiredWidth) {
        ByteUtils content = new ByteUtils(BarcodeFormat.QR_CODE, sanitizeContents(contents));
        contents = content.text;
        try {
            QRCode code = com.google.zxing.qrcode.encoder.Encoder.encode(contents, errorCorrectionLevel, buildHints(contents));
            if (code == null) {
                return new EncodeResult(content, 0, 0, 0, 0, null);
            }

            // MARGIN must be an Integer, or the cast throws and the catch below returns a null
            // matrix; the quiet zone is counted in modules.
            Integer quietZone = (Integer) hints.get("MARGIN");
            if (quietZone == null) {
                quietZone = 0;
            }

            ByteMatrix input = code.getMatrix();
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int qrWidth = inputWidth + (quietZone << 1);
            int qrHeight = inputHeight + (quietZone << 1);

            // 放大倍数取能放入目标尺寸的最大整数倍，至少为 1；qrHeight 为 0 时的除零异常由下方捕获
            int multiple = Math.max(1, Math.min(desiredWidth / qrWidth, desiredHeight / qrHeight));
            // For example, a 21-module code with a MARGIN of 4 is 29 modules wide; a 300×300
            // request gives 300 / 29 = 10, an output of 290×290 and an offset of 40 pixels, while
            // a 20×20 request still gives 29×29.
            int moveX = quietZone * multiple;
            int moveY = quietZone * multiple;

            BitMatrix output = new BitMatrix(qrWidth * multiple, qrHeight * multiple);
            // Each dark module (value 1) fills a multiple × multiple block; light modules and the
            // quiet-zone border stay unset.
            for (int inputY = 0, outputY = moveY; inputY < inputHeight; inputY++, outputY += multiple) {
                // Write the contents of this row of the bytematrix
                for (int inputX = 0, outputX = moveX; inputX < inputWidth; inputX++, outputX += multiple) {
                    if (input.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                }
            }
            return new EncodeResult(content, 0, 0, qrWidth * multiple, qrHeight * multiple, output);
        } catch (Exception e) {
            e.printStackTrace();
            return new EncodeResult(content, 0, 0, 0, 0, null);
        }
    }

    @Override
    public Map<EncodeHintType, Object> buildHints(String contents) {
        // The base map already holds MARGIN and a character set chosen through this class's
        // sanitizeContents, so empty text counts as a space and selects ISO-8859-1; QR_VERSION is
        // added only when the caller gave one.
        Map<EncodeHintType, Object> allHints = super.buildHints(contents);
        allHints.remove("MARGIN");
        Object o = hints.get("QRCODE_VERSION");
        if (o != null) {
            allHints.put(EncodeHintType.QR_VERSION, o);
        }
        // The level is always set, replacing anything the base class added. zxing's encoder has no
        // hint for encodingSegment and always picks one mode for the whole text.
        allHints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        return allHints;
    }


}
