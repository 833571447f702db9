/*
 * Maps the generic command methods inherited from FirmwareUpgrader2 onto DataSender calls for one
 * printer protocol. Each forwarding override passes its value and both streams with false as the
 * last argument and returns that call's result. Several parameter names differ from the command
 * actually sent, so read the call rather than the name. writeFileHeader and readStatus only return
 * codes and never touch the streams.
 */
package app.printer;

import app.print.callback.CommandCallback;
import com.melbebex.www.jcprintersdk.data.DataSender;

import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolOneHandler extends FirmwareUpgrader2 {

    @Override
    public int writeAck(int mIntensity, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return DataSender.sendIntensity(mIntensity, outputStream, inputStream, callback, false);
    }

    @Override
    public int writeText(int mDensity, String s, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Only mDensity is forwarded and sent as an offset; the string s is not used.
        return DataSender.sendOffset(mDensity, outputStream, inputStream, callback, false);
    }

    @Override
    public int readResult(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return DataSender.sendPresetA(outputStream, inputStream, callback, false);
    }

    @Override
    public int writeFileHeader(String mVersion, String s, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Nothing is sent; -3 comes back for every version string.
        return -3;
    }

    @Override
    public int writeCommand(int mPageInterval, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return DataSender.sendSpeedLevel(mPageInterval, outputStream, inputStream, callback, false);
    }

    @Override
    public int writeNamedCommand(String s, int mPageHeight, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Only mPageHeight is sent, as calibration; the string s is not used.
        return DataSender.sendCalibration(mPageHeight, outputStream, inputStream, callback, false);
    }

    @Override
    public int readStatus(int pid, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Only pid 1 gives 0; any other pid gets -3, the same code writeFileHeader returns.
        if (pid == 1) {
            return 0;
        }
        return -3;
    }

    @Override
    public int readData(int mGapWidth, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return DataSender.sendGap(mGapWidth, outputStream, inputStream, callback, false);
    }




}
