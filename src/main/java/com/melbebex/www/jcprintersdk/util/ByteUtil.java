package com.melbebex.www.jcprintersdk.util;

/**
 * Byte helpers for printer frames: unsigned values, hex text and frame length fields.
 */
public class ByteUtil {

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Upper-case hex, two digits per byte with no separator. Null gives an empty string.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Parses hex text, two digits per byte; a trailing odd digit is ignored.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The big-endian unsigned value of a frame's length field.
     */
    public static int payloadLength(byte[] lengthField) {
        int length = 0;
        for (byte b : lengthField) {
            length = (length << 8) | (b & 0xFF);
        }
        return length;
    }
}
