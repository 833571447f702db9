/*
 * Declares a file-backed image cache keyed by URI: entries are written from a stream with a copy
 * listener or from a bitmap, read back as a File, and removed one at a time or cleared.
 */
package app.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

    void clear();

    void close();

    boolean remove(String key);
    File getDirectory();

    File get(String imageUri);

    boolean putStream(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    boolean putBitmap(String imageUri, Bitmap bitmap) throws IOException;

}
