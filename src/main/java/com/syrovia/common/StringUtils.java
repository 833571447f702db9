package com.syrovia.common;

import android.bluetooth.BluetoothAdapter;

import java.util.Locale;

/**
 * Null-safe string helpers and Bluetooth MAC text for the printer SDK.
 */
public class StringUtils {

    /** Upper case; null gives "". */
    public static String safeUpperCase(String s) {
        return s == null ? "" : s.toUpperCase(Locale.US);
    }

    /** Equal when both are null or both hold the same text. */
    public static boolean equalsSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Cuts the text at its first NUL and trims it; null stays null. */
    public static String normalize(String s) {
        if (s == null) {
            return null;
        }
        int end = s.indexOf('\0');
        return (end >= 0 ? s.substring(0, end) : s).trim();
    }

    /** Six bytes from offset as "AA:BB:CC:DD:EE:FF"; null when the array is too short. */
    public static String addressFromBytes(byte[] bytes, int offset) {
        if (bytes == null || offset < 0 || bytes.length < offset + 6) {
            return null;
        }
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", bytes[offset + i] & 0xff));
        }
        return sb.toString();
    }

    public static String macFromBytes(byte[] bytes) {
        return addressFromBytes(bytes, 0);
    }

    /** A well-formed MAC address that is not all zeros. */
    public static boolean isValidAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address) && !address.equals("00:00:00:00:00:00");
    }
}
