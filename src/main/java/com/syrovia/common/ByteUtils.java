package com.syrovia.common;

import android.os.Message;

import com.syrovia.encoding.BarcodeFormat;

/**
 * 字节数组的工具方法；实例是条码的格式和编码后的文本
 */
public final class ByteUtils {

    public enum ByteFormat {
        // 数值前加 "0x"
        WithOx
    }

    public final BarcodeFormat format;
    public final String text;

    public ByteUtils(BarcodeFormat format, String text) {
        this.format = format;
        this.text = text;
    }

    /**
     * 把 src 中 [srcPos, srcPos + length) 复制到 dst 的 dstPos 处
     */
    public static void copy(byte[] dst, int dstPos, byte[] src, int srcPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    /**
     * 把 src 中 [from, to) 复制到 dst 的 dstPos 处
     */
    public static void copyRange(byte[] dst, int dstPos, byte[] src, int from, int to) {
        System.arraycopy(src, from, dst, dstPos, to - from);
    }

    /**
     * 用 bytes 覆盖 dst 中从 start 开始的字节
     */
    public static void overwrite(byte[] dst, int start, byte[] bytes) {
        System.arraycopy(bytes, 0, dst, start, bytes.length);
    }

    public static boolean hasFlag(byte value, int flag) {
        return (value & flag) == flag;
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(ByteCursor.toHex(b, true));
        }
        return sb.toString();
    }

    public static Message copyMessage(Message message) {
        return message == null ? null : Message.obtain(message);
    }
}
