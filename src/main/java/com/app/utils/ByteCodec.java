package com.app.utils;

import android.util.Base64;

/**
 * Bytes as Base64 text on one line, for keeping serialized objects in preferences.
 */
public class ByteCodec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
