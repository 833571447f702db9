/*
 * Answers printer information queries for D11 printers over the given streams. Most methods send
 * one B16Protocol command frame through DataSender, pull out the payload with PrinterDataParser
 * and format it; others return fixed values without any I/O. Several answers depend on the version
 * held in the shared JCPrinter.printerInfo, which decides whether a query is sent at all. String
 * results use "-1" when no payload is extracted, and "-3" or "-2" for version-gated or flagged
 * replies; map results carry -3 or -1 status entries the same way. queryList builds on queryByKey,
 * and queryDeviceInfo builds on isBusy.
 */
package app.printer;

import app.print.api.PrinterResponseParser;
import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.LabelInfo;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class D11InfoGetter implements PrinterResponseParser {
    @Override
    public String queryModel(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Versions below 2 skip the query and return "-3"; a version of 1.5, for example, never
        // touches the streams.
        if (JCPrinter.printerInfo.getVersion() < 2) {
            return "-3";
        }
        byte[] commandBytes = B16Protocol.commandFrame039;
        // Sends frame039 with a length argument of 12; a null payload from extractPayload is
        // reported as "-1".
        byte[] data = com.melbebex.www.jcprintersdk.data.DataSender.requestBatteryInfo(
                outputStream, inputStream, commandBytes, 12, callback, true);
        byte[] content = com.melbebex.www.jcprintersdk.data.PrinterDataParser.extractPayload(data, commandBytes);
        if (content == null) {
            return "-1";
        } else {
            // The flag passed to formatHexUuid is true below version 8 and false from 8 up, so 7.9
            // gives true and 8.0 gives false.
            if (JCPrinter.printerInfo.getVersion() < 8) {
                return com.melbebex.www.jcprintersdk.data.PrinterDataParser.formatHexUuid(content, true);
            } else {
                return com.melbebex.www.jcprintersdk.data.PrinterDataParser.formatHexUuid(content, false);
            }
        }
    }

    @Override
    public String queryFirmware(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] commandBytes = B16Protocol.commandFrame029;
        byte[] data = com.melbebex.www.jcprintersdk.data.DataSender.requestVersion(
                outputStream, inputStream, commandBytes, 9, callback, true);
        byte[] content = com.melbebex.www.jcprintersdk.data.PrinterDataParser.extractPayload(data, commandBytes);
        if (content == null) {
            return "-1";
        } else {
            // The payload is decoded with decodeScaledValueAlt and the flag true; a missing
            // payload gives "-1" as in queryModel.
            return com.melbebex.www.jcprintersdk.data.PrinterDataParser.decodeScaledValueAlt(content, true);
        }
    }

    @Override
    public String queryLabel(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] commandBytes = B16Protocol.commandFrame021;
        byte[] data = com.melbebex.www.jcprintersdk.data.DataSender.requestRawData(outputStream, inputStream, commandBytes, 13, callback, false);
        // Both marker checks run on the raw reply before any payload is extracted. frame104 is
        // tested first, so a reply that holds both markers gives "-3".
        if (com.melbebex.www.jcprintersdk.data.PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) {
            return "-3";
        }
        if (com.melbebex.www.jcprintersdk.data.PrinterDataParser.containsSequence(data, B16Protocol.commandFrame078)) {
            return "-2";
        }
        byte[] content = com.melbebex.www.jcprintersdk.data.PrinterDataParser.extractPayload(data, commandBytes);
        if (content == null) {
            return "-1";
        } else {
            // The payload is formatted by formatMacAddress only when both markers are absent and
            // extraction succeeds.
            return com.melbebex.www.jcprintersdk.data.PrinterDataParser.formatMacAddress(content);
        }
    }

    @Override
    public String querySerialNumber(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        com.melbebex.www.jcprintersdk.util.PrinterLogger.logDebug("D11PrinterInfoGetter",
                "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] commandBytes = B16Protocol.commandFrame031;
        // Sends frame031 with a length argument of 9; the reply is logged in hex before and after
        // payload extraction.
        byte[] raw = com.melbebex.www.jcprintersdk.data.DataSender.requestPaperInfo(outputStream, inputStream, commandBytes, 9, callback, true);
        com.melbebex.www.jcprintersdk.util.PrinterLogger.logDebug("D11PrinterInfoGetter",
                "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + com.melbebex.www.jcprintersdk.util.ByteUtil.toHexString(raw));
        byte[] content = com.melbebex.www.jcprintersdk.data.PrinterDataParser.extractPayload(raw, commandBytes);
        com.melbebex.www.jcprintersdk.util.PrinterLogger.logDebug("D11PrinterInfoGetter",
                "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + com.melbebex.www.jcprintersdk.util.ByteUtil.toHexString(raw));
        if (content == null) {
            return "-1";
        } else {
            // A found payload is decoded with decodeScaledValue and the flag true.
            return com.melbebex.www.jcprintersdk.data.PrinterDataParser.decodeScaledValue(content, true);
        }
    }

    @Override
    public int queryError(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] raw = com.melbebex.www.jcprintersdk.data.DataSender.requestFeature(outputStream, inputStream, B16Protocol.commandFrame027, 8, callback, true);
        // The status is looked up with 6 as the first argument, while queryTemperature uses the
        // same parser with 9.
        return com.melbebex.www.jcprintersdk.data.PrinterDataParser.findStatusCode(6, raw);
    }

    @Override
    public int queryTemperature(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] raw = com.melbebex.www.jcprintersdk.data.DataSender.requestLabelInfo(outputStream, inputStream, B16Protocol.commandFrame030, 8, callback, false);
        return com.melbebex.www.jcprintersdk.data.PrinterDataParser.findStatusCode(9, raw);
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        ArrayList<LabelInfo> itemList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>(2);
        // Below version 3.27 no request is sent, but the map still holds both keys, with status -3
        // and an empty list, so callers read the same keys either way. isSupported uses the same
        // threshold.
        if (JCPrinter.printerInfo.getVersion() < 3.27d) {
            map.put("rfidHistoryMetresStatusCode", -3);
            map.put("rfidHistoryMetres", itemList);
            return map;
        }
        byte[] raw = DataSender.requestStripData(outputStream, inputStream, callback, true);
        // An empty reply leaves the list empty, which is reported as status -1.
        if (raw.length > 0) {
            itemList = PrinterDataParser.parseLabelList(raw, callback, false);
        }
        // Status 0 means at least one LabelInfo was parsed.
        if (itemList.size() > 0) {
            map.put("rfidHistoryMetresStatusCode", 0);
        } else {
            map.put("rfidHistoryMetresStatusCode", -1);
        }
        map.put("rfidHistoryMetres", itemList);
        return map;
    }

    @Override
    public boolean isOnline() {
        // Both isOnline and isConnected report false without any I/O.
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public PrinterInfo queryDetails(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Writes -3 into the shared status object and returns that same object, so every reader of
        // JCPrinter.printerInfo sees the change.
        JCPrinter.printerInfo.setStatus(-3);
        return JCPrinter.printerInfo;
    }

    @Override
    public boolean isBusy() {
        double ver = JCPrinter.printerInfo.getVersion();
        // True from 3.29 up to but not including 3.62, and from 3.64 up; 3.28, 3.62 and 3.63 give
        // false. queryDeviceInfo sends its request only when this is true.
        return (ver >= 3.29d && ver < 3.62d) || ver >= 3.64d;
    }

    @Override
    public int queryPaperState(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Fixed at 1 without a query.
        return 1;
    }

    @Override
    public int queryCode(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return com.melbebex.www.jcprintersdk.data.DataSender.requestMode(outputStream, inputStream, B16Protocol.commandFrame023, 8, callback, false);
    }

    @Override
    public int queryJobStatus(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return DataSender.requestResultCode(outputStream, inputStream, B16Protocol.commandFrame024, 8, callback, false);
    }

    @Override
    public int queryCount(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Fixed at -3 without a query, like queryVersion.
        return -3;
    }

    @Override
    public int queryBattery(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Major versions below 2 re-enable PrintControl and report 1 without querying.
        if (JCPrinter.printerInfo.getProtocolVersion() < 2) {
            PrintControl.getInstance().setEnabled(true);
            return 1;
        }
        // Any protocol version of 2 or more sends frame025 and returns requestPrintMode's integer
        // directly.
        if (JCPrinter.printerInfo.getProtocolVersion() >= 2) {
            return DataSender.requestPrintMode(outputStream, inputStream, B16Protocol.commandFrame025, 8, callback, false);
        }
        PrintControl.getInstance().setEnabled(true);
        return -1;
    }

    @Override
    public int queryVersion(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public HashMap<String, Object> queryDeviceInfo(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Only versions accepted by isBusy are asked; the rest get a default map with state -3 and
        // both counts -1.
        if (isBusy()) {
            byte[] raw = DataSender.sendAndReadBlock(outputStream, inputStream, callback, false);
            return PrinterDataParser.parseRfidCounts(raw);
        }
        HashMap<String, Object> defaultMap = new HashMap<>(3);
        defaultMap.put("RfidDefaultState", -3);
        defaultMap.put("RfidReadTotalNumber", -1);
        defaultMap.put("RfidReadSuccessNumber", -1);
        return defaultMap;
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream outputStream, InputStream inputStream, CommandCallback callback, String key) {
        HashMap<String, Object> resultMap = new HashMap<>(7);
        // key is parsed as a number, so a non-numeric key throws NumberFormatException. A value of
        // 3 or more, such as "3.5", sends the request; smaller values get the placeholder map.
        if (Double.parseDouble(key) >= 3) {
            byte[] raw = DataSender.requestStripDataAlt(outputStream, inputStream, callback, true);
            return PrinterDataParser.parseRfidState(raw);
        }
        // The placeholder holds empty strings for the three identifiers and -3 for the four
        // numeric fields, seven keys in all.
        resultMap.put("RfidUuid", "");
        resultMap.put("RfidBarCode", "");
        resultMap.put("RfidBatchSerialNumber", "");
        resultMap.put("RfidAllPaperMetres", -3);
        resultMap.put("RfidUsedPaperMetres", -3);
        resultMap.put("RfidConsumablesType", -3);
        resultMap.put("RfidDefaultState", -3);
        return resultMap;
    }

    /**
     * Wraps the single result of queryByKey in a list.
     */
    @Override
    public List<HashMap<String, Object>> queryList(OutputStream outputStream, InputStream inputStream, CommandCallback callback, String key) {
        List<HashMap<String, Object>> resultList = new ArrayList<>();
        resultList.add(queryByKey(outputStream, inputStream, callback, key));
        return resultList;
    }

    @Override
    public boolean isSupported() {
        // Same 3.27 threshold that gates queryParams.
        return JCPrinter.printerInfo.getVersion() >= 3.27d;
    }
}
