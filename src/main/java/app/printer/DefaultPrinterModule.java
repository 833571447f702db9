package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

/**
 * Each getter call returns a new parser and a new command sender.
 */
public class DefaultPrinterModule extends PrinterModule {

    public DefaultPrinterModule(int index) {
        super();
        this.index = index;
    }

    @Override
    public LabelPrinter getLabelPrinter() {
        return LabelPrinterFactory.create();
    }

    @Override
    public PrinterResponseParser getResponseParser() {
        return new DefaultResponseParser();
    }

    @Override
    public PrinterCommandSender getCommandSender() {
        return new PrinterSdkStub();
    }
}
