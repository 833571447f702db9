/*
 * Answers printer status and RFID queries by sending fixed B16Protocol command frames through
 * DataSender and decoding the replies with PrinterDataParser. Most methods first check
 * JCPrinter.printerInfo's version or protocol version and return a placeholder without sending
 * when the printer is below a threshold. Several methods always return a fixed value with no I/O.
 * String results use "-1" when no payload can be extracted from the reply, and "-3" when the query
 * does not apply or fails. The variant field is set once at construction and changes only how
 * firmware and serial number strings are decoded.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import com.melbebex.www.jcprintersdk.data.DataSender;

import app.print.callback.CommandCallback;

import app.print.api.PrinterResponseParser;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Answers printer queries. Many methods return placeholders such as -3, -1 or empty strings
 * without sending anything when JCPrinter.printerInfo.getVersion() is below a threshold.
 */
public class RfidInfoReader implements PrinterResponseParser {
    /**
     * A value of 2 passes false as the flag to decodeScaledValueAlt and decodeScaledValue; any other value passes true.
     */
    public int variant;

    public RfidInfoReader(int i) {
        this.variant = i;
    }

    @Override
    public HashMap<String, Object> queryDeviceInfo(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // isBusy acts as a version check here. RFID counts are read only for versions from 3.29 up
        // to but not including 3.62, or 3.64 and above. Other versions get a placeholder map with
        // a state of -3 and counts of -1.
        if (isBusy()) {
            return PrinterDataParser.parseRfidCounts(DataSender.sendAndReadBlock(outputStream, inputStream, commandCallback, false));
        }
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("RfidDefaultState", -3);
        map.put("RfidReadTotalNumber", -1);
        map.put("RfidReadSuccessNumber", -1);
        return map;
    }

    @Override
    public String queryModel(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Below version 2.0 nothing is sent and "-3" is returned.
        if (JCPrinter.printerInfo.getVersion() < 2.0) {
            return "-3";
        }
        byte[] bArrWaitForData = DataSender.requestBatteryInfo(outputStream, inputStream, B16Protocol.commandFrame039, 12, commandCallback, true);

        byte[] bArrExtractPayload = PrinterDataParser.extractPayload(bArrWaitForData, B16Protocol.commandFrame039);
        if (bArrExtractPayload == null) {
            return "-1";
        }
        // The flag to formatHexUuid is true below 8.0 and false from 8.0 up.
        return JCPrinter.printerInfo.getVersion() < 8.0 ? PrinterDataParser.formatHexUuid(bArrExtractPayload, true) : PrinterDataParser.formatHexUuid(bArrExtractPayload, false);
    }

    @Override
    public int queryBattery(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // A protocol version below 2.0 re-enables PrintControl and returns 1 without sending. A
        // version of 2.0 or above sends commandFrame025 and returns requestPrintMode's result. The
        // last branch runs only when neither comparison holds, as for a NaN version.
        if (JCPrinter.printerInfo.getProtocolVersion() < 2.0) {
            PrintControl.getInstance().setEnabled(true);
            return 1;
        } else if (JCPrinter.printerInfo.getProtocolVersion() >= 2.0) {
            return DataSender.requestPrintMode(outputStream, inputStream, B16Protocol.commandFrame025, 8, commandCallback, false);
        } else {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }
    }

    @Override
    public String queryFirmware(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // The same commandFrame029 request is also made by queryLabel, which decodes it with a
        // fixed flag of true instead of one taken from variant.
        byte[] bArrRequestVersion = DataSender.requestVersion(outputStream, inputStream, B16Protocol.commandFrame029, 9, commandCallback, true);

        byte[] bArrExtractPayload = PrinterDataParser.extractPayload(bArrRequestVersion, B16Protocol.commandFrame029);
        if (bArrExtractPayload == null) {
            return "-1";
        }
        return PrinterDataParser.decodeScaledValueAlt(bArrExtractPayload, this.variant != 2);
    }

