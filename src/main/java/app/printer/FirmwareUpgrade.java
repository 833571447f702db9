/*
 * Runs a printer firmware upgrade over a pair of streams, and answers the remaining interface
 * calls with argument checks, DataSender calls and the refusal code -3. writeFile starts an
 * UpgradeThread whose run calls upgrade, which builds the protocol-version command and then picks
 * a path by firmwareVersion: enterUpgradeMode then sendFirmware, with 10-byte replies checked by
 * parseProgress, or enterCrcUpgradeMode then sendFirmwareWithCrc, with 13-byte replies checked by
 * parseCrcProgress. Both paths repeat the same round: read a progress frame naming a packet index,
 * send the chunk CommandBuilder builds for it, and wait for the next reply. The rounds stop when
 * the printer confirms or rejects, when a reply is missing or unreadable, or when close sets the
 * static cancelled flag. Progress goes to the callback only when the whole percentage kept in
 * lastProgress changes, and the CRC path turns PrintControl off for the transfer and back on as it
 * ends.
 */
package app.printer;

import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;
import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;
import app.print.api.PrinterCommandSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.List;

public class FirmwareUpgrade implements PrinterCommandSender {
    /**
     * Static and volatile, so every FirmwareUpgrade shares one flag and each thread sees its
     * latest value. close sets it, upgrade clears it at its start, and the transfer loops read it
     * at the top of each round. A close made before the thread reaches upgrade is therefore
     * undone.
     */
    public static volatile boolean cancelled = false;
    /**
     * Last percentage passed to onProgress, shared by parseProgress and parseCrcProgress.
     * writeFile resets it to 0, so a first frame at 0% is not reported, because it equals the
     * reset value.
     */
    public int lastProgress;

    /**
     * Holds the writeFile arguments so that upgrade runs off the caller's thread. Every callback
     * of the upgrade fires on this thread.
     */
    public class UpgradeThread extends Thread {
        public final String protocolVersion;
        public final String firmwareVersion;
        public final String modelName;
        public final String crc32;
        public byte[] data;
        public final OutputStream outputStream;
        public final InputStream inputStream;
        public final UpdateCallback callback;

        public UpgradeThread(String protocolVersion, String firmwareVersion, String modelName, byte[] data, String crc32, OutputStream outputStream, InputStream inputStream, UpdateCallback callback) {
            this.protocolVersion = protocolVersion;
            this.firmwareVersion = firmwareVersion;
            this.modelName = modelName;
            this.data = data;
            this.crc32 = crc32;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The thread is built without a Runnable, so super.run does nothing and all the work
            // is the upgrade call below.
            super.run();
            FirmwareUpgrade.this.upgrade(protocolVersion, firmwareVersion, modelName, data, crc32, outputStream, inputStream, callback);
        }
    }

    @Override
    public int writeText(int offset, String version, OutputStream outputStream, InputStream inputStream, CommandCallback ackCallback) {
        // Only types 1, 2, 3 and 5 are accepted, and 5 also needs version to parse to at least 2.01.
        // Every refusal returns -3 without writing to the printer.
        if (offset == 4) {
            return -3;
        }
        if (offset > 5) {
            return -3;
        }
        if (offset < 1) {
            return -3;
        }
        if (offset == 5) {
            // A non-numeric version makes parseDouble throw NumberFormatException, which leaves
            // this method instead of a -3 being returned.
            double sdkVersion = Double.parseDouble(version);
            if (sdkVersion < 2.01) {
                return -3;
            }
        }
        return DataSender.sendOffset(offset, outputStream, inputStream, ackCallback, false);
    }

    @Override
    public int writeHeader(int value, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // For example, a reported version of 1.13 returns -3 and writes nothing, while 1.14 is
        // forwarded.
        if (JCPrinter.printerInfo.getVersion() < 1.14) {
            return -3;
        }
        return DataSender.sendSettingWithRetry(value, outputStream, inputStream, commandCallback, false);
    }

    @Override
    public int writeCommand(int command, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Refused for every command value, as writeFileHeader and readData below are.
        return -3;
    }

