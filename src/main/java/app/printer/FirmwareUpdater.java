/*
 * Runs a CRC-checked printer firmware upgrade over a pair of byte streams, and also provides three
 * small command forwarders. dispatchUpgrade checks the firmware bytes and builds the
 * protocol-version command, then passes them to upgradeV2. sendUpgradeRequest first verifies the
 * firmware CRC32 and exchanges handshake frames. It then loops: parseCrcFrame reads the device's
 * 55 55 9A status frame, reports progress, and returns 0 to send the next data chunk or 1 to send
 * the closing chunk. One byte array is both the outgoing command and the receive buffer, so each
 * read overwrites what the next parse sees, and every exit re-enables PrintControl.
 */
package app.printer;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

public class FirmwareUpdater extends FirmwareUpdater3 {

    /**
     * 轮询约 1 秒，每 10ms 检查一次输入流是否有数据。
     * @param in 输入流
     * @return 1 秒内有数据返回 true，否则 false
     * @throws IOException 读取可用字节数时抛出
     */
    public static boolean waitForData(InputStream in) throws IOException {
        // 100 polls of 10 ms give about one second, and available() is checked before each sleep,
        // so data already waiting returns at once.
        for (int i = 0; i < 100; i++) {
            if (in.available() > 0) {
                return true;
            }
            SystemClock.sleep(10);
        }
        return false;
    }

