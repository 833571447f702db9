/*
 * Runs a printer firmware upgrade on a background thread and talks to the device over a raw input
 * and output stream pair. writeFile resets the shared progress and cancel flags and starts
 * UpdateThread. Its run hands the thread's fields to dispatchUpgrade, which checks the image and
 * the built command before passing them to upgradeV2. sendUpgradeRequest carries the exchange: it
 * checks the CRC-32 string and trades fixed frames with the device, then loops sending data chunks
 * while parseCrcFrame reads the acknowledged block count and reports progress. Each end of
 * sendUpgradeRequest re-enables the PrintControl singleton, and every end except cancellation also
 * reports to the UpdateCallback.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;

import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import com.melbebex.www.jcprintersdk.data.CommandBuilder;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;

public class FirmwareUpdater2 extends FirmwareUpdater3 {
    /**
     * Polls available() up to 100 times with a 10 ms sleep between polls, so it gives up after
     * roughly one second. It returns as soon as any byte is buffered and reads nothing itself.
     */
    public static boolean waitForInput(InputStream input) throws IOException {
        for (int i = 0; i < 100; i++) if (input.available() > 0) return true; else SystemClock.sleep(10);
        return false;
    }

    /**
     * Holds one upgrade request's arguments as final fields and runs dispatchUpgrade with them off
     * the caller's thread. As an inner class it calls the enclosing updater, so the cancelled and
     * lastProgress flags it touches belong to that instance.
     */
    public class UpdateThread extends Thread {
        public final String type;
        public final String address;
        public final String version;
        public final byte[] data;
        public final String target;
        public final java.io.OutputStream output;
        public final java.io.InputStream input;
        public final UpdateCallback callback;

        public UpdateThread(String type, String address, String version, byte[] data, String target, java.io.OutputStream output, java.io.InputStream input, UpdateCallback callback) {
            this.type = type;
            this.address = address;
            this.version = version;
            this.data = data;
            this.target = target;
            this.output = output;
            this.input = input;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Thread.run does nothing here because no Runnable was given to the Thread
            // constructor. The real work is the next call, which blocks this thread for the whole
            // exchange.
            super.run();
            // Fields go in by position: type, address, version, data and target fill
            // dispatchUpgrade's type, categoryId, address, firmwareData and crc32, so target
            // carries the expected CRC-32 string.
            FirmwareUpdater2.this.dispatchUpgrade(type, address, version, data, target, output, input, callback);
        }
    }

    /**
     * Returns at once, and results arrive later through callback on the new thread. The arguments
     * are placed into the thread in a new order: category becomes type, name becomes address and
     * categoryId becomes version.
     */
    @Override
    public void writeFile(String category, String categoryId, String name, byte[] data, String target, java.io.OutputStream output, java.io.InputStream input, UpdateCallback callback) {
        // parseCrcFrame reports a percentage only when it differs from lastProgress, so after this
        // reset a first reading of 0 is not reported.
        lastProgress = 0;
        // Cleared before the thread starts so that a cancellation from an earlier run does not
        // abort this one, and a close() after this call is not wiped.
        cancelled = false;
        new UpdateThread(category, name, categoryId, data, target, output, input, callback).start();
    }

    /**
     * Blocking exchange. It checks buffer against the hex CRC-32 string, waits for the device's
     * opening frame and sends the command built from crc32. It then feeds buffer in chunks until
     * the device confirms the end. length is the full size of buffer and is the denominator for
     * progress.
     */
    @Override
    public void sendUpgradeRequest(String crc32, java.io.OutputStream output, java.io.InputStream input, UpdateCallback callback, byte[] buffer, byte[] responseBuffer) {
        int length = buffer.length;

        // Error code 4 serves both for a CRC mismatch and for a failure reply at the end of the
        // transfer.
        int mend = 4;
        // The comparison ignores case, so the hex string passes in upper or lower case as long as
        // it matches the CRC-32 of buffer.
        if (!crc32.equalsIgnoreCase(com.melbebex.www.jcprintersdk.data.CommandBuilder.crc32Hex(buffer))) {
            callback.onError(mend);
            PrintControl.getInstance().setEnabled(true);
            return;
        }

        try {
            DataSender.drainInput(input, responseBuffer);
            boolean av = false;
            int i = 0;

            // Waits up to 100 polls of 50 ms, about five seconds, for the first reply. The same
            // five-second pattern follows every send below, unlike the one-second waitForInput.
            while (i < 100) {
                if (input.available() > 0) {
                    av = true;
                    break;
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ++i;
            }

            // Error 6 covers every timeout, unexpected reply and exception in this method.
            if (!av) {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }

            // responseBuffer is reused as the receive buffer throughout, so each read overwrites the
            // previous reply.
            input.read(responseBuffer);
            PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
            // The first reply must match commandFrame074 before the payload built from crc32 is
            // sent.
            if (!PrinterDataParser.containsSequence(responseBuffer, CommandBuilder.appendChecksum(B16Protocol.commandFrame074))) {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            DataSender.drainInput(input, responseBuffer);
            // The command is built from the crc32 string. The reply to it is read next and becomes
            // the first frame the loop parses.
            byte[] payload = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildSerialNumberCommand(crc32);

            output.write(payload);
            PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-发送数据:" + ByteUtil.toHexString(payload));
            DataSender.drainInput(input, responseBuffer);

            boolean wait = false;
            int j = 0;
            while (j < 100) {
                if (input.available() > 0) {
                    wait = true;
                    break;
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ++j;
            }

            if (!wait) {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }

            input.read(responseBuffer);
            PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
            // The result is ignored. The loop below parses whatever responseBuffer holds, and treats an
            // unparsable reply as no reply.
            waitForHeader(responseBuffer, crc32, output, input);
            PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));

            // 1: finished, 2: cancelled, 3: no or invalid reply, 4: failure reply
            int mstart = 0;
            // Each pass handles one reply already in responseBuffer. continue jumps to the while test, so
            // state 0 runs another pass, states 1, 3 and 4 end the loop, and state 2 leaves
            // through break.
            do {
                if (cancelled) {
                    mstart = 2;
                    break;
                }

                // On -1, up to five more reads are tried, each after a wait of about one second in
                // waitForInput. An unparsable reply therefore costs at most about five more
                // seconds before state 3.
                int result = parseCrcFrame(responseBuffer, length, callback);
                if (result == -1) {
                    for (int n = 0; n < 5; ++n) {
                        if (waitForInput(input)) {
                            input.read(responseBuffer);
                            result = parseCrcFrame(responseBuffer, length, callback);
                            if (result != -1) break;
                        }
                    }
                }

                // 0 means the device wants more data; buildDataChunkList builds the next frame from
                // the reply and buffer.
                if (result == 0) {
                    List<Byte> byteList = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildDataChunkList(responseBuffer, 0, buffer, length);

                    // The List<Byte> is unboxed one element at a time because OutputStream.write
                    // takes a byte[].
                    byte[] buffer2 = new byte[byteList.size()];

                    for (int d = 0; d < buffer2.length; ++d) {
                        buffer2[d] = byteList.get(d);
                    }

                    DataSender.drainInput(input, responseBuffer);
                    output.write(buffer2);
                    PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-发送数据:" + ByteUtil.toHexString(buffer2));

                    boolean cc = false;
                    int cn = 0;

                    while (cn < 100) {
                        if (input.available() > 0) {
                            cc = true;
                            break;
                        }

                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ++cn;
                    }

                    // Without a reply within five seconds, control drops to mstart = 3 below.
                    if (cc) {
                        // Zeroing first means a short read leaves no bytes of the previous frame
                        // behind, so parseCrcFrame cannot match an old header.
                        Arrays.fill(responseBuffer, (byte) 0);
                        input.read(responseBuffer);
                        PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
                        // With mstart still 0 the loop runs again and parses this new reply.
                        continue;
                    }
                } else if (result == 1) {
                    // Result 1 means the acknowledged blocks cover the whole image, so this chunk
                    // is built with flag 1 and logged as the completion frame.
                    List<Byte> byteList = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildDataChunkList(responseBuffer, 1, buffer, length);
                    byte[] buffer2 = new byte[byteList.size()];

                    for (int d = 0; d < buffer2.length; ++d) {
                        buffer2[d] = byteList.get(d);
                    }

                    DataSender.drainInput(input, responseBuffer);
                    output.write(buffer2);
                    PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-发送升级完成数据:" + ByteUtil.toHexString(buffer2));
                    boolean cc = false;

                    int cn = 0;
                    while (cn < 100) {
                        if (input.available() > 0) {
                            cc = true;
                            break;
                        }

                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ++cn;
                    }

                    if (cc) {
                        input.read(responseBuffer);
                        PrintLog.logInfo("B16PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
                        // A reply holding frame072 is answered with frame073 and ends the loop as
                        // success, and frame071 gives state 4, reported as error 4. A reply
                        // matching neither keeps state 0, so the next pass parses it as a progress
                        // frame.
                        if (PrinterDataParser.containsSequence(responseBuffer, CommandBuilder.appendChecksum(B16Protocol.commandFrame072))) {
                            DataSender.drainInput(input, responseBuffer);
                            output.write(CommandBuilder.appendChecksum(B16Protocol.commandFrame073));
                            mstart = 1;
                            continue;
                        }

                        if (PrinterDataParser.containsSequence(responseBuffer, CommandBuilder.appendChecksum(B16Protocol.commandFrame071))) {
                            mstart = 4;
                        }

                        continue;
                    }
                }

                // Reached when the reply still fails to parse after the retries, or when no reply
                // follows a sent chunk.
                mstart = 3;
            } while (mstart != 1 && mstart != 3 && mstart != 4);

            // A cancelled run re-enables PrintControl without calling the callback.
            if (mstart == 1) {
                callback.onSuccess();
                PrintControl.getInstance().setEnabled(true);
            } else if (mstart == 2) {
                PrintControl.getInstance().setEnabled(true);
            } else if (mstart == 3) {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
            } else {
                callback.onError(mend);
                PrintControl.getInstance().setEnabled(true);
            }
        } catch (IOException e) {
            // Any read or write failure or other exception ends the upgrade as error 6, with the
            // same re-enable.
            e.printStackTrace();
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    /**
     * A null image, or a null command from buildProtocolVersionCommand for this type, gives error
     * 4 and re-enables PrintControl. Otherwise the image and the command go to upgradeV2 together
     * with crc32.
     */
    @Override
    public void dispatchUpgrade(String type, String categoryId, String address, byte[] firmwareData, String crc32, java.io.OutputStream output, java.io.InputStream input, UpdateCallback callback) {
        if (firmwareData == null) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }

        byte[] buffer = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildProtocolVersionCommand(false, type);
        if (buffer == null) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }

        upgradeV2(crc32, output, input, callback, firmwareData, buffer);
    }

    /**
     * Reads one 13-byte acknowledgement frame. It holds the header 55 55 9a, a two-byte block
     * count with the high byte first, two more bytes, a four-byte checksum over the five bytes
     * from 9a on, and two closing 170 bytes. It returns 0 while the acknowledged bytes fall short
     * of length and 1 once they reach it. It returns -1 when the frame is missing, truncated or
     * fails a check.
     */
    @Override
    public int parseCrcFrame(byte[] dataFrame, int length, UpdateCallback callback) {
        // The header is searched for anywhere in dataFrame rather than required at index 0, as
        // waitForHeader requires.
        int start = indexOfSequence(dataFrame, new byte[] {0x55, 0x55, (byte) 0x9a});

        int result = -1;
        try {
            byte[] frame = new byte[5];
            frame[0] = dataFrame[start + 2]; // 9a
            frame[1] = dataFrame[start + 3]; // hsb
            frame[2] = dataFrame[start + 4]; // lsb
            frame[3] = dataFrame[start + 5];
            frame[4] = dataFrame[start + 6];
            byte[] checksum = com.melbebex.www.jcprintersdk.data.CommandBuilder.checksum(frame);
            PrintLog.logInfo("B16PrinterInfoSetter", "needCheckData", "result:" + ByteUtil.toHexString(frame));
            PrintLog.logInfo("B16PrinterInfoSetter", "checkedData", "result:" + ByteUtil.toHexString(checksum));
            // An index past the end of dataFrame throws and is caught below as -1, so a truncated
            // frame counts as no frame.
            if (dataFrame[start] == 85 && dataFrame[start + 1] == 85 && dataFrame[start + 2] == (byte) 154 && dataFrame[start + 11] == (byte) 170 && dataFrame[start + 12] == (byte) 170 && dataFrame[start + 7] == checksum[0] && dataFrame[start + 8] == checksum[1] && dataFrame[start + 9] == checksum[2] && dataFrame[start + 10] == checksum[3]) {
                // Worked example: count bytes 0x01 0x2C give 1*256 + 44 = 300 blocks, and 300 *
                // 200 = 60000 bytes. With length 120000 that is 0.5, so progress is 50 and the
                // result is 0, since 60000 < 120000.
                int receivedLength = ByteUtil.toUnsigned(dataFrame[start + 3]) * 256 + ByteUtil.toUnsigned(dataFrame[start + 4]);
                // Each acknowledged block counts as 200 bytes, so the image is treated as complete
                // once count * 200 reaches length, even when length is not a multiple of 200.
                int currentDataLength = receivedLength * 200;
                DecimalFormat df = new DecimalFormat("#.00");
                // With length 0 this floating division does not throw, and the result is always 1
                // because currentDataLength < 0 never holds.
                double s = (double)currentDataLength / (double)length;
                df.format(s);
                // The cast truncates, so 0.999 reports 99. The value exceeds 100 when count * 200
                // overshoots length.
                int progress = (int)(s * 100.0D);
                if (lastProgress != progress) {
                    lastProgress = progress;
                    callback.onProgress(String.valueOf(progress));
                }

                if (currentDataLength < length) {
                    result = 0;
                    PrintLog.logInfo("B16PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + result);
                    return result;
                }

                result = 1;
                PrintLog.logInfo("B16PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + result);
                return result;
            }
        } catch (Exception e) {
            PrintLog.logInfo("B16PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + -1);
            return -1;
        }

        PrintLog.logInfo("B16PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + -1);
        return -1;
    }

    /**
     * Returns true at once when buffer starts with 55 55 9a at index 0. Otherwise it makes up to
     * five reads, each after waitForInput's one-second wait, and each read overwrites buffer. The
     * last read stays in buffer whatever the result, and that is what sendUpgradeRequest parses
     * next.
     */
    public final boolean waitForHeader(byte[] buffer, String crc32, java.io.OutputStream output, java.io.InputStream input) {
        boolean result;
        if (buffer[0] == 85 && buffer[1] == 85 && buffer[2] == (byte) 154) {
            return true;
        } else {
            for (int i = 0; i < 5; ++i) {
                try {
                    if (waitForInput(input)) {
                        input.read(buffer);
                        PrintLog.logInfo("B16PrinterInfoSetter", "isCrcAll", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(buffer));
                        if (buffer[0] == 85 && buffer[1] == 85 && buffer[2] == (byte) 154) {
                            result = true;
                            return result;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Only width 1 or 5 is forwarded, to DataSender.sendOffset with flag true. Any other width
     * returns -3 and sends nothing.
     */
    @Override
    public int writeText(int width, String str, OutputStream output, InputStream input, CommandCallback callback) {
        if (width == 1 || width == 5) {
            return DataSender.sendOffset(width, output, input, callback, true);
        } else {
            return -3;
        }
    }

    /**
     * Only width 1 or 5 is forwarded, to DataSender.sendSpeedLevel with flag false. Any other
     * width returns -3.
     */
    @Override
    public int writeCommand(int width, OutputStream output, InputStream input, CommandCallback callback) {
        if (width == 1 || width == 5) {
            return DataSender.sendSpeedLevel(width, output, input, callback, false);
        } else {
            return -3;
        }
    }

    /**
     * Widths from -2 through 3 inclusive go to DataSender.sendCalibration, and anything outside
     * that range returns -3.
     */
    @Override
    public int writeNamedCommand(String name, int width, OutputStream output, InputStream input, CommandCallback callback) {
        if (width <= 3 && width >= -2) {
            return DataSender.sendCalibration(width, output, input, callback, true);
        } else {
            return -3;
        }
    }
}
