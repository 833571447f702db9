/*
 * Singleton line-mode print task that writes each line's bytes to the output stream and then
 * sleeps for a delay read from a byte of that line. The firmware check is a plain handshake over
 * the given streams.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import android.os.SystemClock;

import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LinePrintTask extends D11PrintTask2 {
  public static volatile LinePrintTask instance;
  
  // The delay byte sits at a different offset depending on the command code at index 2
  public final long calculateLineDelay(com.melbebex.www.jcprintersdk.printer.PageData.LineData lineData) {
    long delay;
    byte[] data = lineData.data;
    // The line data needs at least 7 bytes on the first branch and at least 10 on the second.
    if (data[2] == -124) {
      delay = ByteUtil.toUnsigned(data[6]);
    } else {
      delay = ByteUtil.toUnsigned(data[9]);
    } 
    // A delay byte of 1 stays 1 ms. Other values are halved and incremented, so 10 gives 6 and 0
    // gives 1.
    return (delay == 1L) ? 1L : ((delay / 2L) + 1L);
  }
  
  public static LinePrintTask getInstance10() {
    if (instance == null)
      synchronized (LinePrintTask.class) {
        if (instance == null)
          instance = new LinePrintTask(); 
      }  
    return instance;
  }
  
  public int checkFirmwareVersion(String info, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
    return com.melbebex.www.jcprintersdk.data.DataSender.sendHandshake(outputStream, inputStream, callback);
  }
  
  public void sendLine(com.melbebex.www.jcprintersdk.printer.PageData.LineData lineData) {
    try {
      com.melbebex.www.jcprintersdk.data.DataSender.writeData(this.outputStream, lineData.data);
      SystemClock.sleep(calculateLineDelay(lineData));
      return;
    } catch (IOException iOException) {
      PrinterLogger.logWarning("B16PrintTask", "exception in LineData " + iOException.getMessage());
      throw new JCPrinter.PrinterException(5632);
    } 
  }
}
