/*
 * Picks printer parts by a mode fixed at construction: mode 1 yields the shared P1PrintTask and
 * any other mode the shared PagePrintTask. Each call builds a new parser or sender.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class VersionedFactory extends PrinterFactory2 {

    public int mode;

    /**
     * Only mode is stored; the implicit super() leaves the inherited version at 0.
     */
    public VersionedFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return new StatusProtocolV1();
    }

    @Override
    public LabelPrinter createCommand() {
        // Mode 1 uses the P1 print task, every other mode the page print task
        if (mode == 1) {
            return P1PrintTask.getInstance();
        }
        return PagePrintTask.getInstance6();
    }

    @Override
    public PrinterCommandSender createSender() {
        return new FirmwareUpgrader();
    }
}
