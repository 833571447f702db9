/*
 * Sends query commands over the given streams through DataSender and turns the raw responses into
 * strings or maps with PrinterDataParser. String results use "-1" to "-3" as failure codes.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import com.melbebex.www.jcprintersdk.data.DataSender;

import app.print.callback.CommandCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RfidQueryTask2 extends RfidInfoReader {
  public boolean isBusy() {
    return true;
  }
  
  public boolean isSupported() {
    return true;
  }
  
  public int queryBattery(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
    return DataSender.requestPrintMode(outputStream, inputStream, B16Protocol.commandFrame025, 8, callback, false);
  }
  
  public HashMap<String, Object> queryByKey(OutputStream outputStream, InputStream inputStream, CommandCallback callback, String key) {
    // The state map is parsed from an alternate strip-data request.
    return PrinterDataParser.parseRfidState(DataSender.requestStripDataAlt(outputStream, inputStream, callback, true));
  }
  
  public String queryLabel(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
    byte[] command = B16Protocol.commandFrame032;
    byte[] response = DataSender.requestRawData(outputStream, inputStream, command, 13, callback, false);
    // The frame104 check runs first, so a response containing both markers returns "-3". A missing
    // payload returns "-1". Otherwise the payload is formatted as a MAC-style string.
    if (PrinterDataParser.containsSequence(response, B16Protocol.commandFrame104))
      return "-3"; 
    if (PrinterDataParser.containsSequence(response, B16Protocol.commandFrame078))
      return "-2"; 
    response = PrinterDataParser.extractPayload(response, command);
    return (response == null) ? "-1" : PrinterDataParser.formatMacAddress(response);
  }
  
  public HashMap<String, Object> queryParams(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
    ArrayList<com.melbebex.www.jcprintersdk.bean.LabelInfo> historyList = new ArrayList();
    // The map ends up with exactly two entries: the status code and the history list.
    HashMap<String, Object> result = new HashMap(2);
    byte[] response = DataSender.requestStripData(outputStream, inputStream, callback, true);
    // The response must not be null. An empty response skips parsing, leaves the list empty and
    // gives status -1.
    if (response.length > 0)
      historyList = PrinterDataParser.parseLabelList(response, callback, false); 
    if (historyList.size() > 0) {
      result.put("rfidHistoryMetresStatusCode", Integer.valueOf(0));
    } else {
      result.put("rfidHistoryMetresStatusCode", Integer.valueOf(-1));
    } 
    result.put("rfidHistoryMetres", historyList);
    return result;
  }
  
  public String queryModel(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
    byte[] command = B16Protocol.commandFrame039;
    byte[] response = DataSender.requestBatteryInfo(outputStream, inputStream, command, 12, callback, true);
    byte[] payload = PrinterDataParser.extractPayload(response, command);
    // A payload that cannot be extracted returns "-1"; otherwise the payload is formatted as a hex
    // id, with 5 passed to the formatter.
    return (payload == null) ? "-1" : PrinterDataParser.formatHexId(payload, 5);
  }
  
  public RfidQueryTask2(int type) {
    super(type);
  }
}
