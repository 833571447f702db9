package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class ProtocolFactoryA extends DriverBase {
  /**
   * Each call returns a new RfidQueryTask. getStatusHandler returns a shared singleton instead.
   */
  public PrinterCommandSender getStatusReader() {
    return new RfidQueryTask();
  }
  
  public LabelPrinter getStatusHandler() {
    return BzxPrintTask.getInstance();
  }
  
  public PrinterResponseParser getDataSender() {
    return new LegacyPrintTask();
  }
  
  public ProtocolFactoryA(int version) {
    this.version = version;
  }
}
