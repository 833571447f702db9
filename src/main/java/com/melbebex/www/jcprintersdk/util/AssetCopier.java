/*
 * Copies one file from the app's bundled assets into a directory on disk, streaming it through a
 * fixed buffer and reporting success as a boolean instead of throwing.
 */
package com.melbebex.www.jcprintersdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    /**
     * The source is assetDirectory/fileName inside the assets and the target is
     * targetDirectory/fileName, created or overwritten; a missing target directory makes the open
     * fail and false is returned.
     */
    public static boolean copyAsset(Context context, String assetDirectory, String fileName, String targetDirectory) {
        AssetManager assets = context.getAssets();
        // With 512 bytes per read, a 2000-byte asset takes three full reads, then one 464-byte
        // read, then -1 ends the loop.
        byte[] buffer = new byte[512];
        try (InputStream inputStream = assets.open(assetDirectory + File.separator + fileName);
             FileOutputStream outputStream = new FileOutputStream(targetDirectory + File.separator + fileName)) {
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    inputStream.close();
                    outputStream.close();
                    return true;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException exception) {
            // Open, read and write failures are only printed, and a partly written target file can
            // remain on disk.
            exception.printStackTrace();
            return false;
        }
    }
}
