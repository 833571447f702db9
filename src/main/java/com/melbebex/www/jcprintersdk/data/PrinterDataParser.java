/*
 * Parses and validates byte responses from a printer link and runs the status polling that waits
 * for them. Frames checked here share one layout: 0x55 0x55, a command byte, a length byte n, n
 * payload bytes, an XOR checksum over command, length and payload, then 0xAA 0xAA, so a whole
 * frame is n + 7 bytes. The query methods read into 20-byte buffers through DataSender and raise
 * JCPrinter.PrinterException for error codes. Failing that, they write a query, reread and sleep
 * between tries until a success pattern appears or a round limit runs out. The parse methods turn
 * payloads into LabelInfo lists, PrinterInfo and RFID maps, using negative sentinels (-1, -2, -3)
 * instead of throwing. parseFrames writes the shared static handles in B16Protocol and calls the
 * callback only when a stored value changes.
 */
package com.melbebex.www.jcprintersdk.data;

import app.print.callback.CommandCallback;
import app.print.callback.PrintCallback;
import app.printer.B16Protocol;
import app.printer.PrintControl;
import app.printer.PrintLog;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.LabelInfo;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 打印机返回指令解析
 */
public class PrinterDataParser {

    private static final String TAG = "DataCheck";
    public static boolean enabled = true;

    /**
     * Limit for waitForMatch on polling rounds in which no data arrived; the counter is never
     * reset when a later round does receive data, so the rounds need not be consecutive.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Number of write-then-read rounds waitForAck and waitForMatch run before giving up with error
     * 5643.
     */
    private static final int MAX_LOOP_COUNT = 50;

    /**
     * Returned by waitForMatch when the success pattern is seen, the same value queryState and
     * queryStateByType return directly as 0x01.
     */
    public static final int STATE_ON = 0x01;

    /**
     * 校验打印机状态
     *
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param printShape   printShape
     * @param isClose      isClose
     * @return success
     */
    public static boolean checkPrinterStatus(OutputStream outputStream, InputStream inputStream, int printShape, boolean isClose) {
        // Variant 2 is the query written while polling. Variant 0 in the reply means success;
        // variant 1 means the printer is not ready yet and polling goes on after a pause.
        byte[] check200Allow = CommandBuilder.buildPageSizeMmCommand(printShape, 0);
        byte[] check200Error = CommandBuilder.buildPageSizeMmCommand(printShape, 1);
        byte[] check200Auth = CommandBuilder.buildPageSizeMmCommand(printShape, 2);

        try {
            // Fixed 20-byte window; every pattern match below runs on this buffer only.
            byte[] bytesCheckData = new byte[20];

            // Data already waiting is examined before any query is written, so a response that is
            // already pending can settle the check without another round trip.
            if (DataSender.waitForData(inputStream)) {
                DataSender.readData(inputStream, bytesCheckData);
                // A nonzero code from findPageSize aborts the check. 0x600 is reported to the
                // caller as 0x603; every other code passes through unchanged.
                int errorCode = ResponseParser.findPageSize(bytesCheckData);
                if (errorCode != 0) {
                    if (errorCode == 0x600) {
                        errorCode = 0x603;
                    }
                    throw new JCPrinter.PrinterException(errorCode);
                }

                // The success pattern may sit anywhere in the buffer, not just at the start.
                if (containsSequence(bytesCheckData, check200Allow)) {
                    return true;
                }
            }

            // waitForAck either returns true or throws, so this method returns false only after an
            // IOException with isClose set.
            if (waitForAck(outputStream, inputStream, isClose, check200Allow, check200Error, check200Auth)) {
                return true;
            }
        } catch (IOException e) {
            // While closing, an I/O failure is swallowed and false returned; otherwise it becomes
            // error 5632. PrinterException is unchecked (it is thrown without a throws clause), so
            // it is not caught here.
            if (!isClose) {
                throw new JCPrinter.PrinterException(5632);
            }
        }
        return false;
    }

