/*
 * Declares queries sent over an output and input stream pair with a CommandCallback, returning
 * numbers, strings, maps, a list of maps or a PrinterInfo bean. The four is-methods take no
 * streams, unlike every query method.
 */
package app.print.api;

import app.print.callback.CommandCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

public abstract interface PrinterResponseParser
{
  /**
   * The queries from queryVersion through queryCount return an int.
   */
  public abstract int queryVersion(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int queryBattery(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int queryTemperature(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int queryJobStatus(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int queryPaperState(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int queryError(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int queryCode(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int queryCount(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract String queryFirmware(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract String queryModel(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract String querySerialNumber(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract boolean isBusy();
  
  public abstract boolean isOnline();
  
  public abstract boolean isConnected();
  
  public abstract boolean isSupported();
  
  /**
   * Map-returning queries use String keys with Object values, so callers cast each value to its
   * expected type.
   */
  public abstract HashMap<String, Object> queryDeviceInfo(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract HashMap<String, Object> queryParams(OutputStream output, InputStream input, CommandCallback callback);
  
  /**
   * queryList and queryByKey place the String key after the callback, and they are the only
   * methods here with a fourth argument.
   */
  public abstract List<HashMap<String, Object>> queryList(OutputStream output, InputStream input, CommandCallback callback, String key);
  
  public abstract HashMap<String, Object> queryByKey(OutputStream output, InputStream input, CommandCallback callback, String key);
  
  public abstract String queryLabel(OutputStream output, InputStream input, CommandCallback callback);
  
  /**
   * Returns a PrinterInfo bean from another package, named by its full path rather than through an
   * import.
   */
  public abstract com.melbebex.www.jcprintersdk.bean.PrinterInfo queryDetails(OutputStream output, InputStream input, CommandCallback callback);
}
