package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public abstract class PrinterFactory2 {

    public abstract LabelPrinter createCommand();

    public abstract PrinterCommandSender createSender();

    public abstract PrinterResponseParser createResponseParser();

    public int getVersion() {
        return version;
    }

    /**
     * Defaults to 0; this class never assigns it, so subclasses or callers must set it.
     */
    public int version;
}
