/*
 * Implements PrinterResponseParser. Most queries send one B16Protocol command frame through
 * DataSender, read the reply from the input stream, and decode it with PrinterDataParser.
 * queryVersion, queryError and queryPaperState return constants without any I/O. In queryLabel and
 * queryDetails, a reply holding commandFrame104 maps to -3 and one holding commandFrame078 maps to
 * -2. In the string queries, a missing payload gives "-1". queryModel reads the static
 * JCPrinter.printerInfo, so that must be set before the call. queryList wraps a single queryByKey
 * call.
 */
package app.printer;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.bean.LabelInfo;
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

public class StatusProtocolV1 implements PrinterResponseParser {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int queryVersion(OutputStream out, InputStream in, CommandCallback cb) {
        // A constant -3 is returned with no I/O, as in queryError.
        return -3;
    }

    @Override
    public int queryPaperState(OutputStream out, InputStream in, CommandCallback cb) {
        // A constant 2 is returned without sending anything, whereas StatusProtocolV2 queries
        // commandFrame038.
        return 2;
    }

    @Override
    public int queryCode(OutputStream out, InputStream in, CommandCallback cb) {
        // The int from DataSender is passed through unchanged.
        return DataSender.requestMode(out, in, B16Protocol.commandFrame023, 8, cb, false);
    }

    @Override
    public int queryBattery(OutputStream out, InputStream in, CommandCallback cb) {
        return DataSender.requestPrintMode(out, in, B16Protocol.commandFrame025, 8, cb, false);
    }

    @Override
    public int queryError(OutputStream out, InputStream in, CommandCallback cb) {
        return -3;
    }

    @Override
    public int queryTemperature(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestLabelInfo(out, in, B16Protocol.commandFrame030, 8, cb, false);
        // Whatever findStatusCode gives for index argument 9 and the reply is returned, with no
        // marker check.
        return PrinterDataParser.findStatusCode(9, data);
    }
    @Override
    public String querySerialNumber(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestPaperInfo(out, in, B16Protocol.commandFrame031, 9, cb, false);
        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame031);
        // A null payload becomes "-1". No commandFrame104 check runs before extraction.
        if (payload == null) return "-1";
        return PrinterDataParser.decodeScaledValue(payload, false);
    }

    @Override
    public String queryModel(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestBatteryInfo(out, in, B16Protocol.commandFrame039, 12, cb, false);
        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame039);
        if (payload == null) return "-1";

        // the formatting flag depends on the connected printer's version value
        if (JCPrinter.printerInfo.getVersion() < 2.0) {
            return PrinterDataParser.formatHexUuid(payload, true);
        }
        return PrinterDataParser.formatHexUuid(payload, false);
    }

    @Override
    public String queryFirmware(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestVersion(out, in, B16Protocol.commandFrame029, 9, cb, false);
        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame029);
        if (payload == null) return "-1";
        // Unlike StatusProtocolV2, a commandFrame104 reply is not turned into "-3" here. Only a
        // null payload gives "-1".
        return PrinterDataParser.decodeScaledValueAlt(payload, false);
    }

    @Override
    public String queryLabel(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestRawData(out, in, B16Protocol.commandFrame032, 13, cb, false);
        // The commandFrame104 test comes first, so a reply holding both markers yields "-3".
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) return "-3";
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame078)) return "-2";

        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame032);
        if (payload == null) return "-1";
        return PrinterDataParser.formatMacAddress(payload);
    }

    @Override
    public PrinterInfo queryDetails(OutputStream out, InputStream in, CommandCallback cb) {
        // On either marker, the method returns this fresh object with only its status set.
        // Otherwise it is discarded and parseDeviceInfo's result is returned.
        PrinterInfo statusResult = new PrinterInfo();
        byte[] data = DataSender.sendAndRecvBlock(out, in, cb, false);
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) {
            statusResult.setStatus(-3);
            return statusResult;
        }
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame078)) {
            statusResult.setStatus(-2);
            return statusResult;
        }
        return PrinterDataParser.parseDeviceInfo(data, false);
    }

    @Override
    public int queryCount(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestDeviceInfo(out, in, B16Protocol.commandFrame026, 8, cb, false);

        // The result of findStatusCode for argument 5 is returned directly.
        return PrinterDataParser.findStatusCode(5, data);
    }

    @Override
    public int queryJobStatus(OutputStream out, InputStream in, CommandCallback cb) {
        return DataSender.requestResultCode(out, in, B16Protocol.commandFrame024, 8, cb, false);
    }
    @Override
    public HashMap<String, Object> queryParams(OutputStream out, InputStream in, CommandCallback cb) {
        ArrayList<LabelInfo> labels = new ArrayList<>();
        HashMap<String, Object> result = new HashMap<>(2);
        // requestStripData gets false here, while StatusProtocolV2 passes true. data must be
        // non-null because length is read directly.
        byte[] data = DataSender.requestStripData(out, in, cb, false);
        if (data.length > 0) {
            labels = PrinterDataParser.parseLabelList(data, cb, true);
        }
        // The status code is 0 when at least one label was parsed and -1 when none were.
        if (labels.size() > 0) {
            result.put("rfidHistoryMetresStatusCode", 0);
        } else {
            result.put("rfidHistoryMetresStatusCode", -1);
        }
        result.put("rfidHistoryMetres", labels);
        return result;
    }
    @Override
    public HashMap<String, Object> queryDeviceInfo(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.sendAndReadBlock(out, in, cb, false);
        // The map from parseRfidCounts is returned unchanged.
        return PrinterDataParser.parseRfidCounts(data);
    }
    @Override
    public HashMap<String, Object> queryByKey(OutputStream out, InputStream in, CommandCallback cb, String version) {
        HashMap<String, Object> result = new HashMap<>(7);
        // RFID data is only read from version 1.01 on; older versions get -3 placeholders
        if (Double.parseDouble(version) >= 1.01) {
            result = PrinterDataParser.parseRfidState(DataSender.requestStripDataAlt(out, in, cb, true));

            Object all = result.get("RfidAllPaperMetres");
            // Values that are not an Integer, or are negative, are left as returned. For example,
            // 25 becomes 250 and -1 stays -1.
            if (!(all instanceof Integer) || ((int) all) < 0) {
            } else {
                int metres = ((int) all) * 10;

                result.put("RfidAllPaperMetres", metres);
            }

            Object used = result.get("RfidUsedPaperMetres");
            if (!(used instanceof Integer) || ((int) used) < 0) {
            } else {
                int metres = ((int) used) * 10;

                result.put("RfidUsedPaperMetres", metres);
            }
        } else {
            // The placeholder map holds the same seven keys the map was sized for. The three
            // string keys get empty strings and the four numeric keys get -3.
            result.put("RfidUuid", "");
            result.put("RfidBarCode", "");
            result.put("RfidBatchSerialNumber", "");
            result.put("RfidAllPaperMetres", -3);
            result.put("RfidUsedPaperMetres", -3);
            result.put("RfidConsumablesType", -3);
            result.put("RfidDefaultState", -3);

        }
        return result;
    }


    @Override
    public List<HashMap<String, Object>> queryList(OutputStream out, InputStream in, CommandCallback cb, String version) {
        List<HashMap<String, Object>> result = new ArrayList<>();
        // The list always has one element, from a single queryByKey round trip.
        result.add(queryByKey(out, in, cb, version));
        return result;
    }

    @Override
    public boolean isBusy() {
        return true;
    }


    @Override
    public boolean isConnected() {
        // isConnected and isOnline are constant false here, and isBusy is constant true.
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }
}
