/*
 * Implements the printer command interface for one printer family, in two parts: simple commands
 * and a firmware upgrade. Most command methods check an integer argument against a fixed range and
 * either return -3 or forward to a DataSender call. The firmware upgrade runs in the background:
 * writeFile clears the shared cancel flag and starts an UpgradeWorker thread. That thread calls
 * dispatchUpgrade, which screens the model and upgrade type against two static version sets and
 * then hands off to prepareUpgrade. prepareUpgrade picks the CRC-checked upgradeV2 path or the
 * legacy path, and each path does a handshake and then trades progress frames for data chunks
 * until the printer finishes, rejects, stops answering or close() cancels. Most exit paths call
 * PrintControl.setEnabled(true), and results reach the caller only through the UpdateCallback.
 */
package app.printer;

import app.print.api.PrinterCommandSender;
import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;
import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;

public class FirmwareUpdater3
        implements
        PrinterCommandSender
{
    /**
     * Filled by the static block. dispatchUpgrade goes ahead when upgradeType and deviceModel are
     * both in this set, both in firmwareVersionsTwo, or in neither set; any other mix is refused.
     */
    public static final HashSet<String> firmwareVersionsOne = new HashSet<String>();
    public static final HashSet<String> firmwareVersionsTwo = new HashSet<String>();
    /**
     * Written by close() on the caller's thread and read by the UpgradeWorker thread, so volatile
     * makes the write visible to the loop without extra locking.
     */
    public static volatile boolean cancelled;
    /**
     * Holds the last percentage passed to onProgress, so a frame that repeats the same position is
     * not reported twice. writeFile resets it to 0 so the first frame of a new run is always
     * reported.
     */
    public int lastProgress;

    @Override
    public void readFile(final String deviceModel, final String deviceVersion, final String upgradeType, final byte[] firmwareData, final String upgradeVersion, final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback) {
        // Nothing is read from the streams; the callback gets error 2 at once.
        callback.onError(2);
    }

    @Override
    public int readData(final int command, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // Only commands 1, 2 and 3 reach the printer; 0, 4 or a negative value return -3 without
        // touching either stream.
        if (command > 3 || command < 1) {
            return -3;
        }
        return DataSender.sendGap(command, outputStream, inputStream, callback, true);
    }

    @Override
    public int readStatus(final int command, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // Sends nothing either way: command 1 reports 0 and every other command reports -3.
        if (command == 1) {
            return 0;
        }
        return -3;
    }

    @Override
    public int readResult(final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        return DataSender.sendPresetA(outputStream, inputStream, callback, false);
    }

    @Override
    public void reset() {
    }

    @Override
    public void close() {
        // Only raises the shared flag; the streams stay open. A running upgrade sees the flag at
        // the top of its next loop pass, or before its handshake, and stops without an onSuccess
        // or onError call.
        FirmwareUpdater3.cancelled = true;
    }

    @Override
    public int readResponse(final int command, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        return -3;
    }

    @Override
    public int writeText(final int command, final String text, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // Only commands 1 and 5 are accepted; the text argument is not used by any branch.
        if (command != 1 && command != 5) {
            return -3;
        }
        if (command == 5) {
            // Command 5 needs protocol version 2.0 or higher and a firmware version string that
            // parses as at least 1.1. For example, firmware "1.0" misses both inner checks and
            // ends with -3. Double.parseDouble throws NumberFormatException if the stored version
            // is not numeric.
            if (JCPrinter.printerInfo.getProtocolVersion() >= 2.0) {
                if (Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 1.0 && Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 1.1) {
                    final int status = DataSender.sendOffset(command, outputStream, inputStream, callback, true);
                    PrintControl.getInstance().setEnabled(true);
                    return status;
                }
                if (Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 2.0 && Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 2.1) {
                    final int status = DataSender.sendOffset(command, outputStream, inputStream, callback, true);
                    PrintControl.getInstance().setEnabled(true);
                    return status;
                }
            }
            // Every exit from the command 5 branch re-enables PrintControl, including this
            // rejection.
            PrintControl.getInstance().setEnabled(true);
            return -3;
        } else if (command == 1) {
            // On protocol versions below 2.0, command 1 sends nothing and reports success as 0.
            if (JCPrinter.printerInfo.getProtocolVersion() < 2.0) {
                PrintControl.getInstance().setEnabled(true);
                return 0;
            }
            if (JCPrinter.printerInfo.getProtocolVersion() >= 2.0) {
                final int status = DataSender.sendOffset(command, outputStream, inputStream, callback, true);
                PrintControl.getInstance().setEnabled(true);
                return status;
            }
        }
        return DataSender.sendOffset(command, outputStream, inputStream, callback, true);
    }

    @Override
    public int writeAck(final int intensity, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // Intensity must be 1 to 4; both ends are checked before anything is sent.
        if (intensity > 4) {
            return -3;
        }
        if (intensity < 1) {
            return -3;
        }
        return DataSender.sendIntensity(intensity, outputStream, inputStream, callback, true);
    }

    @Override
    public int writeCommand(final int speed, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // Hardware older than 4.0 is refused before the speed is checked, and speed must then be
        // exactly 1 or 5.
        if (JCPrinter.printerInfo.getHardwareVersion() < 4.0) {
            return -3;
        }
        if (speed != 1 && speed != 5) {
            return -3;
        }
        return DataSender.sendSpeedLevel(speed, outputStream, inputStream, callback, false);
    }

    @Override
    public int writeNamedCommand(final String printerModel, final int level, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // The upper bound of 3 applies to every model. printerModel is parsed as a double: for 3.0
        // and above, levels -2 to 3 are allowed, otherwise 1 to 3. For example, "3.5" with level 0
        // is sent, while "2.0" with level 0 returns -3.
        if (level > 3) {
            return -3;
        }
        if (Double.parseDouble(printerModel) >= 3.0) {
            if (level < -2) {
                return -3;
            }
            return DataSender.sendCalibration(level, outputStream, inputStream, callback, true);
        } else {
            if (level < 1) {
                return -3;
            }
            return DataSender.sendCalibration(level, outputStream, inputStream, callback, true);
        }
    }

    @Override
    public int writeFileHeader(final String name, final String hexData, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // Unsupported on this printer: it always returns -3 and sends nothing.
        return -3;
    }

    @Override
    public int writeHeader(final int direction, final OutputStream outputStream, final InputStream inputStream, final CommandCallback callback) {
        // Unsupported on this printer: it always returns -3 and sends nothing.
        return -3;
    }

    @Override
    public void writeFile(final String deviceModel, final String deviceVersion, final String upgradeType, final byte[] firmwareData, final String upgradeVersion, final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback) {
        // Both resets must happen before start(), otherwise a cancel left over from an earlier run
        // would stop the new worker at once. The method returns at once; the outcome arrives later
        // on the worker thread through the callback.
        this.lastProgress = 0;
        FirmwareUpdater3.cancelled = false;
        final UpgradeWorker upgradeWorker = new UpgradeWorker(deviceModel, deviceVersion, upgradeType, firmwareData, upgradeVersion, outputStream, inputStream, callback);
        upgradeWorker.start();
    }

    public void dispatchUpgrade(final String deviceModel, final String deviceVersion, final String upgradeType, final byte[] firmwareData, final String upgradeVersion, final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback) {
        // cancelled is static, so it is shared by every instance. It is cleared in writeFile
        // before the worker starts, so a close() that lands after writeFile cancels the run.
        if (FirmwareUpdater3.firmwareVersionsOne.contains(upgradeType) && FirmwareUpdater3.firmwareVersionsOne.contains(deviceModel)) {
            // Both values are in the first set, so the pair matches and the upgrade goes ahead.
            this.prepareUpgrade(deviceModel, deviceVersion, upgradeType, firmwareData, upgradeVersion, outputStream, inputStream, callback);
        } else if (FirmwareUpdater3.firmwareVersionsTwo.contains(upgradeType) && FirmwareUpdater3.firmwareVersionsTwo.contains(deviceModel)) {
            this.prepareUpgrade(deviceModel, deviceVersion, upgradeType, firmwareData, upgradeVersion, outputStream, inputStream, callback);
        } else if (FirmwareUpdater3.firmwareVersionsOne.contains(upgradeType) || FirmwareUpdater3.firmwareVersionsTwo.contains(upgradeType) || FirmwareUpdater3.firmwareVersionsOne.contains(deviceModel) || FirmwareUpdater3.firmwareVersionsTwo.contains(deviceModel)) {
            // One of the two values is in a set but not matched with the other in the same set,
            // for example upgradeType "3.28" with deviceModel "3.62". Error 2 is reported without
            // any I/O to the printer.
            PrintControl.getInstance().setEnabled(true);
            callback.onError(2);
        } else {
            // Neither value is in either set, so no pairing rule applies and the upgrade goes
            // ahead.
            this.prepareUpgrade(deviceModel, deviceVersion, upgradeType, firmwareData, upgradeVersion, outputStream, inputStream, callback);
        }
    }

    public void prepareUpgrade(final String deviceModel, final String deviceVersion, final String upgradeType, final byte[] firmwareData, final String upgradeVersion, final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback) {
        // With no firmware bytes there is nothing to transfer, so error 4 is reported before any
        // I/O.
        if (firmwareData == null) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        // This handshake command, built from deviceModel, is the first thing sent on either path.
        // Both upgrade methods receive it as their last argument.
        final byte[] command = CommandBuilder.buildProtocolVersionCommand(false, deviceModel);
        if (command == null) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }

        // deviceVersion is parsed as a double; 2 or higher selects the CRC path. That path needs a
        // non-empty upgradeVersion, which sendUpgradeRequest later compares with the CRC32 of the
        // firmware.
        if (Double.parseDouble(deviceVersion) >= 2) {
            if (upgradeVersion != null && !upgradeVersion.isEmpty()) {
                this.upgradeV2(upgradeVersion, outputStream, inputStream, callback, firmwareData, command);
            } else {
                callback.onError(4);
                PrintControl.getInstance().setEnabled(true);
            }
        } else {
            this.upgradeLegacy(outputStream, inputStream, callback, firmwareData, command);
        }
    }

    /**
     * Checks for cancel before any I/O, then sends the handshake and reads the reply. A reply
     * containing the pattern for motor command 0 starts the transfer, the pattern for motor
     * command 1 gives error 5, and anything else gives error 6.
     */
    public final void upgradeLegacy(final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback, final byte[] firmwareData, final byte[] receiver) {
        if (FirmwareUpdater3.cancelled) {
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        final byte[] result = DataSender.sendCommandAndReadReply(receiver, outputStream, inputStream);
        if (PrinterDataParser.containsSequence(result, CommandBuilder.buildMotorCommand(0, false))) {
            // The reply array becomes the buffer for every later read in the loop, so its length
            // fixes how many bytes each read can take.
            this.runUpgradeLoop(outputStream, inputStream, callback, firmwareData, result);
        } else if (PrinterDataParser.containsSequence(result, CommandBuilder.buildMotorCommand(1, false))) {
            callback.onError(5);
            PrintControl.getInstance().setEnabled(true);
        } else {
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    /**
     * Transfer protocol: the printer sends a 10-byte progress frame saying how far it has got. The
     * loop builds the next chunk from that frame, sends it and waits for the next frame. A final
     * chunk is sent once the reported position reaches the end of the firmware.
     */
    public final void runUpgradeLoop(final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback, final byte[] firmwareData, final byte[] responseBuffer) {
        final int firmwareDataLen = firmwareData.length;
        try {
            DataSender.drainInput(inputStream, responseBuffer);
            // wait up to 100 x 50 ms for the printer to reply with a whole 10-byte frame
            int waitCount = 0;
            boolean hasResponse = false;
            while (waitCount < 100) {
                // Waits for a full 10-byte frame, since parseProgressFrame reads indexes 0 to 9.
                // At most 100 checks 50 ms apart gives a timeout of about 5 seconds.
                if (inputStream.available() >= 10) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitCount++;
            }
            if (hasResponse) {
                inputStream.read(responseBuffer);
                // 1 = finished, 2 = cancelled, 3 = failed or no reply, 4 = rejected
                int processState = 0;
                // Each pass checks for cancel, parses the current buffer and sends one chunk.
                // continue goes to the while condition, and processState 0 keeps the loop running.
                // Any path that reaches the end of the body sets state 3 and ends the loop.
                do {
                    if (FirmwareUpdater3.cancelled) {
                        processState = 2;
                        break;
                    }
                    // 0 means data remains, 1 means the printer's position has reached the end,
                    // and -1 means a bad header, trailer or checksum. A -1 falls through to state
                    // 3.
                    final int parseResult = parseProgressFrame(responseBuffer, firmwareDataLen, callback);
                    if (parseResult == 0) {
                        // The mode argument 0 matches parseResult 0. The List<Byte> is unboxed
                        // element by element into a plain array so it can be written in one call.
                        List<Byte> packetList = CommandBuilder.buildDataChunkList(responseBuffer, 0, firmwareData, firmwareDataLen);
                        int bytesToSend = packetList.size();
                        byte[] packet = new byte[bytesToSend];
                        for (int idx = 0; idx < bytesToSend; ++idx) {
                            packet[idx] = (byte) packetList.get(idx);
                        }
                        DataSender.drainInput(inputStream, responseBuffer);
                        outputStream.write(packet);
                        int replyWait = 0;
                        boolean hasReply = false;
                        while (replyWait < 100) {
                            if (inputStream.available() >= 10) {
                                hasReply = true;
                                break;
                            }
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            replyWait++;
                        }
                        // A fresh frame sends the loop back to parse it. A 5-second timeout falls
                        // through to state 3.
                        if (hasReply) {
                            inputStream.read(responseBuffer);
                            continue;
                        }
                    } else if (parseResult == 1) {
                        List<Byte> packetList = CommandBuilder.buildDataChunkList(responseBuffer, 1, firmwareData, firmwareDataLen);
                        int bytesToSend = packetList.size();
                        byte[] packet = new byte[bytesToSend];
                        for (int idx = 0; idx < bytesToSend; ++idx) {
                            packet[idx] = (byte) packetList.get(idx);
                        }
                        DataSender.drainInput(inputStream, responseBuffer);
                        outputStream.write(packet);
                        int replyWait = 0;
                        boolean hasReply = false;
                        while (replyWait < 100) {
                            // After the final chunk any byte counts as a reply, because the answer
                            // is matched by searching for a sequence rather than parsed as a fixed
                            // frame.
                            if (inputStream.available() > 0) {
                                hasReply = true;
                                break;
                            }
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            replyWait++;
                        }
                        if (hasReply) {
                            inputStream.read(responseBuffer);
                            // commandFrame069 in the reply means the update finished, and
                            // commandFrame070 means it was rejected. If neither appears,
                            // processState stays 0 and the loop parses this same buffer again.
                            if (PrinterDataParser.containsSequence(responseBuffer, B16Protocol.commandFrame069)) {
                                processState = 1;
                            } else if (PrinterDataParser.containsSequence(responseBuffer, B16Protocol.commandFrame070)) {
                                processState = 4;
                            }
                            continue;
                        }
                    }
                    processState = 3;
                } while (processState != 1 && processState != 3 && processState != 4);
                // State 1 reports success, and cancel (state 2) reports nothing. States 3 and 4
                // both report error 6 here, unlike the CRC path, which reports 4 as error 4.
                switch (processState) {
                    case 1:
                        callback.onSuccess();
                        break;
                    case 2:
                        break;
                    default:
                        callback.onError(6);
                        break;
                }
            } else {
                callback.onError(6);
            }
            // Runs after every non-exception outcome of the transfer, including cancel; the catch
            // below re-enables PrintControl for the IOException case.
            PrintControl.getInstance().setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    /**
     * Plain left-to-right scan that returns the first index where sequence starts. It returns -1
     * for null or empty input or when there is no match. Example: data {1,2,3,2,3} with sequence
     * {2,3} returns 1.
     */
    public int indexOfSequence(final byte[] data, final byte[] sequence) {
        if (data == null || sequence == null || data.length == 0 || sequence.length == 0) {
            return -1;
        }
        int dataLength = data.length;
        int i = 0;
        while (i < dataLength) {
            if (data[i] == sequence[0]) {
                // Once the remaining bytes are fewer than the sequence, no later start can fit, so
                // the scan stops. This also keeps data[i + j] inside the array.
                if (sequence.length + i > dataLength) {
                    break;
                }
                int j = 1;
                while (j < sequence.length && data[i + j] == sequence[j]) {
                    ++j;
                }
                if (j == sequence.length) {
                    return i;
                }
            }
            ++i;
        }
        return -1;
    }

    // Frame: 0x55 0x55 0x9A, position in [3..4], XOR checksum in [7], trailer 0xAA 0xAA
    public final int parseProgressFrame(final byte[] dataFrame, final int totalLength, final UpdateCallback callback) {
        // Header bytes 85, 85, -102 and trailer -86, -86 are the signed forms of the bytes in the
        // comment above. The checksum is the XOR of bytes 2 to 6. Sign extension applies the same
        // way to both sides, so comparing it with byte 7 is exact.
        if (dataFrame[0] == 85 && dataFrame[1] == 85 && dataFrame[2] == -102 && dataFrame[8] == -86 && dataFrame[9] == -86) {
            if (dataFrame[7] == (dataFrame[2] ^ dataFrame[3] ^ dataFrame[4] ^ dataFrame[5] ^ dataFrame[6])) {
                // Position is big-endian in units of 200 bytes. Example: bytes 0x01 and 0x2C give
                // 300, which is 60000 bytes. With 120000 bytes of firmware the ratio is 0.5, so 50
                // is reported and 0 is returned because data remains.
                final int sentBytes = (ByteUtil.toUnsigned(dataFrame[3]) * 256 + ByteUtil.toUnsigned(dataFrame[4])) * 200;
                final double ratio = sentBytes / (double) totalLength;
                new DecimalFormat("#.00").format(ratio);
                final int currentPercent = (int) (ratio * 100.0);
                // Progress is reported only when the whole percentage changes, so many small
                // chunks inside one percent give a single callback.
                if (this.lastProgress != currentPercent) {
                    this.lastProgress = currentPercent;
                    callback.onProgress(String.valueOf(currentPercent));
                }
                // Returns 1 once the reported position covers the whole firmware length, which
                // makes the caller send the final chunk.
                if (sentBytes < totalLength) {
                    return 0;
                }
                return 1;
            }
        }
        return -1;
    }

    /**
     * Same handshake and reply checks as upgradeLegacy; responseBuffer here is the handshake
     * command to send. On acceptance PrintControl is disabled for the length of the transfer, and
     * every exit from sendUpgradeRequest enables it again.
     */
    public void upgradeV2(final String upgradeVersion, final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback, final byte[] firmwareData, final byte[] responseBuffer) {
        if (FirmwareUpdater3.cancelled) {
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        final byte[] result = DataSender.sendCommandAndReadReply(responseBuffer, outputStream, inputStream);
        if (PrinterDataParser.containsSequence(result, CommandBuilder.buildMotorCommand(0, false))) {
            PrintControl.getInstance().setEnabled(false);
            this.sendUpgradeRequest(upgradeVersion, outputStream, inputStream, callback, firmwareData, result);
        } else if (PrinterDataParser.containsSequence(result, CommandBuilder.buildMotorCommand(1, false))) {
            callback.onError(5);
            PrintControl.getInstance().setEnabled(true);
        } else {
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    /**
     * CRC-checked transfer. The hex CRC32 of the firmware must match upgradeVersion, ignoring
     * case. After the printer's opening frame, upgradeVersion is sent as a request, and then
     * 13-byte CRC progress frames and data chunks are exchanged. On success an acknowledgment
     * frame is sent.
     */
    public void sendUpgradeRequest(final String upgradeVersion, final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback, final byte[] firmwareData, final byte[] responseBuffer) {
        final int firmwareDataLen = firmwareData.length;
        // The check runs before any I/O, so wrong firmware bytes give error 4 and are never sent
        // to the printer.
        if (!upgradeVersion.equalsIgnoreCase(CommandBuilder.crc32Hex(firmwareData))) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        try {
            DataSender.drainInput(inputStream, responseBuffer);
            // wait up to 100 x 50 ms for the printer to reply
            int waitCount = 0;
            boolean hasResponse = false;
            while (waitCount < 100) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitCount++;
            }
            if (hasResponse) {
                inputStream.read(responseBuffer);
                PrintLog.logInfo("D11PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
                // The printer's first reply must contain commandFrame074 with its checksum
                // appended before the request is sent; any other reply gives error 6.
                if (PrinterDataParser.containsSequence(responseBuffer, CommandBuilder.appendChecksum(B16Protocol.commandFrame074))) {
                    DataSender.drainInput(inputStream, responseBuffer);
                    // The request carries the CRC hex string, so the printer gets the same value
                    // that was checked against the firmware above.
                    final byte[] requestBytes = CommandBuilder.buildSerialNumberCommand(upgradeVersion);
                    outputStream.write(requestBytes);
                    PrintLog.logInfo("D11PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-发送数据:" + ByteUtil.toHexString(requestBytes));
                    DataSender.drainInput(inputStream, responseBuffer);
                    int requestWait = 0;
                    boolean hasRequestReply = false;
                    while (requestWait < 100) {
                        if (inputStream.available() > 0) {
                            hasRequestReply = true;
                            break;
                        }
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        requestWait++;
                    }
                    if (hasRequestReply) {
                        inputStream.read(responseBuffer);
                        PrintLog.logInfo("D11PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
                        // 1 = finished, 2 = cancelled, 3 = failed or no reply, 4 = rejected
                        int processState = 0;
                        do {
                            if (FirmwareUpdater3.cancelled) {
                                processState = 2;
                                break;
                            }
                            // Same meanings as parseProgressFrame (0 more data, 1 end reached, -1
                            // bad frame), but checked against the 13-byte CRC frame layout.
                            final int parseResult = parseCrcFrame(responseBuffer, firmwareDataLen, callback);
                            if (parseResult == 0) {
                                List<Byte> packetList = CommandBuilder.buildDataChunkListWithCrc(responseBuffer, 0, firmwareData, firmwareDataLen);
                                int bytesToSend = packetList.size();
                                byte[] packet = new byte[bytesToSend];
                                for (int idx = 0; idx < bytesToSend; ++idx) {
                                    packet[idx] = (byte) packetList.get(idx);
                                }
                                DataSender.drainInput(inputStream, responseBuffer);
                                outputStream.write(packet);
                                PrintLog.logInfo("D11PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-发送数据:" + ByteUtil.toHexString(packet));
                                int replyWait = 0;
                                boolean hasReply = false;
                                while (replyWait < 100) {
                                    // Unlike the legacy loop, any available byte ends the wait, so
                                    // the read that follows may hold less than a full 13-byte
                                    // frame.
                                    if (inputStream.available() > 0) {
                                        hasReply = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    replyWait++;
                                }
                                if (hasReply) {
                                    inputStream.read(responseBuffer);
                                    PrintLog.logInfo("D11PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
                                    continue;
                                }
                            } else if (parseResult == 1) {
                                List<Byte> packetList = CommandBuilder.buildDataChunkListWithCrc(responseBuffer, 1, firmwareData, firmwareDataLen);
                                int bytesToSend = packetList.size();
                                byte[] packet = new byte[bytesToSend];
                                for (int idx = 0; idx < bytesToSend; ++idx) {
                                    packet[idx] = (byte) packetList.get(idx);
                                }
                                DataSender.drainInput(inputStream, responseBuffer);
                                outputStream.write(packet);
                                PrintLog.logInfo("D11PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-发送升级完成数据:" + ByteUtil.toHexString(packet));
                                int replyWait = 0;
                                boolean hasReply = false;
                                while (replyWait < 100) {
                                    if (inputStream.available() > 0) {
                                        hasReply = true;
                                        break;
                                    }
                                    try {
                                        Thread.sleep(50L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    replyWait++;
                                }
                                if (hasReply) {
                                    inputStream.read(responseBuffer);
                                    PrintLog.logInfo("D11PrinterInfoSetter", "sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(responseBuffer));
                                    // commandFrame072 means the printer accepted the update;
                                    // commandFrame073 is written back before success is reported.
                                    // commandFrame071 means rejection, which becomes state 4. If
                                    // neither appears, state stays 0 and the buffer is parsed
                                    // again.
                                    if (PrinterDataParser.containsSequence(responseBuffer, CommandBuilder.appendChecksum(B16Protocol.commandFrame072))) {
                                        DataSender.drainInput(inputStream, responseBuffer);
                                        outputStream.write(CommandBuilder.appendChecksum(B16Protocol.commandFrame073));
                                        processState = 1;
                                    } else if (PrinterDataParser.containsSequence(responseBuffer, CommandBuilder.appendChecksum(B16Protocol.commandFrame071))) {
                                        processState = 4;
                                    }
                                    continue;
                                }
                            }
                            processState = 3;
                        } while (processState != 1 && processState != 3 && processState != 4);
                        // State 3 (timeout or bad frame) gives error 6, state 4 (rejection) gives
                        // error 4, and cancel gives no callback.
                        switch (processState) {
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
                        callback.onError(6);
                    }
                } else {
                    callback.onError(6);
                }
            } else {
                callback.onError(6);
            }
            PrintControl.getInstance().setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    // Frame: 0x55 0x55 0x9A, position in [3..4], checksum in [7..10], trailer 0xAA 0xAA
    public int parseCrcFrame(final byte[] dataFrame, final int totalLength, final UpdateCallback callback) {
        // The checksum is computed from bytes 2 to 6 before the header is checked, and its first
        // four bytes must match bytes 7 to 10. The frame needs at least 13 bytes, since index 12
        // holds the last trailer byte.
        final byte[] checksum = CommandBuilder.checksum(new byte[]{dataFrame[2], dataFrame[3], dataFrame[4], dataFrame[5], dataFrame[6]});
        if (dataFrame[0] == 85 && dataFrame[1] == 85 && dataFrame[2] == -102 && dataFrame[11] == -86 && dataFrame[12] == -86) {
            if (dataFrame[7] == checksum[0] && dataFrame[8] == checksum[1] && dataFrame[9] == checksum[2] && dataFrame[10] == checksum[3]) {
                // Same 200-byte position units as the legacy frame: position 10 reports 2000
                // bytes, so 10000 bytes of firmware gives 20 percent.
                final int sentBytes = (ByteUtil.toUnsigned(dataFrame[3]) * 256 + ByteUtil.toUnsigned(dataFrame[4])) * 200;
                final double ratio = sentBytes / (double) totalLength;
                new DecimalFormat("#.00").format(ratio);
                final int currentPercent = (int) (ratio * 100.0);
                if (this.lastProgress != currentPercent) {
                    this.lastProgress = currentPercent;
                    callback.onProgress(String.valueOf(currentPercent));
                }
                if (sentBytes < totalLength) {
                    PrintLog.logInfo("D11PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + 0);
                    return 0;
                }
                PrintLog.logInfo("D11PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + 1);
                return 1;
            }
        }
        PrintLog.logInfo("D11PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + -1);
        return -1;
    }

    static {
        // Filled once when the class loads. dispatchUpgrade compares these strings only by
        // equality with upgradeType and deviceModel.
        firmwareVersionsOne.add("3.28");
        firmwareVersionsOne.add("3.29");
        firmwareVersionsTwo.add("3.62");
        firmwareVersionsTwo.add("3.63");
        firmwareVersionsTwo.add("3.64");
    }

    /**
     * Inner (non-static) thread that carries the writeFile arguments so that the blocking upgrade
     * runs off the caller's thread. It calls back into the outer instance, so lastProgress updates
     * land on the FirmwareUpdater3 that started it.
     */
    public class UpgradeWorker extends Thread
    {
        public final UpdateCallback callback;
        public final OutputStream outputStream;
        public final InputStream inputStream;
        public final String deviceModel;
        public final String deviceVersion;
        public final String upgradeType;
        public final byte[] firmwareData;
        public final String upgradeVersion;

        public UpgradeWorker(final String deviceModel, final String deviceVersion, final String upgradeType, final byte[] firmwareData, final String upgradeVersion, final OutputStream outputStream, final InputStream inputStream, final UpdateCallback callback) {
            this.deviceModel = deviceModel;
            this.deviceVersion = deviceVersion;
            this.upgradeType = upgradeType;
            this.firmwareData = firmwareData;
            this.upgradeVersion = upgradeVersion;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The thread was created without a Runnable, so Thread.run does nothing here. All the
            // work happens in the dispatchUpgrade call that follows.
            super.run();
            FirmwareUpdater3.this.dispatchUpgrade(this.deviceModel, this.deviceVersion, this.upgradeType, this.firmwareData, this.upgradeVersion, this.outputStream, this.inputStream, this.callback);
        }
    }
}
