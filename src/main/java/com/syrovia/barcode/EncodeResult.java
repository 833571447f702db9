/*
 * Carries the outcome of an encode call back to its caller; a null matrix marks a failed encoding.
 */
package com.syrovia.barcode;

import com.syrovia.common.ByteUtils;

/**
 * 条码生成的结果
 */
public final class EncodeResult {

    // 描述符编码数据的矩阵
    public final com.google.zxing.common.BitMatrix matrix;

    public EncodeResult(ByteUtils content, int bitMatrixOffsetX, int bitMatrixOffsetY, int width, int height,
                        com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }
}
