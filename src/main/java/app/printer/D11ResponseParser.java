/*
 * Sends device queries through DataSender and turns each reply into a string or a PrinterInfo.
 * Errors come back as values rather than exceptions. A reply containing frame104 gives "-3", as
 * does firmware below 2.0 in queryModel. A reply containing frame078 gives "-2" in queryDetails
 * and queryLabel. A payload that cannot be extracted gives "-1".
 */
package app.printer;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;

public class D11ResponseParser extends RfidInfoProvider {
    @Override
    public boolean isConnected() {
        return false;
    }


    @Override
    public String queryModel(OutputStream os, InputStream is, CommandCallback callback) {
        // Firmware below 2.0 gets "-3" without any request being sent.
        if (JCPrinter.printerInfo.getVersion() < 2.0) {
            return "-3";
        }

        byte[] requestCommand = B16Protocol.commandFrame039;
        byte[] response = DataSender.requestBatteryInfo(os, is, requestCommand, 12, callback, false);
        if (PrinterDataParser.containsSequence(response, B16Protocol.commandFrame104)) {
            return "-3";
        }

        // The request frame is also used to find the payload in the reply.
        byte[] parsed = PrinterDataParser.extractPayload(response, requestCommand);
        return parsed == null ? "-1" : PrinterDataParser.formatHexUuid(parsed, false);
    }

    @Override
    public String querySerialNumber(OutputStream os, InputStream is, CommandCallback callback) {
        // This query has no "-3" or "-2" checks; a failed extraction gives "-1".
        byte[] requestCommand = B16Protocol.commandFrame031;
        byte[] response = DataSender.requestPaperInfo(os, is, requestCommand, 9, callback, false);
        byte[] parsed = PrinterDataParser.extractPayload(response, requestCommand);
        return parsed == null ? "-1" : PrinterDataParser.decodeScaledValue(parsed, false);
    }

    @Override
    public PrinterInfo queryDetails(OutputStream os, InputStream is, CommandCallback callback) {
        PrinterInfo info = new PrinterInfo();
        // The error paths return a fresh PrinterInfo holding only a status. The success path
        // returns the object built by parseDeviceInfo.
        byte[] response = DataSender.sendAndRecvBlock(os, is, callback, false);

        if (PrinterDataParser.containsSequence(response, B16Protocol.commandFrame104)) {
            info.setStatus(-3);
            return info;
        }
        if (PrinterDataParser.containsSequence(response, B16Protocol.commandFrame078)) {
            info.setStatus(-2);
            return info;
        }

        return PrinterDataParser.parseDeviceInfo(response, false);
    }

    @Override
    public String queryLabel(OutputStream os, InputStream is, CommandCallback callback) {
        byte[] requestCommand = B16Protocol.commandFrame032;
        byte[] response = DataSender.requestRawData(os, is, requestCommand, 13, callback, false);

        // frame104 is checked before frame078, so a reply containing both gives "-3".
        if (PrinterDataParser.containsSequence(response, B16Protocol.commandFrame104)) {
            return "-3";
        }
        if (PrinterDataParser.containsSequence(response, B16Protocol.commandFrame078)) {
            return "-2";
        }

        byte[] parsed = PrinterDataParser.extractPayload(response, requestCommand);
        return parsed == null ? "-1" : PrinterDataParser.formatMacAddress(parsed);
    }
}
