/*
 * Builds the parser, command object and sender for the version given to the parent constructor;
 * version 1 gets the DefaultDriver singleton and any other version gets the PrintTask singleton.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class PrintTaskFactory extends PrinterFactory2 {

    public PrintTaskFactory(int type) {
        super(type);
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new RfidQueryTask2(version);
    }

    @Override
    public LabelPrinter createCommand() {
        if (version == 1) {
            return DefaultDriver.getInstance9();
        }
        return PrintTask.getInstance();
    }

    @Override
    public PrinterCommandSender createSender() {
        // A new transport is created on every call, so callers do not share one.
        return new PrintTransport();
    }
}
