/*
 * Connects the LPAPI printer SDK to a DetongPrintTask and a CommandCallback. The constructor
 * stores the callback, then registers a listener that forwards print success or failure to the
 * task helper. When the printer connects, the listener sets dots per mm from the reported dpi and
 * passes the device address to the callback. Disconnects go through B16Protocol.retryCount. Only
 * createCommand returns an object; the sender and parser factories return null.
 */
package app.printer;

import android.os.Looper;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;
import app.print.callback.CommandCallback;

import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter;

public class DzPrinterConnector extends PrinterFactory2 {
  public LPAPI.Callback connectionListener;
  
  public LPAPI printerHandle;
  
  public DetongPrintTask taskHelper;
  
  public CommandCallback callback;
  
  public DzPrinterConnector(CommandCallback callback) {
    // The callback is stored before initPrinter so that it is already in place once the listener
    // is registered with the SDK.
    this.callback = callback;
    initPrinter();
  }
  
  public final void initPrinter() {
    this.connectionListener = new LPAPI.Callback() {
        public void onPrintProgress(IDzPrinter.PrinterDevice device, Object data, IDzPrinter.PrintProgress progress, Object reason) {
          // Only Success and Failed progress states do anything; every other progress state is
          // ignored.
          switch (progress) {
            case Success:
              DzPrinterConnector.getTaskHelper(DzPrinterConnector.this).completePrint();
              break;
            case Failed:
              DzPrinterConnector.getTaskHelper(DzPrinterConnector.this).handleException(reason);
              break;
            default:
              break;
          } 
        }
        
        public void onStateChange(IDzPrinter.PrinterDevice device, IDzPrinter.PrinterState state) {
          switch (state) {
            case Connected:
            case Connected2: {
              IDzPrinter.PrinterInfo printerInfo = DzPrinterConnector.getPrinterHandle(DzPrinterConnector.this).getPrinterInfo();
              int dpi = printerInfo.printerDpi;
              // The device address, not a display name, is what onResult receives.
              String name = printerInfo.deviceAddress;
              // 203 and 300 dpi correspond to 8 and 12 dots per mm
              if (203 == dpi) {
                DzPrinterConnector.getTaskHelper(DzPrinterConnector.this).setDotsPerMm(8);
              } else if (300 == dpi) {
                DzPrinterConnector.getTaskHelper(DzPrinterConnector.this).setDotsPerMm(12);
              } 
              if (DzPrinterConnector.getCallback(DzPrinterConnector.this) != null)
                DzPrinterConnector.getCallback(DzPrinterConnector.this).onResult(name); 
              break;
            }
            case Disconnected:
              // With retryCount at 0 the disconnect is reported through onFinish. Otherwise the
              // counter is reset to 0 and that report is skipped. In both cases the task helper
              // then gets a Cancelled failure.
              if (B16Protocol.retryCount == 0) {
                if (DzPrinterConnector.getCallback(DzPrinterConnector.this) != null)
                  DzPrinterConnector.getCallback(DzPrinterConnector.this).onFinish(); 
              } else {
                B16Protocol.retryCount = 0;
              } 
              PrintLog.logInfo("DetongFactory", "keepConnectionInBackground", "detong断开连接");
              DzPrinterConnector.getTaskHelper(DzPrinterConnector.this).handleException(IDzPrinter.PrintFailReason.Cancelled);
              break;
            default:
              break;
          } 
        }
        
        public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data) {}
        
        public void onPrinterDiscovery(IDzPrinter.PrinterDevice device, IDzPrinter.PrinterInfo printerInfo) {}
      };
    try {
      // Looper.prepare throws if the thread already has a looper, hence the check.
      if (Looper.myLooper() == null)
        Looper.prepare(); 
      return;
    } catch (Exception exception) {
      exception.printStackTrace();
      return;
    } finally {
      // The finally block runs whether the try returns normally or after a caught exception, so
      // the SDK handle and task helper are created in both cases.
      LPAPI handle = LPAPI.Factory.createInstance(this.connectionListener);
      this.printerHandle = handle;
      this.taskHelper = new DetongPrintTask(handle);
    } 
  }
  
  /**
   * These static accessors let the anonymous listener reach the connector's fields.
   */
  public static LPAPI getPrinterHandle(DzPrinterConnector connector) {
    return connector.printerHandle;
  }
  
  public static DetongPrintTask getTaskHelper(DzPrinterConnector connector) {
    return connector.taskHelper;
  }
  
  public static CommandCallback getCallback(DzPrinterConnector connector) {
    return connector.callback;
  }
  
  public LabelPrinter createCommand() {
    return this.taskHelper;
  }
  
  public PrinterCommandSender createSender() {
    return null;
  }
  
  public PrinterResponseParser createResponseParser() {
    return null;
  }
  
  public LPAPI getPrinterHandleValue() {
    return this.printerHandle;
  }
}
