/*
 * Implements PrinterResponseParser by sending command frames from B16Protocol through DataSender
 * over the given streams and turning the raw reply into a string, int, map or PrinterInfo with
 * PrinterDataParser. Most string queries follow one shape: the reply is checked for
 * commandFrame104, which gives "-3", then for commandFrame078, which gives "-2"; a null payload
 * gives "-1"; only then is the payload formatted. Several methods make no exchange at all and
 * return fixed values or results that depend only on the version in the static
 * JCPrinter.printerInfo, which they read directly. queryDeviceInfo and queryTemperature also
 * change the enabled flag of the shared PrintControl singleton.
 */
package app.printer;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.LabelInfo;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.print.api.PrinterResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each method takes the caller's streams and callback and passes them through to DataSender
 * unchanged, so the caller owns the connection and its lifetime.
 */
public class RfidQueryBase implements PrinterResponseParser {
    @Override
    public HashMap<String, Object> queryDeviceInfo(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Status polling is switched off while the device info is read
        PrintControl.getInstance().setEnabled(false);
        byte[] responseBytes = DataSender.sendAndReadBlock(dataOutputStream, inputStream, commandCallback, false);
        PrintControl.getInstance().setEnabled(true);
        // Parsing runs after polling is enabled again, so only the blocking exchange itself runs
        // with polling off.
        return PrinterDataParser.parseRfidCounts(responseBytes);
    }

