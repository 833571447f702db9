package com.app.utils;

import java.util.Locale;

/**
 * Sizes of cached files as text.
 */
public class CacheUtils {

    /**
     * Bytes as B, KB, MB or GB with two decimals above bytes.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
