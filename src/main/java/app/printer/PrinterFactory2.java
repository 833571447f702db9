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
     * The RFID level that JCPrinter passes to each factory; 0 when a factory is built without one.
     */
    public int version;

    public PrinterFactory2() {
    }

    public PrinterFactory2(int version) {
        this.version = version;
    }
}
