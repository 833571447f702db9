/*
 * Declares the operations a label printer driver exposes: opening and checking a connection over a
 * stream pair, setting page size, copies and speed, drawing text, barcodes, shapes and images onto
 * an Android Canvas, starting jobs, sending commands and encoding bitmaps or raw bytes. Only
 * signatures are given here, and each implementer supplies the behavior. Drawing methods take the
 * Canvas first and then position and size as doubles, and most also take an int rotation.
 */
package app.print.api;

import app.printer.PageProgress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import app.print.callback.PrintCallback;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream arguments come in different orders. connect, both sendCommand forms and verifyConnection
 * take output first, while relayStreams, pipeStreams and startJob take input first.
 */
public abstract interface LabelPrinter
{
  public abstract boolean connect(OutputStream output, InputStream input, PrintCallback callback);
  
  /**
   * Returns a PageProgress, the same type printTemplate accepts as its first argument.
   */
  public abstract PageProgress getTemplate();
  
  /**
   * The orientation int sits between the size and the four margins, which are given as left, top,
   * right and bottom.
   */
  public abstract void setPageSize(double width, double height, int orientation, double marginLeft, double marginTop, double marginRight, double marginBottom);
  
  public abstract void setCopies(int copies);
  
  public abstract void setSpeed(int speed);
  
  /**
   * Takes the font as a family name string; drawTextWithFont below has the same parameters but
   * takes a ready Typeface instead.
   */
  public abstract void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize, double letterSpacing, float lineSpacing, byte fontStyle, int alignment, int rotation, boolean autoWrap, String fontFamily);
  
  public abstract void drawTextWithFont(Canvas canvas, String text, double x, double y, double width, double height, double fontSize, double letterSpacing, float lineSpacing, byte fontStyle, int alignment, int rotation, boolean autoWrap, Typeface typeface);
  
  public abstract void drawBarcode(Canvas canvas, String content, double x, double y, double width, int rotation);
  
  public abstract void relayStreams(InputStream input, OutputStream output);
  
  public abstract void pipeStreams(InputStream input, OutputStream output);
  
  /**
   * The callback is marked non-null here and in startJobWithListener; the other callback parameters carry
   * no such mark.
   */
  public abstract void startJob(@NonNull PrintCallback callback, InputStream input, OutputStream output);
  
  public abstract void drawLine(Canvas canvas, double x, double y, double width, double height, double lineWidth, int rotation, int lineType);
  
  public abstract void drawRectangle(Canvas canvas, double x, double y, double width, double height, double lineWidth, double cornerRadius, int rotation);
  
  public abstract void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double cornerWidth, double cornerHeight, double lineWidth, double dashLength, int rotation, int lineType);
  
  public abstract void drawFrame(Canvas canvas, double x, double y, double width, double height, double lineWidth, int rotation, int frameType);
  
  public abstract void drawEllipse(Canvas canvas, double x, double y, double width, double height, double lineWidth, double radiusX, double radiusY, int rotation);
  
  /**
   * drawArc below has an identical parameter list, so the two differ only in which method is
   * called.
   */
  public abstract void drawSector(Canvas canvas, double x, double y, double width, double height, double lineWidth, double startAngle, double sweepAngle, int rotation, int fillType);
  
  public abstract void drawArc(Canvas canvas, double x, double y, double width, double height, double lineWidth, double startAngle, double sweepAngle, int rotation, int fillType);
  
  public abstract void drawGrid(Canvas canvas, double x, double y, double width, double height, int rotation);
  
  public abstract void drawCross(Canvas canvas, double x, double y, double width, double height, double lineWidth, int rotation);
  
  public abstract void drawImage(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int rotation);
  
  /**
   * Unlike drawBarcode, this takes an int code type, a height and text sizing, plus a text
   * position int after the rotation.
   */
  public abstract void drawBarcodeText(Canvas canvas, String content, int codeType, double x, double y, double width, double height, double textHeight, double fontSize, int rotation, int textPosition);
  
  public abstract void drawBackground(Canvas canvas, int color);
  
  public abstract void drawShadow(Canvas canvas, double x, double y, double width, double height, double offsetX, double offsetY, int rotation, int color);
  
  public abstract void startJobWithListener(@NonNull PrintCallback callback);
  
  public abstract void printTemplate(PageProgress template, String content, String options);
  
  public abstract void sendCommand(@NonNull String path, @NonNull String name, @NonNull String type, OutputStream output, InputStream input);
  
  public abstract int getStatus();
  
  public abstract void sendCommand(boolean waitForReply, int command, int timeout, String data, OutputStream output, InputStream input, PrintCallback callback);
  
  @Deprecated
  public abstract Bitmap getLastBitmap();
  
  /**
   * Takes a double and returns an int, so any fractional part is dropped by whatever rounding the
   * implementer chooses.
   */
  public abstract int toDots(double millimeters);
  
  /**
   * Returns a plain Object, so callers must cast the result to the type the implementer produces.
   */
  public abstract Object openDevice(String address, String name, int type);
  
  /**
   * Shares its parameters with encodeImage except for the source, which is a Bitmap here and a
   * byte array there; both return an Object that callers cast.
   */
  public abstract Object encodeBitmap(int mode, Bitmap bitmap, int width, int height, int offsetX, int offsetY, int rotation, int threshold, int density);
  
  public abstract Object encodeImage(int mode, byte[] data, int width, int height, int offsetX, int offsetY, int rotation, int threshold, int density);
  
  /**
   * Takes the same three arguments as connect and likewise returns a boolean.
   */
  public abstract boolean verifyConnection(OutputStream output, InputStream input, PrintCallback callback);
}
