/*
 * Provides one shared ProtocolV3PrinterTask with a 96-dot print width at 8 dots per mm, which is
 * 12 mm. Its crop region keeps only the offset that JsonUtil.calcCropOffset computes.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.ProtocolV3PrinterTask;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

public class B16PageTask extends ProtocolV3PrinterTask {

    public static volatile B16PageTask instance = null;

    public static B16PageTask getInstance() {
        if (instance == null) {
            synchronized (B16PageTask.class) {
                if (instance == null) {
                    instance = new B16PageTask();
                }
            }
        }
        return instance;
    }

    @Override
    public int getMaxWidth() {
        return 96;
    }

    @Override
    public float getDotsPerMm() {
        return 8;
    }

    @Override
    public int[] getCropRegion(int index, int maxWidth, double croppedTop, double croppedBottom) {
        int realHeight = JsonUtil.calcCropOffset(maxWidth, (int)croppedTop, (int)croppedBottom, JsonUtil.cropMode, getMaxWidth());
        // Only a positive offset is used, and it fills both the second and fourth slots: an offset
        // of 12 gives {0, 12, 0, 12}. An offset of 0 or -3 gives all zeros.
        if (realHeight > 0) {
            return new int[]{0, realHeight, 0, realHeight};
        } else {
            return new int[]{0, 0, 0, 0};
        }
    }

}
