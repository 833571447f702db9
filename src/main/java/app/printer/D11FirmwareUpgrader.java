/*
 * Runs a firmware upgrade on a background thread over a pair of byte streams, and answers a set of
 * printer commands according to model type. writeFile starts UpdateThread, which calls
 * checkVersionAndUpgrade, then startUpgrade, then one of two handshakes. A matching handshake
 * reply leads to upgradeFirmwareV1 or upgradeFirmwareWithFile, which loop over the printer's
 * replies, parsing each one for the next offset and sending the chunk it asks for. The static
 * cancelled flag is set by close, cleared when an upgrade starts, and polled between frames.
 * Upgrade results reach the caller only through UpdateCallback, never as a return value.
 */
package app.printer;

import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;
import app.print.api.PrinterCommandSender;
import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;

/**
 * Command sender whose main job is the firmware upgrade started by writeFile. The other commands
 * accept only some model types and return -3 for the rest. Each return in the upgrade methods
 * calls PrintControl.getInstance().setEnabled(true), so a new exit should do the same.
 */
public class D11FirmwareUpgrader implements PrinterCommandSender {
    /**
     * Static, so close() on any instance cancels an upgrade run by any other instance; volatile,
     * so the upgrade thread sees a write made on the calling thread. It is read only before the
     * handshake and at the top of each pass of the frame loop, so a reply already being waited for
     * still gets its full wait of up to about 5 s.
     */
    public static volatile boolean cancelled;
    /**
     * Version strings checked by checkVersionAndUpgrade: a pair of versions may upgrade only when
     * both are in this set, both are in legacyVersions, or neither is in either set.
     */
    public static final HashSet<String> supportedVersions = new HashSet<>();
    public static final HashSet<String> legacyVersions = new HashSet<>();
    /**
     * Last percentage sent to onProgress. writeFile resets it to 0, and each new percentage is
     * compared with it so that an unchanged value is reported only once.
     */
    public int progress;

    static {
        supportedVersions.add("3.28");
        supportedVersions.add("3.29");

        legacyVersions.add("3.62");
        legacyVersions.add("3.63");
        legacyVersions.add("3.64");
    }

