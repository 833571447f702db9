/*
 * Formats bytes and ints as hex text, optionally with a "0x" prefix, and joins two bytes into a
 * big-endian 16-bit word. An instance only carries a mutable position and value.
 */
package com.syrovia.common;

import java.util.Locale;

/**
 * 字节和数值的十六进制文本，以及字节拼字；实例是写入缓冲区的位置，或读出的一个数值
 */
public final class ByteCursor {
    public int position;
    public int value;

    public ByteCursor() {
    }

    public ByteCursor(int value) {
        this.value = value;
    }

    public static String toHex(byte value, boolean upperCase) {
        // value & 0xff lies in 0..255, so byte -1 prints as "ff" or "FF" and 5 prints as "05".
        return String.format(upperCase ? "%02X" : "%02x", value & 0xff);
    }

    public static String toHexString(byte value, boolean upperCase) {
        return toHex(value, upperCase);
    }

    public static String toHexFormatted(byte value, boolean upperCase, ByteUtils.ByteFormat format) {
        return (format == ByteUtils.ByteFormat.WithOx ? "0x" : "") + toHex(value, upperCase);
    }

    public static String formatValue(int value, boolean upperCase, Hex.HexStyle style) {
        // There is no zero padding: 255 gives "ff", or "0xFF" with WithOx and upper case.
        return (style == Hex.HexStyle.WithOx ? "0x" : "") + String.format(upperCase ? "%X" : "%x", value);
    }

    public static String formatFlags(int flags) {
        // The output always has eight upper-case digits, so 255 gives "0x000000FF".
        return String.format(Locale.US, "0x%08X", flags);
    }

    /**
     * 高字节在前的两个字节拼成一个字
     */
    public static int toWord(byte high, byte low) {
        // For example, high 0x12 and low 0xFF give 0x12FF, which is 4863. The masks keep a
        // negative low byte from setting the high bits.
        return ((high & 0xff) << 8) | (low & 0xff);
    }
}