    @Override
    public String queryModel(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // The frame is kept in a local because both the request and extractPayload take it, so the
        // reply is always paired with the command that was actually sent.
        byte[] commandBytes = B16Protocol.commandFrame039;
        byte[] responseBytes = DataSender.requestBatteryInfo(dataOutputStream, inputStream, commandBytes, 12, commandCallback, false);
        // commandFrame104 is tested before commandFrame078, so a reply containing both comes back
        // as "-3".
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame104)) {
            return "-3";
        }
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame078)) {
            return "-2";
        }
        // A null payload is the only way to get "-1". Callers must treat all three negative
        // strings as codes, not as a model value.
        byte[] payloadBytes = PrinterDataParser.extractPayload(responseBytes, commandBytes);
        if (payloadBytes == null) {
            return "-1";
        }
        // Versions below 2.0 pass true to formatHexUuid and all others pass false. For example,
        // version 1.5 takes the first branch and exactly 2.0 takes the second.
        if (com.melbebex.www.jcprintersdk.printer.JCPrinter.printerInfo.getVersion() < 2.0d) {
            return PrinterDataParser.formatHexUuid(payloadBytes,true);
        } else {
            return PrinterDataParser.formatHexUuid(payloadBytes,  false);
        }
    }
    @Override
    public String queryFirmware(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        byte[] commandBytes = B16Protocol.commandFrame029;
        // This uses the same check order as queryModel, but a found payload is decoded with
        // decodeScaledValueAlt instead of being formatted as hex.
        byte[] responseBytes = DataSender.requestVersion(dataOutputStream, inputStream, commandBytes, 9, commandCallback, false);
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame104)) {
            return "-3";
        }
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame078)) {
            return "-2";
        }
        byte[] payloadBytes = PrinterDataParser.extractPayload(responseBytes, commandBytes);
        if (payloadBytes == null) {
            return "-1";
        }
        return PrinterDataParser.decodeScaledValueAlt(payloadBytes,false);
    }

    @Override
    public int queryError(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // The -2 and -1 results of the first exchange are returned unchanged. Only for any other
        // value is a second exchange made with commandFrame027, so a failed first step costs one
        // round trip.
        int errorCode = DataSender.sendAndMatchStatus(dataOutputStream, inputStream, commandCallback, false);
        if (errorCode == -2) {
            return -2;
        }
        if (errorCode == -1) {
            return -1;
        }
        byte[] statusResponseBytes = DataSender.requestFeature(dataOutputStream, inputStream, B16Protocol.commandFrame027, 8, commandCallback, false);
        // The index 6 here, and 9 in queryTemperature, are passed to findStatusCode as they stand.
        return PrinterDataParser.findStatusCode(6, statusResponseBytes);
    }

    @Override
    public int queryTemperature(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        PrintControl.getInstance().setEnabled(false);
        byte[] temperatureBytes = DataSender.requestLabelInfo(dataOutputStream, inputStream, B16Protocol.commandFrame030, 8, commandCallback, false);
        // The reply from commandFrame030 is reduced to a single int by findStatusCode, and no
        // frame checks are made first.
        return PrinterDataParser.findStatusCode(9, temperatureBytes);
    }

    @Override
    public String querySerialNumber(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        byte[] commandBytes = B16Protocol.commandFrame031;
        // This follows the same three-code pattern as queryModel, ending in decodeScaledValue
        // rather than the Alt variant used by queryFirmware.
        byte[] responseBytes = DataSender.requestPaperInfo(dataOutputStream, inputStream, commandBytes, 9, commandCallback, false);
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame104)) {
            return "-3";
        }
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame078)) {
            return "-2";
        }
        byte[] payloadBytes = PrinterDataParser.extractPayload(responseBytes, commandBytes);
        if (payloadBytes == null) {
            return "-1";
        }

        return PrinterDataParser.decodeScaledValue(payloadBytes, false);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback, String rfidCommandKey) {
        byte[] responseBytes = DataSender.requestStripDataAlt(dataOutputStream, inputStream, commandCallback, false);
        // queryList wraps this map. Because the call there is virtual, overriding this method also
        // changes what queryList returns.
        return PrinterDataParser.parseRfidState(responseBytes);
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Every return path puts both keys, a status code and a list. The list stays empty unless
        // parseLabelList ran.
        ArrayList<LabelInfo> labelHistoryList = new ArrayList<>();
        HashMap<String, Object> resultMap = new HashMap<>(2);
        double printerVersion = JCPrinter.printerInfo.getVersion();
        // Firmware below 1.19 gets -3 without any exchange. This is the complement of isSupported
        // and isBusy, which test >= 1.19.
        if (printerVersion < 1.19) {
            resultMap.put("rfidHistoryMetresStatusCode", -3);
            resultMap.put("rfidHistoryMetres", labelHistoryList);
            return resultMap;
        }
        byte[] responseBytes = DataSender.requestStripData(dataOutputStream, inputStream, commandCallback, false);
        // Here commandFrame078 is tested before commandFrame104, the reverse of the string
        // queries, so a reply holding both gives -2 instead of -3.
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame078)) {
            resultMap.put("rfidHistoryMetresStatusCode", -2);
            resultMap.put("rfidHistoryMetres", labelHistoryList);
            return resultMap;
        }
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame104)) {
            resultMap.put("rfidHistoryMetresStatusCode", -3);
            resultMap.put("rfidHistoryMetres", labelHistoryList);
            return resultMap;
        }
        // An empty reply gives -1 with an empty list. Any non-empty reply that matched neither
        // frame is parsed and reported as 0, whatever parseLabelList returns.
        if (responseBytes.length > 0) {
            labelHistoryList = PrinterDataParser.parseLabelList(responseBytes, commandCallback, false);
            resultMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            resultMap.put("rfidHistoryMetresStatusCode", -1);
        }
        resultMap.put("rfidHistoryMetres", labelHistoryList);
        return resultMap;
    }

    @Override
    public List<HashMap<String, Object>> queryList(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback, String rfidCommandKey) {
        List<HashMap<String, Object>> rfidList = new ArrayList<>();
        // The list always has exactly one element: the map from queryByKey.
        HashMap<String, Object> entry = queryByKey(dataOutputStream, inputStream, commandCallback, rfidCommandKey);
        rfidList.add(entry);
        return rfidList;
    }

    @Override
    public PrinterInfo queryDetails(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // No exchange is made. The bean carries only status -3, and its other fields stay at their
        // PrinterInfo defaults.
        PrinterInfo rfidInfoBean = new PrinterInfo();
        rfidInfoBean.setStatus(-3);
        return rfidInfoBean;
    }

    @Override
    public String queryLabel(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        byte[] commandBytes = B16Protocol.commandFrame032;
        byte[] responseBytes = DataSender.requestRawData(dataOutputStream, inputStream, commandBytes, 13, commandCallback, false);
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame104)) {
            return "-3";
        }
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame078)) {
            return "-2";
        }
        byte[] payloadBytes = PrinterDataParser.extractPayload(responseBytes, commandBytes);
        if (payloadBytes == null) {
            return "-1";
        }

        return PrinterDataParser.formatMacAddress(payloadBytes);
    }

    @Override
    public int queryPaperState(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Returns 1 without contacting the printer.
        return 1;
    }

    @Override
    public int queryBattery(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Sends commandFrame025 and returns DataSender's int result directly.
        return DataSender.requestPrintMode(dataOutputStream, inputStream, B16Protocol.commandFrame025, 8, commandCallback, false);
    }

    @Override
    public boolean isSupported() {
        // The comparison is >=, so exactly 1.19 counts as supported.
        return com.melbebex.www.jcprintersdk.printer.JCPrinter.printerInfo.getVersion() >= 1.19;
    }

    @Override
    public int queryCount(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Returns -3 without any exchange, the same value queryJobStatus and queryVersion return
        // here.
        return -3;
    }

    @Override
    public boolean isBusy() {
        return JCPrinter.printerInfo.getVersion() >= 1.19;
    }

    @Override
    public boolean isConnected() {
        // Fixed false. RfidQueryCompat overrides isOnline but not this method.
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public int queryJobStatus(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        return -3;
    }

    @Override
    public int queryVersion(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        return -3;
    }

    @Override
    public int queryCode(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Sends commandFrame023 and returns DataSender's int result directly.
        return DataSender.requestMode(dataOutputStream, inputStream, B16Protocol.commandFrame023, 8, commandCallback, false);
    }
}
