/*
 * Implements PrinterResponseParser by sending fixed command frames over the given streams through
 * DataSender and decoding the replies with PrinterDataParser. Many RFID-related queries return
 * fixed placeholder values and never contact the device. Several queries first read the global
 * JCPrinter.printerInfo and return "-3", or a -3 status, without sending anything when the
 * reported version is too low. Replies are checked for commandFrame104, and in some queries for
 * commandFrame078, before the payload is extracted, and a null payload becomes "-1". All four
 * state flags report false.
 */
package app.printer;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.print.api.PrinterResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RfidInfoProvider implements PrinterResponseParser {

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String queryModel(OutputStream os, InputStream is, CommandCallback cb) {
        if (JCPrinter.printerInfo.getHardwareVersion() < 2) {
            return "-3";
        }
        // Kept in a local so the identical frame is used both for the request and for
        // extractPayload.
        byte[] command = B16Protocol.commandFrame039;
        byte[] resourceBytes = DataSender.requestBatteryInfo(os, is, command, 12, cb, false);
        // The commandFrame104 check runs before extraction, so a matching reply returns "-3" and
        // is never decoded as a payload.
        if (PrinterDataParser.containsSequence(resourceBytes, B16Protocol.commandFrame104)) {
            return "-3";
        }

        byte[] data = PrinterDataParser.extractPayload(resourceBytes, command);
        // The formatting flag depends on hardware version: versions from 2 up to just below 5
        // (such as 3.0) pass true to formatHexUuid, and 5 or above pass false.
        return data == null ? "-1" : (JCPrinter.printerInfo.getHardwareVersion() < 5 ? PrinterDataParser.formatHexUuid(data, true) : PrinterDataParser.formatHexUuid(data, false));
    }

    @Override
    public String queryFirmware(OutputStream os, InputStream is, CommandCallback cb) {
        byte[] commandBytes = B16Protocol.commandFrame029;
        byte[] resourceBytes = DataSender.requestVersion(os, is, commandBytes, 9, cb, false);
        // Unlike queryModel there is no version gate, so the request is always sent.
        if (PrinterDataParser.containsSequence(resourceBytes, B16Protocol.commandFrame104)) {
            return "-3";
        }

        byte[] data = PrinterDataParser.extractPayload(resourceBytes, commandBytes);
        return data == null ? "-1" : PrinterDataParser.decodeScaledValueAlt(data, false);
    }

    @Override
    public int queryError(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Status queries skip the commandFrame104 check and payload extraction and hand the raw
        // reply to findStatusCode; queryTemperature and queryCount follow the same pattern with 9
        // and 5.
        return PrinterDataParser.findStatusCode(6, DataSender.requestFeature(outputStream, inputStream, B16Protocol.commandFrame027, 8, callback, false));
    }

    @Override
    public int queryJobStatus(OutputStream os, InputStream is, CommandCallback cb) {
        return -3;
    }

    @Override
    public int queryCode(OutputStream os, InputStream is, CommandCallback cb) {
        // queryCode and queryBattery return DataSender's int result directly, with no parsing
        // here.
        return DataSender.requestMode(os, is, B16Protocol.commandFrame023, 8, cb, false);
    }

    @Override
    public int queryBattery(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return DataSender.requestPrintMode(outputStream, inputStream, B16Protocol.commandFrame025, 8, callback, false);
    }

    @Override
    public int queryTemperature(OutputStream os, InputStream is, CommandCallback cb) {
        return PrinterDataParser.findStatusCode(9, DataSender.requestLabelInfo(os, is, B16Protocol.commandFrame030, 8, cb, false));
    }

    @Override
    public int queryPaperState(OutputStream os, InputStream is, CommandCallback cb) {
        return 1;
    }

    @Override
    public String querySerialNumber(OutputStream os, InputStream is, CommandCallback cb) {
        byte[] commandBytes = B16Protocol.commandFrame031;
        // There is no version gate or commandFrame104 check here, so any reply goes straight to
        // extraction, and a null payload gives "-1".
        byte[] resourceBytes = DataSender.requestPaperInfo(os, is, commandBytes, 9, cb, false);
        byte[] data = PrinterDataParser.extractPayload(resourceBytes, commandBytes);
        return data == null ? "-1" : PrinterDataParser.decodeScaledValue(data, false);
    }

    @Override
    public int queryCount(OutputStream os, InputStream is, CommandCallback cb) {
        return PrinterDataParser.findStatusCode(5, DataSender.requestDeviceInfo(os, is, B16Protocol.commandFrame026, 8, cb, false));
    }

    @Override
    public int queryVersion(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public HashMap<String, Object> queryDeviceInfo(OutputStream os, InputStream is, CommandCallback cb) {
        // Each call builds a new map whose three entries are all -3; the streams and callback are
        // not touched.
        HashMap<String, Object> hashMap = new HashMap<>(3);
        hashMap.put("RfidDefaultState", -3);
        hashMap.put("RfidReadTotalNumber", -3);
        hashMap.put("RfidReadSuccessNumber", -3);
        return hashMap;
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Returns a new two-entry map holding status -3 and an empty mutable list, so callers
        // always get a non-null list.
        List<HashMap<String, Object>> rfidHistoryMetres = new ArrayList<>();
        HashMap<String, Object> resultHashMap = new HashMap<>(2);
        resultHashMap.put("rfidHistoryMetresStatusCode", -3);
        resultHashMap.put("rfidHistoryMetres", rfidHistoryMetres);
        return resultHashMap;
    }

    @Override
    public String queryLabel(OutputStream os, InputStream is, CommandCallback cb) {
        // This gate uses the firmware version, while queryDetails gates on the hardware version.
        if (JCPrinter.printerInfo.getVersion() < 4.01) {
            return "-3";
        }

        byte[] commandBytes = B16Protocol.commandFrame032;
        byte[] resourceBytes = DataSender.requestRawData(os, is, commandBytes, 13, cb, false);
        // commandFrame104 is tested before commandFrame078, so a reply containing both returns
        // "-3", not "-2".
        if (PrinterDataParser.containsSequence(resourceBytes, B16Protocol.commandFrame104)) {
            return "-3";
        }
        if (PrinterDataParser.containsSequence(resourceBytes, B16Protocol.commandFrame078)) {
            return "-2";
        }

        byte[] data = PrinterDataParser.extractPayload(resourceBytes, commandBytes);
        return data == null ? "-1" : PrinterDataParser.formatMacAddress(data);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream outputStream, InputStream inputStream, CommandCallback callback, String defaultKey) {
        // Seven placeholder entries: empty strings for the three text fields and -3 for the four
        // numeric ones, with no device traffic and no use of the key.
        HashMap<String, Object> hashMap = new HashMap<>(7);
        hashMap.put("RfidUuid", "");
        hashMap.put("RfidBarCode", "");
        hashMap.put("RfidBatchSerialNumber", "");
        hashMap.put("RfidAllPaperMetres", -3);
        hashMap.put("RfidUsedPaperMetres", -3);
        hashMap.put("RfidConsumablesType", -3);
        hashMap.put("RfidDefaultState", -3);
        return hashMap;
    }

    @Override
    public List<HashMap<String, Object>> queryList(OutputStream outputStream, InputStream inputStream, CommandCallback callback, String key) {
        // Always a one-element list whose only map comes from queryByKey, so it holds the same
        // placeholders whatever key is given.
        List<HashMap<String, Object>> list = new ArrayList<>();
        list.add(queryByKey(outputStream, inputStream, callback, key));
        return list;
    }

    @Override
    public PrinterInfo queryDetails(OutputStream os, InputStream is, CommandCallback cb) {
        // A hardware version below 4.01, for example 4.0, yields a new PrinterInfo with status -3
        // and no device traffic; exactly 4.01 goes on to query the device.
        if (JCPrinter.printerInfo.getHardwareVersion() < 4.01) {
            PrinterInfo resultBean = new PrinterInfo();
            resultBean.setStatus(-3);
            return resultBean;
        } else {
            PrinterInfo resultBean = new PrinterInfo();
            // Unlike the other queries, sendAndRecvBlock takes no command frame or length.
            byte[] resourceBytes = DataSender.sendAndRecvBlock(os, is, cb, false);
            // Same precedence as queryLabel: commandFrame104 gives status -3 before
            // commandFrame078 gives -2. Otherwise parseDeviceInfo builds the returned object, and
            // the resultBean created above is discarded.
            if (PrinterDataParser.containsSequence(resourceBytes, B16Protocol.commandFrame104)) {
                resultBean.setStatus(-3);
                return resultBean;
            } else if (PrinterDataParser.containsSequence(resourceBytes, B16Protocol.commandFrame078)) {
                resultBean.setStatus(-2);
                return resultBean;
            } else {
                return PrinterDataParser.parseDeviceInfo(resourceBytes, false);
            }
        }
    }
}
