package app.printer;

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
 * without sending anything when JCPrinter.t.g() is below a threshold.
 */
public class RfidInfoReader implements PrinterResponseParser {
    /**
     * A value of 2 passes false as the flag to b_2.k and b_2.c; any other value passes true.
     */
    public int variant;

    public RfidInfoReader(int i) {
        this.variant = i;
    }

    @Override
    public HashMap<String, Object> queryDeviceInfo(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // When isBusy() is false the streams are not used and a fixed map is returned.
        if (isBusy()) {
            return com.melbebex.www.jcprintersdk.data.b_2.q(com.melbebex.www.jcprintersdk.data.e_2.m(outputStream, inputStream, commandCallback, false));
        }
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("RfidDefaultState", -3);
        map.put("RfidReadTotalNumber", -1);
        map.put("RfidReadSuccessNumber", -1);
        return map;
    }

    @Override
    public String queryModel(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Below 2.0 no command is sent.
        if (JCPrinter.t.g() < 2.0) {
            return "-3";
        }
        byte[] bArrWaitForData = com.melbebex.www.jcprintersdk.data.e_2.W(outputStream, inputStream, B16Protocol.commandFrame039, 12, commandCallback, true);

        byte[] bArrExtractPayload = com.melbebex.www.jcprintersdk.data.b_2.y(bArrWaitForData, B16Protocol.commandFrame039);
        if (bArrExtractPayload == null) {
            return "-1";
        }
        // The flag to b_2.j is true below 8.0 and false from 8.0 up.
        return JCPrinter.t.g() < 8.0 ? com.melbebex.www.jcprintersdk.data.b_2.j(bArrExtractPayload, true) : com.melbebex.www.jcprintersdk.data.b_2.j(bArrExtractPayload, false);
    }

    @Override
    public int queryBattery(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Below 2.0 nothing is sent, UpdateState is re-enabled and 1 is returned.
        if (JCPrinter.t.d() < 2.0) {
            PrintControl.getInstance().setEnabled(true);
            return 1;
        } else if (JCPrinter.t.d() >= 2.0) {
            return com.melbebex.www.jcprintersdk.data.e_2.M(outputStream, inputStream, B16Protocol.commandFrame025, 8, commandCallback, false);
        } else {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }
    }

    @Override
    public String queryFirmware(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        byte[] bArrRequestVersion = com.melbebex.www.jcprintersdk.data.e_2.X(outputStream, inputStream, B16Protocol.commandFrame029, 9, commandCallback, true);

        byte[] bArrExtractPayload = com.melbebex.www.jcprintersdk.data.b_2.y(bArrRequestVersion, B16Protocol.commandFrame029);
        if (bArrExtractPayload == null) {
            return "-1";
        }
        return com.melbebex.www.jcprintersdk.data.b_2.k(bArrExtractPayload, this.variant != 2);
    }

    @Override
    public int queryError(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return com.melbebex.www.jcprintersdk.data.b_2.d(6, com.melbebex.www.jcprintersdk.data.e_2.F(outputStream, inputStream, B16Protocol.commandFrame027, 8, commandCallback, true));
    }

    @Override
    public int queryTemperature(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        byte[] bArrRequestLabelInfo = com.melbebex.www.jcprintersdk.data.e_2.K(outputStream, inputStream, B16Protocol.commandFrame030, 8, commandCallback, false);
        // A reply equal to 20 zero bytes counts as no answer and gives -1.
        if (Arrays.equals(bArrRequestLabelInfo, new byte[20])) {
            return -1;
        }
        return com.melbebex.www.jcprintersdk.data.b_2.d(9, bArrRequestLabelInfo);
    }