    @Override
    public int queryError(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // The commandFrame027 reply goes straight to findStatusCode with the argument 6, and that
        // result is returned unchanged.
        return PrinterDataParser.findStatusCode(6, DataSender.requestFeature(outputStream, inputStream, B16Protocol.commandFrame027, 8, commandCallback, true));
    }

    @Override
    public int queryTemperature(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        byte[] bArrRequestLabelInfo = DataSender.requestLabelInfo(outputStream, inputStream, B16Protocol.commandFrame030, 8, commandCallback, false);
        // Only a reply equal to exactly 20 zero bytes counts as no answer and gives -1. Any other
        // reply, of any length, goes to findStatusCode with 9.
        if (Arrays.equals(bArrRequestLabelInfo, new byte[20])) {
            return -1;
        }
        return PrinterDataParser.findStatusCode(9, bArrRequestLabelInfo);
    }

    @Override
    public String querySerialNumber(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        PrinterLogger.logDebug("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        // Sends commandFrame031 and decodes the payload found behind that frame with
        // decodeScaledValue, using the same variant-based flag as queryFirmware.
        byte[] bArrRequestPaperInfo = DataSender.requestPaperInfo(outputStream, inputStream, B16Protocol.commandFrame031, 9, commandCallback, true);
        PrinterLogger.logDebug("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + ByteUtil.toHexString(bArrRequestPaperInfo));
        byte[] bArrExtractPayload = PrinterDataParser.extractPayload(bArrRequestPaperInfo, B16Protocol.commandFrame031);
        PrinterLogger.logDebug("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + ByteUtil.toHexString(bArrRequestPaperInfo));
        if (bArrExtractPayload == null) {
            return "-1";
        }
        return PrinterDataParser.decodeScaledValue(bArrExtractPayload, this.variant != 2);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback, String version) {
        // Capacity 7 matches the seven placeholder entries filled when the version is below 3.0.
        HashMap<String, Object> map = new HashMap<>(7);
        // version must parse as a number, or NumberFormatException is thrown. Below 3.0 a placeholder
        // map is returned without sending anything.
        if (Double.parseDouble(version) >= 3.0) {
            // The threshold is tested against the version string argument, not
            // JCPrinter.printerInfo, so the caller decides whether RFID state is read.
            return PrinterDataParser.parseRfidState(DataSender.requestStripDataAlt(outputStream, inputStream, commandCallback, true));
        }
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        map.put("RfidAllPaperMetres", -3);
        map.put("RfidUsedPaperMetres", -3);
        map.put("RfidConsumablesType", -3);
        map.put("RfidDefaultState", -3);
        return map;
    }

    @Override
    public List<HashMap<String, Object>> queryList(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback, String version) {
        // Always a one-element list holding queryByKey's result for the same version.
        List<HashMap<String, Object>> arrayList = new ArrayList<>();
        arrayList.add(queryByKey(outputStream, inputStream, commandCallback, version));
        return arrayList;
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        ArrayList<com.melbebex.www.jcprintersdk.bean.LabelInfo> arrayListParseLabelList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>(2);
        // Below 3.27 the status code is -3 and the list is empty. From 3.27 up, strip data is
        // read, and the code is 0 when at least one label parses and -1 when none does, which
        // includes an empty reply.
        if (JCPrinter.printerInfo.getVersion() < 3.27d) {
            map.put("rfidHistoryMetresStatusCode", -3);
            map.put("rfidHistoryMetres", arrayListParseLabelList);
        } else {
            byte[] bArrReadInfoBlock = DataSender.requestStripData(outputStream, inputStream, commandCallback, true);
            if (bArrReadInfoBlock.length > 0) {
                arrayListParseLabelList = PrinterDataParser.parseLabelList(bArrReadInfoBlock, commandCallback, false);
            }
            if (arrayListParseLabelList.size() > 0) {
                map.put("rfidHistoryMetresStatusCode", 0);
            } else {
                map.put("rfidHistoryMetresStatusCode", -1);
            }
            map.put("rfidHistoryMetres", arrayListParseLabelList);
        }
        return map;
    }

    @Override
    public com.melbebex.www.jcprintersdk.bean.PrinterInfo queryDetails(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Sends nothing. It sets the status on the static JCPrinter.printerInfo to -3 and returns
        // that same object, so every reader of printerInfo sees the change.
        JCPrinter.printerInfo.setStatus(-3);
        return JCPrinter.printerInfo;
    }

    @Override
    public String queryLabel(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        JCPrinter.printerInfo.getVersion();
        try {
            // Any exception, including a value from decodeScaledValueAlt that does not parse as a float, gives
            // "-3".
            byte[] bArrExtractPayload = PrinterDataParser.extractPayload(DataSender.requestVersion(outputStream, inputStream, B16Protocol.commandFrame029, 9, commandCallback, true), B16Protocol.commandFrame029);
            if (bArrExtractPayload == null) {
                return "-1";
            }
            // Label data is requested only when the value decodeScaledValueAlt returns parses to at least 9.0.
            if (Float.parseFloat(PrinterDataParser.decodeScaledValueAlt(bArrExtractPayload, true)) < 9.0) {
                return "-3";
            }
            byte[] bArrRequestRawData = DataSender.requestRawData(outputStream, inputStream, B16Protocol.commandFrame032, 13, commandCallback, false);
            // Reply checks run in this order: a commandFrame104 match gives "-3", a
            // commandFrame078 match gives "-2", and a missing payload gives "-1". Only then is the
            // payload passed to formatMacAddress.
            if (PrinterDataParser.containsSequence(bArrRequestRawData, B16Protocol.commandFrame104)) {
                return "-3";
            }
            if (PrinterDataParser.containsSequence(bArrRequestRawData, B16Protocol.commandFrame078)) {
                return "-2";
            }
            byte[] bArrExtractPayload2 = PrinterDataParser.extractPayload(bArrRequestRawData, B16Protocol.commandFrame032);
            if (bArrExtractPayload2 == null) {
                return "-1";
            }
            return PrinterDataParser.formatMacAddress(bArrExtractPayload2);
        } catch (Exception e) {
            return "-3";
        }
    }

    @Override
    public int queryVersion(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Always returns -3 with nothing sent.
        return -3;
    }

    @Override
    public int queryPaperState(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Always returns 1 with nothing sent.
        return 1;
    }

    @Override
    public boolean isSupported() {
        // Uses the same 3.27 threshold that queryParams uses to decide whether to read strip data.
        return JCPrinter.printerInfo.getVersion() >= 3.27d;
    }

    @Override
    public int queryCount(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Always returns -3 with nothing sent.
        return -3;
    }

    @Override
    public boolean isBusy() {
        double dG = JCPrinter.printerInfo.getVersion();
        // True for 3.29 ≤ v < 3.62 and for v ≥ 3.64. Anything below 3.29, and anything from 3.62
        // up to 3.64, gives false. Example: 3.63 gives false and 3.64 gives true.
        return (dG >= 3.29d && dG < 3.62d) || dG >= 3.64d;
    }

    @Override
    public boolean isConnected() {
        // Always returns false, whatever the printer state.
        return false;
    }

    @Override
    public boolean isOnline() {
        // Always returns false, whatever the printer state.
        return false;
    }

    @Override
    public int queryJobStatus(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Sends commandFrame024 and returns requestResultCode's value unchanged; no version is
        // checked first.
        return DataSender.requestResultCode(outputStream, inputStream, B16Protocol.commandFrame024, 8, commandCallback, false);
    }

    @Override
    public int queryCode(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Sends commandFrame023 and returns requestMode's value unchanged; no version is checked
        // first.
        return DataSender.requestMode(outputStream, inputStream, B16Protocol.commandFrame023, 8, commandCallback, false);
    }
}
