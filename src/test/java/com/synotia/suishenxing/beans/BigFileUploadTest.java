/*
 * Uploads generated files through BigFileInfo.uploadBigFile against the StandIn server and
 * downloads them again from the returned URL to compare. Each test gets its own server and login,
 * so one test's uploads are not seen by the other. Sizes are built from BigFileInfo.BLOCK_LEN so
 * that the tail block is partial.
 */
package com.synotia.suishenxing.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.synotia.suishenxing.StandIn;

import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A file larger than one block goes up in MD5-checked blocks and can be fetched back whole from
 * the URL the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class BigFileUploadTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fileGoesUpInBlocksAndComesBackWhole() throws Exception {
        // Two full blocks plus 4321 bytes: the last 4321 bytes need a third block, hence at least
        // 3 blocks in the check below.
        byte[] content = new byte[BigFileInfo.BLOCK_LEN * 2 + 4321];
        // A fixed seed gives the same content on every run, and random bytes make a misplaced or
        // repeated block show up in the byte comparison.
        new Random(7).nextBytes(content);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), content);

        // blockingLast waits until the upload completes and keeps the final emitted info, the one
        // that carries the server's URL.
        BigFileInfo uploaded = BigFileInfo.uploadBigFile(RuntimeEnvironment.getApplication(), file.getPath()).blockingLast();

        assertTrue(uploaded.getBlockSize() >= 3);
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        try (InputStream in = new URL(uploaded.getUrl()).openStream()) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) back.write(buf, 0, n);
        }
        assertArrayEquals(content, back.toByteArray());
    }

    /** A file given as a file:// URL, one byte past 16 blocks, goes up with its last block. */
    @Test
    public void fileUrlGoesUpToItsLastByte() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        // Sixteen full blocks plus one byte, so a seventeenth block holds a single byte; zeros
        // suffice because only the length is checked.
        Files.write(file.toPath(), new byte[BigFileInfo.BLOCK_LEN * 16 + 1]);

        BigFileInfo uploaded = BigFileInfo.uploadBigFile(RuntimeEnvironment.getApplication(), Uri.fromFile(file).toString()).blockingLast();

        assertEquals(17, uploaded.getBlockSize());
        try (InputStream in = new URL(uploaded.getUrl()).openStream()) {
            // The full downloaded length shows that the lone byte in the last block arrived.
            assertEquals(BigFileInfo.BLOCK_LEN * 16 + 1, in.readAllBytes().length);
        }
    }
}
