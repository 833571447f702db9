/*
 * Bit-counting helper for single bytes.
 */
package com.syrovia.common;

/**
 * 位运算的工具方法
 */
public final class BitUtils {

    private BitUtils() {
    }

    /**
     * 一个字节中置位的位数
     */
    public static int bitCount(byte value) {
        // The 0xFF mask stops sign extension, so byte -1 counts 8 rather than 32.
        return Integer.bitCount(value & 0xFF);
    }
}
