/*
 * Factory that picks printer objects by an integer model type given at construction: type 1 yields
 * the ThermalPrinter2 singleton and any other value the BitmapPrintTask singleton, while each
 * parser or sender call builds a new RfidInfoProvider or FirmwareUpgrade.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

/**
 * 打印机工厂，创建打印机通信类，根据机型
 */
public class AltPrinterProtocolFactory extends PrinterFactory2 {
    public int type;

    public AltPrinterProtocolFactory(int type) {
        this.type = type;
    }

    @Override
    public LabelPrinter createCommand() {
        if (this.type == 1) {
            return ThermalPrinter2.getInstance();
        }
        return BitmapPrintTask.getInstance();
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new RfidInfoProvider();
    }

    @Override
    public PrinterCommandSender createSender() {
        return new FirmwareUpgrade();
    }
}
