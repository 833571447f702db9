/*
 * String helpers that accept null.
 */
package com.syrovia.common;

import java.util.Locale;

/**
 * 允许 null 的字符串工具
 */
public final class ResponseChecker {

    private ResponseChecker() {
    }

    public static String toUpperCase(String s) {
        // Locale.US keeps the case mapping the same on every device language.
        return s == null ? null : s.toUpperCase(Locale.US);
    }

    public static String substring(String s, int start, int end) {
        // A start past the end does not throw: "abc" from 1 to 10 gives "bc", and from 5, or on
        // null, gives "".
        if (s == null || start >= s.length()) {
            return "";
        }
        return s.substring(start, Math.min(end, s.length()));
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
