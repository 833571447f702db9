/*
 * Singleton print task that renders a page as a single bitmap, using a fixed 8 dots per mm and a
 * 576-dot maximum width. Callers set pageWidth and pageHeight first, because drawBackground and
 * setSpeed both size their work from them. setSpeed builds the page bitmap and makes it the only
 * entry in bitmaps. getCropRegion checks the page against the margin for its paper type, and
 * sendPageStart records state 4 when the page-start send fails.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapPrintTask extends com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask {
  /**
   * Created lazily by getInstance under double-checked locking; volatile makes the finished
   * reference visible to other threads.
   */
  public static volatile BitmapPrintTask instance;
  
  public Bitmap bitmap;
  
  public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
  
  /**
   * Page size starts at 0 and stays there until a caller sets it, so drawing or creating the
   * bitmap before that works on an empty page.
   */
  public int pageHeight = 0;
  
  public int pageWidth = 0;
  
  public static BitmapPrintTask getInstance() {
    if (instance == null)
      synchronized (BitmapPrintTask.class) {
        if (instance == null)
          instance = new BitmapPrintTask(); 
      }  
    return instance;
  }
  
  // Minimum margin for the given paper type; only type 2 needs one
  public double getMarginForType(int type) {
    double margin = 0.0D;
    if (type == 2)
      margin = 6.0D; 
    return margin;
  }
  
  public void drawBackground(Canvas canvas, int value) {
    com.melbebex.www.jcprintersdk.util.CanvasDrawer.drawBackground(canvas, this.pageWidth, this.pageHeight, value);
  }
  
  public float getDotsPerMm() {
    return 8.0F;
  }
  
  public int getMaxWidth() {
    return 576;
  }
  
  public int[] getCropRegion(int type, int rotation, double width, double height) {
    int printWidth = com.melbebex.www.jcprintersdk.util.JsonUtil.calcCropOffset(rotation, (int)width, (int)height, com.melbebex.www.jcprintersdk.util.JsonUtil.cropMode, getMaxWidth());
    double margin = getMarginForType(type);
    if (rotation == 90 || rotation == 270) {
      if (width < margin)
        throw new JCPrinter.PrinterException(6148); 
    } else if (height < margin) {
      throw new JCPrinter.PrinterException(6145);
    } 
    return new int[] { toDots(margin), 0, 0, printWidth };
  }
  
  public void sendCommand(boolean flag, int value1, int value2, String text, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {}
  
  public void sendPageStart() {
    // A nonzero result from the page-start send sets printState to 4 before throwing 5637, so the state is
    // recorded before the exception propagates.
    if (com.melbebex.www.jcprintersdk.data.DataSender.sendAndRetry(this.outputStream, this.inputStream, 16, this.listener) != 0) {
      this.printState.set(4);
      throw new JCPrinter.PrinterException(5637);
    } 
    PrintLog.logInfo("B3SPrintTask", "sendPageStart", "页开始成功");
  }
  
  public void setCopies(int value) {}
  
  public void setSpeed(int value) {
    // The value goes to createBitmap together with the current page size, so the page size must be
    // set beforehand.
    this.bitmap = com.melbebex.www.jcprintersdk.util.CanvasDrawer.createBitmap(this.pageWidth, this.pageHeight, value);
    // After setSpeed, bitmaps holds exactly one element, the newly created bitmap.
    this.bitmaps.clear();
    this.bitmaps.add(this.bitmap);
  }
  
  public boolean shouldHoldWakeLock() {
    return true;
  }
}
