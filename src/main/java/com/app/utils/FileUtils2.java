package com.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;

/**
 * Storage folders and content Uris: where the app keeps its files, and the local path or name
 * behind a Uri that a picker or camera returned.
 */
public class FileUtils2 {

    /**
     * The app's cache folder, without a trailing separator.
     */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir.getAbsolutePath() : new File(context.getFilesDir(), "Download").getAbsolutePath();
    }

    /**
     * The shared storage root, ending with a separator.
     */
    public static String getSdcardDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getStorageRoot() {
        return getSdcardDirPath();
    }

    /**
     * The shared camera folder, ending with a separator.
     */
    public static String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * The name the Uri's provider shows for it, else the last path segment.
     */
    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
                // fall back to the path
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The local path of a file or content Uri: the file path itself, the media store's data
     * column, or else a copy in the cache folder. Null when it cannot be read.
     */
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // no data column: copy below
        }
        File copy = FileUtils.getFileFromUri(context, uri);
        return copy == null ? null : copy.getAbsolutePath();
    }

    public static File uriToFile(Context context, Uri uri) {
        String path = resolvePath(context, uri);
        return path == null ? null : new File(path);
    }
}
