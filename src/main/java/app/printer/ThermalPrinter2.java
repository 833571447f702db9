/*
 * Supplies a thermal printer's fixed geometry to ProtocolPrinterTask: a maximum width of 576 dots,
 * 8 dots per mm and a paper length chosen by paper type. getInstance lazily creates one shared
 * instance with double-checked locking on a volatile field.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

/**
 * 热敏打印机适配
 */
public class ThermalPrinter2 extends ProtocolPrinterTask {

    public static volatile ThermalPrinter2 instance;

    public static ThermalPrinter2 getInstance() {
        if (instance == null) {
            synchronized (ThermalPrinter2.class) {
                if (instance == null) {
                    instance = new ThermalPrinter2();
                }
            }
        }
        return instance;
    }

    /**
     * 按纸张类型与旋转角度计算裁剪区域，图片尺寸小于纸长时抛出异常。
     */
    @Override
    public int[] getCropRegion(int paperType, int angle, double width, double height) {
        int w = JsonUtil.calcCropOffset(angle, (int) width, (int) height, JsonUtil.cropMode, getMaxWidth());
        // Paper type 2 gives 6 and every other type 0, so with any other type non-negative sizes
        // always pass the check below.
        double len = getPaperLength(paperType);
        // At 90 or 270 degrees the width is compared with the paper length, otherwise the height,
        // each with its own error code.
        if ((angle == 90 || angle == 270)) {
            if (width < len) throw new JCPrinter.PrinterException(6148);
        } else {
            if (height < len)
                throw new JCPrinter.PrinterException(6145);
        }
        int h = toDots(len);
        // The result holds the paper length in dots, two zeros, then the crop offset w.
        return new int[]{h, 0, 0, w};
    }

    @Override
    public int getMaxWidth() {
        return 576;
    }

    @Override
    public float getDotsPerMm() {
        return 8f;
    }

    public double getPaperLength(int paperType) {
        if (paperType == 2)  {
            return 6D;
        } else {
            return 0D;
        }
    }


}
