/*
 * Version picks the command implementation. The response parser is built with the same version,
 * and each call creates a new FirmwareUpdater as the sender.
 */
package app.printer;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class ProtocolFactoryB extends PrinterSdkByType {
  public PrinterResponseParser createResponseParser() {
    return new LegacyStatusProtocol(this.version);
  }
  
  public LabelPrinter createCommand() {
    if (this.version == 1)
      return DotsPrinterConfig.getInstance3(); 
    if (this.version == 2)
      return ImagePrinterSdk.getInstance(); 
    // Any version other than 1 or 2, including 0 or a negative number, falls back to
    // ThermalPrinter.
    return ThermalPrinter.getInstance();
  }
  
  public PrinterCommandSender createSender() {
    return new FirmwareUpdater();
  }
  
  public ProtocolFactoryB(int version) {
    super(version);
  }
}
