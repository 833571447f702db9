/*
 * Converts UUIDs to and from a 22-character URL-safe Base64 form. The 128 bits are laid out
 * big-endian in 16 bytes, most-significant long first and least-significant long second, then
 * encoded without padding or line breaks. decodeUuid reverses this and returns the canonical
 * hyphenated string.
 */
package com.welbefen.app.utils.uuid;

import android.util.Base64;

import java.util.UUID;

public class UuidUtils {

    public static String encodeUuidString(String uuidString) {
        UUID uuid = UUID.fromString (uuidString);
        return encodeUuid (uuid);
    }

    /**
     * 16 bytes are 128 bits. At 6 bits per character that is ceil(128/6) = 22 characters once
     * padding is dropped.
     */
    protected static String encodeUuid(UUID uuid) {
        byte[] bytes = new byte[16];
        long least = uuid.getLeastSignificantBits ();
        long most = uuid.getMostSignificantBits ();

        writeLong (most, bytes, 0);
        writeLong (least, bytes, 8);

        return Base64.encodeToString (bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String randomEncodedUuid() {
        UUID uuid = UUID.randomUUID ();
        return encodeUuid (uuid);
    }
    public static String decodeUuid(String encoded) {
        // Only 22-character inputs are accepted. Because 16 mod 3 = 1, the padding that encoding
        // dropped is exactly "==", so it is appended back before decoding.
        if (encoded.length () != 22) {
            throw new IllegalArgumentException ("Invalid uuid!");
        }
        byte[] bytes = Base64.decode (encoded + "==", Base64.URL_SAFE);

        long mostSigBits = readLong (bytes, 0);
        long leastSigBits = readLong (bytes, 8);
        return new UUID (mostSigBits, leastSigBits).toString ();
    }
    public static String randomUuid() {
        UUID uuid = UUID.randomUUID ();
        return uuid.toString ();
    }
    // 按大端序写入 8 个字节
    protected static void writeLong(long value, byte[] buf, int offset) {
        for (int idx = 0; idx < 8; ++idx) {
            // Example: value = 0x0102030405060708 writes 0x01 through 0x08 at offset through offset+7.
            // The buffer needs offset+8 bytes.
            buf[offset + idx] = (byte) ((value >> (8 * (7 - idx))) & 0xFF);
        }
    }

    public static long readLong(byte[] buf, int offset) {
        long l = 0;
        for (int idx = 0; idx < 8; ++idx) {
            // Masking with 0xFFL stops sign extension. A byte of -1 contributes 0xFF at its
            // position instead of setting every higher bit.
            l |= (buf[offset + idx] & 0xFFL) << (8 * (7 - idx));
        }
        return l;
    }
}
