/*
 * Supplies the default printer parts: the shared DefaultPrinter as the command object, plus a new
 * StubPrinter sender and a new LegacyPrinterSdk parser on each call.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class DefaultFactory extends PrinterFactory2 {

    @Override
    public LabelPrinter createCommand() {
        return DefaultPrinter.getSharedInstance();
    }

    @Override
    public PrinterCommandSender createSender() {
        return new StubPrinter();
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new LegacyPrinterSdk();
    }
}