    /**
     * 查询打印机状态
     *
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param printShape   printShape
     * @param isClose      isClose
     * @return state
     */
    public static int queryState(OutputStream outputStream, InputStream inputStream, int printShape, boolean isClose) {
        byte[] check200Allow = CommandBuilder.buildPageSizeMmCommand(printShape, 0);
        byte[] check200Error = CommandBuilder.buildPageSizeMmCommand(printShape, 1);
        byte[] check200Auth = CommandBuilder.buildPageSizeMmCommand(printShape, 2);
        // Second success pattern, meaning state 3. Here it must appear as a complete frame with a
        // valid checksum and tail, but inside waitForMatch a plain byte match is enough.
        byte[] check202Allow = CommandBuilder.buildFeedCommand(printShape);

        try {
            byte[] bytesCheckData = new byte[20];
            // Same pre-read step as checkPrinterStatus; an error-pattern reply or no match at all
            // leads to the polling loop below.
            if (DataSender.waitForData(inputStream)) {
                DataSender.readData(inputStream, bytesCheckData);
                int errorCode = ResponseParser.findPageSize(bytesCheckData);
                if (errorCode != 0) {
                    if (errorCode == 0x600) {
                        errorCode = 0x603;
                    }
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (containsSequence(bytesCheckData, check200Allow)) {
                    return 0x01;
                } else if (containsSequence(bytesCheckData, check200Error)) {
                    //把数据交给后面处理
                } else if (hasValidFrame(bytesCheckData, check202Allow)) {
                    // State 3 is returned only when the feed frame validates through
                    // hasValidFrame.
                    return 0x03;
                }
            }

            // The arguments map onto waitForMatch's parameters in order: allow as its first
            // success pattern, error as the keep-polling pattern, auth as the query it writes,
            // feed as the second success pattern. The call returns 1 or 3 or throws.
            return waitForMatch(outputStream, inputStream, isClose, check200Allow, check200Error, check200Auth, check202Allow);
        } catch (IOException e) {
            if (!isClose) {
                throw new JCPrinter.PrinterException(5632);
            }
        }

        // Reached only when an IOException was caught while isClose is true.
        return 0;
    }

    /**
     * 查询打印机状态 Type2
     *
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param printShape   printShape
     * @param isClose      isClose
     * @return state
     */
    public static int queryStateByType(OutputStream outputStream, InputStream inputStream, int printShape, boolean isClose) {
        // Same flow as queryState, except that the patterns come from buildPageSizeCommand and
        // buildPageEndCommand, and the page-end pattern counts as a plain byte match, with no
        // checksum check.
        byte[] check200Allow = CommandBuilder.buildPageSizeCommand(printShape, 0);
        byte[] check200Error = CommandBuilder.buildPageSizeCommand(printShape, 1);
        byte[] check200Auth = CommandBuilder.buildPageSizeCommand(printShape, 2);
        byte[] check202Allow = CommandBuilder.buildPageEndCommand(printShape);

        try {
            byte[] bytesCheckData = new byte[20];
            if (DataSender.waitForData(inputStream)) {
                DataSender.readData(inputStream, bytesCheckData);
                int errorCode = ResponseParser.findPageSize(bytesCheckData);
                if (errorCode != 0) {
                    if (errorCode == 0x600) {
                        errorCode = 0x603;
                    }
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (containsSequence(bytesCheckData, check200Allow)) {
                    return 0x01;
                } else if (containsSequence(bytesCheckData, check200Error)) {
                    //把数据交给后面处理
                } else if (containsSequence(bytesCheckData, check202Allow)) {
                    return 0x03;
                }
            }

            // Returns STATE_ON or 0x03, or throws after the round limits.
            return waitForMatch(outputStream, inputStream, isClose, check200Allow, check200Error, check200Auth, check202Allow);
        } catch (IOException e) {
            if (!isClose) {
                throw new JCPrinter.PrinterException(5632);
            }
        }

        // Reached only through the swallowed IOException while closing.
        return 0;
    }

    /**
     * 不做查询，始终返回 1
     *
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param printShape   printShape
     * @param isClose      isClose
     * @return 1
     */
    public static int queryStateWithoutCheck(OutputStream outputStream, InputStream inputStream, int printShape, boolean isClose) {
        // No I/O is done and every argument is ignored; callers always get state 1.
        return 1;
    }

    /**
     * 读取标签列表
     *
     * @param bytesCheckData bytesCheckData
     * @return LabelInfo 列表
     */
    public static ArrayList<LabelInfo> parseLabelList(byte[] bytesCheckData, CommandCallback callback, boolean isSpecialPrinter) {

        // Result order is real labels first; a single negative placeholder may follow them, or may
        // make up the whole list.
        ArrayList<LabelInfo> labelInfos = new ArrayList<>();

        // Sentinel responses are checked before any frame scan. A match gives one placeholder with
        // width, height and uuid all set to -3 (frame104) or -2 (frame078), and nothing else.
        if (PrinterDataParser.containsSequence(bytesCheckData, B16Protocol.commandFrame104)) {
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.setWidth(-3);
            labelInfo.setHeight(-3);
            labelInfo.setUuid("-3");
            labelInfos.add(labelInfo);
            return labelInfos;
        } else if (PrinterDataParser.containsSequence(bytesCheckData, B16Protocol.commandFrame078)) {
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.setWidth(-2);
            labelInfo.setHeight(-2);
            labelInfo.setUuid("-2");
            labelInfos.add(labelInfo);
            return labelInfos;
        }

        // labelTotal stays 0 when no count frame (command 0x63) with a proper tail is found.
        int src = 0;
        int labelTotal = 0;

        int dataLength = bytesCheckData.length;

        // 过滤
        for (int i = 0; i < dataLength; i++) {
            // Guards the read of the length byte at i + 3.
            if (i + 3 < dataLength) {

                if (bytesCheckData[i] == 0x55 &&
                        bytesCheckData[i + 1] == 0x55 &&
                        bytesCheckData[i + 2] == 0x62) {

                    // Whole frame size is payload length + 7; a length byte of 0x18 (24) gives a
                    // 31-byte frame holding two 12-byte label records.
                    int length = ByteUtil.toUnsigned(bytesCheckData[i + 3]) + 4 + 3;
                    // A frame that runs past the buffer is skipped. Because of the first test, a
                    // frame that exactly fills the whole buffer is skipped too.
                    if (length >= dataLength || i + length > dataLength) {
                        continue;
                    }

                    byte[] bytesDataFrame = new byte[length];
                    System.arraycopy(bytesCheckData, i, bytesDataFrame, 0, length);
                    // The frame is copied out so parseLabelFrame can index it from zero; it adds
                    // labels only if the checksum holds.
                    parseLabelFrame(callback, labelInfos, bytesDataFrame, isSpecialPrinter);

                    // Together with the loop's i++, this moves the scan to the first byte after
                    // the frame's tail.
                    i += length - 1;

                } else if (bytesCheckData[i] == 0x55 &&
                        bytesCheckData[i + 1] == 0x55 &&
                        bytesCheckData[i + 2] == 0x63) {

                    int length = ByteUtil.toUnsigned(bytesCheckData[i + 3]) + 4 + 3;
                    if (length >= dataLength || i + length > dataLength) {
                        continue;
                    }

                    byte[] bytesDataFrame = new byte[length];
                    System.arraycopy(bytesCheckData, i, bytesDataFrame, 0, length);

                    // The count frame is accepted on header and tail alone; its checksum is not
                    // verified.
                    if ((bytesDataFrame[0] == 0x55 && bytesDataFrame[1] == 0x55 && bytesDataFrame[2] == 0x63) &&
                            (bytesDataFrame[bytesDataFrame.length - 1] == (byte) 0xAA && bytesDataFrame[bytesDataFrame.length - 2] == (byte) 0xAA)
                    ) {
                        // The label count is the first payload byte, right after the length byte.
                        src = 4;
                        labelTotal = ByteUtil.toUnsigned(bytesDataFrame[src]);
                        // Scanning stops at the count frame, so label frames that come after it in
                        // the buffer are not parsed.
                        break;
                    }

                    i += length - 1;
                }
            }
        }

        // Up to two missing labels are tolerated. With total 5 and 4 parsed, diff is 1 and the
        // list is returned as is; with 6 parsed, diff is -1 and the -1 placeholder is appended. No
        // count frame and no labels gives diff 0 and an empty list.
        int diff = labelTotal - labelInfos.size();
        if (diff < 3 && diff >= 0) {
            return labelInfos;
        } else {
            // 校验出现问题
            LabelInfo labelInfo = new LabelInfo();
            // The placeholder goes after any labels already parsed, so callers must check the last
            // entry, not only the first.
            labelInfo.setWidth(-1);
            labelInfo.setHeight(-1);
            labelInfo.setUuid("-1");
            labelInfos.add(labelInfo);
            return labelInfos;
        }
    }

    /**
     * 解析单个标签数据帧
     *
     * @param bytesDataFrame bytesDataFrame
     */
    private static void parseLabelFrame(CommandCallback callback, ArrayList<LabelInfo> labelInfos, byte[] bytesDataFrame, boolean isSpecialPrinter) {

        int dataLength = bytesDataFrame.length;

        // Only label frames (command 0x62) are decoded here; any other frame goes to
        // ResponseParser.notifyPageSize, which reports through the callback.
        if (dataLength > 3 &&
                bytesDataFrame[0] == 0x55 &&
                bytesDataFrame[1] == 0x55 &&
                bytesDataFrame[2] == 0x62) {

            // Index 3 is the length byte, which is also the first byte the checksum covers.
            int src = 3;

            // Seeds the XOR with the length and the command byte 0x62; the post-increment leaves
            // src on the first payload byte.
            int checksum = ByteUtil.toUnsigned(bytesDataFrame[src++]) ^ 0x62;

            // Each label record is 12 bytes: 8 UUID bytes, then big-endian height and width of 2
            // bytes each.
            byte[] temp = new byte[12];
            int index = 0;

            // Records are staged in a local list, so a frame that fails its checksum contributes
            // nothing to the caller's list.
            ArrayList<LabelInfo> labelInfos1 = new ArrayList<>();
            LabelInfo labelInfo;

            // Stops before the checksum byte and the two tail bytes. Trailing payload bytes that
            // do not fill a whole 12-byte record are XORed into the checksum but never decoded.
            for (int i = src; i < dataLength - 3; i++) {
                // Bytes are widened with sign extension here, and the comparison below is on these
                // int values.
                checksum ^= (int) bytesDataFrame[i];
                temp[index] = bytesDataFrame[i];

                // A record is decoded once its twelfth byte is stored; index then restarts at 0
                // for the next record.
                if (index == temp.length - 1) {
                    labelInfo = new LabelInfo();

                    // 取值
                    byte[] bytesUuid = new byte[8];
                    System.arraycopy(temp, 0, bytesUuid, 0, 8);
                    String uuid = ByteUtil.toHexString(bytesUuid);

                    int height;
                    int width;
                    if (isSpecialPrinter) {
                        // For special printers the raw value is multiplied by 10: bytes 0x01 0x2C
                        // give 300, stored as 3000.
                        height = 10 * (ByteUtil.toUnsigned(temp[8]) * 256 + ByteUtil.toUnsigned(temp[9]));
                        width = 10 * (ByteUtil.toUnsigned(temp[10]) * 256 + ByteUtil.toUnsigned(temp[11]));
                    } else {
                        // Plain big-endian value: 0x01 0x2C gives 300.
                        height = ByteUtil.toUnsigned(temp[8]) * 256 + ByteUtil.toUnsigned(temp[9]);
                        width = ByteUtil.toUnsigned(temp[10]) * 256 + ByteUtil.toUnsigned(temp[11]);
                    }

                    labelInfo.setUuid(uuid);
                    labelInfo.setHeight(height);
                    labelInfo.setWidth(width);
                    labelInfos1.add(labelInfo);
                    index = 0;
                } else {
                    index++;
                }
            }

            // Staged labels are kept only when the XOR over length, command and payload equals the
            // checksum byte.
            if (checksum == bytesDataFrame[dataLength - 3]) {
                // 校验是否已经正常接收
                labelInfos.addAll(labelInfos1);
            }
        } else {
            // 解析并通知用户
            ResponseParser.notifyPageSize(bytesDataFrame, callback);
        }
    }

    /**
     * 循环发送查询指令，直到收到匹配的响应
     *
     * @param outputStream   outputStream
     * @param inputStream    inputStream
     * @param isClose        isClose
     * @param checkStateData checkStateData
     * @param offLineState   offLineState
     * @param authLineState  authLineState
     * @return 是否收到 checkStateData
     */
    private static boolean waitForAck(OutputStream outputStream, InputStream inputStream, boolean isClose, byte[] checkStateData,
                                      byte[] offLineState, byte[] authLineState) throws IOException {
        // Each round uses a fresh zeroed buffer, so no bytes carry over from the previous read.
        for (int i = 0; i < MAX_LOOP_COUNT; i++) {
            byte[] bytesCheckData = new byte[20];

            // The query written each round is the third argument, which callers pass as the auth
            // variant.
            DataSender.writeData(outputStream, authLineState);

            // A round with no incoming data still uses up one of the rounds, and there is no pause
            // before the next write.
            if (DataSender.waitForData(inputStream)) {

                DataSender.readData(inputStream, bytesCheckData);

                // Printer error codes end the loop at once, with the same 0x600 to 0x603 mapping
                // as the callers.
                int errorCode = ResponseParser.findPageSize(bytesCheckData);
                if (errorCode != 0) {
                    if (errorCode == 0x600) {
                        errorCode = 0x603;
                    }
                    throw new JCPrinter.PrinterException(errorCode);
                }

                PrintLog.logDebug(PrinterDataParser.class.getSimpleName(),
                        "repeatCheckData", "bytesCheckData200Allow is " + ByteUtil.toHexString(checkStateData));

                // Only the not-ready pattern causes a 100 ms pause; any other unmatched reply goes
                // straight to the next write.
                if (containsSequence(bytesCheckData, checkStateData)) {
                    return true;
                } else if (containsSequence(bytesCheckData, offLineState)) {
                    // 继续轮询
                    SystemClock.sleep(100);
                }
            }
        }

        // Falling out of the loop always throws, so this method never returns false.
        throw new JCPrinter.PrinterException(5643);
    }

    /**
     * 循环发送查询指令，直到收到匹配的响应
     *
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param isClose      isClose
     * @return 1 或 3
     */
    private static int waitForMatch(OutputStream outputStream, InputStream inputStream, boolean isClose,
                                    byte[] offLineState, byte[] authLineState, byte[] offLineState1, byte[] frame202Allow) throws IOException {
        // Counts rounds with no incoming data; see MAX_RETRY_COUNT.
        int sendNum = 0;
        for (int i = 0; i < MAX_LOOP_COUNT; i++) {

            byte[] bytesCheckData = new byte[20];

            // The query written each round is the sixth argument, which callers pass as the auth
            // variant.
            DataSender.writeData(outputStream, offLineState1);

            if (DataSender.waitForData(inputStream)) {
                DataSender.readData(inputStream, bytesCheckData);

                int errorCode = ResponseParser.findPageSize(bytesCheckData);
                if (errorCode != 0) {
                    if (errorCode == 0x600) {
                        errorCode = 0x603;
                    }
                    throw new JCPrinter.PrinterException(errorCode);
                }

                PrintLog.logDebug(PrinterDataParser.class.getSimpleName(),
                        "repeatCheckData", "bytesCheckData200Allow is " + ByteUtil.toHexString(offLineState));

                // The first success pattern is checked before the not-ready and feed patterns, so
                // a buffer holding several of them resolves to STATE_ON.
                if (containsSequence(bytesCheckData, offLineState)) {
                    return STATE_ON;
                } else if (containsSequence(bytesCheckData, authLineState)) {
                    // 继续轮询
                    SystemClock.sleep(100);
                } else if (containsSequence(bytesCheckData, frame202Allow)) {
                    // The second success pattern counts as a plain byte match here, with no
                    // checksum check.
                    return 0x03;
                }
            } else {
                // Ten silent rounds in total end polling with 5632, the same code the callers use
                // for I/O failures.
                if (++sendNum >= MAX_RETRY_COUNT) {
                    throw new JCPrinter.PrinterException(5632);
                }
            }
        }

        // Reached after 50 rounds with data but without a success pattern.
        throw new JCPrinter.PrinterException(5643);
    }

    /**
     * 查询打印机状态中解析数据格式
     *
     * @param bytesCheckData bytesCheckData
     * @return HashMap
     */
    public static HashMap<String, Object> parseRfidState(byte[] bytesCheckData) {

        // Capacity 7 fits the six keys from putDefaultRfid plus RfidDefaultState.
        HashMap<String, Object> hashMap = new HashMap<>(7);
        // frame043 marks an RFID reply. If frame042 also appears, the reply carries no usable tag
        // data and the defaults with state -1 are returned.
        boolean isRfidFrame = containsSequence(bytesCheckData, B16Protocol.commandFrame043);

        if (isRfidFrame) {
            if (containsSequence(bytesCheckData, B16Protocol.commandFrame042)) {
                putDefaultRfid(hashMap);
                hashMap.put("RfidDefaultState", -1);
                return hashMap;
            }

            // 0x1b is the command byte parseRfidResponse looks for when locating the RFID frame.
            return parseRfidResponse(bytesCheckData, (byte) 0x1b);
        }

        // Non-RFID replies use the same sentinel scheme as parseLabelList: -3 for frame104, -2 for
        // frame078, -1 for anything else.
        if (PrinterDataParser.containsSequence(bytesCheckData, B16Protocol.commandFrame104)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -3);
        } else if (PrinterDataParser.containsSequence(bytesCheckData, B16Protocol.commandFrame078)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -2);
        } else {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -1);
        }
        return hashMap;
    }

    /**
     * 查询打印机状态中解析数据格式
     *
     * @param bytesCheckData bytesCheckData
     * @return HashMap
     */
    public static HashMap<String, Object> parseRfidStateAlt(byte[] bytesCheckData) {

        HashMap<String, Object> hashMap = new HashMap<>(7);
        // Same logic as parseRfidState, but with frame046 and frame045 as markers and 0x1d as the
        // RFID command byte.
        boolean isRfidFrame = containsSequence(bytesCheckData, B16Protocol.commandFrame046);

        if (isRfidFrame) {
            if (containsSequence(bytesCheckData, B16Protocol.commandFrame045)) {
                putDefaultRfid(hashMap);
                hashMap.put("RfidDefaultState", -1);
                return hashMap;
            }

            return parseRfidResponse(bytesCheckData, (byte) 0x1d);
        }

        if (PrinterDataParser.containsSequence(bytesCheckData, B16Protocol.commandFrame104)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -3);
        } else if (PrinterDataParser.containsSequence(bytesCheckData, B16Protocol.commandFrame078)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -2);
        } else {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -1);
        }
        return hashMap;
    }

    /**
     * 查询打印机状态中解析数据格式
     *
     * @param bytesCheckData bytesCheckData
     * @return HashMap
     */
    public static HashMap<String, Object> parseRfidCounts(byte[] bytesCheckData) {

        // Only three keys are produced here, without the six default RFID fields.
        HashMap<String, Object> hashMap = new HashMap<>(3);
        // frame078 is checked before frame104 here, the reverse of the RFID state parsers, which
        // matters when a buffer holds both.
        boolean isRfidFrame = containsSequence(bytesCheckData, B16Protocol.commandFrame078);

        if (isRfidFrame) {
            hashMap.put("RfidDefaultState", -2);
            hashMap.put("RfidReadTotalNumber", -1);
            hashMap.put("RfidReadSuccessNumber", -1);
            return hashMap;
        }

        if (containsSequence(bytesCheckData, B16Protocol.commandFrame104)) {
            hashMap.put("RfidDefaultState", -3);
            hashMap.put("RfidReadTotalNumber", -1);
            hashMap.put("RfidReadSuccessNumber", -1);
            return hashMap;
        }

        // null means no header with command byte 0x85 was found, or its length byte was zero.
        byte[] payloadData = extractPayload(bytesCheckData, B16Protocol.commandFrame085);

        if (payloadData == null) {
            hashMap.put("RfidDefaultState", -1);
            hashMap.put("RfidReadTotalNumber", -1);
            hashMap.put("RfidReadSuccessNumber", -1);
            return hashMap;
        }

        // Any payload size other than exactly 4 bytes is treated as unreadable.
        if (payloadData.length != 4) {
            hashMap.put("RfidDefaultState", -1);
            hashMap.put("RfidReadTotalNumber", -1);
            hashMap.put("RfidReadSuccessNumber", -1);
            return hashMap;
        }

        hashMap.put("RfidDefaultState", 0);
        // Two big-endian counts: payload 00 64 00 5F gives total 100 and success 95.
        int totalCount = ByteUtil.toUnsigned(payloadData[0]) * 256 + ByteUtil.toUnsigned(payloadData[1]);
        int successCount = ByteUtil.toUnsigned(payloadData[2]) * 256 + ByteUtil.toUnsigned(payloadData[3]);
        hashMap.put("RfidReadTotalNumber", totalCount);
        hashMap.put("RfidReadSuccessNumber", successCount);

        return hashMap;
    }

    /**
     * 发送结束指令
     *
     * @param commandIndex commandIndex
     * @param outputStream outputStream
     * @param inputStream  inputStream
     * @param callback     callback
     * @return state index
     */
    public static int queryDeviceStatus(int commandIndex, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Pure delegation; the return value of sendEndInstruction is passed on unchanged.
        return DataSender.sendEndInstruction(commandIndex, outputStream, inputStream, callback);
    }

    /**
     * 查询设备状态
     *
     * @param commandIndex commandIndex
     * @param out          out
     * @param in           in
     * @return 状态码
     */
    public static int queryDeviceState(int commandIndex, OutputStream out, InputStream in, PrintCallback callback) {
        // Pure delegation to DataSender.sendAndCompareRetry.
        return DataSender.sendAndCompareRetry(commandIndex, out, in, callback);
    }

    /**
     * 检查打印数据状态
     *
     * @param code         code
     * @param isClose      isClose
     * @param outputStream outputStream
     * @param inputStream  inputStream
     */
    public static boolean checkPrintResult(int code, int writeType, OutputStream outputStream, InputStream inputStream,
                                           PrintCallback callback, boolean isClose) {
        // writeType 1 uses sendAndCompareRetry; every other value uses sendEndInstruction.
        if (writeType == 1) {
            int result = DataSender.sendAndCompareRetry(code, outputStream, inputStream, callback);

            // -1 means no conclusive answer; any other result is success only when it is 0.
            if (result != -1) {
                return result == 0;
            }

            // Outside a close, an inconclusive answer on this path raises 5638. While closing,
            // PrintControl is re-enabled and false is returned.
            if (!isClose) {
                throw new JCPrinter.PrinterException(5638);
            }
            PrintControl.getInstance().setEnabled(true);
        } else {
            // On this path an inconclusive answer raises no exception; every outcome other than 0
            // returns false.
            int result = DataSender.sendEndInstruction(code, outputStream, inputStream, callback);
            if (result != -1) {
                return result == 0;
            }

            if (!isClose) {
                if (B16Protocol.aborted) {
                    return false;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 读取数据方法（逐帧校验）
     *
     * @param in             in
     * @param bytesCheckData bytesCheckData
     */
    public static void readCheckFrame(InputStream in, byte[] bytesCheckData) throws IOException {

        // The caller's buffer is filled in place; on return it holds either an accepted read or
        // all zeros.
        int dataLength = bytesCheckData.length;
        // Never blocks: when nothing is waiting, the buffer is simply cleared.
        if (in.available() > 0) {
            // A single read call; bytes past what it returns keep whatever the array held before.
            in.read(bytesCheckData);
            byte[] bytesFrameHeader = new byte[]{0x55, 0x55};
            byte[] bytesFrameTailed = new byte[]{(byte) 0xAA, (byte) 0xAA};
            // Acceptance only needs both a 0x55 0x55 pair and an 0xAA 0xAA pair somewhere in the
            // buffer, in any order and without a checksum test.
            if (PrinterDataParser.containsSequence(bytesCheckData, bytesFrameHeader) &&
                    PrinterDataParser.containsSequence(bytesCheckData, bytesFrameTailed)) {
                // 数据帧校验通过
            } else {
                // 数据帧可能被截断或丢弃
                for (int i = 0; i < dataLength; i++) {
                    bytesCheckData[i] = 0x00;
                }
            }
        } else {
            for (int i = 0; i < dataLength; i++) {
                bytesCheckData[i] = 0x00;
            }
        }
    }

    /**
     * 计算帧的校验和
     *
     * @param bytesCheckData bytesCheckData
     * @param i              帧起始位置
     * @return 校验和，长度越界时返回 -1
     */
    public static int computeChecksum(byte[] bytesCheckData, int i) {
        // The length byte is read signed, so values from 0x80 up become negative, the XOR loop
        // does not run, and only command XOR length is returned.
        int length = bytesCheckData[i + 3];
        // The XOR starts from the command byte at i + 2 and the length byte at i + 3.
        int sum = bytesCheckData[i + 2] ^ length;
        // Requires the last payload byte, at i + 3 + length, to lie inside the array. For i = 0,
        // length 1 and an 8-byte array, 1 < 5 holds and the sum covers bytes 2, 3 and 4.
        if (length < bytesCheckData.length - 3 - i) {
            for (int j = 1; j <= length; j++) {
                sum = sum ^ bytesCheckData[i + 3 + j];
            }
            return sum;
        }
        return -1;
    }

    /**
     * 组装默认的 RFID 数据
     *
     * @param bytesCheckData bytesCheckData
     */
    public static void putDefaultRfid(HashMap<String, Object> bytesCheckData) {
        // Fills the six RFID fields with empty strings and -1. Callers add RfidDefaultState
        // themselves, with the value that fits the case.
        bytesCheckData.put("RfidUuid", "");
        bytesCheckData.put("RfidBarCode", "");
        bytesCheckData.put("RfidBatchSerialNumber", "");
        bytesCheckData.put("RfidAllPaperMetres", -1);
        bytesCheckData.put("RfidUsedPaperMetres", -1);
        bytesCheckData.put("RfidConsumablesType", -1);
    }

    /**
     * 将2字节数据转换为两位小数的字符串
     *
     * @param bytesCheckData bytesCheckData
     * @param supportDecimal supportDecimal
     * @return String
     */
    public static String decodeScaledValue(byte[] bytesCheckData, boolean supportDecimal) {
        // Only 2-byte inputs are formatted; see formatTwoByteNumber for the two number modes.
        if (bytesCheckData.length == 2) {
            return formatTwoByteNumber(bytesCheckData, supportDecimal);
        } else {
            return "-1";
        }
    }

    /**
     * 获取打印状态码
     *
     * @param commandIndex commandIndex
     * @param bytesData    bytesData
     * @return int
     */
    public static int findStatusCode(int commandIndex, byte[] bytesData) {
        // commandIndex selects the expected command byte from commandFrame081, so it must be a
        // valid index into that array.
        byte[] check081Data = B16Protocol.commandFrame081;
        int dataLength = bytesData.length;
        byte[] temp = new byte[dataLength];
        System.arraycopy(bytesData, 0, temp, 0, bytesData.length);

        // Sentinels are checked first, so -3 and -2 take priority over any status frame in the
        // same buffer.
        if (containsSequence(bytesData, B16Protocol.commandFrame104)) {
            return -3;
        }

        if (containsSequence(bytesData, B16Protocol.commandFrame078)) {
            return -2;
        }

        // Scans for fixed 8-byte frames: 55 55, command, length, one status byte, checksum, AA AA.
        for (int i = 0; i < dataLength; i++) {

            // Stops once fewer than 8 bytes remain from i.
            if (i + 7 >= dataLength) {
                break;
            }

            if (0x55 == temp[i] && temp[i + 1] == 0x55 &&
                    temp[i + 6] == (byte) 0xAA && temp[i + 7] == (byte) 0xAA) {
                // 包含帧头帧尾
                int sum = computeChecksum(temp, i);

                // Both the command byte and computeChecksum's result must match. The status byte
                // comes back signed, so a status of 0xFF is indistinguishable from the -1 for no
                // match.
                if (temp[i + 2] == check081Data[commandIndex] && sum == temp[i + 5]) {
                    return (int) temp[i + 4];
                }
            }
        }

        return -1;
    }

    /**
     * 把数据包字节格式化为 PrinterInfo
     *
     * @param bytesData          bytesData
     * @param isReservedDecimals isReservedDecimals
     * @return PrinterInfo
     */
    public static PrinterInfo parseDeviceInfo(byte[] bytesData, boolean isReservedDecimals) {

        PrinterInfo deviceInfo = new PrinterInfo();
        // Requires a header with command byte 0x37 whose checksum and tail validate; see
        // extractPayload.
        byte[] bytesFrameData = extractPayload(bytesData, B16Protocol.commandFrame037);

        // At least 10 payload bytes are needed; any bytes beyond the tenth are ignored.
        if (bytesFrameData != null && bytesFrameData.length >= 10) {

            // 固件版本
            int bytesFirmwareVersion = 2;
            byte[] firmwareVersionBytes = new byte[bytesFirmwareVersion];
            System.arraycopy(bytesFrameData, 0, firmwareVersionBytes, 0, bytesFirmwareVersion);
            // Both version strings use the mode chosen by isReservedDecimals: 0x01 0x2C reads as
            // "3.00" when it is true and "1.44" when it is false.
            deviceInfo.setFirmwareVersion(formatTwoByteNumber(firmwareVersionBytes, isReservedDecimals));

            // 硬件版本
            int bytesHardwareVersion = 2;
            byte[] hardwareVersionBytes = new byte[bytesHardwareVersion];
            System.arraycopy(bytesFrameData, 2, hardwareVersionBytes, 0, bytesHardwareVersion);
            deviceInfo.setHardwareVersion(formatTwoByteNumber(hardwareVersionBytes, isReservedDecimals));

            // 设备最大宽度
            int bytesDeviceWidth = 2;
            byte[] deviceWidthBytes = new byte[bytesDeviceWidth];
            System.arraycopy(bytesFrameData, 4, deviceWidthBytes, 0, bytesDeviceWidth);
            // The high byte is used signed: 0x01 0x80 gives 256 + 128 = 384, but a high byte of
            // 0x80 or more gives a negative width.
            deviceInfo.setMaxWidth((int) deviceWidthBytes[0] * 256 + ByteUtil.toUnsigned(deviceWidthBytes[1]));

            // 打印速度
            deviceInfo.setSpeed(ByteUtil.toUnsigned(bytesFrameData[6]));

            // 打印浓度
            deviceInfo.setDensity(ByteUtil.toUnsigned(bytesFrameData[7]));

            // Rfid支持情况
            deviceInfo.setRfidSupported(bytesFrameData[8] == 1);

            // Cutter支持情况
            deviceInfo.setCutterSupported(bytesFrameData[9] == 1);

            // Status 0 marks a decoded payload; -1 leaves every other field at PrinterInfo's
            // defaults.
            deviceInfo.setStatus(0);
        } else {
            deviceInfo.setStatus(-1);
        }

        return deviceInfo;
    }

    /**
     * 将 MAC 地址格式化为 Mac
     *
     * @param macAddressBytes 物理地址字节数据
     * @return 标准的物理地址
     */
    public static String formatMacAddress(byte[] macAddressBytes) {

        // Both null and any length other than 6 give "-1".
        if (macAddressBytes == null) {
            return "-1";
        }

        int bytesMacAddress = 6;
        if (macAddressBytes.length != bytesMacAddress) {
            return "-1";
        }

        StringBuffer stringBuilder = new StringBuffer();
        for (int i = 0; i < bytesMacAddress; i++) {
            // Each byte is hex-encoded on its own and upper-cased.
            stringBuilder.append(ByteUtil.toHexString(new byte[]{macAddressBytes[i]}).toUpperCase());
            // Puts a colon between bytes but none after the sixth.
            if (i == bytesMacAddress - 1) {
                break;
            }
            stringBuilder.append(":");
        }
        return stringBuilder.toString();
    }

    /**
     * 将 1~2 字节数据转换为无符号整数
     *
     * @param state state
     * @return int
     */
    public static int parseUnsignedShort(byte[] state) {
        if (state == null) {
            return -1;
        }

        int length = state.length;
        if (length == 1) {
            // A single byte is treated as the high byte: 0x02 gives 512, not 2.
            return ByteUtil.toUnsigned(state[0]) * 256;
        } else if (length == 2) {
            // Big-endian: 0x01 0x2C gives 300.
            return ByteUtil.toUnsigned(state[0]) * 256 + ByteUtil.toUnsigned(state[1]);
        } else {
            return -1;
        }
    }

    /**
     * 获取数据帧中的负载数据
     *
     * @param bytesCheckData bytesCheckData
     * @param bytesFlag      bytesFlag
     * @return byte[]
     */
    public static byte[] extractPayload(byte[] bytesCheckData, byte[] bytesFlag) {

        int dataLength = bytesCheckData.length;
        int headLength = bytesFlag.length;

        // Layout offsets: command byte at 2, length byte at 3, and 7 bytes of framing around the
        // payload.
        int lengthIndex = 3;
        int headerIndex = 2;
        int packetLength = 7;

        byte[] bytesFrameData = null;

        for (int i = 0; i < dataLength; i++) {
            // A header matches on 0x55 0x55 plus the command byte bytesFlag[2]; the other bytes of
            // bytesFlag are not compared.
            if (i + headLength + 1 < dataLength &&
                    bytesCheckData[i] == (byte) 0x55 &&
                    bytesCheckData[i + 1] == (byte) 0x55 &&
                    bytesCheckData[headerIndex + i] == bytesFlag[headerIndex]) {

                //获取长度信息
                int dataFrameLength = ByteUtil.toUnsigned(bytesCheckData[i + lengthIndex]);
                // A zero length ends the whole search with null, even if a later frame in the
                // buffer would validate.
                if (dataFrameLength == 0) {
                    return null;
                }

                // The array is allocated before validation, so a header whose checksum or tail
                // fails leaves a zero-filled array of its length as the result unless a later
                // frame validates. null comes back only when no header matched or a length byte
                // was zero.
                bytesFrameData = new byte[dataFrameLength];
                int length = packetLength + dataFrameLength;

                // Requires the whole frame of payload + 7 bytes to fit from i.
                if (bytesCheckData[i] == 0x55 && i + length <= bytesCheckData.length) {

                    // When bytesFlag has three bytes this starts the XOR at the command byte, and
                    // the loop below covers the length byte and the payload.
                    int sum = bytesCheckData[i + headLength - 1];

                    int start = 1;
                    int deduction = 2;
                    for (int j = start; j < length - headLength - deduction; j++) {
                        sum ^= bytesCheckData[i + headLength - 1 + j];
                    }

                    int last = 1;
                    // headLength cancels out of these indices: the checksum is at i + length - 3
                    // and the tail at i + length - 2 and i + length - 1. A length byte of 4 gives
                    // an 11-byte frame with the checksum at i + 8.
                    if ((sum == bytesCheckData[i + headLength + length - headLength - deduction - last])
                            && bytesCheckData[i + headLength + length - headLength - deduction] == (byte) 0xAA
                            && bytesCheckData[i + headLength + length - headLength - deduction + last] == (byte) 0xAA) {
                        // 数据校验成功

                        for (int j = 0; j < dataFrameLength; j++) {
                            // The payload is copied from the byte after bytesFlag, which is the
                            // byte after the length field when bytesFlag has three bytes.
                            bytesFrameData[j] = bytesCheckData[i + headLength + 1 + j];
                        }

                        break;
                    }
                }
            }
        }

        return bytesFrameData;
    }

    /**
     * 解析 rfid 数据
     *
     * @param bytesCheckData bytesCheckData
     * @param commandIndex   RFID命令值
     * @return HashMap
     */
    private static HashMap<String, Object> parseRfidResponse(byte[] bytesCheckData, byte commandIndex) {

        int dataLength = bytesCheckData.length;
        byte[] temp = new byte[bytesCheckData.length];
        System.arraycopy(bytesCheckData, 0, temp, 0, bytesCheckData.length);

        // Kept across iterations, so a length found at one index is reused when validating later
        // positions.
        int dataFrameLength = 0;
        HashMap<String, Object> hashMap = new HashMap<>(7);

        for (int i = 0; i < dataLength; i++) {

            // A header counts only when the command byte equals commandIndex.
            if (temp[i] == 0x55 && i + 3 + 1 < dataLength &&
                    temp[i + 1] == 0x55 &&
                    temp[i + 2] == commandIndex) {

                // 消息长度
                dataFrameLength = ByteUtil.toUnsigned(temp[i + 3]);
            }

            // On the first iteration, if byte 0 does not start a matching header, the length is
            // still 0 and defaults are returned. The RFID frame therefore has to begin at index 0.
            if (dataFrameLength == 0) {
                putDefaultRfid(hashMap);
                hashMap.put("RfidDefaultState", -1);
                return hashMap;
            }

            // Frame size is payload + 7; the checksum runs from the command byte through the
            // payload, and then comes the tail.
            int length = 7 + dataFrameLength;
            if (temp[i] == 0x55 && i + length <= dataLength) {
                int deduction = 3;
                int sum = temp[i + deduction - 1];

                int deviation = 2;

                for (int j = 1; j < length - deduction - deviation; j++) {
                    sum = sum ^ temp[i + deduction - 1 + j];
                }

                int start = 1;
                // The checksum is compared at i + length - 3, and the tail bytes are at i + length
                // - 2 and i + length - 1.
                if ((sum == temp[i + deduction + length - deduction - deviation - start])
                        && temp[i + deduction + length - deduction - deviation] == (byte) 0xAA
                        && temp[i + deduction + length - deduction - deviation + start] == (byte) 0xAA) {

                    // The whole buffer is passed on, not the frame slice, so parseRfidFrame's
                    // fixed offsets refer to the start of the buffer.
                    return parseRfidFrame(temp);
                }
            }
        }

        // 默认值
        putDefaultRfid(hashMap);
        hashMap.put("RfidDefaultState", -1);
        return hashMap;
    }

    /**
     * 格式化两字节十进制数
     *
     * @param state   state
     * @param hasZero hasZero
     * @return String
     */
    private static String formatTwoByteNumber(byte[] state, boolean hasZero) {
        // null or any length other than 2 gives "-1".
        if (state == null || state.length != 2) {
            return "-1";
        }

        double temp;
        if (hasZero) {
            // Whole 16-bit value in hundredths: 0x01 0x2C is 300, formatted "3.00".
            temp = (double) (ByteUtil.toUnsigned(state[0]) * 256 + ByteUtil.toUnsigned(state[1])) / 100.0;
        } else {
            // The first byte is the integer part and the second is added in hundredths: 0x01 0x2C
            // gives 1 + 0.44, formatted "1.44". A second byte above 99 carries into the integer
            // part.
            temp = (double) ByteUtil.toUnsigned(state[0]) + (double) ByteUtil.toUnsigned(state[1]) / 100.0;
        }

        // Locale.ENGLISH fixes '.' as the decimal mark whatever the device locale is, and the
        // fraction is always exactly two digits.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        return numberFormat.format(temp);
    }

    /**
     * 把 5 Byte 类型的 id 换成 16 进制字符串
     *
     * @param bytesUid      bytesUid
     * @param bytesUidCount Uid总的字节数
     * @return Id
     */
    public static String formatHexId(byte[] bytesUid, int bytesUidCount) {
        // A 5-byte array is required even when only four bytes are encoded.
        if (bytesUid.length != 5) {
            return "-1";
        }

        // Any count other than 4 or 5 throws instead of returning "-1".
        if (bytesUidCount != 4 && bytesUidCount != 5) {
            throw new IllegalArgumentException("byteLength only can be 4 or 5");
        }

        // OR-ing with 0xFFFFFF00 always yields eight hex digits, and substring(6) keeps the last
        // two, so each byte is zero-padded: 0x0A becomes "ffffff0a", then "0a".
        String id = Integer.toHexString(bytesUid[0] & 0xFF | 0xFFFFFF00).substring(6) +
                Integer.toHexString(bytesUid[1] & 0xFF | 0xFFFFFF00).substring(6) +
                Integer.toHexString(bytesUid[2] & 0xFF | 0xFFFFFF00).substring(6) +
                Integer.toHexString(bytesUid[3] & 0xFF | 0xFFFFFF00).substring(6);

        if (bytesUidCount == 5) {
            id = id + Integer.toHexString(bytesUid[4] & 0xFF | 0xFFFFFF00).substring(6);
        }

        // Returns 8 hex characters for count 4 and 10 for count 5, upper-cased.
        return id.toUpperCase();
    }

    /**
     * 把 5 Byte 类型的 uid 换成 16 进制字符串
     *
     * @param bytesUid bytesUid
     * @return String
     */
    public static String formatHexUuid(byte[] bytesUid, boolean uuidIsBytes) {
        if (bytesUid.length != 5) {
            return "-1";
        }

        String uuid = Integer.toHexString(bytesUid[0] & 0xFF | 0xFFFFFF00).substring(6) +
                Integer.toHexString(bytesUid[1] & 0xFF | 0xFFFFFF00).substring(6) +
                Integer.toHexString(bytesUid[2] & 0xFF | 0xFFFFFF00).substring(6) +
                Integer.toHexString(bytesUid[3] & 0xFF | 0xFFFFFF00).substring(6);

        // True encodes only the first four bytes; false appends the fifth.
        if (uuidIsBytes) {
            uuid = uuid.toUpperCase();
        } else {
            uuid = uuid + Integer.toHexString(bytesUid[4] & 0xFF | 0xFFFFFF00).substring(6);
            uuid = uuid.toUpperCase();
        }
        return uuid;
    }

    /**
     * 将2字节数据转换为两位小数的字符串
     *
     * @param bytesCheckData bytesCheckData
     * @param supportDecimal supportDecimal
     * @return String
     */
    public static String decodeScaledValueAlt(byte[] bytesCheckData, boolean supportDecimal) {
        // Same behaviour as decodeScaledValue.
        if (bytesCheckData.length == 2) {
            return formatTwoByteNumber(bytesCheckData, supportDecimal);
        } else {
            return "-1";
        }
    }

    /**
     * 判断是否包含以指定帧头开始且校验通过的数据帧
     *
     * @param currentSeq    current corresponding sequence,
     * @param bytesFrame    byte sequence to be inspected
     * @param dataLength    bytesFrame data length
     * @return boolean      check result
     */
    public static boolean containsValidFrame(byte[] currentSeq, byte[] bytesFrame, int dataLength) {
        int currentSeqLength = currentSeq.length;
        int frameLength = bytesFrame.length;

        // An empty buffer or a zero expected length never matches.
        if (currentSeqLength == 0 || dataLength == 0) {
            return false;
        }

        boolean bytesFrameMatch = false;
        for (int i = 0; i < currentSeqLength; i++) {
            // A candidate start is tried only if the full frame of dataLength bytes fits from
            // there.
            if (currentSeq[i] == bytesFrame[0] && i + dataLength <= currentSeqLength) {
                for (int j = 1; j < frameLength; j++) {
                    if (currentSeq[i + j] == bytesFrame[j]) {
                        if (j == frameLength - 1) {
                            bytesFrameMatch = true;
                        }
                    } else {
                        break;
                    }
                }

                if (bytesFrameMatch) {
                    // For dataLength 8 and a 3-byte header, lengthSum is 3. The XOR covers bytes
                    // i+2 to i+4, the checksum sits at i+5 and the 0xAA tail at i+6 and i+7.
                    int lengthSum = dataLength - frameLength - 2;
                    int deviation = i + frameLength;
                    int checksum = currentSeq[deviation - 1];
                    for (int k = 1; k < lengthSum; k++) {
                        checksum ^= currentSeq[deviation - 1 + k];
                    }

                    if (checksum == currentSeq[deviation + lengthSum - 1] &&
                            currentSeq[deviation + lengthSum] == (byte) 170 &&
                            currentSeq[deviation + lengthSum + 1] == (byte) 170) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否包含指定帧头
     *
     * @param currentSeq current corresponding sequence,
     * @param bytesFrame byte sequence to be inspected
     * @param dataLength bytesFrame data length
     * @return boolean check result
     */
    public static boolean containsHeader(byte[] currentSeq, byte[] bytesFrame, int dataLength) {
        int currentSeqLength = currentSeq.length;
        int frameLength = bytesFrame.length;

        if (currentSeqLength == 0 || dataLength == 0) {
            return false;
        }

        for (int i = 0; i < currentSeqLength; i++) {
            // Like containsValidFrame but with no checksum or tail test; a start still needs
            // dataLength bytes of room.
            if (currentSeq[i] == bytesFrame[0] && i + dataLength <= currentSeqLength) {
                for (int j = 1; j < frameLength; j++) {
                    if (currentSeq[i + j] == bytesFrame[j]) {
                        if (j == frameLength - 1) {
                            return true;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断字节数组中是否包含以指定帧头开始且校验通过的数据帧
     *
     * @param bytesCheckData bytesCheckData
     * @param bytesFlag      bytesFlag
     * @return boolean
     */
    public static boolean hasValidFrame(byte[] bytesCheckData, byte[] bytesFlag) {

        // null for either argument gives false instead of an exception.
        if (bytesCheckData == null || bytesFlag == null) {
            return false;
        }

        int dataLength = bytesCheckData.length;
        int frameLength = bytesFlag.length;

        for (int i = 0; i < dataLength; i++) {

            // The header must start with 0x55, and the byte after bytesFlag, read as the length,
            // must exist.
            if ((bytesCheckData[i] == (byte) 0x55) &&
                    (i + frameLength + 1 < dataLength)) {

                boolean isContains = true;
                // Every byte of bytesFlag is compared; there is no early exit, so a mismatch
                // anywhere clears the flag.
                for (int j = 0; j < frameLength; j++) {
                    if (bytesCheckData[i + j] != bytesFlag[j]) {
                        isContains = false;
                    }
                }

                if (isContains) {
                    // 获取长度字段
                    int length = 7 + ByteUtil.toUnsigned(bytesCheckData[i + frameLength]);

                    // The first matching header decides the result: if its frame does not fit,
                    // false is returned without trying later headers.
                    if (dataLength < i + length) {
                        return false;
                    } else {

                        // 截取一个完整数据帧
                        ArrayList<Byte> byteList = new ArrayList<>();
                        // Collects length - 4 bytes starting at i + 2: command, length byte,
                        // payload and checksum. A payload of 2 gives 5 bytes.
                        for (int j = 0; j < length - 4; j++) {

                            if (i + j + 2 >= bytesCheckData.length) {
                                break;
                            }

                            byteList.add(bytesCheckData[i + j + 2]);
                        }

                        byte sum = 0x00;
                        // XOR of every collected byte except the last, which is the checksum.
                        for (int j = 0; j < byteList.size() - 1; j++) {
                            sum = (byte) (sum ^ (byte) byteList.get(j));
                        }

                        // 校验和
                        if (sum != (byte) byteList.get(byteList.size() - 1)) {
                            return false;
                        }

                        // 检查帧尾
                        if (bytesCheckData[i + length - 2] != (byte) 0xAA ||
                                bytesCheckData[i + length - 1] != (byte) 0xAA) {
                            return false;
                        }

                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断一个字节数组中是否存在另一个字节数组
     *
     * @param bytesCheckData bytesCheckData
     * @param bytesFlag      bytesFlag
     * @return boolean
     */
    public static boolean containsSequence(byte[] bytesCheckData, byte[] bytesFlag) {

        int dataLength = bytesCheckData.length;
        int frameLength = bytesFlag.length;

        // An empty buffer or an empty pattern never matches.
        if (dataLength == 0 || frameLength == 0) {
            return false;
        }

        for (int i = 0; i < dataLength; i++) {
            if (bytesCheckData[i] == bytesFlag[0]) {
                // Only positions where the whole pattern fits are compared, so no index can run
                // past the buffer.
                if (i + frameLength <= dataLength) {
                    int j = 1;
                    while (j < frameLength) {
                        if (bytesCheckData[i + j] == bytesFlag[j]) {
                            j++;
                        } else {
                            break;
                        }
                    }
                    if (j == frameLength) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 把 rfid 数据解析成 HashMap
     *
     * @param bytesCheckData bytesCheckData
     * @return HashMap
     */
    private static HashMap<String, Object> parseRfidFrame(byte[] bytesCheckData) {

        byte[] temp = new byte[bytesCheckData.length];
        System.arraycopy(bytesCheckData, 0, temp, 0, bytesCheckData.length);

        HashMap<String, Object> hashMap = new HashMap<>(7);

        // The offsets below are fixed from the start of the buffer and assume the frame begins at
        // index 0; 12 bytes or fewer cannot hold the UUID and the barcode length.
        if (temp.length <= 12) {
            return defaultRfidMap();
        }

        // Uuid(8)
        byte[] bytesUuid = new byte[8];
        int index = 0;
        // UUID is bytes 4 to 11, the first 8 payload bytes after the length byte.
        for (int i = 4; i < 12; i++, index++) {
            bytesUuid[index] = temp[i];
        }
        hashMap.put("RfidUuid", ByteUtil.toHexString(bytesUuid));

        // BarCode
        int barCodeLength = ByteUtil.toUnsigned(temp[12]);
        byte[] bytesBarCode = new byte[barCodeLength];

        int positionBegin = 12 + 1;
        int positionEnd = positionBegin + barCodeLength;

        // The byte at positionEnd, the batch length, must also exist.
        if (positionEnd >= temp.length) {
            return defaultRfidMap();
        }

        index = 0;
        for (int i = positionBegin; i < positionEnd; i++, index++) {
            bytesBarCode[index] = temp[i];
        }
        // Decoded with the platform default charset.
        hashMap.put("RfidBarCode", new String(bytesBarCode));

        // BatchSerialNumber
        int batchNumberLength = ByteUtil.toUnsigned(temp[positionEnd]);
        byte[] bytesBatchSerialNumber = new byte[batchNumberLength];

        positionBegin = positionEnd + 1;
        positionEnd = positionBegin + batchNumberLength;

        // Five more bytes must follow the batch number. With a barcode length of 3 and a batch
        // length of 2, positionEnd is 19 and bytes 19 to 23 are read, so the buffer needs more
        // than 23 bytes.
        if (positionEnd + 4 >= temp.length) {
            return defaultRfidMap();
        }

        index = 0;
        for (int i = positionBegin; i < positionEnd; i++, index++) {
            bytesBatchSerialNumber[index] = temp[i];
        }

        hashMap.put("RfidBatchSerialNumber", new String(bytesBatchSerialNumber));
        // AllPaperMeters
        positionBegin = positionEnd;
        // Total metres is big-endian from the two bytes right after the batch number.
        hashMap.put("RfidAllPaperMetres", ByteUtil.toUnsigned(temp[positionBegin]) * 256 + ByteUtil.toUnsigned(temp[positionBegin + 1]));

        // UsedPaperMeters
        positionBegin = positionBegin + 1;
        // positionBegin moved by only one, so +1 and +2 address the two bytes after the
        // total-metres field.
        hashMap.put("RfidUsedPaperMetres", ByteUtil.toUnsigned(temp[positionBegin + 1]) * 256 + ByteUtil.toUnsigned(temp[positionBegin + 2]));

        // ConsumablesType
        hashMap.put("RfidConsumablesType", ByteUtil.toUnsigned(temp[positionBegin + 3]));
        // State 0 is set only after every field has been read.
        hashMap.put("RfidDefaultState", 0);

        return hashMap;
    }

    /**
     * Fresh map holding the six defaults and state -1, used for every early exit in
     * parseRfidFrame.
     */
    private static HashMap<String, Object> defaultRfidMap() {
        HashMap<String, Object> hashMap = new HashMap<>(7);
        putDefaultRfid(hashMap);
        hashMap.put("RfidDefaultState", -1);
        return hashMap;
    }

    /**
     * 更新 inputHandle，变化时回调
     *
     * @param bytesDataFrame bytesDataFrame
     */
    private static void updateInputHandle(CommandCallback callback, byte bytesDataFrame, int code) {

        // Turns the raw byte into 0 to 255 before any inversion or comparison.
        int index = ByteUtil.toUnsigned(bytesDataFrame);
        // For codes outside these six, the value becomes a 0/1 flag with its sense inverted: 0
        // becomes 1, any nonzero byte becomes 0. Code 0x0100 with byte 0x02 stores 0.
        if (code != 0x0200 && code != 0x0201 && code != 0x0900 && code != 0x0700 && code != 0x0e00 && code != 0x0a00) {
            // 其余机型取反
            index = index == 0 ? 1 : 0;
        }

        // The shared static value is written and the callback fired only on a change, so repeated
        // identical frames cause no callbacks; callback must be non-null whenever a change occurs.
        if (B16Protocol.inputHandle != index) {
            B16Protocol.inputHandle = index;
            callback.onVariableChanged(B16Protocol.inputHandle);
        }
    }

    /**
     * 更新 deviceHandle，变化时回调
     *
     * @param bytesDataFrame bytesDataFrame
     */
    private static void updateDeviceHandle(CommandCallback callback, byte bytesDataFrame) {

        // Stored raw, with no inversion, and the callback fires only on change.
        int index = ByteUtil.toUnsigned(bytesDataFrame);
        if (B16Protocol.deviceHandle != index) {
            B16Protocol.deviceHandle = index;
            callback.onVariableChanged(B16Protocol.deviceHandle);
        }
    }

    /**
     * 更新 portHandle，变化时回调
     *
     * @param bytesDataFrame bytesDataFrame
     */
    private static void updatePortHandle(CommandCallback callback, byte bytesDataFrame) {

        // Stored raw, and the callback fires only on change.
        int index = ByteUtil.toUnsigned(bytesDataFrame);

        if (B16Protocol.portHandle != index) {
            B16Protocol.portHandle = index;
            callback.onVariableChanged(B16Protocol.portHandle);
        }
    }

    /**
     * 更新 jobHandle
     *
     * @param bytesDataFrame bytesDataFrame
     */
    private static void updateJobHandle(CommandCallback callback, byte bytesDataFrame, int type) {

        // Stored raw without calling the callback, even when the value changes.
        int index = ByteUtil.toUnsigned(bytesDataFrame);
        if (B16Protocol.jobHandle != index) {
            B16Protocol.jobHandle = index;
        }
    }

    /**
     * 解析状态帧并更新打印机状态
     *
     * @param printType printType
     * @param byteCount 起始位置
     * @param frameData frameData
     * @param callback  callback
     */
    public static void parseFrames(int printType, int byteCount, byte[] frameData, CommandCallback callback) {

        int sum;
        int dataLength = frameData.length;
        // Only the first three bytes of this pattern are compared when looking for a frame start.
        byte[] check202Allow = B16Protocol.commandFrame040;

        int commandLength = 0;

        // 按类型确定帧长度
        if (printType == 0x0200 ||
                printType == 0x0201 ||
                printType == 0x0900 ||
                printType == 0x0700 ||
                printType == 0x0e00 ||
                printType == 0x0a00 ||
                printType == 0x0100 ||
                printType == 0x0104 ||
                printType == 0x0101 ||
                printType == 0x0102
        ) {
            // The frame size for each printType group is read from a B16Protocol field, so these
            // fields must hold the full frame length, framing included.
            commandLength = B16Protocol.speedSetting;
        } else if (printType == 0x0401) {
            commandLength = B16Protocol.densitySetting;
        } else if (printType == 0x0801 ||
                printType == 0x0802 ||
                printType == 0x0803 ||
                printType == 0x0804) {
            commandLength = B16Protocol.offsetSetting;
        } else if (printType == 0x0300 ||
                printType == 0x0301 ||
                printType == 0x0302 ||
                printType == 0x0303 ||
                printType == 0x0b00 ||
                printType == 0x0304 ||
                printType == 0x0307 ||
                printType == 0x0306
        ) {
            commandLength = B16Protocol.marginSetting;
        }

        boolean hasFrameHeader = false;
        // A printType outside every group leaves commandLength 0, and the method returns without
        // changing anything.
        if (dataLength == 0 || commandLength == 0) {
            return;
        }

        // The scan starts at byteCount, so bytes before that offset are ignored.
        for (int i = byteCount; i < dataLength; i++) {
            // A start is tried only if a full frame of commandLength bytes fits from i.
            if (frameData[i] == check202Allow[0] &&
                    i + commandLength <= dataLength) {
                int j = 1;
                while (j < 3) {
                    if (frameData[i + j] == check202Allow[j]) {
                        if (j == 2) {
                            hasFrameHeader = true;
                        }
                    } else {
                        break;
                    }
                    j++;
                }

                if (hasFrameHeader) {
                    // For commandLength 20, data is 15. The XOR covers i+2 to i+16 (command,
                    // length and 13 payload bytes), the checksum is at i+17 and the tail at i+18
                    // and i+19.
                    int data = commandLength - 3 - 2;
                    // groupHead is the length byte, so groupHead + k is the k-th payload byte
                    // counting from 1.
                    int groupHead = i + 3;

                    sum = frameData[groupHead - 1];
                    for (int k = 1; k < data; k++) {
                        sum = sum ^ frameData[groupHead - 1 + k];
                    }

                    if ((sum == frameData[groupHead + data - 1]) &&
                            frameData[groupHead + data] == (byte) 0xAA &&
                            frameData[groupHead + data + 1] == (byte) 0xAA) {

                        if (printType == 0x0100 ||
                                printType == 0x0104 ||
                                printType == 0x0101 ||
                                printType == 0x0102) {

                            // For this group only the input handle is read, and it is inverted by
                            // updateInputHandle.
                            updateInputHandle(callback, frameData[groupHead + 9], printType);
                        } else if (printType == 0x0200 ||
                                printType == 0x0201 ||
                                printType == 0x0900 ||
                                printType == 0x0a00 ||
                                printType == 0x0700 ||
                                printType == 0x0e00
                        ) {
                            updateInputHandle(callback, frameData[groupHead + 9], printType);
                            updateDeviceHandle(callback, frameData[groupHead + 10]);
                            // The job handle is stored from the same byte as the input handle,
                            // without inversion.
                            updateJobHandle(callback, frameData[groupHead + 9], printType);
                        } else if (printType == 0x0801 ||
                                printType == 0x0802 ||
                                printType == 0x0803 ||
                                printType == 0x0804) {

                            // For this group four consecutive payload bytes carry the input,
                            // device, port and job handles.
                            updateInputHandle(callback, frameData[groupHead + 16], printType);
                            updateDeviceHandle(callback, frameData[groupHead + 17]);
                            updatePortHandle(callback, frameData[groupHead + 18]);
                            updateJobHandle(callback, frameData[groupHead + 19], printType);
                        } else if (printType == 0x0401) {
                            updatePortHandle(callback, frameData[groupHead + 19]);
                            updateJobHandle(callback, frameData[groupHead + 20], printType);
                        } else if (printType == 0x0300 ||
                                printType == 0x0301 ||
                                printType == 0x0302 ||
                                printType == 0x0303 ||
                                printType == 0x0b00 ||
                                printType == 0x0304 ||
                                printType == 0x0306 ||
                                printType == 0x0307) {
                            // The output handle is forced to 1 for this group, without notifying
                            // the callback.
                            if (B16Protocol.outputHandle != 0x01) {
                                B16Protocol.outputHandle = 0x01;
                            }

                            updateInputHandle(callback, frameData[groupHead + 10], printType);
                            updateDeviceHandle(callback, frameData[groupHead + 11]);
                            updatePortHandle(callback, frameData[groupHead + 12]);
                            updateJobHandle(callback, frameData[groupHead + 13], printType);
                        }
                        // Only the first valid frame is applied; later frames in the buffer are
                        // ignored, and if none validates nothing changes.
                        return;
                    }
                }
            }
        }
    }
}
