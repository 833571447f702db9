/*
 * Shares one lazily created session and adds a handshake for protocol version 3 and above.
 * writeCommand parses printParam as a number, sends the handshake only at 3.0 or higher, and
 * returns 0 otherwise. verifyPrinterReady runs it with the stored job name, streams and listener,
 * and throws on -3 or -1. verifyConnection sets printState to 1 before the base check runs.
 */
package app.printer;

import app.print.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PrinterV3Session extends B16PrintTask2 {
    /**
     * volatile makes the double-checked creation in getInstance5 publish a fully built object.
     */
    public static volatile PrinterV3Session instance5 = null;

    public PrinterV3Session() {
        new ArrayList<>();
    }

    public static PrinterV3Session getInstance5() {
        if (instance5 == null) {
            synchronized (PrinterV3Session.class) {
                if (instance5 == null) {
                    instance5 = new PrinterV3Session();
                }
            }
        }
        return instance5;
    }

    @Override
    public int writeCommand(String printParam, OutputStream writeStream, InputStream readStream, PrintCallback callback) {
        // A non-numeric printParam throws NumberFormatException here.
        Double version = Double.valueOf(Double.parseDouble(printParam));
        if (version.doubleValue() >= 3.0d) {
            return DataSender.sendHandshake(writeStream, readStream, callback);
        }
        return 0;
    }

    @Override
    public void verifyPrinterReady() {
        int i = writeCommand(this.jobName, this.outputStream, this.inputStream, this.listener);
        if (i == -3 || i == -1) {
            throw new JCPrinter.PrinterException(i);
        }
    }

    @Override
    public boolean verifyConnection(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        this.printState.set(1);
        return super.verifyConnection(outputStream, inputStream, callback);
    }
}
