/*
 * Drives a printer firmware upgrade over a caller-supplied stream pair and, as a
 * PrinterCommandSender, passes several setting commands through to DataSender. writeFile and
 * readFile reset progress and the shared cancel flag, then start an UpgradeThread whose run calls
 * upgrade. upgrade checks its input and hands off to startUpgrade, which sends the
 * protocol-version command and, on a continue reply, calls transferFirmware. transferFirmware runs
 * a handshake, then a loop that sends data chunks as the printer's progress frames ask for them,
 * decoded by handleProgressPacket. Results reach the caller only through UpdateCallback, on the
 * upgrade thread.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import app.print.api.PrinterCommandSender;
import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Runs a firmware upgrade on its own thread and forwards several other commands to DataSender.
 * Methods that return -3 send nothing.
 */
public class FirmwareUpgrader implements PrinterCommandSender {

    /**
     * Last percentage passed to onProgress. handleProgressPacket reports only when the new value
     * differs, and writeFile and readFile set it back to 0 so a value left over from an earlier
     * upgrade does not suppress a report.
     */
    public int progress = 0;
    /**
     * Static, so one reset or close cancels an upgrade running on any instance. writeFile and
     * readFile clear it again before the upgrade thread starts.
     */
    public static volatile boolean cancelled = false;

    /**
     * Holds the arguments of one upgrade so that upgrade, with every blocking read and sleep in
     * it, runs off the calling thread. Being an inner class, it shares the enclosing instance's
     * progress field.
     */
    public class UpgradeThread extends Thread {
        public final boolean isD;
        public final String oemSerial;
        public final String productId;
        public final String fwVersion;
        public byte[] mData;
        public final String crc;
        public final OutputStream out;
        public final InputStream in;
        public final UpdateCallback mCallback;

        public UpgradeThread(boolean isD, String oemSerial, String productId, String fwVersion, byte[] mData, String crc, OutputStream out, InputStream in, UpdateCallback callback) {
            this.isD = isD;
            this.oemSerial = oemSerial;
            this.productId = productId;
            this.fwVersion = fwVersion;
            this.mData = mData;
            this.crc = crc;
            this.out = out;
            this.in = in;
            this.mCallback = callback;
        }

        @Override
        public void run() {
            super.run();
            upgrade(isD, oemSerial, productId, fwVersion, mData, crc, out, in, mCallback);
        }
    }

    /**
     * Each rejected input gives error 4 and no I/O: null data, a null protocol-version command, or
     * a null or empty crc. The CRC value itself is only compared later, in transferFirmware, after
     * the printer has answered.
     */
    public final void upgrade(boolean isD, String oemSerial, String productId, String fwVersion, byte[] data, String crc, OutputStream out, InputStream in, UpdateCallback callback) {
        if(data == null){
            callback.onError(4);
            return;
        }
        // isD is true for readFile and false for writeFile; it also selects which motor-command
        // bytes startUpgrade expects back.
        byte[] bytes = CommandBuilder.buildProtocolVersionCommand(isD,oemSerial);
        if (bytes == null) {
            callback.onError(4);
            return;
        }
        if (crc != null && !crc.isEmpty()) {
            startUpgrade(isD, crc, out, in, callback, data, bytes);
            return;
        }
        callback.onError(4);
    }

