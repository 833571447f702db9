package com.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest text as lower-case hex: MD5 of text and blocks, SHA-1 of whole files.
 */
public class Base64Utils {

    public static String md5(byte[] data) {
        try {
            return ColorUtils.toHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The MD5 text of a value, used for ids built from device data.
     */
    public static String encode(String text) {
        return md5(text);
    }

    /**
     * SHA-1 of the file's bytes (the APK hash sent with the update check).
     */
    public static String encodeFile(Context context, File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return ColorUtils.toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
