/*
 * Drives a printer firmware upgrade over caller-supplied streams. The other sender methods either
 * forward to DataSender, often after a range check, or return fixed values. writeFile starts an
 * UpgradeThread whose run goes prepareUpgrade, then handleResponse, which sends a probe command,
 * then doUpgrade. doUpgrade checks the firmware CRC locally, waits for the printer's CRC reply and
 * sends the serial-number command, then loops: parseProgress reads each reply and
 * buildDataChunkList builds the next write until the printer confirms the end. The static
 * cancelled flag is shared by every instance and thread; close sets it and prepareUpgrade clears
 * it. Results reach UpdateCallback as onProgress, onSuccess or onError with 2, 4, 5 or 6.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import com.melbebex.www.jcprintersdk.data.DataSender;

import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import com.melbebex.www.jcprintersdk.data.CommandBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Firmware upgrade sender. writeFile runs the upgrade on its own thread and reports only through
 * UpdateCallback. The other command methods return -3 for values they do not accept. Every upgrade
 * exit path sets PrintControl enabled to true, which lets HeartbeatThread resume its polling.
 */
public class FirmwareUpgrader2 implements app.print.api.PrinterCommandSender {
    /**
     * Log tag for every PrinterLogger call in this class.
     */
    private static final String TAG = "B21PrinterInfoSetter";

    /**
     * Static and volatile so a close on any thread or instance is seen by a running upgrade loop.
     * prepareUpgrade sets it back to false when the thread starts, so only a close after that
     * point stops the upgrade.
     */
    public static volatile boolean cancelled = false;
    /**
     * Last whole percentage passed to onProgress; a new value is reported only when it differs.
     * Because it starts at 0, a first reading of 0% is not reported.
     */
    public int lastProgress;


    // 在后台线程中执行固件升级
    @Override
    public void writeFile(String modelName, String modelNumber, String version, byte[] firmware, String upgradeFrom, OutputStream outputStream, InputStream inputStream, app.print.callback.UpdateCallback updateCallback) {
        // Reset on the caller's thread before the upgrade thread exists, so throttling starts
        // fresh for each upgrade.
        lastProgress = 0;

        // The call returns at once. Overlapping calls would each get a thread but share this
        // instance's lastProgress and the static cancelled flag.
        new UpgradeThread(modelName, modelNumber, version, firmware, upgradeFrom, outputStream, inputStream, updateCallback).start();
    }


