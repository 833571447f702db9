/*
 * Reports whether a path names an existing file or directory, treating null and empty paths as
 * absent rather than handing them to File.
 */
package com.melbebex.www.jcprintersdk.util;

import android.text.TextUtils;

import java.io.File;

public class FileChecker {

    public static boolean fileExists(String filePath) {
        boolean shouldCheck = filePath != null && !TextUtils.isEmpty(filePath);
        if (!shouldCheck) {
            return false;
        }

        File targetFile = new File(filePath);
        return targetFile.exists();
    }
}