    /**
     * 轮询约 5 秒，每 50ms 检查一次输入流是否有数据。
     * @param in 输入流
     * @return 5 秒内有数据返回 true，否则 false
     * @throws IOException 读取可用字节数时抛出
     */
    private static boolean waitForReply(InputStream in) throws IOException {
        // Same polling as waitForData but in 50 ms steps, so it waits up to about five seconds; an
        // interrupt is logged and polling goes on.
        for (int i = 0; i < 100; i++) {
            if (in.available() > 0) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 带 CRC32 校验的固件升级流程：校验固件 → 发送序列号命令 → 分包 CRC 升级。
     * @param crc32 固件的 CRC32 十六进制字符串
     * @param os 输出流
     * @param is 输入流
     * @param updateCallback 进度/完成/错误回调
     * @param byteFile 固件原始字节数据
     * @param protocolVersionCommand 协议版本命令，同时用作接收缓冲区
     */
    @Override
    public void sendUpgradeRequest(String crc32, OutputStream os, InputStream is, app.print.callback.UpdateCallback updateCallback, byte[] byteFile, byte[] protocolVersionCommand) {
        // frameLength is the whole firmware size in bytes; parseCrcFrame compares the device's
        // acknowledged byte count against it.
        int frameLength = byteFile.length;
        // 计算实际固件 CRC32，若与入参不一致则回调错误码 4
        String realCrc32 = CommandBuilder.crc32Hex(byteFile);
        // The comparison ignores case, so lowercase and uppercase hex both match; on a mismatch,
        // error 4 is reported before any byte is written.
        if (!crc32.equalsIgnoreCase(realCrc32)) {
            updateCallback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        // Holds the error code reported if the loop ends without success: 6 when a reply is
        // missing or unexpected, and 4 when the device answers with frame 071.
        int lastReceiveBtTime = 6;
        try {
            boolean sendSuccess = false;
            boolean isOver = false;
            byte[] bytes100103Send;
            DataSender.drainInput(is, protocolVersionCommand);
            // 1. 等待设备应答，确认后发送序列号命令
            if (waitForReply(is)) {
                // The reply overwrites protocolVersionCommand, and that array's length caps how
                // much of each reply is seen.
                is.read(protocolVersionCommand);
                PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-接收数据:"+ ByteUtil.toHexString(protocolVersionCommand));
                // The handshake needs the checksummed frame 074 somewhere in the reply; otherwise
                // error 6 is reported.
                if (!PrinterDataParser.containsSequence(protocolVersionCommand, CommandBuilder.appendChecksum(B16Protocol.commandFrame074))) {
                    updateCallback.onError(lastReceiveBtTime);
                    PrintControl.getInstance().setEnabled(true);
                    return;
                }
                DataSender.drainInput(is, protocolVersionCommand);
                // The serial number command is built from the CRC32 string, so the device receives
                // the expected checksum before any firmware data.
                bytes100103Send = CommandBuilder.buildSerialNumberCommand(crc32);
                os.write(bytes100103Send);
                PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-发送数据:"+ ByteUtil.toHexString(bytes100103Send));
            } else {
                updateCallback.onError(lastReceiveBtTime);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            DataSender.drainInput(is, protocolVersionCommand);
            // 2. 等待设备确认
            if (waitForReply(is)) {
                is.read(protocolVersionCommand);
                // sendAndWaitAck writes the serial number command again and, if data arrives,
                // reads it into the same buffer, so the first parseCrcFrame below sees that latest
                // reply.
                sendAndWaitAck(protocolVersionCommand, crc32, os, is);
                PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-接收数据:"+ ByteUtil.toHexString(protocolVersionCommand));
            } else {
                updateCallback.onError(lastReceiveBtTime);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            // 3. 分包升级循环：根据 parseCrcFrame 的结果继续发送数据包或发送升级完成数据
            retry1:
            while (true) {
                // Cancellation is checked only at the top of each pass, so a chunk already sent
                // still waits for its reply; a cancelled run returns without calling onSuccess or
                // onError.
                if (cancelled) {
                    isOver = true;
                    break;
                }
                int result = parseCrcFrame(protocolVersionCommand, frameLength, updateCallback);
                // -1 means no valid status frame was found; up to five more reads, each waiting
                // about one second, are tried before the run ends with error 6.
                if (result == -1) {
                    // 解析失败，最多再接收 5 次
                    for (int i = 0; i < 5; i++) {
                        if (waitForData(is)) {
                            is.read(protocolVersionCommand);
                            result = parseCrcFrame(protocolVersionCommand, frameLength, updateCallback);
                            if (result != -1) {
                                break;
                            }
                        }
                    }
                }
                // 0 means the device has acknowledged fewer bytes than the image holds, so the
                // next chunk (mode 0) is built from the current reply and sent; a reply restarts
                // the loop, while silence ends with error 6.
                if (result == 0) {
                    List<Byte> listResult = CommandBuilder.buildDataChunkListWithCrc(protocolVersionCommand, 0, byteFile, frameLength);
                    int size = listResult.size();
                    // Copies the boxed list into a byte array so it goes out in one write.
                    byte[] sendData = new byte[size];
                    for (int i = 0; i < size; i++) {
                        sendData[i] = listResult.get(i);
                    }
                    DataSender.drainInput(is, protocolVersionCommand);
                    os.write(sendData);
                    PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-发送数据:"+ ByteUtil.toHexString(sendData));
                    if (waitForReply(is)) {
                        is.read(protocolVersionCommand);
                        PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-接收数据:"+ ByteUtil.toHexString(protocolVersionCommand));
                        continue retry1;
                    }
                } else if (result == 1) {
                    List<Byte> listResult = CommandBuilder.buildDataChunkListWithCrc(protocolVersionCommand, 1, byteFile, frameLength);
                    int size = listResult.size();
                    byte[] sendData = new byte[size];
                    for (int i = 0; i < size; i++) {
                        sendData[i] = listResult.get(i);
                    }
                    DataSender.drainInput(is, protocolVersionCommand);
                    os.write(sendData);
                    PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-发送升级完成数据:"+ ByteUtil.toHexString(sendData));
                    if (waitForReply(is)) {
                        is.read(protocolVersionCommand);
                        PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-接收数据:"+ ByteUtil.toHexString(protocolVersionCommand));
                        // Frame 072 confirms completion: frame 073 is written back and the run
                        // ends in success.
                        if (PrinterDataParser.containsSequence(protocolVersionCommand, CommandBuilder.appendChecksum(B16Protocol.commandFrame072))) {
                            DataSender.drainInput(is, protocolVersionCommand);
                            os.write(CommandBuilder.appendChecksum(B16Protocol.commandFrame073));
                            sendSuccess = true;
                            break;
                        }
                        // Frame 071 ends the run with error code 4.
                        if (PrinterDataParser.containsSequence(protocolVersionCommand, CommandBuilder.appendChecksum(B16Protocol.commandFrame071))) {
                            lastReceiveBtTime = 4;
                            break;
                        }
                        // Any other reply is parsed again on the next pass.
                        continue retry1;
                    }
                }
                // Reached when a chunk got no reply or the parse stayed at -1 after its retries.
                lastReceiveBtTime = 6;
                break;
            }
            if (sendSuccess) {
                updateCallback.onSuccess();
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            if (isOver) {
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            updateCallback.onError(lastReceiveBtTime);
            PrintControl.getInstance().setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            updateCallback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            updateCallback.onError(6);
            PrintControl.getInstance().setEnabled(true);
        }

    }

    @Override
    public void dispatchUpgrade(String extraData, String deviceSoftVersion, String assetPath, byte[] byteFile, String realCrc32, OutputStream os, InputStream is, app.print.callback.UpdateCallback updateCallback) {
        // A null image and a null protocol-version command both report error 4 and re-enable
        // PrintControl before returning.
        if (byteFile == null) {
            updateCallback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        byte[] protocolVersionCommand = CommandBuilder.buildProtocolVersionCommand(false, extraData);
        if (protocolVersionCommand == null) {
            updateCallback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        // Passes the checked image and the built command to upgradeV2, together with the caller's
        // streams, CRC string and callback.
        upgradeV2(realCrc32, os, is, updateCallback, byteFile, protocolVersionCommand);
    }

    /**
     * Finds the status frame by its 55 55 9A header and checks it. Bytes p+2 to p+6 are
     * checksummed and must equal bytes p+7 to p+10, and bytes p+11 and p+12 must both be 0xAA.
     * Bytes p+3 and p+4 form a big-endian count of 200-byte blocks the device has received.
     */
    @Override
    public int parseCrcFrame(byte[] value, int frameLength, app.print.callback.UpdateCallback updateCallback) {
        byte checkValue1 = (byte) 0x55;
        byte checkValue2 = (byte) 0x55;
        byte checkValue3 = (byte) 0x9A;
        int result = -1;
        byte[] buffer = new byte[]{0x55, 0x55, (byte) 0x9A};
        int p = indexOfSequence(value, buffer);
        try {
            // An index past the buffer throws and is caught below, which leaves result at -1.
            byte[] needCheck = new byte[]{value[p + 2], value[p + 3], value[p + 4], value[p + 5], value[p + 6]};
            byte[] checkSum = CommandBuilder.checksum(needCheck);
            PrintLog.logInfo("D101PrinterInfoSetter", "needCheckData", "result:" + ByteUtil.toHexString(needCheck));
            PrintLog.logInfo("D101PrinterInfoSetter", "checkedData", "result:" + ByteUtil.toHexString(checkSum));

            if (value[p+ 0] == checkValue1 &&
                    value[p+ 1] == checkValue2 &&
                    value[p+ 2] == checkValue3 &&
                    value[p+ 11] == (byte) 0xAA &&
                    value[p+ 12] == (byte) 0xAA &&
                    value[p+7] == checkSum[0] &&
                    value[p+8] == checkSum[1] &&
                    value[p+9] == checkSum[2] &&
                    value[p+10] == checkSum[3]
            ) {
                // Example: p+3 = 0x01 and p+4 = 0x02 give t = 258, which is 51,600 bytes. With a
                // 100,000-byte image the ratio is 0.516, so progress is 51, and result is 0
                // because 51,600 < 100,000.
                int t = ByteUtil.toUnsigned(value[p + 3]) * 256;
                t += ByteUtil.toUnsigned(value[p + 4]);
                int file_data_size = t * 200;
                int span = file_data_size;
                // 保留两位小数
                DecimalFormat numberFormat = new DecimalFormat("#.00");
                double format = ((double)span) / frameLength;
                numberFormat.format(format);
                int progress = (int) (format * 100);
                int tvSB = progress;
                // onProgress fires only when the whole-number percentage changes, so repeated
                // frames for the same block do not repeat the callback.
                if ((lastProgress) != tvSB) {
                    lastProgress = tvSB;
                    updateCallback.onProgress(String.valueOf(tvSB));
                }
                // Equality counts as finished: once file_data_size reaches frameLength, result 1
                // leads to the closing chunk.
                if (file_data_size < frameLength) {
                    result = 0;
                } else {
                    result = 1;
                }
            }

        } catch (Exception e) {
            // 解析失败时返回 -1
        }
        PrintLog.logInfo("D101PrinterInfoSetter", "updateFirmwareRequestProcessingWithCRC", "result:" + result);

        return result;
    }

    /**
     * 发送序列号命令，等待 55 55 9A 应答后返回 true；只尝试 1 次。
     * @param data 收发缓冲区
     * @param serialNumber 用于生成序列号命令的字符串
     * @param os 输出流
     * @param is 输入流
     * @return 收到应答返回 true，失败或异常返回 false
     */
    public final boolean sendAndWaitAck(byte[] data, String serialNumber, OutputStream os, InputStream is) {
        byte[] B0Source = CommandBuilder.buildSerialNumberCommand(serialNumber);
        int currentLength = 0;
        // The bound of 1 allows a single write attempt. No data within about one second, or a
        // reply not starting with 55 55 9A at index 0, returns false; unlike parseCrcFrame, the
        // header must be at the start of the buffer.
        while (currentLength < 1) {
            try {
                PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-发送数据:"+ ByteUtil.toHexString(B0Source));
                os.write(B0Source);
                if (!waitForData(is)) {
                    currentLength++;
                    continue;
                }
                is.read(data);
                PrintLog.logInfo("D101PrinterInfoSetter","sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck","SDK-功能测试-d11固件升级-接收数据:"+ ByteUtil.toHexString(data));
                if (data[0] != 0x55 || data[1] != 0x55 || data[2] != (byte) 0x9A) {
                    currentLength++;
                    continue;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    
    @Override
    public int writeText(int printType, String command, OutputStream os, InputStream is, app.print.callback.CommandCallback commandCallback) {
        // Only print types 1 and 5 are accepted; any other type returns -3 without touching the
        // streams, and accepted types send an offset through DataSender with its flag set to true.
        if (printType == 1 || printType == 5) {
            return DataSender.sendOffset(printType, os, is, commandCallback, true);
        } else {
            return -3;
        }
    }

    @Override
    public int writeCommand(int printType, OutputStream os, InputStream is, app.print.callback.CommandCallback commandCallback) {
        // Uses the same print-type gate as writeText, but sends a speed level with the flag set to
        // false.
        if (printType == 1 || printType == 5) {
            return DataSender.sendSpeedLevel(printType, os, is, commandCallback, false);
        } else {
            return -3;
        }
    }

    @Override
    public int writeNamedCommand(String command, int level, OutputStream os, InputStream is, app.print.callback.CommandCallback commandCallback) {
        // Levels outside -2 to 3 return -3; in-range levels, including the negative ones, go to
        // sendCalibration.
        if (level < -2 || level > 3) {
            return -3;
        } else {
            return DataSender.sendCalibration(level, os, is, commandCallback, true);
        }
    }
}