    /**
     * Returns -1 for a null, short or non-matching frame, 0 while the printer still wants data,
     * and 1 once it has acknowledged at least size bytes. A frame needs 13 bytes: 0x55 0x55 0x9A
     * at the start, 0xAA 0xAA at bytes 11-12, and bytes 7-10 equal to the first four bytes
     * CommandBuilder.checksum returns for bytes 2-6.
     */
    public final int parseProgress(byte[] receiverBuff, int size, app.print.callback.UpdateCallback updateCallback) {
        // Indexes up to 12 are read below, so anything shorter is rejected before any access.
        if (receiverBuff == null || receiverBuff.length < 13) {
            return -1;
        }
        // The checksum of bytes 2-6 is taken before the header test but is only compared once the
        // header and trailer match.
        byte[] dataLen = com.melbebex.www.jcprintersdk.data.CommandBuilder.checksum(new byte[]{receiverBuff[2], receiverBuff[3], receiverBuff[4], receiverBuff[5], receiverBuff[6]});
        if (receiverBuff[0] == (byte) 0x55 && receiverBuff[1] == (byte) 0x55 && receiverBuff[2] == (byte) 0x9A && receiverBuff[11] == (byte) 0xAA && receiverBuff[12] == (byte) 0xAA) {
            if (receiverBuff[7] == dataLen[0] && receiverBuff[8] == dataLen[1] && receiverBuff[9] == dataLen[2] && receiverBuff[10] == dataLen[3]) {
                // Each unit of bytes 3-4 counts 200 bytes. If bytes 3-4 are 1 and 2, finishedData =
                // (1*256+2)*200 = 51600.
                int finishedData = (ByteUtil.toUnsigned(receiverBuff[3]) * 256 +
                        ByteUtil.toUnsigned(receiverBuff[4])) * 10 * 20;
                //调用回调方法
                DecimalFormat df = new DecimalFormat("#.00");
                // Fraction of size done, where size is the firmware length passed from doUpgrade:
                // 51600 acknowledged of 103200 gives 0.5.
                double progress = (double) finishedData / size;
                String formatProgress = df.format(progress);
                //避免频繁回调
                int tempProgress = (int) (progress * 100);
                // A progress of 0.5 gives tempProgress 50; a later reply that again gives 50 sends
                // nothing. Because finishedData grows in 200-byte steps, the value can pass 100,
                // as 1200 of 1000 bytes gives 120.
                if (lastProgress != tempProgress) {
                    lastProgress = tempProgress;
                    updateCallback.onProgress(String.valueOf(lastProgress));
                }
                // The end test compares raw byte counts: with size 51601, 51600 acknowledged still
                // returns 0, while 51800 returns 1.
                if (finishedData < size) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        // A bad header, trailer or checksum all end up here.
        return -1;
    }

    /**
     * Transfers data once the probe has been accepted. remark is the expected CRC-32 hex string of
     * data, compared without case, and size = data.length feeds both parseProgress and
     * buildDataChunkList. Each wait for the printer polls available() up to 100 times at 50 ms,
     * about 5 s, and a wait that ends with nothing gives failure 6. Each branch below reports
     * through one onError or onSuccess call, except cancellation, which reports nothing.
     */
    public final void doUpgrade(String remark, OutputStream outputStream, InputStream inputStream, app.print.callback.UpdateCallback updateCallback, byte[] data) {
        int size = data.length;
        // Checked before any I/O, so a mismatch fails with 4 without talking to the printer.
        String fixedCrc = com.melbebex.www.jcprintersdk.data.CommandBuilder.crc32Hex(data);
        if (!remark.equalsIgnoreCase(fixedCrc)) {
            PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-本地检测crc校验失败是否心跳：" + PrintControl.getInstance().isEnabled());
            updateCallback.onError(4);
            // 赋值为true，心跳不断开
            PrintControl.getInstance().setEnabled(true);
            return;
        }

        try {
            byte[] receiverBuff = null;
            boolean available = false;
            int inputLength = 0;

            // First wait: something must become readable within about 5 s or the upgrade fails
            // with 6.
            for (int i = 0; i < 100; i++) {
                if (inputStream.available() > 0) {
                    inputLength = inputStream.available();
                    available = true;
                    break;
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the wait keeps going and the thread is not
                    // stopped.
                    e.printStackTrace();
                }

            }
            if (available) {
                if (inputLength > 0) {
                    // Sized to what is available at that moment; bytes that arrive later stay in
                    // the stream.
                    receiverBuff = new byte[inputLength];
                } else {
                    receiverBuff = new byte[20];
                }

                // The count read is not checked; a short read leaves the tail of the new buffer
                // zero.
                inputStream.read(receiverBuff);
                PrinterLogger.logVerbose(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + ByteUtil.toHexString(receiverBuff));
                // 校验打印机返回的crc校验结果
                byte[] printerTypeByte = CommandBuilder.appendChecksum(B16Protocol.commandFrame074);
                // Only a reply equal to the appendChecksum form of commandFrame074 lets the upgrade
                // go on. Anything else gives failure 6.
                if (!PrinterDataParser.containsSequence(receiverBuff, printerTypeByte)) {
                    PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-打印机crc校验失败是否心跳：" + PrintControl.getInstance().isEnabled());
                    updateCallback.onError(6);
                    PrintControl.getInstance().setEnabled(true);
                    return;
                }

                // DataSender.drainInput is called with the stream and buffer before every write in this method.
                // Keep that order when adding writes.
                DataSender.drainInput(inputStream, receiverBuff);

                byte[] updateDataStartPack;

                //发送升级文件信息
                updateDataStartPack = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildSerialNumberCommand(remark);
                // This write carries the same remark string that passed the local CRC check.
                outputStream.write(updateDataStartPack);

                DataSender.drainInput(inputStream, receiverBuff);


                // Second wait, for the printer's answer to the serial-number command, with the
                // same 100 x 50 ms limit.
                boolean availableEcho = false;
                int echoLength = 0;
                for (int i = 0; i < 100; i++) {
                    // 判断流是否准备好
                    if (inputStream.available() > 0) {
                        echoLength = inputStream.available();
                        availableEcho = true;
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                //设置标志，0表示继续发送升级数据，1表示升级完成，2表示已取消，3表示通讯异常，4表示固件校验失败
                int flag = 0;
                if (availableEcho) {
                    if (echoLength > 0) {
                        receiverBuff = new byte[echoLength];
                    }

                    // From here on receiverBuff keeps this echo's length: every later read in the
                    // loop fills this same array, so a shorter reply leaves bytes of the previous
                    // one in its tail, and parseProgress and containsSequence see both.
                    inputStream.read(receiverBuff);
                    PrinterLogger.logVerbose(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + ByteUtil.toHexString(receiverBuff));
                    // Each pass looks at the current receiverBuff once. A pass that neither
                    // continues nor breaks sets flag 3, so a parseProgress result of -1 or any
                    // missing reply ends the transfer as a communication failure.
                    do {
                        // Checked once per pass, so a close during a 5 s wait takes effect only
                        // after that wait ends.
                        if (cancelled) {
                            flag = 2;
                            break;
                        }
                        //升级中接收的数据，含进度条
                        int len = parseProgress(receiverBuff, size, updateCallback);

                        if (len == 0) {//发送升级数据
                            // The chunk is chosen by buildDataChunkList from the printer's last reply. Here len
                            // is 0; in the end branch it is 1.
                            List<Byte> writeTextList = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildDataChunkList(receiverBuff, len, data, size);
                            // Copies the chunk out of the List<Byte> so it can be written in one
                            // call.
                            byte[] bytes = new byte[writeTextList.size()];
                            for (int i = 0; i < writeTextList.size(); i++) {
                                bytes[i] = writeTextList.get(i);
                            }

                            DataSender.drainInput(inputStream, receiverBuff);


                            //发送升级数据
                            outputStream.write(bytes);
                            // 打印机协议数据
                            PrinterLogger.logVerbose(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-发送数据:" + ByteUtil.toHexString(bytes));


                            // Waits for the printer's reply to this chunk; the amount available is
                            // not used, since the reply is read into the existing buffer.
                            boolean availablePart = false;
                            for (int i = 0; i < 100; i++) {
                                // 判断流是否准备好
                                if (inputStream.available() > 0) {
                                    availablePart = true;
                                    break;
                                }
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }

                            if (availablePart) {
                                // In a do-while, continue jumps to the while test; flag is still
                                // 0, so the next pass parses this reply. With no reply the pass
                                // falls through to flag 3.
                                inputStream.read(receiverBuff);
                                continue;
                            }


                        } else if (len == 1) {
                            //发送升级结束指令
                            List<Byte> writeTextList = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildDataChunkList(receiverBuff, len, data, size);
                            byte[] bytes = new byte[writeTextList.size()];
                            for (int i = 0; i < writeTextList.size(); i++) {
                                bytes[i] = writeTextList.get(i);
                            }

                            DataSender.drainInput(inputStream, receiverBuff);

                            // Sent only after parseProgress reports the whole size acknowledged,
                            // so buildDataChunkList got len 1 here.
                            outputStream.write(bytes);
                            //等待打印机回复
                            boolean availableRequire = false;
                            for (int i = 0; i < 100; i++) {
                                // 判断流是否准备好
                                if (inputStream.available() > 0) {
                                    availableRequire = true;
                                    break;
                                }
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }

                            if (availableRequire) {
                                inputStream.read(receiverBuff);
                                PrinterLogger.logVerbose(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + ByteUtil.toHexString(receiverBuff));
                                // 打印机确认升级结束后，发送确认重启指令
                                if (PrinterDataParser.containsSequence(receiverBuff, CommandBuilder.appendChecksum(B16Protocol.commandFrame072))) {
                                    // Drains before the final write as the rule above needs. flag
                                    // 1 then ends the loop at the while test, so the printer's
                                    // answer to commandFrame073 is never read.
                                    DataSender.drainInput(inputStream, receiverBuff);


                                    //发送确认重启指令
                                    outputStream.write(CommandBuilder.appendChecksum(B16Protocol.commandFrame073));
                                    flag = 1;
                                    continue;
                                }
                                // 打印机返回固件校验失败
                                else if (PrinterDataParser.containsSequence(receiverBuff, CommandBuilder.appendChecksum(B16Protocol.commandFrame071))) {
                                    flag = 4;
                                }
                                // If neither frame matched, flag is still 0, so the loop runs
                                // again and hands this reply to parseProgress; a reply that fails
                                // its frame check there ends with flag 3.
                                continue;
                            }

                        }
                        //中断升级
                        flag = 3;
                    } while (flag != 1 && flag != 3 && flag != 4);

                } else {
                    // No answer to the serial-number command arrived within the wait.
                    PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机数据是否心跳：" + PrintControl.getInstance().isEnabled());
                    // 统一升级失败是否断开心跳为true
                    PrintControl.getInstance().setEnabled(true);

                    updateCallback.onError(6);
                    return;
                }

                // Flag 2 (cancel) only turns polling back on; no callback method is called for it.
                if (flag == 1) {
                    // 升级成功不允许断开心跳
                    PrintControl.getInstance().setEnabled(true);
                    updateCallback.onSuccess();
                } else if (flag == 2) {
                    // 升级已取消
                    PrintControl.getInstance().setEnabled(true);
                } else if (flag == 3) {
                    PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-发送升级数据通讯异常是否心跳：" + PrintControl.getInstance().isEnabled());
                    updateCallback.onError(6);
                    // 发送升级数据，异常统一心跳为true
                    PrintControl.getInstance().setEnabled(true);
                } else {
                    PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-固件校验失败是否心跳：" + PrintControl.getInstance().isEnabled());
                    updateCallback.onError(4);
                    PrintControl.getInstance().setEnabled(true);
                }
            } else {
                // Nothing arrived during the first wait.
                PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机超时退出数据是否心跳：" + PrintControl.getInstance().isEnabled());
                PrintControl.getInstance().setEnabled(true);
                updateCallback.onError(6);
            }


        } catch (IOException e) {
            // An IOException from any available, read or write call at any step ends here with
            // failure 6.
            e.printStackTrace();
            PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-异常退出是否心跳：" + PrintControl.getInstance().isEnabled());
            // 发送升级数据，异常统一心跳为true
            PrintControl.getInstance().setEnabled(true);
            updateCallback.onError(6);
        }
    }

    /**
     * Sends cmd through DataSender.sendCommandAndReadReply and branches on the reply. A reply equal to buildMotorCommand(0, false) starts
     * doUpgrade. buildMotorCommand(1, false) and commandFrame104 both give failure 5. Anything else,
     * including no reply, gives failure 6.
     */
    public final void handleResponse(String remark, OutputStream outputStream, InputStream inputStream, app.print.callback.UpdateCallback updateCallback, byte[] data, byte[] cmd) {
        // A close before the probe ends the run here with no callback call.
        if (cancelled) {
            PrintControl.getInstance().setEnabled(true);
            return;
        }

        // The reply is compared with the three frames in order and the first one it contains
        // decides; the reply itself is not passed on, as doUpgrade reads the stream afresh.
        byte[] bytes = com.melbebex.www.jcprintersdk.data.DataSender.sendCommandAndReadReply(cmd, outputStream, inputStream);
        if (PrinterDataParser.containsSequence(bytes, com.melbebex.www.jcprintersdk.data.CommandBuilder.buildMotorCommand(0, false))) {
            // 执行升级
            doUpgrade(remark, outputStream, inputStream, updateCallback, data);
        } else if (PrinterDataParser.containsSequence(bytes, com.melbebex.www.jcprintersdk.data.CommandBuilder.buildMotorCommand(1, false))) {
            PrintControl.getInstance().setEnabled(true);
            updateCallback.onError(5);
        } else if (PrinterDataParser.containsSequence(bytes, B16Protocol.commandFrame104)) {
            PrintControl.getInstance().setEnabled(true);
            updateCallback.onError(5);
        } else {
            PrinterLogger.logInfo(TAG, "SDK-功能测试-升级测试-打印机通讯超时");
            PrintControl.getInstance().setEnabled(true);
            updateCallback.onError(6);
        }
    }

    /**
     * Runs on UpgradeThread. upgradeFrom is passed on as the expected CRC string. A null firmware,
     * or a model name for which buildProtocolVersionCommand returns null, fails with 4 before anything is sent.
     */
    public final void prepareUpgrade(String modelName, String modelNumber, String version, byte[] firmware, String upgradeFrom, OutputStream outputStream, InputStream inputStream, app.print.callback.UpdateCallback updateCallback) {
        // Clears any earlier close so a new upgrade can run.
        cancelled = false;
        if (firmware == null) {
            PrintControl.getInstance().setEnabled(true);

            updateCallback.onError(4);
            return;
        }
        // The probe built here is the command handleResponse sends first.
        byte[] cmd = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildProtocolVersionCommand(false, modelName);
        if (cmd == null) {
            PrintControl.getInstance().setEnabled(true);

            updateCallback.onError(4);
            return;
        }
        // firmware becomes data in doUpgrade, so its length is the size that progress is measured
        // against.
        handleResponse(upgradeFrom, outputStream, inputStream, updateCallback, firmware, cmd);
    }


    /**
     * Inner, not static: run calls the enclosing upgrader's methods, so the thread shares that
     * instance's lastProgress.
     */
    public class UpgradeThread extends Thread {
        public final String modelName;
        public final String modelNumber;
        public final String version;
        public final String upgradeFrom;
        public final OutputStream outputStream;
        public final InputStream inputStream;
        public final app.print.callback.UpdateCallback updateCallback;
        public byte[] firmware;

        public UpgradeThread(String modelName, String modelNumber, String version, byte[] firmware, String upgradeFrom, OutputStream outputStream, InputStream inputStream, app.print.callback.UpdateCallback updateCallback) {
            this.modelName = modelName;
            this.modelNumber = modelNumber;
            this.version = version;
            this.firmware = firmware;
            this.upgradeFrom = upgradeFrom;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.updateCallback = updateCallback;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so this call has no effect before
            // the upgrade starts.
            super.run();
            prepareUpgrade(modelName, modelNumber, version, firmware, upgradeFrom, outputStream, inputStream, updateCallback);
        }

    }

    @Override
    public void close() {
        // Only sets the shared flag; the upgrade sees it at its next check, in handleResponse or
        // at the top of a loop pass, and any wait in progress runs out first.
        cancelled = true;
    }

    @Override
    public int writeHeader(int value, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        // Not supported by this sender.
        return -3;
    }

    @Override
    public int writeCommand(int value, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        // value is passed on without a range check here.
        return DataSender.sendSpeedLevel(value, outputStream, inputStream, callback, false);
    }

    @Override
    public int writeAck(int value, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        // Only 1 to 4 reach DataSender; 0 or 5 return -3 with no I/O.
        if ((value > 4) || (value < 1)) {
            // 当用户输入的参数不合法时，返回-3
            return -3;
        }
        return DataSender.sendIntensity(value, outputStream, inputStream, callback, false);
    }

    @Override
    public int writeText(int value, String text, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        // Accepted values are 1, 2, 3 and 5; 4, anything above 5 and anything below 1 return -3.
        if (value == 4) {
            // 当用户输入的是4的时候，返回-3
            return -3;
        }
        if (value > 5) {
            return -3;
        }
        if (value < 1) {
            return -3;
        }
        return DataSender.sendOffset(value, outputStream, inputStream, callback, false);
    }

    @Override
    public int writeNamedCommand(String name, int value, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        // Accepts -2 to 5; 6 or -3 return -3 with no I/O.
        if ((value > 5) || (value < -2)) {
            return -3;
        }
        return DataSender.sendCalibration(value, outputStream, inputStream, callback, false);
    }

    @Override
    public int readStatus(int value, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        // Answers 0 for value 1 without touching the streams; any other value is refused with -3.
        if (value == 1) {
            return 0;
        }
        return -3;
    }

    @Override
    public int readResult(OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        // Forwards with no argument checks; the result is whatever DataSender returns.
        return DataSender.sendPresetA(outputStream, inputStream, callback, false);
    }

    @Override
    public int readData(int value, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        return -3;
    }

    @Override
    public int readResponse(int value, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        return -3;
    }

    @Override
    public int writeFileHeader(String name, String version, OutputStream outputStream, InputStream inputStream, app.print.callback.CommandCallback callback) {
        return -3;
    }

    @Override
    public void readFile(String modelName, String modelNumber, String version, byte[] firmware, String upgradeFrom, OutputStream outputStream, InputStream inputStream, app.print.callback.UpdateCallback updateCallback) {
        // Reading firmware back is not supported; the callback gets error 2 at once on the
        // caller's thread.
        updateCallback.onError(2);
    }

    /**
     * Nothing is reset: cancelled and lastProgress keep their values.
     */
    @Override
    public void reset() {
    }
}
