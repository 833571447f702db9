/*
 * Overrides three FirmwareUpgrade operations. upgrade checks its inputs and hands off to
 * enterCrcUpgradeMode. writeText forwards only offsets 1, 2, 3 and 5 to DataSender.sendOffset.
 * writeCommand passes its value straight to DataSender.sendSpeedLevel.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;

import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class LegacyPrintTransport extends FirmwareUpgrade {
    @Override
    public void upgrade(
            String macAddress,
            String deviceModel,
            String firmwareVersion,
            byte[] startPayload,
            String upgradePackagePath,
            OutputStream outputStream,
            InputStream inputStream,
            UpdateCallback listener
    ) {
        // Cleared at the start of every run, so a value left from an earlier run is not seen by
        // this one.
        cancelled = false;
        // A null startPayload, or a null command from buildProtocolVersionCommand, fails with
        // code 4 before anything is written.
        if (startPayload == null) {
            listener.onError(4);
        } else {
            byte[] protocolVersionCommand = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildProtocolVersionCommand(false, macAddress);
            if (protocolVersionCommand == null) {
                listener.onError(4);
            } else {
                // macAddress reaches the printer only inside the protocol version command, which
                // enterCrcUpgradeMode receives together with startPayload and the package path.
                enterCrcUpgradeMode(
                        upgradePackagePath,
                        outputStream,
                        inputStream,
                        listener,
                        startPayload,
                        protocolVersionCommand
                );
            }
        }
    }

    @Override
    public int writeText(
            int x,
            String text,
            OutputStream outputStream,
            InputStream inputStream,
            CommandCallback callback
    ) {
        // Accepted x values are 1, 2, 3 and 5. The value 4, anything below 1 and anything above 5
        // return -3 without writing. text is never used.
        if (x == 4) {
            return -3;
        }
        if (x > 5) {
            return -3;
        }
        if (x < 1) {
            return -3;
        }
        return DataSender.sendOffset(x, outputStream, inputStream, callback, false);
    }

    @Override
    public int writeCommand(int i, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return DataSender.sendSpeedLevel(i, outputStream, inputStream, commandCallback, false);
    }
}
