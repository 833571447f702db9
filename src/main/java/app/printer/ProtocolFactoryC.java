package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

/**
 * Factory of the 2048 family (types 2049 to 2052, 11.81 dots per mm): the B32 print task with the
 * status protocol and sender of the other 11.81 family (VersionedFactory).
 */
public class ProtocolFactoryC extends PrinterFactory2 {

    public ProtocolFactoryC(int version) {
        super(version);
    }

    @Override
    public LabelPrinter createCommand() {
        return B32PrintTask2.getInstance();
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new StatusProtocolV1();
    }

    @Override
    public PrinterCommandSender createSender() {
        return new FirmwareUpgrader();
    }
}
