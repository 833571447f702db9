package com.syrovia.encoding;

/**
 * The barcode formats the SDK's writers produce: zxing's linear formats and QR code, and the
 * 2 of 5 and book variants that zxing has no format for.
 */
public enum BarcodeFormat {
    CODE_39, ITF, EAN_13, EAN_8, UPC_A, UPC_E, ISBN, CODABAR, CODE_93, ECODE_39, ITF_14, CHINA_POST, MATRIX_25,
    INDUSTRIAL_25, CODE_128, QR_CODE
}
