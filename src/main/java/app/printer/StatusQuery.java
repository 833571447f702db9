/*
 * Specialises the inherited RFID status query. The paper-state query does no I/O, and the battery
 * query sends frame 025 through requestPrintMode. The list query adds a map parsed from strip data
 * after the keyed query result.
 */
package app.printer;

import app.print.callback.CommandCallback;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fixes the paper state at 2 and adds the strip RFID state to the query list.
 */
public class StatusQuery extends RfidStatusQuery {
    public StatusQuery(int delayMs) {
        super(delayMs);
    }

    @Override
    public int queryPaperState(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // No bytes are sent or read and callback is not called.
        return 2;
    }


    @Override
    public int queryBattery(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return DataSender.requestPrintMode(outputStream, inputStream, B16Protocol.commandFrame025,8,callback,false);
    }

    @Override
    public List<HashMap<String, Object>> queryList(OutputStream outputStream, InputStream inputStream, CommandCallback callback, String cid) {
        // Order is fixed: index 0 holds the queryByKey map for cid, and index 1 holds what
        // parseRfidStateAlt builds from the strip reply.
        List<HashMap<String, Object>> hashMaps = new ArrayList<>();
        HashMap<String, Object> stringObjectHashMap = queryByKey(outputStream, inputStream, callback,cid);
        hashMaps.add(stringObjectHashMap);

        byte[]  data = DataSender.requestStripData(outputStream, inputStream, callback, false);

        HashMap<String, Object> rfidMap = PrinterDataParser.parseRfidStateAlt(data);
        hashMaps.add(rfidMap);
        return hashMaps;
    }




}
