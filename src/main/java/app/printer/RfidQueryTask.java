/*
 * Answers RFID and device queries by sending fixed B16Protocol command frames through DataSender
 * and turning the replies into values, maps or a PrinterInfo. queryModel, queryParams and
 * queryDetails check a reply for commandFrame104 and commandFrame078 before parsing, mapping them
 * to -3 and -2. isSupported and isBusy always report true, and isOnline follows the printer's RFID
 * support flag.
 */
package app.printer;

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

public class RfidQueryTask extends RfidQueryCompat {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public boolean isOnline() {
        return JCPrinter.printerInfo
                .isRfidSupported();
    }

    @Override
    public int queryBattery(OutputStream o, InputStream i, CommandCallback callback) {
        return DataSender.requestPrintMode(o, i, B16Protocol.commandFrame025, 8,
                callback, false);
    }

    @Override
    public int queryVersion(OutputStream o, InputStream i, CommandCallback callback) {
        // Always -3, and no request is sent.
        return -3;
    }

    @Override
    public int queryCode(OutputStream o, InputStream i, CommandCallback callback) {
        return DataSender.requestMode(o, i, B16Protocol.commandFrame023, 8,
                callback, false);
    }

    @Override
    public int queryJobStatus(OutputStream o, InputStream i, CommandCallback callback) {
        return DataSender.requestResultCode(o, i, B16Protocol.commandFrame024, 8,
                callback, false);
    }

    @Override
    public String queryModel(OutputStream o, InputStream i, CommandCallback callback) {
        // The request frame is kept so it can be passed to extractPayload with the reply.
        byte[] expected = B16Protocol.commandFrame039;
        byte[] data =DataSender.requestBatteryInfo(o,i,B16Protocol.commandFrame039, 12,callback, false);
        // commandFrame104 is tested first, so a reply holding both patterns gives "-3"; the codes
        // come back as strings.
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) {
            return String.valueOf(-3);
        }
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame078)) {
            return String.valueOf(-2);
        }
        data = PrinterDataParser.extractPayload(data, expected);
        // A null payload gives "-1"; otherwise formatHexUuid turns the payload into the returned
        // string.
        if (data == null) {
            return String.valueOf(-1);
        }
        return PrinterDataParser.formatHexUuid(data, false);
    }

    @Override
    public HashMap<String, Object> queryDeviceInfo(OutputStream o, InputStream i, CommandCallback callback) {
        // PrintControl is disabled only around the blocking exchange and enabled again before
        // parsing.
        PrintControl.getInstance().setEnabled(false);
        byte[] data =DataSender.sendAndReadBlock(o,i, callback,false);
        PrintControl.getInstance().setEnabled(true);
        return PrinterDataParser.parseRfidCounts(data);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream o, InputStream i, CommandCallback callback, String key) {
        // Without RFID support no request is sent: the seven keys get empty strings for text
        // fields and -3 for numeric ones.
        if (!JCPrinter.printerInfo
                .isRfidSupported()) {
            HashMap<String, Object> map = new HashMap<>(7);
            map.put("RfidUuid", "");
            map.put("RfidBarCode", "");
            map.put("RfidBatchSerialNumber", "");
            map.put("RfidAllPaperMetres", -3);
            map.put("RfidUsedPaperMetres", -3);
            map.put("RfidConsumablesType", -3);
            map.put("RfidDefaultState", -3);
            return map;
        }

        byte[] response =DataSender.requestStripDataAlt(o, i, callback, false);
        return PrinterDataParser.parseRfidState(response);
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream o, InputStream i, CommandCallback callback) {
        // The list starts empty so every return path puts a list under rfidHistoryMetres.
        ArrayList<LabelInfo> metreInfoList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>(2);
        byte[] data =DataSender.requestStripData(o, i, callback, false);
        // Here commandFrame078 is checked before commandFrame104, the reverse of queryModel and
        // queryDetails.
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame078)) {
            map.put("rfidHistoryMetresStatusCode", -2);
            map.put("rfidHistoryMetres", metreInfoList);
            return map;
        }

        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) {
            map.put("rfidHistoryMetresStatusCode", -3);
            map.put("rfidHistoryMetres", metreInfoList);
            return map;
        }

        // A reply with no bytes gives status -1 and an empty list; any other reply is parsed into
        // the list with status 0.
        if (data.length > 0) {
            metreInfoList = PrinterDataParser.parseLabelList(data, callback, false);
            map.put("rfidHistoryMetresStatusCode", 0);
        } else {
            // RFID异常
            map.put("rfidHistoryMetresStatusCode", -1);
        }
        map.put("rfidHistoryMetres", metreInfoList);
        return map;
    }

    @Override
    public PrinterInfo queryDetails(OutputStream o, InputStream i, CommandCallback callback) {
        // This PrinterInfo is returned holding only a status on a commandFrame104 (-3) or
        // commandFrame078 (-2) match; otherwise parseDeviceInfo builds the returned object.
        PrinterInfo printerRfidInfoV4 = new PrinterInfo();
        byte[] data =
                DataSender.sendAndRecvBlock(o, i, callback, false);

        if (PrinterDataParser.containsSequence(data,
                B16Protocol.commandFrame104)) {
            printerRfidInfoV4.setStatus(-3);
            return printerRfidInfoV4;
        }

        if (PrinterDataParser.containsSequence(data,
                B16Protocol.commandFrame078)) {
            printerRfidInfoV4.setStatus(-2);
            return printerRfidInfoV4;
        }

        printerRfidInfoV4 = PrinterDataParser.parseDeviceInfo
                (data, false);
        return printerRfidInfoV4;
    }


}
