package com.melbebex.www.jcprintersdk.util;

/**
 * Finds a byte pattern in a printer response.
 */
public class ByteSearch {

    /**
     * Index of the first occurrence of pattern in data, or -1 when either is null or it is absent.
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        if (data == null || pattern == null || pattern.length == 0) {
            return -1;
        }
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
