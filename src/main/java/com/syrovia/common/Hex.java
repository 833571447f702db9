/*
 * Holds only the HexStyle option that ByteCursor.formatValue checks for a "0x" prefix.
 */
package com.syrovia.common;

/**
 * 十六进制文本的格式
 */
public final class Hex {

    public enum HexStyle {
        // 数值前加 "0x"
        WithOx
    }

    private Hex() {
    }
}
