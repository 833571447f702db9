package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

/**
 * Sends page bitmaps through e_2.x0 and is used as one lazily created shared instance.
 */
public class BitmapPrintDriver extends ByteCodec {
    public static BitmapPrintDriver instance;

    @Override
    public void sendPageData(com.melbebex.www.jcprintersdk.printer.c_2 pageData) {
        // Width is capped at 384 whatever pageData.d holds, so a wider page is passed as 384.
        int width = Math.min(384, pageData.d);
        int result = com.melbebex.www.jcprintersdk.data.e_2.x0(pageData.c, width, this.outputStream, this.inputStream, this.callback);
        // Any nonzero result aborts the page with PrinterException 5642.
        if (result != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    public static ByteCodec getInstance() {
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
    public int[] computeMargins(
            int totalPages,
            int pageIndex,
            double bitmapWidth,
            double bitmapHeight
    ) {
        int height = com.melbebex.www.jcprintersdk.util.d_2.c(
                pageIndex,
                (int) bitmapWidth,
                (int) bitmapHeight,
                com.melbebex.www.jcprintersdk.util.d_2.d,
                this.getOrientation()
        );

        // The second and fourth values are the computed height, or 0 when it is not positive.
        return height > 0
                ? new int[]{0, height, this.toDots(this.pageScale(totalPages)), height}
                : new int[]{0, 0, this.toDots(this.pageScale(totalPages)), 0};
    }
}
