package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

/**
 * Factory for the 256 family with RFID level 2 (printer types 260 and 262): the V3 print task,
 * with the parser and sender subclasses of the family's AltPrinterProtocolFactory pair.
 */
public class ProtocolFactoryD extends PrinterFactory2 {
  public PrinterCommandSender createSender() {
    return new LegacyPrintTransport();
  }

  public LabelPrinter createCommand() {
    return PrintLayout.getInstance4();
  }

  public PrinterResponseParser createResponseParser() {
    return new D11ResponseParser();
  }

  public ProtocolFactoryD(int version) {
    super(version);
  }
}
