/*
 * Refuses file header writes: writeFileHeader ignores its arguments and returns -3 without
 * touching the streams.
 */
package app.printer;

import app.print.callback.CommandCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class StubPrinter extends FirmwareUpgrader2 {
    @Override
    public int writeFileHeader(String fileName, String fileLength, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }
}