    @Override
    public int writeFileHeader(String name, String version, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public int readResponse(int length, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Only lengths 1 and 2 are forwarded; for example, 0 or 3 returns -3 with no I/O.
        if (length > 2 || length < 1) {
            return -3;
        }
        return DataSender.sendLength(length, outputStream, inputStream, callback, false);
    }

    @Override
    public int readData(int command, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public int writeAck(int level, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Levels 1 to 4 go to sendIntensity, while 0 or 5 returns -3.
        if (level <= 4 && level >= 1) {
            return DataSender.sendIntensity(level, outputStream, inputStream, callback, false);
        }
        return -3;
    }

    @Override
    public int readStatus(int mode, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Mode 1 returns 0 with no I/O, and every other mode is refused.
        if (mode == 1) {
            return 0;
        }
        return -3;
    }

    @Override
    public int readResult(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Forwarded with no argument check.
        return DataSender.sendPresetA(outputStream, inputStream, callback, false);
    }

    @Override
    public void close() {
        // Only raises the shared flag and closes no stream. A running transfer sees the flag at
        // the top of its next round, so the chunk in flight and its wait of up to about 5 seconds
        // finish first.
        cancelled = true;
    }

    @Override
    public void reset() {
    }

    @Override
    public int writeNamedCommand(String model, int density, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Density 1 to 5 is accepted, and model is not used.
        if (density <= 5 && density >= 1) {
            return DataSender.sendCalibration(density, outputStream, inputStream, callback, false);
        }
        return -3;
    }

    @Override
    public void writeFile(String protocolVersion, String firmwareVersion, String modelName, byte[] data, String crc32, OutputStream outputStream, InputStream inputStream, UpdateCallback updateCallback) {
        // Returns as soon as the thread starts, so the outcome arrives only through
        // updateCallback.
        lastProgress = 0;
        UpgradeThread upgradeThread = new UpgradeThread(protocolVersion, firmwareVersion, modelName, data, crc32, outputStream, inputStream, updateCallback);
        upgradeThread.start();
    }

    @Override
    public void readFile(String name, String version, String type, byte[] data, String checksum, OutputStream outputStream, InputStream inputStream, UpdateCallback updateCallback) {
        // Every call fails at once with error code 2, on the caller's thread and without I/O.
        updateCallback.onError(2);
    }

    public void upgrade(String protocolVersion, String firmwareVersion, String modelName, byte[] data, String crc32, OutputStream outputStream, InputStream inputStream, UpdateCallback callback) {
        // Clearing the flag lets a new upgrade run after an earlier cancel.
        cancelled = false;
        // Null data fails with error 4 before anything is sent.
        if (data == null) {
            callback.onError(4);
            return;
        }
        byte[] command = CommandBuilder.buildProtocolVersionCommand(false, protocolVersion);
        // If the builder returns null for this protocolVersion, the upgrade also fails with error
        // 4 before any I/O.
        if (command == null) {
            callback.onError(4);
            return;
        }
        // For example, "2.0" or "2.3" takes the CRC path and needs a non-empty crc32, while "1.9"
        // takes the XOR-checked path. A non-numeric value throws NumberFormatException on this
        // thread, and no callback fires.
        double value = Double.parseDouble(firmwareVersion);
        if (value >= 2.0) {
            if (crc32 == null || crc32.isEmpty()) {
                callback.onError(4);
                return;
            }
            enterCrcUpgradeMode(crc32, outputStream, inputStream, callback, data, command);
        } else {
            PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-\u8fdb\u5165\u5f02\u6216\u6821\u9a8c\u5347\u7ea7");
            enterUpgradeMode(outputStream, inputStream, callback, data, command);
        }
    }

    public final void enterUpgradeMode(OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] data, byte[] command) {
        // Returns with no callback when the shared flag is set.
        if (cancelled) {
            return;
        }

        // Sends the protocol-version command and reads one reply, which decides whether the
        // transfer may begin.
        byte[] bytes = DataSender.sendCommandAndReadReply(command, outputStream, inputStream);
        PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u63a5\u6536\u6570\u636e:" + ByteUtil.toHexString(bytes));

        // A reply containing the frame of buildMotorCommand(0, false) allows the transfer. Because
        // that frame is tested first, a reply that also contains the frame of buildMotorCommand(1,
        // false) still counts as allowed. The second frame alone gives error 5, and anything else
        // gives error 6.
        if (PrinterDataParser.containsSequence(bytes, CommandBuilder.buildMotorCommand(0, false))) {
            PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u8fdb\u5165\u5141\u8bb8\u66f4\u65b0\u56fa\u4ef6");
            // The reply buffer becomes the working buffer for every later read, so its length caps
            // how much each read takes in.
            sendFirmware(outputStream, inputStream, callback, data, bytes);
        } else if (PrinterDataParser.containsSequence(bytes, CommandBuilder.buildMotorCommand(1, false))) {
            callback.onError(5);
        } else {
            callback.onError(6);
        }
    }

    public final void sendFirmware(OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] data, byte[] bytes) {
        // length is the full firmware size, and parseProgress compares packet index times 200
        // against it.
        int length = data.length;
        try {
            DataSender.drainInput(inputStream, bytes);

            // 100 polls 50 ms apart give a reply about 5 seconds to arrive whole (every reply here
            // is a 10-byte frame). An interrupt only shortens one sleep, and the polling goes on.
            int retryCount = 100;
            boolean success = false;
            while (retryCount-- > 0) {
                if (inputStream.available() >= 10) {
                    success = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            if (success) {
                // read fills bytes from index 0 with what has arrived, a whole frame, so bytes
                // past that keep their earlier contents.
                inputStream.read(bytes);
                PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u63a5\u6536\u6570\u636e:" + ByteUtil.toHexString(bytes));
                // Outcome of the transfer: 0 keep going, 1 confirmed by commandFrame069, 2
                // cancelled, 3 missing reply or unreadable frame, 4 answered with commandFrame070.
                // The do-while ends on 1, 3 or 4, and a cancel leaves through the break.
                int uploadResult = 0;
                do {
                    if (cancelled) {
                        uploadResult = 2;
                        break;
                    }

                    // 0 means a mid-file packet is wanted, 1 means the index has reached the end
                    // so the closing chunk goes out, and -1 means the frame failed its checks.
                    int received = parseProgress(bytes, length, callback);
                    if (received == 0) {
                        // The chunk for the index named in bytes is built as a List and copied
                        // into a byte array for OutputStream.write.
                        List<Byte> bytesToSendList = CommandBuilder.buildDataChunkList(bytes, 0, data, length);
                        byte[] bytesToSend = new byte[bytesToSendList.size()];
                        for (int i = 0; i < bytesToSend.length; i++) {
                            bytesToSend[i] = bytesToSendList.get(i);
                        }
                        DataSender.drainInput(inputStream, bytes);
                        outputStream.write(bytesToSend);
                        PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u53d1\u9001\u56fa\u4ef6\u6570\u636e:" + ByteUtil.toHexString(bytesToSend));

                        // The wait is reset for each chunk, so the 5-second limit applies to each
                        // reply rather than to the whole file.
                        retryCount = 100;
                        success = false;
                        while (retryCount-- > 0) {
                            if (inputStream.available() >= 10) {
                                success = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        // On a timeout, control falls through to the line that sets the result to
                        // 3.
                        if (success) {
                            inputStream.read(bytes);
                            PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u63a5\u6536\u6570\u636e:" + ByteUtil.toHexString(bytes));
                            // continue goes to the loop condition with the result still 0, so the
                            // new reply is parsed in the next round.
                            continue;
                        }
                    } else if (received == 1) {
                        List<Byte> bytesToSendList = CommandBuilder.buildDataChunkList(bytes, 1, data, length);
                        byte[] bytesToSend = new byte[bytesToSendList.size()];
                        for (int i = 0; i < bytesToSend.length; i++) {
                            bytesToSend[i] = bytesToSendList.get(i);
                        }
                        DataSender.drainInput(inputStream, bytes);
                        outputStream.write(bytesToSend);
                        PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u6570\u636e\u5b8c\u6210\u6307\u4ee4:" + ByteUtil.toHexString(bytesToSend));

                        retryCount = 100;
                        success = false;
                        while (retryCount-- > 0) {
                            if (inputStream.available() >= 10) {
                                success = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (success) {
                            inputStream.read(bytes);
                            PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u6570\u636e\u5b8c\u6210\u8fd4\u56de:" + ByteUtil.toHexString(bytes));
                            // Any other reply leaves the result at 0, and the next round parses
                            // that reply again as a progress frame.
                            if (PrinterDataParser.containsSequence(bytes, B16Protocol.commandFrame069)) {
                                uploadResult = 1;
                            } else if (PrinterDataParser.containsSequence(bytes, B16Protocol.commandFrame070)) {
                                uploadResult = 4;
                            }
                            continue;
                        }
                    }
                    // Reached when parseProgress returns -1 or when a wait after a chunk timed
                    // out.
                    uploadResult = 3;
                } while (uploadResult != 1 && uploadResult != 3 && uploadResult != 4);

                // A cancel (2) makes no callback, a missing reply (3) gives error 6, and a
                // rejection (4) gives error 4.
                switch (uploadResult) {
                    case 1:
                        callback.onSuccess();
                        break;
                    case 2:
                        break;
                    case 3:
                        callback.onError(6);
                        break;
                    default:
                        callback.onError(4);
                        break;
                }
            } else {
                // No reply arrived within the first wait, so no chunk was sent.
                callback.onError(6);
            }
        } catch (IOException e) {
            // An IOException from available, read or write ends the transfer with error 6. An
            // interrupt during a sleep only shortens that sleep.
            e.printStackTrace();
            PrinterLogger.logInfo("B3sPrinterInfoSetter", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u6570\u636e\u5f02\u5e38:");
            callback.onError(6);
        }
    }

    // Frame: 55 55 9A, packet index in bytes 3-4, XOR of bytes 2-6 in byte 7, trailer AA AA
    public final int parseProgress(byte[] bytes, int length, UpdateCallback callback) {
        // Indexes up to 9 are read, so bytes needs at least 10 entries. 85, -102 and -86 are the
        // signed byte values of 0x55, 0x9A and 0xAA.
        if (bytes[0] == 85 && bytes[1] == 85 && bytes[2] == -102 && bytes[8] == -86 && bytes[9] == -86
                && bytes[7] == (bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6])) {
            // The index counts 200 bytes per packet. For example, with length 40000 and bytes 3-4
            // = 00 64 (100), i is 20000, d is 0.5 and progress is 50, and 0 is returned. Index 200
            // gives 40000 and 100%, and 1 is returned.
            int i = (ByteUtil.toUnsigned(bytes[3]) * 256 + ByteUtil.toUnsigned(bytes[4])) * 200;
            double d = (double) i / (double) length;
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(d);
            // The cast truncates, so d = 0.499 reports 49.
            int iProgress = (int) (d * 100);
            // A repeated index does not fire onProgress a second time.
            if (lastProgress != iProgress) {
                lastProgress = iProgress;
                callback.onProgress(String.valueOf(iProgress));
            }
            if (i < length) {
                return 0;
            } else {
                return 1;
            }
        }
        // A header, trailer or XOR mismatch returns -1 and leaves the callback untouched.
        return -1;
    }

    public void enterCrcUpgradeMode(String crc32, OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] data, byte[] command) {
        // Printing is switched off before any I/O. The two failing branches below switch it back
        // on, and sendFirmwareWithCrc does so on its own exits. Unlike enterUpgradeMode, this
        // method has no cancel check.
        PrintControl.getInstance().setEnabled(false);

        byte[] bytes = DataSender.sendCommandAndReadReply(command, outputStream, inputStream);

        // Tested in the same order as the plain path, so permission wins when both frames appear.
        if (PrinterDataParser.containsSequence(bytes, CommandBuilder.buildMotorCommand(0, false))) {
            sendFirmwareWithCrc(crc32, outputStream, inputStream, callback, data, bytes);
        } else if (PrinterDataParser.containsSequence(bytes, CommandBuilder.buildMotorCommand(1, false))) {
            callback.onError(5);
            PrintControl.getInstance().setEnabled(true);
        } else {
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    public final void sendFirmwareWithCrc(String crc32, OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] data, byte[] bytes) {
        int length = data.length;
        // Hex text of the CRC computed over data. The crc32 argument must equal it ignoring case,
        // so "1A2B3C4D" matches "1a2b3c4d". A mismatch gives error 4 with no further I/O.
        String crc32Hex = CommandBuilder.crc32Hex(data);
        //  crc32  比较
        if (!crc32.equalsIgnoreCase(crc32Hex)) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        try {
            DataSender.drainInput(inputStream, bytes);
            // 获取打印机回调数据. Each wait here lasts until a whole 13-byte frame has arrived.
            int retryCount = 100;
            boolean success = false;
            while (retryCount-- > 0) {
                if (inputStream.available() >= 13) {
                    success = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (success) {
                inputStream.read(bytes);
                PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5CRC-\u83b7\u53d6\u6253\u5370\u673a\u6570\u636e:" + ByteUtil.toHexString(bytes));
            } else {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }

            // The first 13-byte reply must contain commandFrame074 with its checksum appended, or
            // the transfer ends with error 6 before the CRC frame is sent.
            byte[] checksum = CommandBuilder.appendChecksum(B16Protocol.commandFrame074);

            if (PrinterDataParser.containsSequence(bytes, checksum)) {
                DataSender.drainInput(inputStream, bytes);
            } else {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            // The CRC string goes out in a 0x91 CRC frame. It matched the computed value above, so the
            // printer receives the CRC of data.
            byte[] crc32Bytes = CommandBuilder.buildSerialNumberCommand(crc32);
            outputStream.write(crc32Bytes);
            PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u53d1\u9001\u56fa\u4ef6\u5305crc\u6821\u9a8c\u503c\u5e27\u6307\u4ee4:" + ByteUtil.toHexString(crc32Bytes));

            DataSender.drainInput(inputStream, bytes);

            // Waits for the printer's answer to the CRC frame. This reply is the first one the
            // loop parses as a progress frame.
            retryCount = 100;
            success = false;
            while (retryCount-- > 0) {
                if (inputStream.available() >= 13) {
                    success = true;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (success) {
                inputStream.read(bytes);
                PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u63a5\u6536\u6307\u4ee4:" + ByteUtil.toHexString(bytes));
            } else {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }

            // sendFirmware holds the outcome: 0 keep going, 1 commandFrame072 seen and
            // commandFrame073 sent, 2 cancelled, 3 timeout or bad frame, 4 commandFrame071 seen.
            // errorCount adds up skipped bytes over all rounds and is only logged.
            int errorCount = 0;
            int sendFirmware = 0;
            do {
                if (cancelled) {
                    sendFirmware = 2;
                    break;
                }

                // 清空 原始的错误数据
                int u = 0;
                // Finds the first 0x55. For example, a 16-byte buffer starting 00 55 55 9A gives u
                // = 1 and a 15-byte copy starting at 55. If no 0x55 is found, bytes stays as it is
                // and the parse below fails.
                while (u <= bytes.length - 1 && bytes[u] != 0x55) {
                    errorCount = errorCount + 1;
                    PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "错误次数：" + errorCount + "    bytes:" + ByteUtil.toHexString(bytes));
                    u++;
                }
                if (u <= bytes.length - 1) {
                    try {
                        // The copy replaces bytes, so later reads fill the shorter array. Once it
                        // is trimmed below 13 entries, every parse returns -1 and the loop ends
                        // with 3.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length - u);
                        byteBuffer.put(bytes, u, bytes.length - u);
                        bytes = byteBuffer.array();
                        PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "校验结果：" + u + "    bytes:" + ByteUtil.toHexString(bytes));
                    } catch (Exception e) {
                    }
                }

                int received = parseCrcProgress(bytes, length, callback);

                PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "校验结果：" + received + "    bytes:" + ByteUtil.toHexString(bytes));
                switch (received) {
                    case 0:
                        // The second argument is 0 for a mid-file packet here and 1 for the
                        // closing packet in the next case.
                        List<Byte> bytesToSendList = CommandBuilder.buildDataChunkListWithCrc(bytes, 0, data, length);
                        byte[] bytesToSend = new byte[bytesToSendList.size()];
                        for (int i = 0; i < bytesToSend.length; i++) {
                            bytesToSend[i] = bytesToSendList.get(i);
                        }
                        DataSender.drainInput(inputStream, bytes);
                        outputStream.write(bytesToSend);
                        PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u53d1\u9001\u6570\u636e:" + ByteUtil.toHexString(bytesToSend));

                        retryCount = 100;
                        success = false;
                        while (retryCount-- > 0) {
                            if (inputStream.available() >= 13) {
                                success = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (success) {
                            inputStream.read(bytes);
                            PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u63a5\u6536\u6570\u636e:" + ByteUtil.toHexString(bytes));
                        } else {
                            sendFirmware = 3;
                        }
                        // This break leaves only the switch, and the do-while condition then
                        // decides whether another round runs.
                        break;
                    case 1:
                        List<Byte> dataList = CommandBuilder.buildDataChunkListWithCrc(bytes, 1, data, length);
                        byte[] chunk = new byte[dataList.size()];
                        for (int i = 0; i < chunk.length; i++) {
                            chunk[i] = dataList.get(i);
                        }
                        DataSender.drainInput(inputStream, bytes);
                        outputStream.write(chunk);
                        PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u53d1\u9001\u6570\u636e:" + ByteUtil.toHexString(chunk));

                        retryCount = 100;
                        success = false;
                        while (retryCount-- > 0) {
                            if (inputStream.available() >= 13) {
                                success = true;
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        if (success) {
                            inputStream.read(bytes);
                            PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u63a5\u6536\u6570\u636e:" + ByteUtil.toHexString(bytes));
                            // The checksummed commandFrame072 leads to commandFrame073 being sent
                            // and success, and commandFrame071 leads to 4. Any other reply stays
                            // at 0 and is parsed again next round.
                            if (PrinterDataParser.containsSequence(bytes, CommandBuilder.appendChecksum(B16Protocol.commandFrame072))) {
                                DataSender.drainInput(inputStream, bytes);
                                byte[] bytesToSend1 = CommandBuilder.appendChecksum(B16Protocol.commandFrame073);
                                outputStream.write(bytesToSend1);
                                PrintLog.logDebug("B3sPrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-\u529f\u80fd\u6d4b\u8bd5-B3S\u56fa\u4ef6\u5347\u7ea7\u6d4b\u8bd5-\u53d1\u9001\u786e\u8ba4\u6253\u5370\u673a\u63a5\u6536\u5b8c\u6210\u6570\u636e:" + ByteUtil.toHexString(CommandBuilder.appendChecksum(B16Protocol.commandFrame073)));
                                sendFirmware = 1;
                            } else if (PrinterDataParser.containsSequence(bytes, CommandBuilder.appendChecksum(B16Protocol.commandFrame071))) {
                                sendFirmware = 4;
                            }
                        } else {
                            sendFirmware = 3;
                        }
                        break;
                    default:
                        // parseCrcProgress returned -1.
                        sendFirmware = 3;
                        break;
                }
            } while (sendFirmware != 1 && sendFirmware != 3 && sendFirmware != 4);

            // A cancel (2) makes no callback, and both 3 and 4 give error 6, whereas the plain
            // path gives error 4 for a rejection. Every case switches printing back on.
            switch (sendFirmware) {
                case 1:
                    callback.onSuccess();
                    PrintControl.getInstance().setEnabled(true);
                    break;
                case 2:
                    PrintControl.getInstance().setEnabled(true);
                    break;
                default:
                    callback.onError(6);
                    PrintControl.getInstance().setEnabled(true);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException also ends with error 6 and printing switched back on.
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    // Frame: 55 55 9A, packet index in bytes 3-4, checksum of bytes 2-6 in bytes 7-10, trailer AA AA
    public final int parseCrcProgress(byte[] bytes, int length, UpdateCallback callback) {
        // A frame holds at least 13 entries (header 3, index 2, two more bytes, checksum 4,
        // trailer 2). A shorter array returns -1.
        if (bytes.length < 13) {
            return -1;
        }
        // The checksum of bytes 2-6 is computed before the header test, so it is built even for
        // frames that then fail.
        byte[] checksum = CommandBuilder.checksum(new byte[]{bytes[2], bytes[3], bytes[4], bytes[5], bytes[6]});

        if (bytes[0] == 85 && bytes[1] == 85 && bytes[2] == -102 && bytes[11] == -86 && bytes[12] == -86
                && bytes[7] == checksum[0] && bytes[8] == checksum[1] && bytes[9] == checksum[2] && bytes[10] == checksum[3]) {
            // Same formula as parseProgress. For example, with length 1000, index 4 gives i = 800
            // and 80%, and 0 is returned. Index 5 gives 1000 and 100%, and 1 is returned.
            int i = (ByteUtil.toUnsigned(bytes[3]) * 256 + ByteUtil.toUnsigned(bytes[4])) * 200;
            double d = (double) i / (double) length;
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(d);
            int iProgress = (int) (d * 100);
            if (lastProgress != iProgress) {
                lastProgress = iProgress;
                callback.onProgress(String.valueOf(iProgress));
            }
            if (i < length) {
                return 0;
            } else {
                return 1;
            }
        }
        // A frame failing any header, trailer or checksum test returns -1 without a progress
        // callback.
        return -1;
    }
}