    /**
     * A cancel before the first send returns without any callback, but still re-enables
     * PrintControl. The reply is matched against motor command 0 (continue) or 1 (error 5); any
     * other reply gives error 6.
     */
    public final void startUpgrade(boolean isD, String crc, OutputStream out, InputStream in, UpdateCallback callback, byte[] data, byte[] command) {
        if (cancelled) {
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        // The reply array is handed on to transferFirmware and reused there as its only receive
        // buffer, so its length limits every later read.
        byte[] reply = DataSender.sendCommandAndReadReply(command, out, in);
        if (PrinterDataParser.containsSequence(reply, CommandBuilder.buildMotorCommand(0, isD))) {
            transferFirmware(crc, out, in, callback, data, reply);
        } else if (PrinterDataParser.containsSequence(reply, CommandBuilder.buildMotorCommand(1, isD))) {
            callback.onError(5);
        } else {
            callback.onError(6);
        }
    }

    public final void transferFirmware(String crc, OutputStream out, InputStream in, UpdateCallback callback, byte[] data, byte[] buffer) {
        int length = data.length;
        // Checked before any further byte is sent: the caller's hex string must equal crc32Hex of
        // data, ignoring letter case, or the upgrade stops with error 4.
        if (!crc.equalsIgnoreCase(CommandBuilder.crc32Hex(data))) {
            callback.onError(4);
            return;
        }
        try {
            // Stale bytes are cleared before each wait so that the next available() reflects only
            // the answer to what was just sent.
            DataSender.drainInput(in, buffer);

            boolean hasData = false;
            int attempts = 0;
            // Polls at most 100 times with 50 ms sleeps, about 5 s in all; an interrupt only
            // prints a stack trace and the polling goes on.
            while (attempts < 100) {
                if (in.available() > 0) {
                    hasData = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attempts++;
            }

            if (hasData) {
                // A single read call: it may return fewer bytes than a full frame, and the bytes
                // of buffer beyond what it writes keep their earlier contents.
                in.read(buffer);
                PrinterLogger.logInfo("P1PrinterInfoSetter", "SDK-P1固件升级—接收数据:" + ByteUtil.toHexString(buffer));
                byte[] advanced = CommandBuilder.appendChecksum(B16Protocol.commandFrame074);
                // The printer must answer with frame 074 plus checksum before the serial-number
                // command is sent; any other answer ends with error 4.
                boolean match = PrinterDataParser.containsSequence(buffer, advanced);
                if (match) {
                    byte[] idCheckFrame;

                    DataSender.drainInput(in, buffer);
                    // The command is built from the crc string, not from the firmware bytes.
                    idCheckFrame = CommandBuilder.buildSerialNumberCommand(crc);
                    out.write(idCheckFrame);
                    PrinterLogger.logInfo("P1PrinterInfoSetter", "SDK-P1固件升级—发送数据:" + ByteUtil.toHexString(idCheckFrame));
                    DataSender.drainInput(in, buffer);
                    boolean waitFlag = false;
                    int waitCount = 0;
                    while (true) {

                        if (waitCount < 100) {
                            if (in.available() > 0) {
                                waitFlag = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            waitCount++;
                        } else {
                            break;
                        }
                    }

                    if (waitFlag) {
                        in.read(buffer);
                        PrinterLogger.logInfo("P1PrinterInfoSetter", "SDK-P1固件升级-接收数据:" + ByteUtil.toHexString(buffer));

                        // 1：成功；2：已取消；3：无应答或应答无效；4：收到失败应答
                        int upgradeStatus = 0;

                        // Each pass checks cancelled, then decodes buffer as a progress frame that
                        // says how much the printer has written, and the next chunk is built from
                        // it. A continue jumps to the while test, so the loop repeats while
                        // upgradeStatus is still 0.
                        do {
                            if (cancelled) {
                                upgradeStatus = 2;
                                break;
                            }
                            // An invalid frame (-1) falls through to status 3 and ends the loop.
                            int checkResult = handleProgressPacket(buffer, length, callback);
                            if (checkResult == 1) {
                                // Flag 1 marks the last chunk; the chunk bytes come from buffer,
                                // data and length through buildDataChunkListWithCrc.
                                List<Byte> sendBytes = CommandBuilder.buildDataChunkListWithCrc(buffer, 1, data, length);
                                byte[] chunkData = new byte[sendBytes.size()];
                                for (int i = 0; i < chunkData.length; i++) {
                                    chunkData[i] = sendBytes.get(i);
                                }
                                DataSender.drainInput(in, buffer);
                                out.write(chunkData);
                                boolean dataReceived = false;

                                int innerWaitCount = 0;
                                while (true) {

                                    if (innerWaitCount < 100) {
                                        if (in.available() > 0) {
                                            dataReceived = true;
                                            break;
                                        }
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        innerWaitCount++;
                                    } else {
                                        break;
                                    }
                                }

                                // After the last chunk the printer must send frame 072 (success,
                                // answered with 073) or 071 (failure). Any other reply leaves
                                // status 0, so the next pass decodes that reply as a progress
                                // frame.
                                if (dataReceived) {
                                    in.read(buffer);

                                    byte[] successCommand = CommandBuilder.appendChecksum(B16Protocol.commandFrame072);

                                    byte[] failCommand = CommandBuilder.appendChecksum(B16Protocol.commandFrame071);
                                    if (PrinterDataParser.containsSequence(buffer, successCommand)) {
                                        upgradeStatus = 1;
                                        DataSender.drainInput(in, buffer);
                                        out.write(CommandBuilder.appendChecksum(B16Protocol.commandFrame073));
                                    } else if (PrinterDataParser.containsSequence(buffer, failCommand)){
                                        upgradeStatus = 4;
                                    }

                                    continue;
                                }
                            } else if (checkResult == 0) {
                                List<Byte> sendBytes = CommandBuilder.buildDataChunkListWithCrc(buffer, 0, data, length);
                                byte[] chunkData = new byte[sendBytes.size()];
                                for (int i = 0; i < chunkData.length; i++) {
                                    chunkData[i] = sendBytes.get(i);
                                }
                                DataSender.drainInput(in, buffer);
                                out.write(chunkData);
                                PrinterLogger.logInfo("P1PrinterInfoSetter", "SDK-P1固件升级—发送数据:" + ByteUtil.toHexString(chunkData));
                                boolean dataReceived1 = false;

                                int innerWaitCount1 = 0;
                                while (true) {

                                    if (innerWaitCount1 < 100) {
                                        if (in.available() > 0) {
                                            dataReceived1 = true;
                                            break;
                                        }
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        innerWaitCount1++;
                                    } else {
                                        break;
                                    }
                                }
                                if (dataReceived1) {
                                    // Collects up to 13 bytes so that handleProgressPacket sees a
                                    // whole frame on the next pass. On a timeout it returns what
                                    // arrived, and the next pass decodes the stale tail of buffer
                                    // as it stands.
                                    readProgressReply(in, buffer);
                                    PrinterLogger.logInfo("P1PrinterInfoSetter", "SDK-P1固件升级—接收数据:" + ByteUtil.toHexString(chunkData));
                                    continue;
                                }
                            }
                            // Reached when a wait times out in either branch, or when the frame is
                            // invalid.
                            upgradeStatus = 3;
                        } while (upgradeStatus != 1 && upgradeStatus != 3 && upgradeStatus != 4);

                        // Every outcome re-enables PrintControl. A cancel (2) gives no callback.
                        if (upgradeStatus == 1) {
                            callback.onSuccess();
                            PrintControl.getInstance().setEnabled(true);
                        } else {
                            if (upgradeStatus == 2) {
                                PrintControl.getInstance().setEnabled(true);

                            } else {
                                if (upgradeStatus == 3) {
                                    callback.onError(6);
                                    PrintControl.getInstance().setEnabled(true);
                                } else {
                                    callback.onError(4);
                                    PrintControl.getInstance().setEnabled(true);
                                }
                            }
                        }
                    } else {
                        callback.onError(6);
                        PrintControl.getInstance().setEnabled(true);

                    }
                } else {
                    callback.onError(4);

                }
            } else {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);

            }
        } catch (IOException e) {
            // Any IOException from available, read or write ends with error 6, including one
            // raised mid-transfer.
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }


    // Reads until a whole 13-byte progress frame is in buffer, the buffer is full, or the wait
    // runs out.
    private int readProgressReply(InputStream in, byte[] buffer) throws IOException {
        int received = 0;
        int waits = 0;
        // Unlike the single reads elsewhere, this appends at offset received, so a frame split
        // across several arrivals is joined. The wait counter only advances while nothing is
        // available, so steady small arrivals do not time it out; a -1 from read (end of stream)
        // stops early.
        while (received < 13 && received < buffer.length && waits < 100) {
            if (in.available() > 0) {
                int n = in.read(buffer, received, buffer.length - received);
                if (n < 0) {
                    break;
                }
                received += n;
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waits++;
            }
        }
        return received;
    }

    // 返回 0：继续发送数据；1：发送最后一包；-1：应答无效
    public final int handleProgressPacket(byte[] response, int totalLength, UpdateCallback callback) {
        // The response must hold at least 13 bytes, since indexes 0 to 12 are read; a shorter
        // array throws ArrayIndexOutOfBoundsException, which the IOException handler in
        // transferFirmware does not catch.
        byte[] segment = new byte[]{response[2], response[3], response[4], response[5], response[6]};
        byte[] checksum = CommandBuilder.checksum(segment);
        // A valid frame has 0x55 0x55 at 0-1, 0x9a at 2, the checksum of bytes 2-6 at 7-10, and
        // 0xaa 0xaa at 11-12.
        if (response[0] == (byte) 0x55 && response[1] == (byte) 0x55 && response[2] == (byte) 0x9a && response[11] == (byte) 0xaa && response[12] == (byte) 0xaa && response[7] == checksum[0] && response[8] == checksum[1] && response[9] == checksum[2] && response[10] == checksum[3]) {
            int high = ByteUtil.toUnsigned(response[3]) * 256;
            int low = ByteUtil.toUnsigned(response[4]);
            // Bytes 3-4 are a big-endian count of 200-byte units. Example: 0x01 0x02 gives 258 *
            // 200 = 51600 bytes; with totalLength 100000 that is 51% (51.6 truncated) and the
            // result is 0, while with totalLength 51600 it is 100% and the result is 1.
            int writtenBytes = (high + low) * 200;
            new DecimalFormat("#.00").format(writtenBytes / (double) totalLength);
            int newProgress = (int) ((writtenBytes / (double) totalLength) * 100);
            if (progress != newProgress){
                progress = newProgress;
                callback.onProgress(String.valueOf(newProgress));
            }
            return writtenBytes >= totalLength ? 1 : 0;
        }else {
            return -1;
        }

    }


    @Override
    public void reset(){
        // Takes effect only at the next check, at the start of startUpgrade or of a loop pass, so
        // a cancel during a wait can be noticed up to about 5 s later; the loop then ends without
        // any callback.
        cancelled = true;
    }

    /**
     *
     * @param firmware  固件数据
     * @param crc  CRC32
     */
    @Override
    public void writeFile(String oemSerial, String productId, String fwVersion, byte[] firmware, String crc,
                          OutputStream outputStream,
                          InputStream inputStream,
                          UpdateCallback callback) {
        // Returns at once; the outcome comes through callback on the new thread. Clearing the
        // static flag here also clears a cancel meant for an upgrade still running on another
        // instance.
        progress = 0;
        cancelled = false;
        new UpgradeThread(false, oemSerial, productId, fwVersion, firmware, crc,
                outputStream, inputStream,
                callback).start();
    }

    @Override
    public void readFile(String oemSerial, String productId, String fwVersion, byte[] firmware, String crc,
                         OutputStream outputStream,
                         InputStream inputStream,
                         UpdateCallback callback){
        progress = 0;
        cancelled = false;
        // Same as writeFile except that isD is true, which changes the protocol-version and motor
        // commands.
        new UpgradeThread(true, oemSerial, productId, fwVersion, firmware, crc,
                outputStream, inputStream,
                callback).start();
    }

    @Override public int writeFileHeader(String fileName, String totalPackets, OutputStream out, InputStream in, CommandCallback cb) {
        return -3;
    }

    @Override public int writeCommand(int speed, OutputStream out, InputStream in, CommandCallback cb) {
        return DataSender.sendSpeedLevel(speed, out, in, cb,false);
    }

    @Override public int writeNamedCommand(String name, int value, OutputStream out, InputStream in, CommandCallback cb) {
        // name is not used; values 1 to 5 go to sendCalibration, and any other value returns -3
        // without sending.
        switch (value){
            case 1:case 2:case 3:case 4:case 5:
               return DataSender.sendCalibration(value, out, in, cb,false);
            default:
              return  -3;
        }
    }

    @Override public int writeText(int printText, String text, OutputStream out, InputStream in, CommandCallback cb) {
        // text is ignored; only printText is sent, as an offset.
        return DataSender.sendOffset(printText, out, in, cb,false);
    }

    @Override public int writeHeader(int packetCount, OutputStream out, InputStream in, CommandCallback cb) {
        return -3;
    }

    @Override public int readData(int printMode, OutputStream out, InputStream in, CommandCallback cb) {
        return DataSender.sendGap(printMode, out, in, cb,false);
    }

    @Override public int readResult(OutputStream out, InputStream in, CommandCallback cb) {
        return DataSender.sendPresetA(out, in, cb,false);
    }

    @Override public int readStatus(int calibration, OutputStream out, InputStream in, CommandCallback cb) {
        // Calibration 2 returns 0 without sending anything; every other value returns -3.
        if(calibration == 2){
            return 0;
        }
        return -3;
    }

    @Override public int writeAck(int ackCount, OutputStream out, InputStream in, CommandCallback cb) {
        return -3;
    }

    @Override public int readResponse(int responseType, OutputStream out, InputStream in, CommandCallback cb) {
        return DataSender.sendLength(responseType, out, in, cb,false);
    }

    @Override public void close() {
        // Same effect as reset: it sets the shared cancel flag, and no stream is closed here.
        cancelled =true;
    }

}
