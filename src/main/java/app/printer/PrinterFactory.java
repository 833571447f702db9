/*
 * Picks the command object by the version given to the constructor: 1 gives Printer384Driver, 2
 * gives BzxPrintTask, and any other value gives BitmapPrintDriver, each through getInstance. The
 * parser and sender are new RfidQueryCompat and ProtocolOneHandler objects on every call.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class PrinterFactory extends PrinterFactory2 {
    public PrinterFactory(int i) {
        this.version = i;
    }

    @Override
    public LabelPrinter createCommand() {
        int i = this.version;
        if (i == 1) {
            return Printer384Driver.getInstance();
        }
        if (i == 2) {
            return BzxPrintTask.getInstance();
        }
        return BitmapPrintDriver.getInstance();
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new RfidQueryCompat();
    }

    @Override
    public PrinterCommandSender createSender() {
        return new ProtocolOneHandler();
    }
}
