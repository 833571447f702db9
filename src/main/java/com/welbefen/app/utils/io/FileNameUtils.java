package com.welbefen.app.utils.io;

import android.net.Uri;

/**
 * Names taken apart from a path or URL: the last segment (without any query), its extension
 * without the dot, and the parent folder.
 */
public class FileNameUtils {

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int slash = path.lastIndexOf('/', end - 1);
        return path.substring(slash + 1, end);
    }

    public static String getName(String path) {
        return getFileName(path);
    }

    public static String getFileNameFromUrl(String url) {
        return Uri.decode(getFileName(url));
    }

    public static String getNameFromUrl(String url) {
        return getFileName(url);
    }

    /**
     * The extension without the dot, or "" when the name has none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    /**
     * The folder part of a path, without the trailing separator; "" when there is none.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : "";
    }
}
