/*
 * A WebResourceResponse for images whose data stream comes from a CacheEntry keyed by the URL. The
 * constructor sets an image MIME type from the entry's extension, then opens either the cached
 * file or an HTTP connection with the given headers. When the entry is valid, CachingStream wraps
 * the network stream and copies every byte the reader consumes into a partial file. It moves that
 * file into place on close only if end of stream was reached. Any IOException leaves the data
 * null.
 */
package response;

import android.content.Context;

import com.kw.tbs.utils.CacheEntry;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A web page's image served from the local cache: the cached copy when there is one, else the
 * network answer, which is written to the cache as the page reads it.
 */
public class LocalResponse extends WebResourceResponse {

    public LocalResponse(Context context, String url, Map<String, String> headers) {
        CacheEntry entry = new CacheEntry(url);
        setMimeType("image/" + (entry.getExtension() == null ? "*" : entry.getExtension().toLowerCase()));
        try {
            if (entry.isCached()) {
                setData(new FileInputStream(entry.getFile()));
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // getInputStream throws on HTTP error statuses such as 404, which ends in the null
                // data below.
                InputStream network = connection.getInputStream();
                InputStream data = network;
                if (entry.isValid()) {
                    try {
                        data = new CachingStream(network, entry.getFile());
                    } catch (IOException e) {
                        // The cache file cannot be written: serve the network answer uncached.
                    }
                }
                setData(data);
            }
        } catch (IOException e) {
            setData(null);
        }
    }

    /**
     * Copies what is read into the cache file; a copy cut short is deleted.
     */
    private static class CachingStream extends FilterInputStream {
        private final File file;
        private final File partial;
        private final OutputStream out;
        private boolean complete;

        CachingStream(InputStream in, File file) throws IOException {
            super(in);
            this.file = file;
            // The result of mkdirs is not checked; if the directory cannot be made, the
            // FileOutputStream below throws and the caller serves the answer uncached.
            file.getParentFile().mkdirs();
            // Writes go to a .part sibling, so the cache file's path only ever receives a copy
            // that reached end of stream.
            this.partial = new File(file.getPath() + ".part");
            this.out = new FileOutputStream(partial);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                out.write(b);
            } else {
                complete = true;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            // Zero-length reads write nothing, and only -1 marks the copy complete.
            if (n > 0) {
                out.write(buffer, offset, n);
            } else if (n < 0) {
                complete = true;
            }
            return n;
        }

        @Override
        public void close() throws IOException {
            // If the reader closes before reaching -1, for example a page that stops loading,
            // complete stays false and the partial copy is deleted.
            super.close();
            out.close();
            if (complete) {
                partial.renameTo(file);
            } else {
                partial.delete();
            }
        }
    }
}
