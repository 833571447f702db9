/*
 * Encodes text as a one-row linear barcode: the constructor fixes a BarcodeFormat, encode turns
 * null text into "", adds the UPC-A prefix through buildContent, picks a one-dimensional writer in
 * createEncoder and copies its modules into a BitMatrix one pixel high. When the chosen writer
 * rejects the text, encode retries with Code 128, and a second failure returns a result with a
 * null matrix.
 */
package com.syrovia.barcode;

import android.text.TextUtils;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEWriter;
import com.syrovia.common.ByteUtils;
import com.syrovia.encoding.BarcodeFormat;
import com.syrovia.encoding.linear.ChinaPostWriter;
import com.syrovia.encoding.linear.Industrial25Writer;
import com.syrovia.encoding.linear.Matrix25Writer;

import java.util.Map;

/**
 * 线性码生成器。
 */
public final class LinearBarcodeWriter extends BarcodeWriter {

    private BarcodeFormat format;

    public LinearBarcodeWriter() {
        this((BarcodeFormat) null, (Map<String, Object>) null);
    }

    /**
     * An explicit format wins over the FORMAT hint, which must be a BarcodeFormat or the cast
     * throws; with neither, CODE_128 is used, so format is never null afterwards and the switch in
     * createEncoder always has a value.
     */
    public LinearBarcodeWriter(BarcodeFormat format, Map<String, Object> hints) {
        super(hints);
        if (format == null && hints != null) {
            format = (BarcodeFormat) hints.get("FORMAT");
        }
        this.format = format == null ? BarcodeFormat.CODE_128 : format;
    }

    @Override
    public String sanitizeContents(String contents) {
        return TextUtils.isEmpty(contents) ? "" : contents;
    }

    @Override
    public EncodeResult encode(String contents, int desiredHeight, int margin) {
        OneDimensionalCodeWriter encoder = createEncoder();
        // Null or empty text becomes "" before buildContent sees it.
        contents = sanitizeContents(contents);
        ByteUtils content = buildContent(contents);
        contents = content.text;
        boolean[] bits = null;
        try {
            encoder = createEncoder();
            bits = encoder.encode(contents);
        } catch (Throwable e) {
            try {
                encoder = new Code128Writer();
                bits = encoder.encode(contents);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (null == bits) {
            return new EncodeResult(content, 0, 0, 0, 0, null);
        }
        try {
            int width = bits.length;
            // One row, one pixel per module: bits of {true, false, true} give a 3×1 matrix with x
            // = 0 and x = 2 set, reported as bits.length by 1.
            BitMatrix matrix = new BitMatrix(width, 1);

            for (int i = 0, x = 0; i < width; i++, x++) {
                if (bits[i]) {
                    matrix.setRegion(x, 0, 1, 1);
                }
            }

            return new EncodeResult(content, 0, 0, width, 1, matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new EncodeResult(content, 0, 0, 0, 0, null);
    }

    /**
     * The text the encoder gets: a UPC-A number is the EAN 13 number with a leading 0.
     */
    private ByteUtils buildContent(String contents) {
        return new ByteUtils(format, format == BarcodeFormat.UPC_A ? "0" + contents : contents);
    }

    private OneDimensionalCodeWriter createEncoder() {
        switch (format) {
            case CODE_39:// Code 39, 标准码
                return new Code39Writer();

            case ITF:// ITF, 交叉二五码
                return new ITFWriter();

            case EAN_13:// EAN 13
                return new EAN13Writer();

            case EAN_8:// EAN 8
                return new EAN8Writer();

            case UPC_A:// UPC-A, written as EAN 13 with a leading 0 (see buildContent)
                return new EAN13Writer();

            case UPC_E:// UPC-E
                return new UPCEWriter();

            // ISBN text goes in unchanged to the EAN 13 writer, so it must already have a form
            // that writer accepts.
            case ISBN:// ISBN
                return new EAN13Writer();

            case CODABAR:// Codabar
                return new CodaBarWriter();

            case CODE_93:// Code 93, 简版标准码
                return new Code93Writer();

            // Extended Code 39 shares Code39Writer with CODE_39, and ITF 14 below shares ITFWriter
            // with ITF; nothing else here tells them apart.
            case ECODE_39:// Extended Code 39, 扩展标准码
                return new Code39Writer();

            case ITF_14:// ITF 14
                return new ITFWriter();

            case CHINA_POST:// 中邮25
                return new ChinaPostWriter();

            case MATRIX_25:// 行列式25
                return new Matrix25Writer();

            case INDUSTRIAL_25:// 工业25
                return new Industrial25Writer();

            case CODE_128:// Code 128, 可变长标准码
            default:
                return new Code128Writer();
        }
    }

}
