/*
 * Factory that picks the command object by the version given to the constructor, always pairing it
 * with a RfidInfoReader for that version and a new FirmwareUpdater3 sender.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class PrinterSdkByType extends PrinterFactory2 {

    public PrinterSdkByType(int version) {
        this.version = version;
    }

    @Override
    public LabelPrinter createCommand() {
        // Versions 1 and 2 select dedicated singletons; any other value, including 0 or a negative
        // one, falls back to D11PrintTask2.
        if (version == 1) {
            return PrinterV3Session.getInstance5();
        } else if (version == 2) {
            return B16PageTask.getInstance();
        } else {
            return D11PrintTask2.getInstance();
        }
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new RfidInfoReader(version);
    }

    @Override
    public PrinterCommandSender createSender() {
        return new FirmwareUpdater3();
    }
}
