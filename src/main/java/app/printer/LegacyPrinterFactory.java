/*
 * Supplies one printer family's parts: the getInstance8 command object, a StatusQuery(0) response
 * parser and a StatusChecker2 sender. The integer is passed on to PrinterSdkByType.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class LegacyPrinterFactory extends PrinterSdkByType {
    public LegacyPrinterFactory(int i) {
        super(i);
    }

    @Override // app.printer.PrinterSdkByType
    public LabelPrinter createCommand() {
        return B16PrintTask.getInstance8();
    }

    @Override // app.printer.PrinterSdkByType
    public PrinterResponseParser createResponseParser() {
        return new StatusQuery(0);
    }

    @Override // app.printer.PrinterSdkByType
    public PrinterCommandSender createSender() {
        return new StatusChecker2();
    }
}
