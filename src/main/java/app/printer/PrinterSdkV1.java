/*
 * Factory whose command depends on type: 1 gives the DefaultPrintTask singleton and every other
 * value gives D11PrintTask's instance, while each call creates a new D11InfoGetter parser or
 * D11FirmwareUpgrader sender.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class PrinterSdkV1 extends PrinterFactory2 {

    /**
     * Public and mutable, so changing it after construction changes what later createCommand calls
     * return.
     */
    public int type;

    public PrinterSdkV1(int type) {
        this.type = type;
    }

    @Override
    public LabelPrinter createCommand() {
        if (type == 1) {
            return DefaultPrintTask.getSingleton();
        } else {
            return D11PrintTask.getInstance7();
        }
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new D11InfoGetter();
    }

    @Override
    public PrinterCommandSender createSender() {
        return new D11FirmwareUpgrader();
    }
}
