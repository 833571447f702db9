/*
 * A lazily created, shared print task for ProtocolPrinterTask, with a width limit of 384 dots and
 * 8 dots per mm. getInstance builds the single instance. sendPageInfo sends the page height and
 * the clamped width before printing. getCropRegion derives crop bounds from getMaxWidth and
 * mediaScale.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

public class Printer384Driver extends ProtocolPrinterTask {
    public static volatile Printer384Driver instance;

    public static Printer384Driver getInstance() {
        // The first null test skips locking once the instance exists. The second test, inside the
        // lock, stops two threads that both saw null from each building an instance. The volatile
        // field makes the built object visible to other threads.
        if (instance == null) {
            synchronized (Printer384Driver.class) {
                if (instance == null) {
                    instance = new Printer384Driver();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendPageInfo(PageData bitmap) {
        final int paperWidth = 384;
        // Example: a 500-dot-wide page is sent as 384 wide, while a 200-dot page stays 200. Height
        // goes first, then width.
        int width = Math.min(paperWidth, bitmap.widthDots);
        if (DataSender.sendPositionPairAlt(bitmap.heightDots, width, outputStream, inputStream, listener) != 0) {
            // Any nonzero result from DataSender ends the call with a PrinterException carrying
            // code 5642.
            throw new JCPrinter.PrinterException(5642);
        }
    }

    @Override
    public int[] getCropRegion(int mediaType, int length, double start, double end) {
        // start and end are truncated to int first, so 3.9 becomes 3.
        int width = JsonUtil.calcCropOffset(length, (int) start, (int) end, JsonUtil.cropMode, getMaxWidth());
        // A positive width fills both the second and fourth slots, and a zero or negative width
        // puts 0 in both. The third slot comes from mediaScale, which is 1.0 only for mediaType 2
        // and 0.0 otherwise.
        if (width > 0) {
            return new int[]{0, width, toDots(mediaScale(mediaType)), width};
        } else {
            return new int[]{0, 0, toDots(mediaScale(mediaType)), 0};
        }
    }

    @Override
    public int getMaxWidth() {
        return 384;
    }

    @Override
    public float getDotsPerMm() {
        return 8.0f;
    }

    public double mediaScale(int mediaType) {
        return mediaType == 2 ? 1.0 : 0.0;
    }
}
