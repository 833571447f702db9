package app.printer;

/**
 * Factory of type 2816, the name JCPrinter creates DefaultPrinterModule under.
 */
public class PrinterProtocolFactory2 extends DefaultPrinterModule {

    public PrinterProtocolFactory2(int version) {
        super(version);
    }
}
