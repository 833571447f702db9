/*
 * Formats log lines with a timestamp, thread name and tag#method prefix, and sends INFO lines to
 * two writers.
 */
package app.printer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrintLog2 {
  /**
   * SimpleDateFormat is not thread-safe, so each thread creates its own instance on first use and
   * keeps it.
   */
  public static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal();
  
  public static boolean printLogEnabled;
  
  public static boolean enabled = false;
  
  public static LogWriter primaryWriter;
  
  public static LogWriter secondaryWriter;
  
  public static String formatMessage(String level, String tag, String method, String message) {
    // A null message becomes an empty string; any other message is trimmed.
    if (message == null)
      return ""; 
    message = message.trim();
    Date date = new Date();
    SimpleDateFormat format = dateFormatHolder.get();
    if (format == null) {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
      dateFormatHolder.set(format);
    } 
    return "PrintSDK: " + level + ": " + format.format(date) + ": " + Thread.currentThread().getName() + ": " + tag + "#" + method + "(): " + message;
  }
  
  public static void logInfo(String tag, String method, String message) {
    // Both flags must be true before anything is written, and then both writers must be set.
    if (!enabled)
      return; 
    if (!printLogEnabled)
      return; 
    // The message is formatted twice, so the two writers can get different timestamps.
    primaryWriter.write("INFO", formatMessage("INFO", tag, method, message));
    secondaryWriter.write("INFO", formatMessage("INFO", tag, method, message));
  }
}
