/*
 * Answers printer queries over the given streams through DataSender. Most queries send a request
 * frame from B16Protocol, then extract the payload that follows the same frame and format it as
 * text; these string queries return "-1" when no payload is found. queryLabel adds "-3" and "-2"
 * for particular reply frames, while queryByKey and queryParams parse strip data into maps.
 * isOnline, isSupported and isBusy report fixed values.
 */
package app.printer;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.bean.LabelInfo;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RfidStatusQuery extends RfidInfoReader {
    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public String queryModel(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] data = DataSender.requestBatteryInfo(outputStream, inputStream, B16Protocol.commandFrame039, 12, callback, true);
        byte[] response = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame039);

        if (response == null) {
            return "-1";
        }

        // The payload is formatted as a hex identifier, with the flag set to true when the shared
        // printer info reports a version below 1.0.
        return JCPrinter.printerInfo.getVersion() < 1.0 ? PrinterDataParser.formatHexUuid(response, true) : PrinterDataParser.formatHexUuid(response, false);
    }

    @Override
    public String queryFirmware(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] data = DataSender.requestVersion(outputStream, inputStream, B16Protocol.commandFrame029, 9, callback, true);

        byte[] response = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame029);

        return response == null ? "-1" : PrinterDataParser.decodeScaledValueAlt(response, false);

    }

    public RfidStatusQuery(int i) {
        super(i);
    }

    @Override
    public String querySerialNumber(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] data = DataSender.requestPaperInfo(outputStream, inputStream, B16Protocol.commandFrame031, 9, callback, true);
        byte[] response = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame031);

        return response == null ? "-1" : PrinterDataParser.decodeScaledValue(response, false);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream outputStream, InputStream inputStream, CommandCallback callback, String key) {


        // Parses the strip data reply into a state map.
        byte[] data = DataSender.requestStripDataAlt(outputStream, inputStream, callback, true);


        return PrinterDataParser.parseRfidState(data);

    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {


        // labels stays empty when the reply has no bytes, which leads to status code -1.
        ArrayList<LabelInfo> labels = new ArrayList<>();
        HashMap<String, Object> result = new HashMap<>(2);

        byte[] bytes = DataSender.requestStripData(outputStream, inputStream, callback, true);


        if (bytes.length > 0) {
            labels = PrinterDataParser.parseLabelList(bytes, callback, false);
        }
        // The map always holds both keys: a status code of 0 when at least one label was parsed
        // and -1 otherwise, plus the list itself, possibly empty.
        if (labels.size() > 0) {
            result.put("rfidHistoryMetresStatusCode", 0);
        } else {
            result.put("rfidHistoryMetresStatusCode", -1);
        }
        result.put("rfidHistoryMetres", labels);
        return result;

    }

    @Override
    public String queryLabel(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        byte[] raw = DataSender.requestRawData(outputStream, inputStream, B16Protocol.commandFrame032, 13, callback, false);

        // Checks run in order, so a reply containing frame 104 reports "-3" even if it also
        // contains frame 078; only after both is a missing payload "-1", and otherwise the payload
        // is formatted as a MAC-style address.
        return PrinterDataParser.containsSequence(raw, B16Protocol.commandFrame104) ?
                "-3" : PrinterDataParser.containsSequence(raw, B16Protocol.commandFrame078) ?
                "-2" : PrinterDataParser.extractPayload(raw, B16Protocol.commandFrame032) == null ?
                "-1" : PrinterDataParser.formatMacAddress(PrinterDataParser.extractPayload(raw, B16Protocol.commandFrame032));
    }
}
