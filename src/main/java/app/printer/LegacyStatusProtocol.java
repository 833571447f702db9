/*
 * Answers printer status queries over the given streams. Each query writes one B16Protocol command
 * frame through DataSender, reads the reply, and turns it into an int, string or map with
 * PrinterDataParser. The class holds no fields: the version passed to the constructor goes only to
 * RfidInfoReader. Each query runs on its own, with no order needed between calls.
 */
package app.printer;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.bean.LabelInfo;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LegacyStatusProtocol extends RfidInfoReader {

    /**
     * The version is handed straight to RfidInfoReader. Nothing in this class reads it again.
     */
    public LegacyStatusProtocol(int version) {
        super(version);
    }

    @Override
    public boolean isSupported() {
        // Returns a constant without touching the streams, as isBusy does.
        return true;
    }

    @Override
    public int queryBattery(OutputStream out, InputStream in, CommandCallback cb) {
        // The int from DataSender is returned unchanged, with no marker check on the reply.
        return DataSender.requestPrintMode(out, in, B16Protocol.commandFrame025, 8, cb, false);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public String queryModel(OutputStream out, InputStream in, CommandCallback cb) {
        // Unlike StatusProtocolV1 and V2, this passes true as the last flag and formats the
        // payload as a 5-byte hex id. It does not check for commandFrame104, so only a
        // missing payload gives "-1".
        byte[] data = DataSender.requestBatteryInfo(out, in, B16Protocol.commandFrame039, 12, cb, true);
        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame039);
        if (payload == null) return "-1";
        return PrinterDataParser.formatHexId(payload, 5);
    }

    @Override
    public String queryLabel(OutputStream out, InputStream in, CommandCallback cb) {
        byte[] data = DataSender.requestRawData(out, in, B16Protocol.commandFrame032, 13, cb, false);
        // commandFrame104 is tested before commandFrame078, so a reply holding both gives "-3".
        // Only a reply holding neither marker reaches payload extraction, where a null payload
        // gives "-1".
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame104)) return "-3";
        if (PrinterDataParser.containsSequence(data, B16Protocol.commandFrame078)) return "-2";
        byte[] payload = PrinterDataParser.extractPayload(data, B16Protocol.commandFrame032);
        if (payload == null) return "-1";
        return PrinterDataParser.formatMacAddress(payload);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream out, InputStream in, CommandCallback cb, String unused) {
        byte[] data = DataSender.requestStripDataAlt(out, in, cb, true);
        return PrinterDataParser.parseRfidState(data);
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream out, InputStream in, CommandCallback cb) {
        ArrayList<LabelInfo> labels = new ArrayList<>();
        HashMap<String, Object> result = new HashMap<>(2);
        byte[] data = DataSender.requestStripData(out, in, cb, true);
        // requestStripData must return non-null because length is read directly. The parse flag is
        // false here, whereas the other protocols pass true.
        if (data.length > 0) {
            labels = PrinterDataParser.parseLabelList(data, cb, false);
        }
        // The status code is 0 when at least one label was parsed and -1 otherwise, which includes
        // an empty reply block that skipped parsing.
        if (labels.size() > 0) {
            result.put("rfidHistoryMetresStatusCode", 0);
        } else {
            result.put("rfidHistoryMetresStatusCode", -1);
        }
        result.put("rfidHistoryMetres", labels);
        return result;
    }
}
