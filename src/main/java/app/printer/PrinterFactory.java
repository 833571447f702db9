package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class PrinterFactory extends DriverBase {
    public PrinterFactory(int i) {
        this.type = i;
    }

    @Override
    public LabelPrinter getDriver() {
        int i = this.type;
        if (i == 1) {
            return Printer384Driver.getInstance();
        }
        if (i == 2) {
            return BzxPrintTask.getInstance();
        }
        return BitmapPrintDriver.getInstance();
    }

    @Override
    public PrinterResponseParser createPacketCodec() {
        return new RfidQueryCompat();
    }

    @Override
    public PrinterCommandSender createCommandCodec() {
        return new ProtocolOneHandler();
    }
}
