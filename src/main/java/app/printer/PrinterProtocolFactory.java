/*
 * Factory that hands out printer objects for the version passed to the PrinterFactory2
 * constructor: createCommand picks a singleton by that version, createResponseParser builds an
 * RfidInfoReader with the same version, and createSender returns a new FirmwareUpdater3 on each
 * call.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class PrinterProtocolFactory extends PrinterFactory2 {
    @Override
    public LabelPrinter createCommand() {
        // Type 1 gets the D11PrintTask2 instance; every other type, unknown ones included,
        // gets LinePrintTask.getInstance10().
        if (this.version == 1) {
            return D11PrintTask2.getInstance();
        }
        return LinePrintTask.getInstance10();
    }

    public PrinterProtocolFactory(int i) {
        super(i);
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new RfidInfoReader(this.version);
    }

    @Override
    public PrinterCommandSender createSender() {
        return new FirmwareUpdater3();
    }
}
