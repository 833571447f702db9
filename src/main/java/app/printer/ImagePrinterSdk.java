/*
 * Supplies one shared printer task built on the SDK's ProtocolV3PrinterTask with fixed geometry, a
 * maximum width of 192 and 8 dots per mm, and a crop region derived from the SDK's crop-offset
 * calculation.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.ProtocolV3PrinterTask;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

public class ImagePrinterSdk extends ProtocolV3PrinterTask {
    /**
     * 单例模式
     */
    public static volatile ImagePrinterSdk instance;

    public static ImagePrinterSdk getInstance() {
        if (instance == null) {
            synchronized (ImagePrinterSdk.class) {
                if (instance == null) {
                    instance = new ImagePrinterSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public int[] getCropRegion(int width, int height, double dpi, double density) {
        // dpi and density are truncated to int before the call, so 203.9 becomes 203, and the
        // printer's own maximum width is passed as the limit.
        int imageWidthPx = JsonUtil.calcCropOffset(height, (int) dpi, (int) density, JsonUtil.cropMode, getMaxWidth());
        // A positive offset such as 24 yields {0, 24, 0, 24}, while zero or a negative offset
        // yields an all-zero region.
        if (imageWidthPx > 0) {
            return new int[]{0, imageWidthPx, 0, imageWidthPx};
        }
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public int getMaxWidth() {
        return 192;
    }

    @Override
    public float getDotsPerMm() {
        return 8;
    }
}
