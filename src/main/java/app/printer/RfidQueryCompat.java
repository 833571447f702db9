/*
 * Specialises RfidQueryBase so that the RFID support flag in JCPrinter.printerInfo decides
 * behaviour instead of the firmware version. queryByKey and isOnline follow isRfidSupported(), and
 * queryParams drops the base class's version gate and always talks to the printer. queryDetails
 * and queryJobStatus make real exchanges where the base class returns a fixed -3, while
 * isSupported and isBusy always return true. queryList is inherited, so it now wraps this class's
 * queryByKey.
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

public class RfidQueryCompat extends RfidQueryBase {

    @Override
    public HashMap<String, Object> queryByKey(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback, String rfidCommandKey) {
        // With RFID support this is the same exchange and parse as the base class.
        if (JCPrinter.printerInfo.isRfidSupported()) {
            byte[] responseBytes = DataSender.requestStripDataAlt(dataOutputStream, inputStream, commandCallback, false);
            return PrinterDataParser.parseRfidState(responseBytes);
        }
        // Without support no exchange is made. The map holds seven keys: the three text fields are
        // empty strings and the four numeric fields are -3.
        HashMap<String, Object> defaultState = new HashMap<>(7);
        defaultState.put("RfidUuid", "");
        defaultState.put("RfidBarCode", "");
        defaultState.put("RfidBatchSerialNumber", "");
        defaultState.put("RfidAllPaperMetres", -3);
        defaultState.put("RfidUsedPaperMetres", -3);
        defaultState.put("RfidConsumablesType", -3);
        defaultState.put("RfidDefaultState", -3);
        return defaultState;
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        ArrayList<LabelInfo> labelHistoryList = new ArrayList<>();
        HashMap<String, Object> resultMap = new HashMap<>(2);
        // There is no version < 1.19 check here, so older firmware still gets the exchange.
        byte[] responseBytes = DataSender.requestStripData(dataOutputStream, inputStream, commandCallback, false);
        // This keeps the base order of commandFrame078 before commandFrame104, so a reply with
        // both gives -2.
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
        // An empty reply gives -1 with an empty list, and a non-empty one is parsed and reported
        // as 0.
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
    public PrinterInfo queryDetails(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        PrinterInfo rfidInfoBean = new PrinterInfo();
        // Here commandFrame104 is tested before commandFrame078. A reply with neither is passed to
        // parseDeviceInfo, whose bean is returned instead of the one created above, so that local
        // bean only carries the -3 and -2 codes.
        byte[] responseBytes = DataSender.sendAndRecvBlock(dataOutputStream, inputStream, commandCallback, false);
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame104)) {
            rfidInfoBean.setStatus(-3);
            return rfidInfoBean;
        }
        if (PrinterDataParser.containsSequence(responseBytes, B16Protocol.commandFrame078)) {
            rfidInfoBean.setStatus(-2);
            return rfidInfoBean;
        }
        return PrinterDataParser.parseDeviceInfo(responseBytes, false);
    }

    @Override
    public int queryVersion(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Stays at -3 without any exchange, as in the base class.
        return -3;
    }

    @Override
    public int queryBattery(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // The same commandFrame025 exchange as the base class.
        return DataSender.requestPrintMode(dataOutputStream, inputStream, B16Protocol.commandFrame025, 8, commandCallback, false);
    }

    @Override
    public boolean isSupported() {
        // Fixed true whatever the firmware version, unlike the base class's >= 1.19 test.
        return true;
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public boolean isOnline() {
        // Online status now follows the RFID support flag, the same flag that chooses queryByKey's
        // branch.
        return com.melbebex.www.jcprintersdk.printer.JCPrinter.printerInfo.isRfidSupported();
    }

    @Override
    public int queryJobStatus(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Sends commandFrame024 and returns DataSender's int result, where the base class returns
        // -3 without any exchange.
        return DataSender.requestResultCode(dataOutputStream, inputStream, B16Protocol.commandFrame024, 8, commandCallback, false);
    }

    @Override
    public int queryCode(OutputStream dataOutputStream, InputStream inputStream, CommandCallback commandCallback) {
        // The same commandFrame023 exchange as the base class.
        return DataSender.requestMode(dataOutputStream, inputStream, B16Protocol.commandFrame023, 8, commandCallback, false);
    }
}
