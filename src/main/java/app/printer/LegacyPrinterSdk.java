/*
 * Narrows RfidQueryBase: queryLabel returns "-3" unless the printer's reported version is at least
 * 5, and queryVersion always returns -3 without contacting the device.
 */
package app.printer;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;

public class LegacyPrinterSdk extends RfidQueryBase {

    @Override
    public String queryLabel(OutputStream os, InputStream is, CommandCallback cb) {
        if (JCPrinter.printerInfo.getVersion() < 5) {
            return "-3";
        }
        return super.queryLabel(os, is, cb);
    }

    @Override
    public int queryVersion(OutputStream os, InputStream is, CommandCallback cb) {
        return -3;
    }
}