    @Override
    public int writeCommand(int modelType, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public int writeHeader(int modelType, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public int writeText(int modelType, String serialNumber, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Only model types 1 and 5 reach the printer, and every path below for those types
        // re-enables PrintControl before it returns.
        if (modelType != 1 && modelType != 5) {
            return -3;
        }

        if (modelType == 5) {
            // Model 5 sends the offset only when the protocol version is 2 or higher and the
            // firmware version string parses to at least 1.1; firmware "1.0", for example, falls
            // through to -3. A non-numeric firmware version throws NumberFormatException.
            if (JCPrinter.printerInfo.getProtocolVersion() >= 2) {
                if (Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 1 && Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 1.1) {
                    int value = DataSender.sendOffset(modelType, outputStream, inputStream, callback, true);
                    PrintControl.getInstance().setEnabled(true);
                    return value;
                } else if (Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 2 && Double.parseDouble(JCPrinter.printerInfo.getFirmwareVersion()) >= 2.1) {
                    int value = DataSender.sendOffset(modelType, outputStream, inputStream, callback, true);
                    PrintControl.getInstance().setEnabled(true);
                    return value;
                }
            }
            PrintControl.getInstance().setEnabled(true);
            return -3;
        }

        if (modelType == 1) {
            // Model 1 with a protocol version below 2 reports 0 without writing anything to the
            // stream.
            if (JCPrinter.printerInfo.getProtocolVersion() < 2) {
                PrintControl.getInstance().setEnabled(true);
                return 0;
            } else if (JCPrinter.printerInfo.getProtocolVersion() >= 2) {
                int value = DataSender.sendOffset(modelType, outputStream, inputStream, callback, true);
                PrintControl.getInstance().setEnabled(true);
                return value;
            }
        }

        return DataSender.sendOffset(modelType, outputStream, inputStream, callback, true);
    }

    @Override
    public int writeNamedCommand(String printerVersion, int modelType, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // The accepted range depends on printerVersion: from 3.0 up, any modelType from -2 to 3
        // sends the calibration, and below 3.0 only 1 to 3 does. For example, modelType 0 sends
        // with "3.1" but returns -3 with "2.5".
        if (modelType > 3) {
            return -3;
        }

        if (Double.parseDouble(printerVersion) >= 3.0) {
            if (modelType < -2) {
                return -3;
            } else {
                return DataSender.sendCalibration(modelType, outputStream, inputStream, callback, true);
            }
        }

        if (modelType < 1) {
            return -3;
        }

        return DataSender.sendCalibration(modelType, outputStream, inputStream, callback, true);
    }

    @Override
    public int writeAck(int modelType, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Only model types 1 to 4 send the intensity command.
        if (modelType > 4) {
            return -3;
        }

        if (modelType < 1) {
            return -3;
        }

        return DataSender.sendIntensity(modelType, outputStream, inputStream, callback, true);
    }

    @Override
    public int readStatus(int modelType, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Model 1 reports 0 with no I/O; every other type gets -3.
        if (modelType == 1) {
            return 0;
        }
        return -3;
    }

    @Override
    public int readResult(OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // Runs for every caller with no model check, and passes false as its last argument, where
        // the other send calls in this class pass true.
        return DataSender.sendPresetA(outputStream, inputStream, callback, false);
    }

    @Override
    public int readResponse(int modelType, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public int readData(int modelType, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        // The gap command is sent only for model types 1 to 3.
        if (modelType > 3) {
            return -3;
        } else if (modelType < 1) {
            return -3;
        }
        return DataSender.sendGap(modelType, outputStream, inputStream, callback, true);
    }

    @Override
    public void writeFile(String deviceSn, String sdkVersion, String firmwareName, byte[] firmwareFile, String crcValue, OutputStream outputStream, InputStream inputStream, UpdateCallback callback) {
        // Returns at once, and the upgrade and all its results run on UpdateThread. The arguments
        // shift by position: deviceSn becomes modelVersion, firmwareName becomes printerVersion,
        // and crcValue becomes firmwareName, which upgradeFirmwareWithFile later compares with the
        // CRC32 hex of firmwareFile.
        progress = 0;
        new UpdateThread(deviceSn, sdkVersion, firmwareName, firmwareFile, crcValue, outputStream, inputStream, callback).start();
    }

    /**
     * Checks a reply of at least 10 bytes and turns its offset into progress. Bytes 0 to 2 and 8
     * to 9 must equal fixed values and byte 7 must equal the XOR of bytes 2 to 6; otherwise the
     * method returns -1. The offset is 200 × (256 × byte 3 + byte 4), read unsigned: with byte 3 =
     * 0, byte 4 = 5 and a 4000-byte file, the offset is 1000 and the percentage 25. Returns 0
     * while the offset is below the file length and 1 once it reaches or passes it.
     */
    public final int parseProgressFrame(byte[] firmwareFile, int firmwareLength, UpdateCallback callback) {
        if (firmwareFile[0] != (byte) 0x55) {
            return -1;
        }
        if (firmwareFile[1] != (byte) 0x55) {
            return -1;
        }
        if (firmwareFile[2] != (byte) 0x9a) {
            return -1;
        }
        if (firmwareFile[8] != (byte) 0xaa) {
            return -1;
        }
        if (firmwareFile[9] != (byte) 0xaa) {
            return -1;
        }
        byte checksum = (byte) (firmwareFile[2] ^ firmwareFile[3] ^ firmwareFile[4] ^ firmwareFile[5] ^ firmwareFile[6]);
        if (firmwareFile[7] == checksum) {
            int offset = 200 * (((256 * ByteUtil.toUnsigned(firmwareFile[3])) + ByteUtil.toUnsigned(firmwareFile[4])));
            double writtenFile = offset;
            double length = firmwareLength;
            Double.isNaN(writtenFile);
            Double.isNaN(length);
            double ratio = writtenFile / length;
            new DecimalFormat("#.00").format(ratio);
            // The cast truncates, so a ratio of 0.999 gives 99, and the value goes above 100 if
            // the offset passes the file length.
            int count = (int) (ratio * 100.0d);
            // Because progress starts at 0, a first frame at offset 0 reports nothing.
            if (progress != count) {
                progress = count;
                callback.onProgress(String.valueOf(count));
            }

            if (offset < firmwareLength) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Same progress logic as parseProgressFrame, for the longer reply used by
     * upgradeFirmwareWithFile. It needs fixed bytes at 0 to 2 and 11 to 12, and the four bytes at
     * 7 to 10 must equal CommandBuilder.checksum of bytes 2 to 6. The checksum is built before any
     * check, and a buffer shorter than 13 bytes can throw ArrayIndexOutOfBoundsException instead
     * of returning -1.
     */
    public final int parseUpgradeProgress(byte[] firmwareFile, int firmwareLength, UpdateCallback callback) {
        byte[] checksum = CommandBuilder.checksum(new byte[]{firmwareFile[2], firmwareFile[3], firmwareFile[4], firmwareFile[5], firmwareFile[6]});
        if (firmwareFile[0] != (byte) 0x55) {
            return -1;
        }

        if (firmwareFile[1] != (byte) 0x55) {
            return -1;
        }

        if (firmwareFile[2] != (byte) 0x9a) {
            return -1;
        }

        if (firmwareFile[11] != (byte) 0xaa) {
            return -1;
        }

        if (firmwareFile[12] != (byte) 0xaa) {
            return -1;
        }

        if (firmwareFile[7] != checksum[0]) {
            return -1;
        }

        if (firmwareFile[8] != checksum[1]) {
            return -1;
        }

        if (firmwareFile[9] != checksum[2]) {
            return -1;
        }

        if (firmwareFile[10] != checksum[3]) {
            return -1;
        }

        int offset = 200 * (((256 * ByteUtil.toUnsigned(firmwareFile[3])) + ByteUtil.toUnsigned(firmwareFile[4])));
        double writtenFile = offset;
        double length = firmwareLength;
        Double.isNaN(writtenFile);
        Double.isNaN(length);
        double ratio = writtenFile / length;
        new DecimalFormat("#.00").format(ratio);
        int count = (int) (ratio * 100.0d);
        if (progress != count) {
            progress = count;
            callback.onProgress(String.valueOf(count));
        }

        if (offset < firmwareLength) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Upgrade path with no CRC or serial step. It waits for the printer's first reply, then loops
     * on parseProgressFrame, each time sending the chunk that buildDataChunkList builds from the
     * reply: flag 0 while the offset is below the file length, flag 1 once it reaches it. The
     * crcValue array is the reply buffer; each read overwrites it, and the next pass parses the
     * new contents. A rejection and a timeout both end in onError(6).
     */
    public final void upgradeFirmwareV1(OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] firmwareFile, byte[] crcValue) {
        boolean gotResponse;
        boolean gotResponse2;
        // stepState: 1 finished, 2 cancelled, 3 no or unexpected reply, 4 rejected by the printer
        int stepState;
        int firmwareLength = firmwareFile.length;
        try {
            DataSender.drainInput(inputStream, crcValue);
            int i = 0;
            // Polls available() up to 100 times, 50 ms apart, about 5 seconds in all. An interrupt
            // during the sleep is printed and polling goes on; every reply wait below works the
            // same way.
            while (true) {
                gotResponse = false;
                if (i >= 100) {
                    gotResponse2 = false;
                    break;
                } else if (inputStream.available() > 0) {
                    gotResponse2 = true;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }
            if (gotResponse2) {
                inputStream.read(crcValue);
                stepState = 0;
                // State 0 keeps the loop going. If the reply after the final chunk holds neither
                // end frame, the state stays 0 and that new reply is parsed on the next pass.
                do {
                    if (cancelled) {
                        stepState = 2;
                        break;
                    }
                    int stepState2 = parseProgressFrame(crcValue, firmwareLength, callback);
                    if (stepState2 == 0) {
                        // Flag 0 asks for the chunk at the offset named in this reply; the
                        // List<Byte> is unboxed into an array so the frame goes out in a single
                        // write.
                        List<Byte> list = CommandBuilder.buildDataChunkList(crcValue, 0, firmwareFile, firmwareLength);
                        int length = list.size();
                        byte[] frame = new byte[length];
                        for (int j = 0; j < length; j++) {
                            frame[j] = list.get(j).byteValue();
                        }
                        DataSender.drainInput(inputStream, crcValue);
                        outputStream.write(frame);
                        int count = 0;
                        while (true) {
                            if (count >= 100) {
                                gotResponse = false;
                                break;
                            } else if (inputStream.available() > 0) {
                                gotResponse = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                count++;
                            }
                        }
                        if (gotResponse) {
                            inputStream.read(crcValue);
                        } else {
                            stepState = 3;
                        }
                    } else if (stepState2 == 1) {
                        List<Byte> list2 = CommandBuilder.buildDataChunkList(crcValue, 1, firmwareFile, firmwareLength);
                        int length2 = list2.size();
                        byte[] frame2 = new byte[length2];
                        for (int j2 = 0; j2 < length2; j2++) {
                            frame2[j2] = list2.get(j2).byteValue();
                        }

                        DataSender.drainInput(inputStream, crcValue);
                        outputStream.write(frame2);
                        int count2 = 0;
                        while (true) {
                            if (count2 >= 100) {
                                gotResponse = false;
                                break;
                            } else if (inputStream.available() > 0) {
                                gotResponse = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                count2++;
                            }
                        }
                        if (gotResponse) {
                            inputStream.read(crcValue);
                            // After the final chunk, a reply containing commandFrame069 gives
                            // state 1 and one containing commandFrame070 gives state 4.
                            if (PrinterDataParser.containsSequence(crcValue, B16Protocol.commandFrame069)) {
                                stepState = 1;
                            } else {
                                if (PrinterDataParser.containsSequence(crcValue, B16Protocol.commandFrame070)) {
                                    stepState = 4;
                                }
                            }
                        } else {
                            stepState = 3;
                        }
                    } else {
                        // A reply that fails parseProgressFrame (-1) ends the loop with state 3.
                        stepState = 3;
                    }
                } while (stepState != 1 && stepState != 3 && stepState != 4);
            } else {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            // Only state 1 reports success. States 3 and 4 both report error 6, and a cancelled
            // run (state 2) re-enables PrintControl without any callback.
            if (stepState != 1) {
                if (stepState != 3 && stepState != 4) {
                    if (stepState != 2) {
                        callback.onError(6);
                        PrintControl.getInstance().setEnabled(true);
                        return;
                    } else {
                        PrintControl.getInstance().setEnabled(true);
                        return;
                    }
                }
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            callback.onSuccess();
            PrintControl.getInstance().setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    /**
     * Upgrade path taken from SDK version 2.0 up. firmwareName must equal the CRC32 hex string of
     * firmwareFile, ignoring case, or error 4 is reported before any I/O. The chunk loop uses
     * parseUpgradeProgress and buildDataChunkListWithCrc. Unlike upgradeFirmwareV1, a rejection
     * reports error 4 while a timeout reports error 6.
     */
    public final void upgradeFirmwareWithFile(String firmwareName, OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] firmwareFile, byte[] crcValue) {
        boolean gotResponse;
        boolean gotResponse2;
        boolean gotResponse3;
        int firmwareLength = firmwareFile.length;
        String crcStr = CommandBuilder.crc32Hex(firmwareFile);
        if (!firmwareName.equalsIgnoreCase(crcStr)) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        try {
            DataSender.drainInput(inputStream, crcValue);
            // stepState: 1 finished, 2 cancelled, 3 no or unexpected reply, 4 rejected by the printer
            int stepState = 0;
            int i = 0;
            while (true) {
                gotResponse = false;
                if (i >= 100) {
                    gotResponse2 = false;
                    break;
                } else if (inputStream.available() > 0) {
                    gotResponse2 = true;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }
            if (gotResponse2) {
                inputStream.read(crcValue);
                PrinterLogger.logInfo("D11PrinterInfoSetter", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(crcValue));
                // The first reply must contain commandFrame074 with its checksum appended; any
                // other reply aborts with error 6 before anything is sent.
                if (PrinterDataParser.containsSequence(crcValue, CommandBuilder.appendChecksum(B16Protocol.commandFrame074))) {
                    DataSender.drainInput(inputStream, crcValue);
                    // The serial-number command carries firmwareName, the CRC string checked
                    // above.
                    byte[] cmd = CommandBuilder.buildSerialNumberCommand(firmwareName);
                    outputStream.write(cmd);
                    PrinterLogger.logInfo("D11PrinterInfoSetter", "SDK-功能测试-d11固件升级-发送数据:" + ByteUtil.toHexString(cmd));
                    DataSender.drainInput(inputStream, crcValue);
                    int count = 0;
                    while (true) {
                        if (count >= 100) {
                            gotResponse3 = false;
                            break;
                        } else if (inputStream.available() > 0) {
                            gotResponse3 = true;
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            count++;
                        }
                    }
                    if (gotResponse3) {
                        inputStream.read(crcValue);
                        PrinterLogger.logInfo("D11PrinterInfoSetter", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(crcValue));
                        do {
                            if (cancelled) {
                                stepState = 2;
                                break;
                            }
                            int stepState2 = parseUpgradeProgress(crcValue, firmwareLength, callback);
                            // Branches run in the opposite order to upgradeFirmwareV1: 1 sends the
                            // closing chunk, the else branch (0) sends the next data chunk, and -1
                            // ends with state 3.
                            if (stepState2 != 0) {
                                if (stepState2 == 1) {
                                    List<Byte> list = CommandBuilder.buildDataChunkListWithCrc(crcValue, 1, firmwareFile, firmwareLength);
                                    int length = list.size();
                                    byte[] frame = new byte[length];
                                    for (int j = 0; j < length; j++) {
                                        frame[j] = list.get(j).byteValue();
                                    }

                                    DataSender.drainInput(inputStream, crcValue);
                                    outputStream.write(frame);
                                    PrinterLogger.logInfo("D11PrinterInfoSetter", "SDK-功能测试-d11固件升级-发送升级完成数据:" + ByteUtil.toHexString(frame));
                                    int count2 = 0;
                                    while (true) {
                                        if (count2 >= 100) {
                                            gotResponse = false;
                                            break;
                                        } else if (inputStream.available() > 0) {
                                            gotResponse = true;
                                            break;
                                        } else {
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            count2++;
                                        }
                                    }
                                    if (gotResponse) {
                                        inputStream.read(crcValue);
                                        PrinterLogger.logInfo("D11PrinterInfoSetter", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(crcValue));
                                        // The upgrade counts as complete only after
                                        // commandFrame072 is written back in answer to
                                        // commandFrame071, while commandFrame073 gives state 4. A
                                        // reply containing neither leaves the state at 0 and is
                                        // parsed on the next pass.
                                        if (PrinterDataParser.containsSequence(crcValue, CommandBuilder.appendChecksum(B16Protocol.commandFrame071))) {
                                            DataSender.drainInput(inputStream, crcValue);
                                            outputStream.write(CommandBuilder.appendChecksum(B16Protocol.commandFrame072));
                                            stepState = 1;
                                        } else if (PrinterDataParser.containsSequence(crcValue, CommandBuilder.appendChecksum(B16Protocol.commandFrame073))) {
                                            stepState = 4;
                                        }
                                    } else {
                                        stepState = 3;
                                    }
                                } else {
                                    stepState = 3;
                                }
                            } else {
                                List<Byte> list2 = CommandBuilder.buildDataChunkListWithCrc(crcValue, 0, firmwareFile, firmwareLength);
                                int length2 = list2.size();
                                byte[] frame2 = new byte[length2];
                                for (int j2 = 0; j2 < length2; j2++) {
                                    frame2[j2] = list2.get(j2).byteValue();
                                }
                                DataSender.drainInput(inputStream, crcValue);
                                outputStream.write(frame2);
                                PrinterLogger.logInfo("D11PrinterInfoSetter", "SDK-功能测试-d11固件升级-发送数据:" + ByteUtil.toHexString(frame2));
                                int count3 = 0;
                                while (true) {
                                    if (count3 >= 100) {
                                        gotResponse = false;
                                        break;
                                    } else if (inputStream.available() > 0) {
                                        gotResponse = true;
                                        break;
                                    } else {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        count3++;
                                    }
                                }
                                if (gotResponse) {
                                    inputStream.read(crcValue);
                                    PrinterLogger.logInfo("D11PrinterInfoSetter", "SDK-功能测试-d11固件升级-接收数据:" + ByteUtil.toHexString(crcValue));
                                } else {
                                    stepState = 3;
                                }
                            }
                        } while (stepState != 1 && stepState != 3 && stepState != 4);
                    } else {
                        callback.onError(6);
                        PrintControl.getInstance().setEnabled(true);
                        return;
                    }
                } else {
                    callback.onError(6);
                    PrintControl.getInstance().setEnabled(true);
                    return;
                }
            } else {
                callback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            // State 4 reports error 4, state 3 reports error 6, and cancellation re-enables
            // PrintControl without a callback.
            if (stepState != 1) {
                if (stepState != 2) {
                    if (stepState != 3) {
                        callback.onError(4);
                        PrintControl.getInstance().setEnabled(true);
                        return;
                    }
                    callback.onError(6);
                    PrintControl.getInstance().setEnabled(true);
                    return;
                }
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            callback.onSuccess();
            PrintControl.getInstance().setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }
    }

    /**
     * Sends the protocol-version command held in crcValue and checks what comes back. A match with
     * buildMotorCommand(0, false) goes on to upgradeFirmwareV1, which reuses the returned array as
     * its reply buffer; a match with buildMotorCommand(1, false) reports error 5, and anything
     * else error 6. A cancel before this point re-enables PrintControl silently.
     */
    public final void handleHandshakeV1(OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] firmwareFile, byte[] crcValue) {
        if (cancelled) {
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        byte[] response = DataSender.sendCommandAndReadReply(crcValue, outputStream, inputStream);
        if (PrinterDataParser.containsSequence(response, CommandBuilder.buildMotorCommand(0, false))) {
            upgradeFirmwareV1(outputStream, inputStream, callback, firmwareFile, response);
            return;
        } else if (PrinterDataParser.containsSequence(response, CommandBuilder.buildMotorCommand(1, false))) {
            callback.onError(5);
            PrintControl.getInstance().setEnabled(true);
            return;
        } else {
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
    }

    /**
     * Same handshake as handleHandshakeV1, but a matching reply leads to upgradeFirmwareWithFile
     * with firmwareName.
     */
    public void handleHandshakeV2(String firmwareName, OutputStream outputStream, InputStream inputStream, UpdateCallback callback, byte[] firmwareFile, byte[] crcValue) {
        if (cancelled) {
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        byte[] response = DataSender.sendCommandAndReadReply(crcValue, outputStream, inputStream);
        if (PrinterDataParser.containsSequence(response, CommandBuilder.buildMotorCommand(0, false))) {
            upgradeFirmwareWithFile(firmwareName, outputStream, inputStream, callback, firmwareFile, response);
            return;
        } else if (PrinterDataParser.containsSequence(response, CommandBuilder.buildMotorCommand(1, false))) {
            callback.onError(5);
            PrintControl.getInstance().setEnabled(true);
            return;
        } else {
            callback.onError(6);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
    }

    /**
     * Thread that carries writeFile's arguments to checkVersionAndUpgrade.
     */
    public class UpdateThread extends Thread {
        public final OutputStream outputStream;
        public final InputStream inputStream;
        public final UpdateCallback listener;
        public final byte[] firmwareData;
        /**
         * output, input and data hold the constructor's modelVersion, sdkVersion and firmwareName.
         */
        public final String output;
        public final String input;
        public final String data;
        public final String printerVersion;

        public UpdateThread(String modelVersion, String sdkVersion, String printerVersion, byte[] firmwareData, String firmwareName, OutputStream outputStream, InputStream inputStream, UpdateCallback listener) {
            this.output = modelVersion;
            this.input = sdkVersion;
            this.printerVersion = printerVersion;
            this.firmwareData = firmwareData;
            this.data = firmwareName;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();
            // The whole upgrade, waits included, runs on this thread, so every UpdateCallback call
            // comes from it rather than from the caller's thread.
            D11FirmwareUpgrader.this.checkVersionAndUpgrade(output, input, printerVersion, firmwareData, data, outputStream, inputStream, listener);
        }
    }

    public void checkVersionAndUpgrade(String modelVersion, String sdkVersion, String printerVersion,
                                byte[] firmwareData, String firmwareName, OutputStream outputStream,
                                InputStream inputStream, UpdateCallback callback) {
        // Because the flag is cleared here, a close() takes effect only after this line has run.
        cancelled = false;
        // For example, "3.28" with "3.29" upgrades, and so do two versions that are in neither
        // set. "3.28" with "3.63" mixes the sets and gets error 2, as does "3.28" with a version
        // in neither set.
        if (supportedVersions.contains(printerVersion) && supportedVersions.contains(modelVersion)) {
            startUpgrade(modelVersion, sdkVersion, printerVersion, firmwareData, firmwareName, outputStream, inputStream, callback);
            return;
        }
        if (legacyVersions.contains(printerVersion) && legacyVersions.contains(modelVersion)) {
            startUpgrade(modelVersion, sdkVersion, printerVersion, firmwareData, firmwareName, outputStream, inputStream, callback);
            return;
        }
        if (!supportedVersions.contains(printerVersion) && !legacyVersions.contains(printerVersion) &&
                !supportedVersions.contains(modelVersion) && !legacyVersions.contains(modelVersion)) {
            startUpgrade(modelVersion, sdkVersion, printerVersion, firmwareData, firmwareName, outputStream, inputStream, callback);
        } else {
            PrintControl.getInstance().setEnabled(true);
            callback.onError(2);
        }
    }

    /**
     * Checks the firmware data and starts the handshake that fits the SDK version.
     */
    public void startUpgrade(String modelVersion, String sdkVersion, String printerVersion,
                      byte[] firmwareData, String firmwareName, OutputStream outputStream,
                      InputStream inputStream, UpdateCallback callback) {
        // Null firmware data reports error 4 before any I/O, and so does a null result from
        // buildProtocolVersionCommand for modelVersion.
        if (firmwareData == null) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        byte[] versionCmd = CommandBuilder.buildProtocolVersionCommand(false, modelVersion);
        if (versionCmd == null) {
            callback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        // sdkVersion must parse as a number; a non-numeric or null value throws here on the
        // upgrade thread with no callback. From 2.0 up, the second handshake also needs a
        // non-empty firmwareName.
        if (Double.parseDouble(sdkVersion) >= 2.0) {
            if (firmwareName == null || firmwareName.isEmpty()) {
                callback.onError(4);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            handleHandshakeV2(firmwareName, outputStream, inputStream, callback, firmwareData, versionCmd);
        } else {
            handleHandshakeV1(outputStream, inputStream, callback, firmwareData, versionCmd);
        }
    }

    @Override
    public void readFile(String modelVersion, String sdkVersion, String firmwareName, byte[] firmwareFile, String crcValue, OutputStream outputStream, InputStream inputStream, UpdateCallback callback) {
        // Reports error 2 at once without touching the streams.
        callback.onError(2);
    }

    @Override
    public int writeFileHeader(String modelVersion, String sdkVersion, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        return -3;
    }

    @Override
    public void reset() {
    }

    @Override
    public void close() {
        // Leaves the streams open and only sets the shared flag that a running upgrade polls.
        cancelled = true;
    }
}