    @Override
    public String querySerialNumber(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        com.melbebex.www.jcprintersdk.util.p_2.g("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] bArrRequestPaperInfo = com.melbebex.www.jcprintersdk.data.e_2.L(outputStream, inputStream, B16Protocol.commandFrame031, 9, commandCallback, true);
        com.melbebex.www.jcprintersdk.util.p_2.g("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + com.melbebex.www.jcprintersdk.util.e_2.p(bArrRequestPaperInfo));
        byte[] bArrExtractPayload = com.melbebex.www.jcprintersdk.data.b_2.y(bArrRequestPaperInfo, B16Protocol.commandFrame031);
        com.melbebex.www.jcprintersdk.util.p_2.g("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + com.melbebex.www.jcprintersdk.util.e_2.p(bArrRequestPaperInfo));
        if (bArrExtractPayload == null) {
            return "-1";
        }
        return com.melbebex.www.jcprintersdk.data.b_2.c(bArrExtractPayload, this.variant != 2);
    }

    @Override
    public HashMap<String, Object> queryByKey(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback, String str) {
        HashMap<String, Object> map = new HashMap<>(7);
        // str must parse as a number, or NumberFormatException is thrown. Below 3.0 a placeholder
        // map is returned without sending anything.
        if (Double.parseDouble(str) >= 3.0) {
            return com.melbebex.www.jcprintersdk.data.b_2.g(com.melbebex.www.jcprintersdk.data.e_2.T(outputStream, inputStream, commandCallback, true));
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
    public List<HashMap<String, Object>> queryList(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback, String str) {
        List<HashMap<String, Object>> arrayList = new ArrayList<>();
        // Always a one-element list.
        arrayList.add(queryByKey(outputStream, inputStream, commandCallback, str));
        return arrayList;
    }

    @Override
    public HashMap<String, Object> queryParams(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        ArrayList<com.melbebex.www.jcprintersdk.bean.d_2> arrayListParseLabelList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>(2);
        // Below 3.27 nothing is sent; the status is -3 and the list is empty. From 3.27 up, the
        // status is 0 only if parsing yields at least one entry, otherwise -1.
        if (JCPrinter.t.g() < 3.27d) {
            map.put("rfidHistoryMetresStatusCode", -3);
            map.put("rfidHistoryMetres", arrayListParseLabelList);
        } else {
            byte[] bArrReadInfoBlock = com.melbebex.www.jcprintersdk.data.e_2.R(outputStream, inputStream, commandCallback, true);
            if (bArrReadInfoBlock.length > 0) {
                arrayListParseLabelList = com.melbebex.www.jcprintersdk.data.b_2.I(bArrReadInfoBlock, commandCallback, false);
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
        JCPrinter.t.m(-3);
        return JCPrinter.t;
    }

    @Override
    public String queryLabel(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        JCPrinter.t.g();
        try {
            // Any exception, including a value from b_2.k that does not parse as a float, gives
            // "-3".
            byte[] bArrExtractPayload = com.melbebex.www.jcprintersdk.data.b_2.y(com.melbebex.www.jcprintersdk.data.e_2.X(outputStream, inputStream, B16Protocol.commandFrame029, 9, commandCallback, true), B16Protocol.commandFrame029);
            if (bArrExtractPayload == null) {
                return "-1";
            }
            // Label data is requested only when the value b_2.k returns parses to at least 9.0.
            if (Float.parseFloat(com.melbebex.www.jcprintersdk.data.b_2.k(bArrExtractPayload, true)) < 9.0) {
                return "-3";
            }
            byte[] bArrRequestRawData = com.melbebex.www.jcprintersdk.data.e_2.i(outputStream, inputStream, B16Protocol.commandFrame032, 13, commandCallback, false);
            // commandFrame104 gives "-3" and commandFrame078 gives "-2". Both are checked before
            // the payload is extracted.
            if (com.melbebex.www.jcprintersdk.data.b_2.t(bArrRequestRawData, B16Protocol.commandFrame104)) {
                return "-3";
            }
            if (com.melbebex.www.jcprintersdk.data.b_2.t(bArrRequestRawData, B16Protocol.commandFrame078)) {
                return "-2";
            }
            byte[] bArrExtractPayload2 = com.melbebex.www.jcprintersdk.data.b_2.y(bArrRequestRawData, B16Protocol.commandFrame032);
            if (bArrExtractPayload2 == null) {
                return "-1";
            }
            return com.melbebex.www.jcprintersdk.data.b_2.f(bArrExtractPayload2);
        } catch (Exception e) {
            return "-3";
        }
    }

    @Override
    public int queryVersion(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return -3;
    }

    @Override
    public int queryPaperState(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return 1;
    }

    @Override
    public boolean isSupported() {
        // Uses the same 3.27 threshold as queryParams.
        return JCPrinter.t.g() >= 3.27d;
    }

    @Override
    public int queryCount(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return -3;
    }

    @Override
    public boolean isBusy() {
        double dG = JCPrinter.t.g();
        // True for [3.29, 3.62) and from 3.64 up. Values in [3.62, 3.64), such as 3.63, give
        // false.
        return (dG >= 3.29d && dG < 3.62d) || dG >= 3.64d;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public int queryJobStatus(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return com.melbebex.www.jcprintersdk.data.e_2.Y(outputStream, inputStream, B16Protocol.commandFrame024, 8, commandCallback, false);
    }

    @Override
    public int queryCode(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return com.melbebex.www.jcprintersdk.data.e_2.I(outputStream, inputStream, B16Protocol.commandFrame023, 8, commandCallback, false);
    }
}
