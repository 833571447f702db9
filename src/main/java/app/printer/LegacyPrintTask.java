/*
 * Maps each command hook to a single DataSender request, passing false as the last argument every
 * time. readStatus answers 0 for type 1 and -3 for any other type without touching the streams.
 * writeFileHeader always returns -3.
 */
package app.printer;

import app.print.callback.CommandCallback;
import com.melbebex.www.jcprintersdk.data.DataSender;

import java.io.InputStream;
import java.io.OutputStream;

public class LegacyPrintTask extends FirmwareUpgrader2 {
    @Override
    /**
     * 设置打印浓度
     */
    public int writeAck(int intensity, OutputStream out, InputStream in, CommandCallback listener) {
        // The value passed to DataSender here is a print intensity, despite the method name.
        return DataSender.sendIntensity(intensity, out, in, listener, false);
    }

    @Override
    /**
     * 设置预设A
     */
    public int readResult(OutputStream out, InputStream in, CommandCallback listener) {
        return DataSender.sendPresetA(out, in, listener, false);
    }

    @Override
    /**
     * 设置打印速度等级
     */
    public int writeCommand(int level, OutputStream out, InputStream in, CommandCallback callback) {
        return DataSender.sendSpeedLevel(level, out, in, callback, false);
    }

    @Override
    /**
     * 设置校准
     */
    public int writeNamedCommand(String mode, int value, OutputStream out, InputStream in, CommandCallback listener) {
        // Only the value is sent as the calibration setting; the mode string is ignored.
        return DataSender.sendCalibration(value, out, in, listener, false);
    }

    @Override
    /**
     * 检查
     */
    public int readStatus(int type, OutputStream out, InputStream in, CommandCallback listener) {
        return type == 1 ? 0 : -3;
    }

    @Override
    /**
     * 设置间隙
     */
    public int readData(int length, OutputStream out, InputStream in, CommandCallback listener) {
        // The length argument is sent as the gap setting.
        return DataSender.sendGap(length, out, in, listener, false);
    }

    @Override
    public int writeFileHeader(String filePath, String lang, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }
}
