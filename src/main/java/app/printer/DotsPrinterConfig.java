/*
 * Configures a print task with a fixed maximum width of 192, which getCropRegion passes to the
 * shared crop calculation, and a page-info step that sends a page's height and width in dots over
 * the inherited streams. getInstance3 hands out one lazily created instance through double-checked
 * locking on the volatile field.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.printer.JCPrinter.PrinterException;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

public class DotsPrinterConfig extends D11PrintTask2 {
    public static volatile DotsPrinterConfig instance3;

    public static DotsPrinterConfig getInstance3() {
        if (instance3 == null) {
            synchronized (DotsPrinterConfig.class) {
                if (instance3 == null) {
                    instance3 = new DotsPrinterConfig();
                }
            }
        }
        return instance3;
    }

    @Override
    public int getMaxWidth() {
        return 192;
    }

    @Override
    public int[] getCropRegion(int imageHeight, int imageWidth, double roleWdith, double labelHeight) {
        int[] region = {0, 0, 0, 0};
        int cropOffset = JsonUtil.calcCropOffset(imageWidth, (int) roleWdith, (int) labelHeight, JsonUtil.cropMode, getMaxWidth());
        // Only a positive offset crops, and then by the same amount in elements 1 and 3; otherwise
        // the region stays all zeros.
        if (cropOffset > 0) {
            region[0] = 0;
            region[1] = cropOffset;
            region[2] = 0;
            region[3] = cropOffset;
        }
        return region;
    }

    @Override
    public void sendPageInfo(PageData pageData) {
        // Height is passed before width; any nonzero result is raised as PrinterException 5642.
        if (DataSender.sendPositionPairAlt(pageData.heightDots, pageData.widthDots, outputStream, inputStream, listener) != 0) {
            throw new PrinterException(5642);
        }
    }
}
