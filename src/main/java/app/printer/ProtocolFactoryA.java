/*
 * Supplies the protocol components: a new RfidQueryTask parser per call, the shared BzxPrintTask
 * singleton as the command, and a new LegacyPrintTask sender per call.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class ProtocolFactoryA extends PrinterFactory2 {
  /**
   * Each call returns a new RfidQueryTask.
   */
  public PrinterResponseParser createResponseParser() {
    return new RfidQueryTask();
  }
  
  public LabelPrinter createCommand() {
    return BzxPrintTask.getInstance();
  }
  
  public PrinterCommandSender createSender() {
    return new LegacyPrintTask();
  }
  
  public ProtocolFactoryA(int version) {
    this.version = version;
  }
}
