// Stand-in for the base printer class of the zpSDK Bluetooth label printer SDK (not served): own
// code written from its callers. It holds the RFCOMM streams and sends the print density.
package zpSDK.zpSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ZpPrinter {
    protected OutputStream out;
    protected InputStream in;

    protected boolean send(byte[] data) {
        if (out == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sets the print density level, 1 (light) to 5 (dark). */
    public boolean setDensity(int level) {
        return send(("DENSITY " + level + "\r\n").getBytes(StandardCharsets.US_ASCII));
    }
}
