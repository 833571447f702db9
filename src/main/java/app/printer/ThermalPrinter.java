/*
 * Sends page size to the printer, caps width at 192 dots, and shares one lazily built instance
 * through D11PrintTask2.$instance. sendPageInfo passes height, then width, in dots to
 * DataSender.sendPositionPairAlt and throws PrinterException 5642 for any result other than 0.
 * getCropRegion asks JsonUtil.calcCropOffset for a crop measured against the 192-dot limit.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

public class ThermalPrinter extends D11PrintTask2 {
    @Override
    public void sendPageInfo(PageData pageData) {
        int i = DataSender.sendPositionPairAlt(pageData.heightDots, pageData.widthDots, this.outputStream, this.inputStream, this.listener);
        if (i == -1) {
            throw new JCPrinter.PrinterException(5642);
        } else if (i == -2) {
            throw new JCPrinter.PrinterException(5642);
        } else if (i != 0) {
            if (i == 1) {
                throw new JCPrinter.PrinterException(5642);
            } else if (i == 2) {
                throw new JCPrinter.PrinterException(5642);
            } else if (i == 3) {
                throw new JCPrinter.PrinterException(5642);
            } else {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    @Override
    public int getMaxWidth() {
        return 192;
    }

    @Override
    public int[] getCropRegion(int type, int rotation, double width, double height) {
        // The first argument type is unused. A result of 0 or less means no crop. A positive result
        // fills the second and fourth entries.
        int computeCrop = JsonUtil.calcCropOffset(rotation, (int) width, (int) height, JsonUtil.cropMode, getMaxWidth());
        return computeCrop > 0 ? new int[]{0, computeCrop, 0, computeCrop} : new int[]{0, 0, 0, 0};
    }

    /**
     * Reads and fills the base class's shared field, so if another subclass sets that field first,
     * its object is returned here instead of a ThermalPrinter.
     */
    public static D11PrintTask2 getInstance() {
        if (D11PrintTask2.$instance == null) {
            synchronized (ThermalPrinter.class) {
                if (D11PrintTask2.$instance == null) {
                    D11PrintTask2.$instance = new ThermalPrinter();
                }
            }
        }
        return D11PrintTask2.$instance;
    }
}
