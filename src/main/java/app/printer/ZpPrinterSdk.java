/*
 * Factory around a ZpBluetoothPrinter. The constructor builds the printer and a BitmapPrinter over
 * it with the given context, and createCommand returns that same BitmapPrinter each time. The
 * parser and sender are null. connect, close and getStatus forward to the wrapped printer.
 */
package app.printer;

import android.content.Context;

import androidx.annotation.NonNull;

import app.print.api.LabelPrinter;
import app.print.api.PrinterCommandSender;
import app.print.api.PrinterResponseParser;

public class ZpPrinterSdk extends PrinterFactory2 {

    public Context context;
    /**
     * 连接的打印机对象
     */
    public zpSDK.zpSDK.ZpBluetoothPrinter zpPrinter;
    public LabelPrinter printerSdk;

    public ZpPrinterSdk(Context context) {
        // A null context is only logged; construction continues and the null is passed on to
        // BitmapPrinter.
        if (context == null) {
            PrintLog.logError(ZpPrinterSdk.class.getSimpleName(), "constructor", "context is null!");
        }
        this.context = context;
        initPrinter();
    }

    /**
     * Calling this again replaces both objects, so a LabelPrinter obtained earlier stays bound to
     * the old printer.
     */
    public final void initPrinter() {
        zpPrinter = new zpSDK.zpSDK.ZpBluetoothPrinter(null);
        printerSdk = new BitmapPrinter(zpPrinter, context);
    }

    @Override
    public LabelPrinter createCommand() {
        return printerSdk;
    }

    @Override
    public PrinterResponseParser createResponseParser() {
        return null;
    }

    @Override
    public PrinterCommandSender createSender() {
        return null;
    }

    /**
     * 连接该蓝牙地址的打印机
     */
    public boolean connect(@NonNull String macAddress) {
        return zpPrinter.connect(macAddress);
    }

    /**
     * 关闭打印机
     */
    public void close() {
        zpPrinter.close();
    }

    /**
     * 获取打印机实例
     */
    public zpSDK.zpSDK.ZpPrinter getZpPrinter() {
        return zpPrinter;
    }

    /**
     * 获取打印机状态.
     */
    public int getStatus() {
        return zpPrinter.getState();
    }
}
