/*
 * Wires one printer variant: createCommand returns the B32PrintTask singleton, while the parser
 * and sender calls each build a new DefaultDetongPrinter and PrinterSdkStub. The constructor
 * stores index as the inherited version.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class DefaultPrinterModule extends PrinterFactory2 {

    public DefaultPrinterModule(int index) {
        super();
        this.version = index;
    }

    @Override
    public LabelPrinter createCommand() {
        return B32PrintTask.getInstance();
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new DefaultDetongPrinter();
    }

    @Override
    public PrinterCommandSender createSender() {
        return new PrinterSdkStub();
    }
}
