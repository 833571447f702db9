/*
 * Supplies fixed print geometry through a lazily created singleton: 8 dots per mm, a maximum width
 * of 576, and a crop region that combines JsonUtil's crop offset with a minimum size chosen by
 * mode.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

public class PrintLayout extends BzxPrintTask {
    public static volatile PrintLayout instance4;

    /**
     * Double-checked locking on the volatile field yields one instance even when several threads
     * call at once.
     */
    public static PrintLayout getInstance4() {
        if (instance4 == null) {
            synchronized (PrintLayout.class) {
                if (instance4 == null) instance4 = new PrintLayout();
            }
        }

        return instance4;
    }

    @Override
    public float getDotsPerMm() {
        return 8.0F;
    }

    @Override
    public int getMaxWidth() {
        return 576;
    }

    @Override
    public int[] getCropRegion(int diam, int rot, double w1, double h1) {
        // The offset is computed before the size check, so calcCropOffset runs even when an
        // exception follows.
        int cropBoth = com.melbebex.www.jcprintersdk.util.JsonUtil.calcCropOffset(rot, (int)w1, (int)h1, com.melbebex.www.jcprintersdk.util.JsonUtil.cropMode, this.getMaxWidth());

        double size = scaleForMode(diam);

        // Only mode 2 has a nonzero minimum, 6.0. For any rotation other than 90 or 270 a smaller
        // height throws 6145, and for 90 or 270 a smaller width throws 6148.
        if (rot != 90 && rot != 270) {
            if (h1 < size) throw new JCPrinter.PrinterException(6145);
        } else if (w1 < size) throw new JCPrinter.PrinterException(6148);

        return new int[] {toDots(size), 0, 0, cropBoth};
    }

    @Override
    public double scaleForMode(int diam) {
        return diam == 2 ? 6.0 : 0.0;
    }
}
