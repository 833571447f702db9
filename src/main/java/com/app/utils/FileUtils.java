/*
 * Wraps the intents and file operations the app uses for documents. Picking sends
 * ACTION_GET_CONTENT narrowed to the MIME types of the given extensions, and the result returns to
 * the calling activity. Opening builds an ACTION_VIEW intent and routes it through startViewer.
 * getFileFromUri copies a content Uri into the cache folder through copy.
 */
package com.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.kw.forminput.utils.ImagePickHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: picking documents by extension, opening files and links in other apps, and
 * plain copy, write and delete.
 */
public class FileUtils {

    // ---- picking: the result comes back to the activity's onActivityResult with requestCode

    public static void pickFile(Context context, int requestCode, String... extensions) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (extensions != null && extensions.length > 0) {
            String[] mimeTypes = new String[extensions.length];
            for (int i = 0; i < extensions.length; i++) {
                mimeTypes[i] = getMimeType(extensions[i]);
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        // Only an activity can receive the result through startActivityForResult; any other
        // context gets a toast instead.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
        } else {
            Toast.makeText(context, "无法选择文件", Toast.LENGTH_SHORT).show();
        }
    }

    public static void pickFiles(Context context, int requestCode, String... extensions) {
        pickFile(context, requestCode, extensions);
    }

    public static void chooseFile(Context context, int requestCode, String... extensions) {
        pickFile(context, requestCode, extensions);
    }

    public static void selectFile(Context context, int requestCode, String... extensions) {
        pickFile(context, requestCode, extensions);
    }

    public static void openFileChooser(Context context, int requestCode, String... extensions) {
        pickFile(context, requestCode, extensions);
    }

    public static void openFilePicker(Context context, int requestCode, String... extensions) {
        pickFile(context, requestCode, extensions);
    }

    // ---- opening in another app

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(getFileExtension(uri.toString())));
        // The read grant lets the chosen app open a content Uri it has no permission for, and
        // NEW_TASK allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startViewer(context, intent);
    }

    public static void openFile(Context context, Uri uri) {
        openUri(context, uri);
    }

    public static void openFile(Context context, File file) {
        openUri(context, ImagePickHelper.getFileUri(context, file));
    }

    /**
     * A local path, or a link, which then opens in the browser.
     */
    public static void openFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            openUrl(context, path);
        } else {
            openFile(context, new File(path));
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startViewer(context, intent);
    }

    public static void openInBrowser(Context context, String url) {
        openUrl(context, url);
    }

    private static void startViewer(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the intent, so a toast is shown in place of the exception.
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- files

    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash, so "dir.v2/readme" gives "" while "a/b.tar.gz"
        // gives "gz".
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        return type == null ? "*/*" : type;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Copies the stream into file and closes the stream.
     */
    public static void copy(InputStream in, File file) throws IOException {
        // The caller's stream is declared in the same try, so it is closed together with the
        // output; an existing file is overwritten.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // n can be less than the buffer size, so only n bytes are written each round.
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Writes text as UTF-8; returns false when the file cannot be written.
     */
    public static boolean writeString(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a content Uri into the cache folder under its display name, so it can be uploaded
     * as a file. Returns null when it cannot be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = "upload_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // getName keeps only the last part of the display name, and "." and ".." are
                // refused, so the copy always lands directly in the cache folder. A later pick
                // with the same name overwrites it.
                String displayName = new File(cursor.getString(0)).getName();
                if (!displayName.isEmpty() && !".".equals(displayName) && !"..".equals(displayName)) {
                    name = displayName;
                }
            }
        }
        File file = new File(context.getCacheDir(), name);
        try {
            // openInputStream may return null, which reaches copy's read as a NullPointerException
            // and is caught below along with read errors.
            copy(context.getContentResolver().openInputStream(uri), file);
            return file;
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse. Children are deleted first
        // because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }
}
