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
     * An int as eight hex digits, so a colour part 0..255 is the last two (127 gives "0000007f"),
     * where the map overlay takes its alpha from.
     */
    public static String toHexString(int value) {
        return String.format("%08x", value);
    }

    public static int clampAlpha(int alpha) {
        return Math.max(0, Math.min(255, alpha));
    }
}
