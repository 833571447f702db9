/*
 * Implements PrinterResponseParser like StatusProtocolV1, but sends real commands for
 * queryPaperState and queryError, where V1 returns constants. Each query sends one B16Protocol
 * frame via DataSender and decodes the reply with PrinterDataParser. commandFrame104 in a reply
 * maps to "-3" in queryModel, queryFirmware and queryLabel, and to -3 in queryDetails. queryByKey
 * scales metre values based on the RfidDefaultState it reads back. queryModel and isOnline read
 * static JCPrinter state, which must be set before they run.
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

public class StatusProtocolV2 implements PrinterResponseParser {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int queryVersion(OutputStream out, InputStream in, CommandCallback cb) {
        // A constant -3 is returned with no I/O.
        return -3;
    }

    @Override
    public int queryPaperState(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestLargeData(out, in, B16Protocol.commandFrame038, 8, cb, false);
        // The reply to commandFrame038 goes through findStatusCode with argument 13. V1 returns a
        // constant 2 instead.
        return PrinterDataParser.findStatusCode(13, data);
    }

    @Override
    public int queryCode(OutputStream out, InputStream in, CommandCallback cb) {
        // The int from DataSender is returned unchanged.
        return DataSender.requestMode(out, in, B16Protocol.commandFrame023, 8, cb, false);
    }

    @Override
    public int queryBattery(OutputStream out, InputStream in, CommandCallback cb) {
        return DataSender.requestPrintMode(out, in, B16Protocol.commandFrame025, 8, cb, false);
    }

    @Override
    public int queryError(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestFeature(out, in, B16Protocol.commandFrame027, 8, cb, false);
        // This sends commandFrame027 and decodes with argument 6, where StatusProtocolV1 returns
        // -3 without I/O.
        return PrinterDataParser.findStatusCode(6, data);
    }

    @Override
    public int queryTemperature(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestLabelInfo(out, in, B16Protocol.commandFrame030, 8, cb, false);
        return PrinterDataParser.findStatusCode(9, data);
    }

    @Override
    public String querySerialNumber(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestPaperInfo(out, in, B16Protocol.commandFrame031, 9, cb, false);
        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame031);
        // A null payload gives "-1". No marker check runs before extraction here.
        if (payload == null) return "-1";
        return PrinterDataParser.decodeScaledValue(payload, false);
    }

    @Override
    public String queryModel(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestBatteryInfo(out, in, B16Protocol.commandFrame039, 12, cb, false);
        // Unlike StatusProtocolV1 and LegacyStatusProtocol, a commandFrame104 reply returns "-3"
        // before any payload extraction.
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) return "-3";

        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame039);
        if (payload == null) return "-1";

        // the formatting flag depends on the connected printer's version value
        if (JCPrinter.printerInfo.getVersion() < 1.0) {
            return PrinterDataParser.formatHexUuid(payload, true);
        }
        return PrinterDataParser.formatHexUuid(payload, false);
    }

    @Override
    public String queryFirmware(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestVersion(out, in, B16Protocol.commandFrame029, 9, cb, false);
        // The marker check runs first, so "-3" wins over a missing payload, which gives "-1".
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) return "-3";

        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame029);
        if (payload == null) return "-1";

        return PrinterDataParser.decodeScaledValueAlt(payload, false);
    }

    @Override
    public String queryLabel(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestRawData(out, in, B16Protocol.commandFrame032, 13, cb, false);
        // commandFrame104 is tested before commandFrame078, so a reply with both gives "-3".
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) return "-3";
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame078)) return "-2";

        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame032);
        if (payload == null) return "-1";
        return PrinterDataParser.formatMacAddress(payload);
    }

    @Override
    public PrinterInfo queryDetails(OutputStream out, InputStream in, CommandCallback cb) {
        PrinterInfo statusResult = new PrinterInfo();
        // On either marker, a new PrinterInfo carrying only the code is returned. Otherwise the
        // result is whatever parseDeviceInfo builds.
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
        // findStatusCode's result for argument 5 is returned as is.
        return PrinterDataParser.findStatusCode(5, data);
    }

    @Override
    public int queryJobStatus(OutputStream out, InputStream in, CommandCallback cb) {
        // The DataSender result code is passed through unchanged.
        return DataSender.requestResultCode(out, in, B16Protocol.commandFrame024, 8, cb, false);
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream out, InputStream in, CommandCallback cb) {
        ArrayList<LabelInfo> labels = new ArrayList<>();
        HashMap<String, Object> result = new HashMap<>(2);
        // data.length is read directly, so requestStripData must return a non-null array. An empty
        // block skips parsing and leaves the list empty.
        byte[] data = DataSender.requestStripData(out, in, cb, true);
        if (data.length > 0) {
            labels = PrinterDataParser.parseLabelList(data, cb, true);
        }
        // The status code is 0 when any label was parsed and -1 when the list stayed empty.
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
        // parseRfidCounts' map is returned without changes.
        return PrinterDataParser.parseRfidCounts(data);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream out, InputStream in, CommandCallback cb, String version) {
        // The version parameter is not read, so there is no version gate as in StatusProtocolV1.
        HashMap<String, Object> result = PrinterDataParser.parseRfidState(DataSender.requestStripDataAlt(out, in, cb, true));
        // metre values are scaled by ten only when the default state is 0
        if (result.containsKey("RfidDefaultState") && ((int) result.get("RfidDefaultState")) == 0) {
            if (result.containsKey("RfidAllPaperMetres")) {
                result.put("RfidAllPaperMetres", ((int) result.get("RfidAllPaperMetres")) * 10);
            }
            if (result.containsKey("RfidUsedPaperMetres")) {
                result.put("RfidUsedPaperMetres", ((int) result.get("RfidUsedPaperMetres")) * 10);
            }
        }
        return result;
    }

    @Override
    public List<HashMap<String, Object>> queryList(OutputStream out, InputStream in, CommandCallback cb, String version) {
        List<HashMap<String, Object>> result = new ArrayList<>();
        // The list holds exactly one map, from a single queryByKey call.
        result.add(queryByKey(out, in, cb, version));
        return result;
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public boolean isConnected() {
        // A constant true, where StatusProtocolV1 returns false.
        return true;
    }

    @Override
    public boolean isOnline() {
        // True only when JCPrinter.printerType equals 2050 or 2052, so it depends on that static
        // value being set first.
        return 2050 == JCPrinter.printerType || 2052 == JCPrinter.printerType;
    }
}
