/*
 * Reads a whole file into a byte array sized from the stream's available() count, returning null
 * when the path does not exist or an IOException occurs.
 */
package com.melbebex.www.jcprintersdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBytesReader {

    public static byte[] readFileBytes(String filePath) {
        int totalAvailable = 0;
        try {
            File targetFile = new File(filePath);
            if (targetFile.exists()) {
                try (FileInputStream inputStream = new FileInputStream(targetFile)) {
                    // Read how many bytes the stream reports available
                    if (totalAvailable == 0) {
                        totalAvailable = inputStream.available();
                    }

                    // The array length is whatever available() reported when the stream opened, so
                    // a 300-byte local file gives 300 bytes and an empty file gives a zero-length
                    // array, not null.
                    byte[] fileBytes = new byte[totalAvailable];
                    inputStream.read(fileBytes);
                    return fileBytes;
                }
            }
        } catch (IOException error) {
            error.printStackTrace();
        }
        return null;
    }
}
