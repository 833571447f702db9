/*
 * Provides a print task that sends each page's height and a width capped at 384 through
 * DataSender.sendPositionPairAlt, and builds a crop rectangle from JsonUtil.calcCropOffset.
 * Callers reach it through one lazily created instance returned by getInstance.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

/**
 * Sends page sizes through DataSender.sendPositionPairAlt and is used as one lazily created shared instance.
 */
public class BitmapPrintDriver extends BzxPrintTask {
    /**
     * Assigned once, under the class lock in getInstance; volatile so a thread passing the
     * unlocked null check sees a fully built object.
     */
    public static volatile BitmapPrintDriver instance;

    @Override
    public void sendPageInfo(com.melbebex.www.jcprintersdk.printer.PageData pageData) {
        // Width is capped at 384 whatever pageData.widthDots holds, so a wider page is passed as 384.
        int width = Math.min(384, pageData.widthDots);
        int result = com.melbebex.www.jcprintersdk.data.DataSender.sendPositionPairAlt(pageData.heightDots, width, this.outputStream, this.inputStream, this.listener);
        // Any nonzero result from the send fails the page with PrinterException code 5642; only
        // zero returns normally.
        if (result != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static BzxPrintTask getInstance() {
        if (instance == null) {
            synchronized (BitmapPrintDriver.class) {
                if (instance == null) {
                    instance = new BitmapPrintDriver();
                }
            }
        }
        return instance;
    }

    @Override
    public int[] getCropRegion(
            int totalPages,
            int pageIndex,
            double bitmapWidth,
            double bitmapHeight
    ) {
        int height = com.melbebex.www.jcprintersdk.util.JsonUtil.calcCropOffset(
                pageIndex,
                (int) bitmapWidth,
                (int) bitmapHeight,
                com.melbebex.www.jcprintersdk.util.JsonUtil.cropMode,
                this.getMaxWidth()
        );

        return height > 0
                ? new int[]{0, height, this.toDots(this.scaleForMode(totalPages)), height}
                : new int[]{0, 0, this.toDots(this.scaleForMode(totalPages)), 0};
    }
}
