package com.app.utils;

/**
 * Hex text for colour parts and digests.
 */
public class ColorUtils {

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes);
    }

    /**
     * A colour part 0..255 as two hex digits.
     */
    public static String toHexString(int value) {
        return toHexString(new byte[]{(byte) value});
    }

    public static int clampAlpha(int alpha) {
        return Math.max(0, Math.min(255, alpha));
    }
}
