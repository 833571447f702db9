/*
 * Sends command frames to a printer over a caller-supplied OutputStream and reads its replies from
 * the matching InputStream, turning each outcome into an integer status code, a raw reply array or
 * a thrown PrinterException. Public entry points build or pick a frame and hand it to one of
 * several retry loops, which drain stale input, write, poll with waitForData and read before
 * matching the reply against B16Protocol frames. Most loops write through writeData and read
 * through readData, while sendWriteAndWait uses the streams directly. All state is static:
 * retryCount and pollLimit bound the loops, writeData and readData share the class monitor, and
 * some entry points also hold lock for a whole exchange. ResponseParser.notifyPageSize is called
 * only when the caller's notify (or type) flag is true.
 */
package com.melbebex.www.jcprintersdk.data;

import app.printer.B16Protocol;
import app.printer.PrintLog;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.print.callback.CommandCallback;
import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class DataSender {
    /**
     * Number of 10 ms polls before a wait gives up, so waitForData and the frame-assembly loop in
     * sendAndRepeatRead wait about half a second (50 × 10 ms) when no bytes arrive.
     */
    private static final int pollLimit = 50;
    private static final String TAG = "DataSend";
    /**
     * Attempt count for most retry loops, read again on every loop check, so changing this public
     * field alters every later exchange. sendRequestLoop ignores it and always tries 15 times, and
     * waitNetworkConfigured uses 30 instead when retryLonger is set.
     */
    public static int retryCount = 10;
    public static volatile boolean running = false;
    /**
     * Monitor held for whole exchanges by setPrintCount, queryWaitPageNumber, sendCalibration,
     * sendAndReadLocked, sendEndInstruction and sendBooleanSetting. It is a different monitor from
     * the class one that synchronizes writeData and readData, so holding one does not block code
     * waiting on the other.
     */
    public static final Object lock = new Object();
    public static ReceiveCallback listener = null;

    /**
     * Sends request up to retryCount times and classifies the first reply that arrives within a
     * poll window. Contains expected gives 0, retry gives -1, commandFrame103 gives -3 and
     * commandFrame078 gives -2, tested in that order, so a reply holding both expected and retry
     * yields 0. A reply matching none of these is zeroed and the request is resent.
     */
    public static int sendAndCheckAck(OutputStream out, InputStream in, byte[] storage, byte[] request, byte[] expected, byte[] retry, CommandCallback callback, boolean type) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            // Clears stale bytes before writing so that an earlier reply is not read as the answer
            // to this request.
            drainInput(in, storage);
            writeData(out, request);
            PrinterLogger.logDebug(TAG, "SDK-功能测试-发送打印机指令：" + ByteUtil.toHexString(request));

            if (waitForData(in)) {
                // storage is replaced by an array sized to the bytes available now, so the reply
                // is not copied back into the caller's array, and from the second attempt on
                // drainInput works on this reply-sized array.
                storage = new byte[in.available()];
                readData(in, storage);

                // type plays the role of the notify flag of the sibling methods: the reply goes to
                // ResponseParser.notifyPageSize before any matching.
                if (type) {
                    ResponseParser.notifyPageSize(storage, callback);
                }

                if (PrinterDataParser.containsSequence(storage, expected)) {
                    return 0;
                }

                if (PrinterDataParser.containsSequence(storage, retry)) {
                    return -1;
                }

                if (PrinterDataParser.containsSequence(storage, B16Protocol.commandFrame103)) {
                    return -3;
                }

                if (PrinterDataParser.containsSequence(storage, B16Protocol.commandFrame078)) {
                    return -2;
                }

                clearBuffer(storage);
            }
        }

        // Reached only after retryCount unmatched or silent attempts, so a timeout (-4) can be
        // told apart from an explicit retry reply (-1).
        return -4;
    }

    /**
     * Parses frames straight from the stream when bytes are already waiting, without sending
     * request at all. Otherwise it sends request up to maxAttempts times, each after draining
     * stale input into a fresh 128-byte array, and parses the stream once a reply arrives. An
     * empty array means no attempt got a reply, and a maxAttempts of zero or less returns it at
     * once.
     */
    public static CommandFrame[] readPageInfos(int maxAttempts, OutputStream out, InputStream in, byte[] request) throws IOException {
        ArrayList infos = new ArrayList();

        if (in.available() > 0) {
            return CommandFrame.parseAll(in);
        } else {
            for (int attempt = 0; attempt < maxAttempts; ++attempt) {
                byte[] buffer = new byte[128];
                drainInput(in, buffer);
                writeData(out, request);

                if (waitForData(in) && in.available() > 0) {
                    return CommandFrame.parseAll(in);
                }
            }

            return new CommandFrame[0];
        }
    }

    /**
     * Sends commandFrame048 through sendPrintStart, which either returns 0 or throws a
     * PrinterException. A stream failure is rethrown as PrinterException 5888, so this method
     * never returns a failure code.
     */
    public static int startPrintJob(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];

        try {
            return sendPrintStart(out, in, buffer, B16Protocol.commandFrame048, B16Protocol.commandFrame049, B16Protocol.commandFrame050);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5888);
        }
    }

    public static int sendFramedData(byte[] data, OutputStream out, InputStream in, PrintCallback callback) throws IOException {
        byte[] buffer = new byte[30];
        // Wraps data in a frame with command byte 112; for data {1, 2} the frame is 85 85 112 2 1
        // 2 113 -86 -86, the checksum being 112^2^1^2 = 113.
        byte[] frame = buildFrame((byte) 112, data);
        // commandFrame091 means success, and commandFrame092 makes sendAndCompareWithRetry pause
        // 500 ms and resend. Exhausting retryCount returns mapErrorCode(5632, frame).
        return sendAndCompareWithRetry(retryCount, out, in, callback, buffer, frame, B16Protocol.commandFrame091, B16Protocol.commandFrame092);
    }

    /**
     * The whole exchange runs under lock. The count is split into a high and low byte with /256
     * and %256, so 300 sends 1 and 44 with checksum 44^1^3 = 46, the 3 being command 1 XOR length
     * 2. Counts above 65535 lose their upper bits in the byte casts.
     */
    public static int setPrintCount(OutputStream out, InputStream in, int count) {
        synchronized (lock) {
            byte[] buffer = new byte[30];

            try {
                byte high = (byte) (count / 256);
                byte low = (byte) (count % 256);
                byte[] cmd = new byte[]{85, 85, 1, 2, high, low, (byte) (low ^ high ^ 3), -86, -86};
                // commandFrame049 is the accepted reply; sendPrintStart throws on printer error
                // codes, on commandFrame078 and when its retries run out.
                return sendPrintStart(out, in, buffer, cmd, B16Protocol.commandFrame049, B16Protocol.commandFrame050);
            } catch (IOException e) {
                // Stream failures become PrinterException 5888, the same code startPrintJob uses.
                throw new JCPrinter.PrinterException(5888);
            }
        }
    }

    /**
     * The checksum is value^45^1. On IOException, callback.onFinish() is called, so callback must
     * be non-null.
     */
    public static int sendSettingWithRetry(int value, OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];
        byte[] cmd = new byte[]{85, 85, 45, 1, (byte) value, (byte) (value ^ 45 ^ 1), -86, -86};

        try {
            // Goes through sendAndCheckAck, so the caller sees 0, -1, -2 or -3 from a reply and -4
            // when every attempt timed out; the IOException path also yields -1.
            return sendAndCheckAck(out, in, buffer, cmd, B16Protocol.commandFrame097, B16Protocol.commandFrame098, callback, notify);
        } catch (IOException e) {
            callback.onFinish();
            return -1;
        }
    }

    /**
     * Builds the frame with CommandBuilder.buildLabelCountCommand and waits for commandFrame059
     * via sendAndAwaitAck. That returns 0, -3 on commandFrame103 or 5632 when attempts run out,
     * and can throw PrinterException for a non-zero ResponseParser.findPageSize code; -1 here
     * means only a stream failure.
     */
    public static int sendSettingValue(int value, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte[] cmd = CommandBuilder.buildLabelCountCommand(value);
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame059);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Accepts mode 1 (commandFrame093) or 2 (commandFrame094) and returns -3 for any other mode
     * without touching the streams. That -3 is the same value sendAndCheckResult gives for a
     * commandFrame103 reply, so the caller cannot tell the two cases apart.
     */
    public static int sendModeSetting(int mode, OutputStream out, InputStream in, CommandCallback callback) {
        byte[] buffer = new byte[20];
        byte[] cmd;

        if (mode == 1) {
            cmd = B16Protocol.commandFrame093;
        } else {
            if (mode != 2) {
                return -3;
            }

            cmd = B16Protocol.commandFrame094;
        }

        try {
            // commandFrame095 gives 0 and commandFrame096 gives -1. notify is fixed to false, so
            // callback is used only on the IOException path below.
            return sendAndCheckResult(out, in, buffer, cmd, B16Protocol.commandFrame095, B16Protocol.commandFrame096, callback, false);
        } catch (IOException e) {
            callback.onFinish();
            return -1;
        }
    }

    /**
     * Sends commandFrame099 once under lock and returns the 30-byte array holding the first reply,
     * whether or not it matches commandFrame100. The array is all zeros when no reply arrived, so
     * callers must check its contents themselves.
     */
    public static byte[] queryWaitPageNumber(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];

        try {
            synchronized (lock) {
                return sendAndReadSingle(out, in, buffer, B16Protocol.commandFrame099, B16Protocol.commandFrame100);
            }
        } catch (IOException e) {
            PrintLog.logDebug(TAG, "printWaitPageNumber", "IOException:" + e.getMessage());
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Returns the first reply to cmd in a 20-byte array without validating it. A longer reply is
     * cut at 20 bytes and the rest stays in the stream. With no reply the array holds whatever the
     * last drainInput left in it.
     */
    public static byte[] sendCommandAndReadReply(byte[] cmd, OutputStream out, InputStream in) {
        byte[] buffer = new byte[20];

        try {
            return sendAndReadOnce(out, in, buffer, cmd);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Sends CommandBuilder.buildInfoQuery(7) through sendRequestLoop and returns its raw reply
     * array. expected and frameLength decide which reply counts as the answer.
     */
    public static byte[] requestFeature(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(7);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Polls every interval ms until bytes are available or timeout ms have passed since the call,
     * then checks available() once more and returns whether data is there. An IOException from
     * available() ends the wait at once with false, so a broken stream looks like a timeout.
     */
    private static boolean waitForAvailable(@NonNull InputStream in, long timeout, long interval) {
        long start = System.currentTimeMillis();

        while (true) {
            boolean available = false;

            try {
                if (System.currentTimeMillis() - start < timeout && in.available() <= 0) {
                    SystemClock.sleep(interval);
                    continue;
                }

                if (in.available() > 0) {
                    available = true;
                }
            } catch (IOException e) {
            }

            return available;
        }
    }

    /**
     * Frame for command 39 with one data byte; the checksum constant 38 is 39 XOR length 1, so
     * level 5 sends checksum 5^38 = 35. Results follow sendAndCheckResult: commandFrame016 gives
     * 0, and commandFrame017 or a timeout gives -1.
     */
    public static int sendIntensity(int level, OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] cmd = new byte[]{85, 85, 39, 1, (byte) level, (byte) (level ^ 38), -86, -86};
        byte[] buffer = new byte[20];

        try {
            return sendAndCheckResult(out, in, buffer, cmd, B16Protocol.commandFrame016, B16Protocol.commandFrame017, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns true as soon as one byte is available, checking up to pollLimit times with 10 ms
     * sleeps in between. A true result does not mean a whole frame has arrived, so the single read
     * that follows can get only part of a reply.
     */
    public static boolean waitForData(InputStream in) throws IOException {
        for (int i = 0; i < pollLimit; ++i) {
            if (in.available() > 0) {
                return true;
            }

            SystemClock.sleep(10L);
        }

        return false;
    }

    /**
     * Sends commandFrame001 and maps the reply through sendAndMatchAny. Any of commandFrame002,
     * commandFrame003, commandFrame005 or commandFrame007 gives 0, and commandFrame078 gives -2.
     * commandFrame004, or no match on any attempt, gives -1.
     */
    public static int sendAndMatchStatus(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            return sendAndMatchAny(out, in, buffer, B16Protocol.commandFrame001, B16Protocol.commandFrame002, B16Protocol.commandFrame004, B16Protocol.commandFrame078, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Static synchronized, so writes serialize with each other and with readData on the class
     * monitor. A failed write is logged with its data and rethrown as a new IOException without
     * message or cause; the original message reaches only the log.
     */
    public static synchronized void writeData(OutputStream out, byte[] data) throws IOException {
        try {
            out.write(data);
        } catch (IOException e) {
            PrintLog.logDebug(DataSender.class.getSimpleName(), "writeData", String.format("SDK测试-send data %s", ByteUtil.toHexString(data)) + "    Exception:" + e.getMessage());
            throw new IOException();
        }

        PrintLog.logDebug(DataSender.class.getSimpleName(), "writeData", String.format("SDK测试数据-send data %s", ByteUtil.toHexString(data)));
    }

    /**
     * Sends buildInfoQuery(1) via sendRequestLoop and reduces the reply with
     * PrinterDataParser.findStatusCode at index 0. -1 comes back here only on a stream failure; a
     * zeroed, unmatched reply is still handed to findStatusCode.
     */
    public static int requestMode(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(1);
            byte[] response = sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
            return PrinterDataParser.findStatusCode(0, response);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The exchange runs under lock. Adding 256 to a negative value does not change the byte the
     * cast produces, so -1 and 255 both send 0xFF. The checksum constant 32 is command 33 XOR
     * length 1.
     */
    public static int sendCalibration(int value, OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte unsignedValue = (byte) (value < 0 ? value + 256 : value);
        byte[] cmd = new byte[]{85, 85, 33, 1, unsignedValue, (byte) (unsignedValue ^ 32), -86, -86};
        byte[] buffer = new byte[20];

        try {
            synchronized (lock) {
                // Uses sendAndCheckAck, so a timeout is -4 here, while -1 marks a commandFrame009
                // reply or a stream failure.
                return sendAndCheckAck(out, in, buffer, cmd, B16Protocol.commandFrame008, B16Protocol.commandFrame009, callback, notify);
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Info query 10 through sendRequestLoop. The initial 20-byte array is returned on a stream
     * failure.
     */
    public static byte[] requestLabelInfo(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(10);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Info query 12 through sendRequestLoop; the reply array is returned raw for the caller to
     * parse.
     */
    public static byte[] requestPaperInfo(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(12);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Info query 3, reduced by findStatusCode at index 2; -1 only on a stream failure.
     */
    public static int requestPrintMode(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(3);
            byte[] response = sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
            return PrinterDataParser.findStatusCode(2, response);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Command byte -114 (0x8E) with length 1 gives the checksum constant -113 (0x8F), since 0x8E
     * XOR 1 = 0x8F. commandFrame079 means success and commandFrame080 gives -1.
     */
    public static int sendSpeedLevel(int level, OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] cmd = new byte[]{85, 85, -114, 1, (byte) level, (byte) (level ^ -113), -86, -86};
        byte[] buffer = new byte[30];

        try {
            return sendAndCheckResult(out, in, buffer, cmd, B16Protocol.commandFrame079, B16Protocol.commandFrame080, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Checksum constant 34 is command 35 XOR length 1. Goes through sendAndCheckAck, so a timeout
     * is -4, not -1.
     */
    public static int sendOffset(int offset, OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] cmd = new byte[]{85, 85, 35, 1, (byte) offset, (byte) (offset ^ 34), -86, -86};
        byte[] buffer = new byte[20];

        try {
            return sendAndCheckAck(out, in, buffer, cmd, B16Protocol.commandFrame014, B16Protocol.commandFrame015, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Info query 6 through sendRequestLoop, with the same raw-array result as the other queries.
     */
    public static byte[] requestDeviceInfo(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(6);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Collects a multi-part reply via readMultiStripData. A stream failure yields an empty array
     * rather than a zero-filled one.
     */
    public static byte[] requestStripData(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[0];

        try {
            return readMultiStripData(out, in, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Sends commandFrame044 through sendAndRepeatRead with an 80-byte buffer, which caps the frame
     * it can assemble at 80 bytes (73 data bytes). The reply must be a valid commandFrame046
     * frame.
     */
    public static byte[] readMultiStripSafe(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[80];

        try {
            return sendAndRepeatRead(out, in, buffer, B16Protocol.commandFrame044, B16Protocol.commandFrame046, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Same exchange as readMultiStripSafe but with commandFrame041 as the request and
     * commandFrame043 as the expected frame.
     */
    public static byte[] requestStripDataAlt(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[80];

        try {
            return sendAndRepeatRead(out, in, buffer, B16Protocol.commandFrame041, B16Protocol.commandFrame043, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * commandFrame078 is passed as expectedB, so sendAndCheckResult matches it at its -1 check
     * before reaching its own -2 check for that frame; a commandFrame078 reply therefore yields -1
     * here.
     */
    public static int sendPresetA(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            return sendAndCheckResult(out, in, buffer, B16Protocol.commandFrame075, B16Protocol.commandFrame077, B16Protocol.commandFrame078, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Rejects a null or empty SSID with -1 before any I/O. Once the printer accepts the
     * credentials frame with commandFrame087, it waits 5 s and then polls commandFrame089 up to 30
     * times for a commandFrame090 reply holding a usable address. -3 and -2 from the first
     * exchange are passed through, and every other failure is -1.
     */
    public static int configureWifi(OutputStream out, InputStream in, String wifiSsid, String wifiPassword, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[40];

        if (wifiSsid == null || wifiSsid.isEmpty()) {
            return -1;
        }

        try {
            // A null or empty password leaves out the content part of the frame built by
            // buildNamedFrame.
            byte[] cmd = buildNamedFrame(B16Protocol.commandFrame086, wifiSsid, wifiPassword);
            int result = sendAndCheckResult(out, in, buffer, cmd, B16Protocol.commandFrame087, B16Protocol.commandFrame088, callback, notify);

            if (result == 0) {
                try {
                    // Blocks the calling thread for 5 s; an interrupt ends the method with -1.
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return -1;
                }

                if (waitNetworkConfigured(out, in, true, buffer, B16Protocol.commandFrame089, B16Protocol.commandFrame090, callback, notify)) {
                    return 0;
                }

                return -1;
            } else if (result == -3) {
                return -3;
            } else {
                return result == -2 ? -2 : -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Info query 11 through sendRequestLoop.
     */
    public static byte[] requestBatteryInfo(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(11);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Info query 9 through sendRequestLoop.
     */
    public static byte[] requestVersion(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(9);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Info query 2, reduced by findStatusCode at index 1; -1 only on a stream failure.
     */
    public static int requestResultCode(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(2);
            byte[] response = sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
            return PrinterDataParser.findStatusCode(1, response);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Checksum constant 35 is command 34 XOR length 1, so gap 10 sends checksum 10^35 = 41.
     */
    public static int sendGap(int gap, OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] cmd = new byte[]{85, 85, 34, 1, (byte) gap, (byte) (gap ^ 35), -86, -86};
        byte[] buffer = new byte[20];

        try {
            return sendAndCheckResult(out, in, buffer, cmd, B16Protocol.commandFrame012, B16Protocol.commandFrame013, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends commandFrame010 and returns 0 once commandFrame011 appears; -3, 5632 and thrown codes
     * follow sendAndAwaitAck.
     */
    public static int sendHandshake(OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[20];

        try {
            return sendAndAwaitAck(out, in, callback, buffer, B16Protocol.commandFrame010, B16Protocol.commandFrame011);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Unlike the other info queries this one goes through sendAndRepeatRead, which assembles a
     * whole frame in the 20-byte buffer before validating it, so the reply frame must fit in 20
     * bytes (13 data bytes).
     */
    public static byte[] requestSettings(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(8);
            return sendAndRepeatRead(out, in, buffer, cmd, expected, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Refines two generic codes by the exact request that failed, compared with Arrays.equals. For
     * commandFrame066, 051, 060 and 063 in that order, 1536 becomes 1542, 1543, 1544 or 1545, and
     * 5632 becomes 5641, 5637, 5638 or 5640. Any other code, or any other request, is returned
     * unchanged.
     */
    private static int mapErrorCode(int errorCode, byte[] request) {
        if (errorCode == 1536) {
            if (Arrays.equals(request, B16Protocol.commandFrame066)) {
                return 1542;
            }

            if (Arrays.equals(request, B16Protocol.commandFrame051)) {
                return 1543;
            }

            if (Arrays.equals(request, B16Protocol.commandFrame060)) {
                return 1544;
            }

            if (Arrays.equals(request, B16Protocol.commandFrame063)) {
                return 1545;
            }
        }

        if (errorCode == 5632) {
            if (Arrays.equals(request, B16Protocol.commandFrame066)) {
                return 5641;
            }

            if (Arrays.equals(request, B16Protocol.commandFrame051)) {
                return 5637;
            }

            if (Arrays.equals(request, B16Protocol.commandFrame060)) {
                return 5638;
            }

            if (Arrays.equals(request, B16Protocol.commandFrame063)) {
                errorCode = 5640;
            }
        }

        return errorCode;
    }

    /**
     * Sends commandFrame066 with no callback. commandFrame067 means success, commandFrame068
     * triggers a 500 ms pause and resend, and exhausting retryCount gives 5641 via mapErrorCode.
     */
    public static int sendAndMapResult(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCompareWithRetry(retryCount, out, in, (PrintCallback) null, buffer, B16Protocol.commandFrame066, B16Protocol.commandFrame067, B16Protocol.commandFrame068);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns 0 without blocking when nothing is available; otherwise it makes one read of up to
     * buffer.length bytes, leaving the rest of a longer reply in the stream. Bytes past the count
     * read keep their old values, which is why callers zero the array first. Any exception,
     * checked IOException included, is rethrown unchanged through sneakyThrow.
     */
    public synchronized static int readData(InputStream in, byte[] buffer) {
        try {
            if (in.available() <= 0) {
                return 0;
            }

            int bytesRead = in.read(buffer);
            PrintLog.logDebug(DataSender.class.getSimpleName(), "readData", String.format("SDK测试-receive data %s", ByteUtil.toHexString(buffer)));
            return bytesRead;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same exchange as sendAndMapResult: 0, -3, 5641 on exhaustion, or a thrown PrinterException
     * whose code mapErrorCode has refined.
     */
    public static int queryPrinterState(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCompareWithRetry(retryCount, out, in, (PrintCallback) null, buffer, B16Protocol.commandFrame066, B16Protocol.commandFrame067, B16Protocol.commandFrame068);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes command up to retryCount times, 10 ms apart and without draining first, and returns
     * the first non-empty read without validating it. On exhaustion the same array comes back
     * zeroed.
     */
    public static byte[] sendAndWaitResponse(OutputStream out, InputStream in, byte[] buffer, byte[] command) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            SystemClock.sleep(10L);
            writeData(out, command);

            if (waitForData(in)) {
                clearBuffer(buffer);

                if (readData(in, buffer) > 0) {
                    return buffer;
                }
            }
        }

        clearBuffer(buffer);
        return buffer;
    }

    /**
     * Makes one read of at most buffer.length bytes, so anything beyond stays in the stream for
     * the next reader. A null stream returns with buffer untouched, and an empty stream zeroes the
     * array.
     */
    public static void drainInput(InputStream in, byte[] buffer) throws IOException {
        int length = buffer.length;

        if (in == null) {
            return;
        }

        if (in.available() > 0) {
            readData(in, buffer);
            byte[] frameTail = new byte[]{-86, -86};

            // keep what was read only when it holds a frame head and tail
            if (!PrinterDataParser.containsSequence(buffer, new byte[]{85, 85}) || !PrinterDataParser.containsSequence(buffer, frameTail)) {
                for (int i = 0; i < length; ++i) {
                    buffer[i] = 0;
                }
            }
        } else {
            for (int j = 0; j < length; ++j) {
                buffer[j] = 0;
            }
        }
    }

    /**
     * Writes command up to retryCount times, 10 ms apart and without draining. The first non-empty
     * reply is returned when it holds a valid frame of expected, commandFrame103, commandFrame078
     * or commandFrame035.
     */
    public static byte[] sendAndCheckResponse(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            SystemClock.sleep(10L);
            writeData(out, command);

            if (waitForData(in)) {
                clearBuffer(buffer);

                if (readData(in, buffer) > 0) {
                    if (PrinterDataParser.hasValidFrame(buffer, expected)) {
                        return buffer;
                    }

                    if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                        return buffer;
                    }

                    if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame078)) {
                        return buffer;
                    }

                    if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame035)) {
                        return buffer;
                    }

                    // Leaves the retry loop on the first unmatched reply; only a missing or empty
                    // reply causes a resend, and the zeroed array is returned either way.
                    break;
                }
            }
        }

        clearBuffer(buffer);
        return buffer;
    }

    // Frame layout: 0x55 0x55, command, length, data, XOR checksum, 0xAA 0xAA
    private static byte[] buildFrame(byte commandCode, byte[] data) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int length = data.length;
        frame.write(85);
        frame.write(85);
        frame.write(commandCode);
        // The checksum starts as command XOR length and then folds in each data byte; the head and
        // tail bytes are not part of it.
        byte checksum = (byte) (commandCode ^ length);
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so the length byte is
        // data.length modulo 256, matching the bits the checksum's byte cast used.
        frame.write(length);

        for (int i = 0; i < data.length; ++i) {
            checksum ^= data[i];
            frame.write(data[i]);
        }

        frame.write(checksum);
        frame.write(-86);
        frame.write(-86);
        return frame.toByteArray();
    }

    /**
     * Tries a fixed 15 times regardless of retryCount. Each attempt drains, writes command and
     * reads all available bytes into a new array. The array is returned when
     * PrinterDataParser.containsValidFrame finds expected with frameLength, or when it contains
     * commandFrame103 or commandFrame078. After 15 failures the last array comes back, zeroed if
     * it held a reply, so callers get no separate failure signal.
     */
    public static byte[] sendRequestLoop(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected, int frameLength, CommandCallback callback, boolean notify) throws IOException {
        for (int attempt = 0; attempt < 15; ++attempt) {
            drainInput(in, buffer);
            writeData(out, command);

            if (waitForData(in)) {
                // Sized to the bytes available at this moment, so only the first part of a reply
                // still in transit is checked; the rest is drained at the next attempt.
                buffer = new byte[in.available()];
                readData(in, buffer);

                if (notify) {
                    ResponseParser.notifyPageSize(buffer, callback);
                }

                if (PrinterDataParser.containsValidFrame(buffer, expected, frameLength)) {
                    return buffer;
                }

                if (PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame103)) {
                    return buffer;
                }

                if (PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame078)) {
                    return buffer;
                }

                clearBuffer(buffer);
            }
        }

        return buffer;
    }

    /**
     * Appends to base a length byte, then the name's length and bytes, then, when content is
     * non-empty, the content's length and bytes, and finally a checksum and 0xAA 0xAA. Strings use
     * the platform default charset and name must be non-null. base needs at least three bytes,
     * since base[2] seeds the checksum, and its other bytes are copied but not checksummed. For a
     * three-byte base, name "ab" and content "xyz", the frame is 14 bytes with length byte 7.
     */
    private static byte[] buildNamedFrame(byte[] base, String name, String content) {
        byte[] nameBytes = name.getBytes();
        boolean hasContent = content != null && !content.isEmpty();
        byte[] contentBytes = new byte[0];
        int contentLength = 0;
        int baseLength = base.length;
        int totalLength;

        if (hasContent) {
            contentBytes = content.getBytes();
            contentLength = contentBytes.length;
            // The three 1s are the length byte, the name-length byte and the content-length byte;
            // the trailing 3 is the checksum plus the two tail bytes.
            totalLength = baseLength + 1 + 1 + nameBytes.length + 1 + contentLength + 3;
        } else {
            totalLength = baseLength + 1 + 1 + nameBytes.length + 3;
        }

        byte[] frame = new byte[totalLength];
        System.arraycopy(base, 0, frame, 0, base.length);
        byte xorValue;

        if (hasContent) {
            // The length byte counts both inner length bytes plus the encoded bytes (1+1+2+3 = 7
            // in the example above); it is cast to a byte, so totals above 255 wrap.
            frame[baseLength] = (byte) (1 + 1 + nameBytes.length + contentLength);
            xorValue = (byte) (base[2] ^ frame[baseLength]);
            ++baseLength;
        } else {
            // Without content only the name-length byte and the name bytes are counted.
            frame[baseLength] = (byte) (1 + nameBytes.length);
            xorValue = (byte) (base[2] ^ frame[baseLength]);
            ++baseLength;
        }

        frame[baseLength] = (byte) nameBytes.length;
        xorValue = (byte) (xorValue ^ frame[baseLength]);
        ++baseLength;

        int i;

        for (i = 0; i < nameBytes.length; ++i) {
            frame[baseLength] = nameBytes[i];
            xorValue = (byte) (xorValue ^ frame[baseLength]);
            ++baseLength;
        }

        if (hasContent) {
            frame[baseLength] = (byte) contentLength;
            xorValue = (byte) (xorValue ^ frame[baseLength]);
            ++baseLength;

            for (i = 0; i < contentBytes.length; ++i) {
                frame[baseLength] = contentBytes[i];
                xorValue = (byte) (xorValue ^ frame[baseLength]);
                ++baseLength;
            }
        }

        // The checksum follows the last data byte, and the two tail bytes fill the last two slots
        // of the exact-size array.
        frame[baseLength] = xorValue;
        ++baseLength;
        frame[baseLength] = -86;
        ++baseLength;
        frame[baseLength] = -86;
        return frame;
    }

    /**
     * Each attempt zeroes buffer, writes command without draining, then accumulates reads into
     * buffer until a whole frame is present or pollLimit polls pass. A completed frame is returned
     * when it is a valid expected, commandFrame103 or commandFrame078 frame; otherwise it is
     * zeroed and the command resent. buffer is filled in place, so its length caps the frame size.
     * After the last attempt the array is returned as it stands, which can be a partial, unchecked
     * reply or zeros.
     */
    public static byte[] sendAndRepeatRead(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected, CommandCallback callback, boolean notify) throws IOException {
        int attempt = 0;

        while (attempt < retryCount) {
            clearBuffer(buffer);
            writeData(out, command);
            boolean complete = false;
            int totalBytes = 0;
            int bufferSize = buffer.length;
            int declaredSize = 0;
            int waitAttempt = 0;

            while (waitAttempt < pollLimit) {
                // A null stream ends the method right after the write, returning the zeroed
                // buffer.
                if (in == null) {
                    return buffer;
                }

                if (in.available() > 0) {
                    // Reads continue at totalBytes so the pieces of one reply land in order; once
                    // buffer is full the requested length is zero and nothing more is taken.
                    int bytesRead = in.read(buffer, totalBytes, bufferSize - totalBytes);
                    totalBytes += bytesRead;
                    PrintLog.logInfo(TAG, "repeatRequestAndTimeoutOrOtherProcessing", "repeatRequestAndTimeoutOrOtherProcessing读结束：" + ByteUtil.toHexString(buffer));

                    // look for a frame whose declared length ends in 0xAA 0xAA
                    for (int a = 0; a < bufferSize; ++a) {
                        // Stops before reading the length byte at a+3 would pass the end of the
                        // buffer.
                        if (a + 4 > bufferSize) {
                            break;
                        }

                        if (buffer[a] == 85 && buffer[a + 1] == 85) {
                            // declaredSize keeps the last length seen, so at positions without a
                            // head the tail test below still runs with that value.
                            declaredSize = ByteUtil.toUnsigned(buffer[a + 3]);
                        }

                        // A frame starting at a with L data bytes spans L + 7 bytes (two head,
                        // command, length, L data, checksum, two tail); if that would pass the
                        // buffer end, scanning stops.
                        if (declaredSize + 7 + a > bufferSize) {
                            break;
                        }

                        // The tail bytes sit at a + L + 5 and a + L + 6; for L = 2 at a = 0 they
                        // are indices 7 and 8 of a 9-byte frame.
                        if (buffer[a + 4 + declaredSize + 1] == -86 && buffer[a + 4 + declaredSize + 2] == -86) {
                            complete = true;
                            break;
                        }
                    }

                    if (complete) {
                        break;
                    }
                } else {
                    // Sleeps only when nothing is waiting, so a steady flow of bytes can use up
                    // all pollLimit passes with no delay.
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                ++waitAttempt;
            }

            if (complete) {
                if (notify) {
                    ResponseParser.notifyPageSize(buffer, callback);
                }

                if (PrinterDataParser.hasValidFrame(buffer, expected)) {
                    return buffer;
                }

                if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                    return buffer;
                }

                if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame078)) {
                    return buffer;
                }

                // An unwanted complete frame is discarded and the whole request is sent again.
                clearBuffer(buffer);
            }

            ++attempt;
        }

        return buffer;
    }

    /**
     * Sends commandFrame001 and returns the first reply in a 20-byte array without validating it;
     * a stream failure becomes PrinterException 5632.
     */
    public static byte[] readInfoBlock(OutputStream out, InputStream in) {
        byte[] buffer = new byte[20];

        try {
            return sendAndReadOnce(out, in, buffer, B16Protocol.commandFrame001);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * Each attempt first inspects bytes already waiting, which may be a late reply to the previous
     * write: a non-zero ResponseParser.findPageSize code is thrown, commandFrame103 returns -3 and
     * expected returns 0. Only then does it drain, write and wait. On the fresh reply the error
     * and commandFrame103 checks run only when callback is non-null, while the expected check
     * always runs. 5632 is returned after retryCount attempts.
     */
    public static int sendAndAwaitAck(OutputStream out, InputStream in, PrintCallback callback, byte[] buffer, byte[] command, byte[] expected) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            if (in.available() > 0) {
                readData(in, buffer);
                int errorCode = ResponseParser.findPageSize(buffer);
                if (errorCode != 0) {
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                    return -3;
                }

                if (PrinterDataParser.containsSequence(buffer, expected)) {
                    return 0;
                }
            }

            // drainInput zeroes the array unless a framed chunk is waiting, so the write below
            // starts from emptied input.
            drainInput(in, buffer);
            writeData(out, command);

            if (waitForData(in)) {
                readData(in, buffer);

                if (callback != null) {
                    int errorCode = ResponseParser.findPageSize(buffer);
                    if (errorCode != 0) {
                        throw new JCPrinter.PrinterException(errorCode);
                    }

                    if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                        return -3;
                    }
                }

                if (PrinterDataParser.containsSequence(buffer, expected)) {
                    return 0;
                }

                clearBuffer(buffer);
            }
        }

        return 5632;
    }

    /**
     * Info query 13 through sendRequestLoop.
     */
    public static byte[] requestRawData(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(13);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Like sendAndCheckResult without the commandFrame078 check: expectedA gives 0, expectedB
     * gives -1, commandFrame103 gives -3, and -1 again after retryCount unmatched or silent
     * attempts.
     */
    public static int sendAndWaitOutcome(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expectedA, byte[] expectedB, CommandCallback callback, boolean notify) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            drainInput(in, buffer);
            writeData(out, command);

            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readData(in, buffer);

                if (notify) {
                    ResponseParser.notifyPageSize(buffer, callback);
                }

                if (PrinterDataParser.containsSequence(buffer, expectedA)) {
                    return 0;
                }

                if (PrinterDataParser.containsSequence(buffer, expectedB)) {
                    return -1;
                }

                if (PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame103)) {
                    return -3;
                }

                clearBuffer(buffer);
            }
        }

        return -1;
    }

    /**
     * commandFrame036 as request and commandFrame037 as expected frame, assembled in an 80-byte
     * buffer.
     */
    public static byte[] sendAndRecvBlock(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[80];

        try {
            return sendAndRepeatRead(out, in, buffer, B16Protocol.commandFrame036, B16Protocol.commandFrame037, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Drains and resends command until a reply arrives, then reads once into the zeroed buffer and
     * stops without matching anything. If no attempt gets a reply, buffer holds what the last
     * drainInput left: zeros, or a stale chunk that had a frame head and tail.
     */
    public static byte[] sendAndReadOnce(OutputStream out, InputStream in, byte[] buffer, byte[] command) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            drainInput(in, buffer);
            writeData(out, command);

            if (waitForData(in)) {
                clearBuffer(buffer);
                readData(in, buffer);
                break;
            }
        }

        return buffer;
    }

    /**
     * Info query 14 through sendRequestLoop.
     */
    public static byte[] requestLargeData(OutputStream out, InputStream in, byte[] expected, int frameLength, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            byte[] cmd = CommandBuilder.buildInfoQuery(14);
            return sendRequestLoop(out, in, buffer, cmd, expected, frameLength, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Makes exactly one attempt under lock. A reply is read into buffer over whatever drainInput
     * kept; with no reply the array is zeroed.
     */
    public static byte[] sendAndReadLocked(OutputStream out, InputStream in, byte[] buffer, byte[] command) throws IOException {
        synchronized (lock) {
            // The loop body runs once, so break only decides whether the array is zeroed.
            for (int i = 0; i < 1; ++i) {
                drainInput(in, buffer);
                writeData(out, command);

                if (waitForData(in)) {
                    readData(in, buffer);
                    break;
                }

                clearBuffer(buffer);
            }

            return buffer;
        }
    }

    /**
     * Sends commandFrame020 and reports whether the unvalidated reply contains commandFrame021; a
     * silent printer or a stream failure gives false. sendAndReadOnce fills and returns the array
     * passed in, so its return value is not needed.
     */
    public static boolean isConnected(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];

        try {
            sendAndReadOnce(out, in, buffer, B16Protocol.commandFrame020);
        } catch (IOException e) {
            return false;
        }

        return PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame021);
    }

    /**
     * Requests numbered parts with command 82 and a one-byte index starting at 1, reading each
     * with readSingleStrip. A valid commandFrame082 frame is kept and advances the index, a reply
     * containing commandFrame083 is kept and ends the loop with all kept parts joined in order,
     * and commandFrame103 or commandFrame078 is returned alone at once. Any other non-empty reply
     * is kept without advancing, so the same index is requested again.
     */
    public static byte[] readMultiStripData(OutputStream out, InputStream in, CommandCallback callback, boolean notify) throws IOException {
        ArrayList chunks = new ArrayList();
        byte[] result = new byte[0];
        byte prefixIndex = 1;
        int emptyCount = 0;
        int totalLength = 0;

        // Ends after two empty replies with no commandFrame082 part between them; the kept parts
        // are then dropped and an empty array is returned.
        while (emptyCount < 2) {
            // The checksum is 'R' (82) XOR the index XOR length 1, so index 1 gives 82^1^1 = 82.
            byte[] request = new byte[]{85, 85, 82, 1, prefixIndex, (byte) ('R' ^ prefixIndex ^ 1), -86, -86};
            byte[] chunk = readSingleStrip(out, in, request, callback, notify);
            // Ten zero bytes; a reply containing this run counts as empty below.
            byte[] emptyMarker = new byte[10];
            if (PrinterDataParser.containsSequence(chunk, B16Protocol.commandFrame103)) {
                return chunk;
            }

            if (PrinterDataParser.containsSequence(chunk, B16Protocol.commandFrame078)) {
                return chunk;
            }

            // Every reply's length is added here, and an empty one's is taken back below, so the
            // joined array is sized by the kept chunks only.
            totalLength += chunk.length;

            if (PrinterDataParser.hasValidFrame(chunk, B16Protocol.commandFrame082)) {
                chunks.add(chunk);
                ++prefixIndex;
                emptyCount = 0;
            } else {
                if (!PrinterDataParser.containsSequence(chunk, B16Protocol.commandFrame083)) {
                    // Tested only after the commandFrame083 check, so a final part that happens to
                    // hold ten zeros still ends the transfer.
                    if (PrinterDataParser.containsSequence(chunk, emptyMarker)) {
                        ++emptyCount;
                        totalLength -= chunk.length;
                    } else {
                        chunks.add(chunk);
                    }

                    continue;
                }

                chunks.add(chunk);
                // totalLength is now the sum of the kept chunks only; kept replies of 20, 20 and
                // 12 bytes give a 52-byte result.
                result = new byte[totalLength];
                int offset = 0;

                for (int i = 0; i < chunks.size(); ++i) {
                    int chunkLength = ((byte[]) chunks.get(i)).length;
                    System.arraycopy(chunks.get(i), 0, result, offset, chunkLength);
                    offset += chunkLength;
                }

                return result;
            }
        }

        return result;
    }

    public static byte[] sendAndReadBlock(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            return sendAndRepeatRead(out, in, buffer, B16Protocol.commandFrame084, B16Protocol.commandFrame085, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return buffer;
        }
    }

    /**
     * Writes request up to retryCount times without draining. On the first reply it waits for
     * available() to settle, reads that many bytes into a new array and returns it, after passing
     * it to ResponseParser.notifyPageSize when notify is set. With no reply on any attempt it
     * returns a zero-filled 20-byte array.
     */
    private static byte[] readSingleStrip(OutputStream out, InputStream in, byte[] request, CommandCallback callback, boolean notify) throws IOException {
        byte[] buffer = new byte[20];

        for (int attempt = 0; attempt < retryCount; ++attempt) {
            writeData(out, request);

            if (waitForData(in)) {
                int lastLength = 0;
                int stableCount = 0;

                // wait until the number of available bytes stops growing
                do {
                    // Each change restarts the count, and the loop exits once stableCount reaches
                    // 6. The read therefore comes no sooner than seven 10 ms sleeps after the
                    // sample that first saw the final size.
                    if (lastLength == in.available()) {
                        ++stableCount;
                    } else {
                        lastLength = in.available();
                        stableCount = 0;
                    }

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (stableCount <= 5);

                buffer = new byte[lastLength];
                // A single read; it may return fewer than lastLength bytes, leaving the tail of
                // the new array zero.
                in.read(buffer);
                PrintLog.logInfo(TAG, "repeatRequestAndTimeoutSingleStripProcessingHistory", "read:" + ByteUtil.toHexString(request));

                if (notify) {
                    ResponseParser.notifyPageSize(buffer, callback);
                }

                return buffer;
            }
        }

        return buffer;
    }

    /**
     * Sends commandFrame006 and returns the first reply unvalidated; a stream failure becomes
     * PrinterException 5632.
     */
    public static byte[] readStatusBlock(OutputStream out, InputStream in) {
        byte[] buffer = new byte[20];

        try {
            return sendAndReadOnce(out, in, buffer, B16Protocol.commandFrame006);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * Each attempt first handles bytes already waiting, then drains, writes and waits. In every
     * read a non-zero ResponseParser.findPageSize code is refined by mapErrorCode and thrown,
     * commandFrame103 returns -3 and expectedA returns 0. expectedB leads to a 500 ms pause and
     * the next attempt, while any other reply starts a further pollLimit × 10 ms watch for a late
     * expectedA before resending. Exhausting maxAttempts returns mapErrorCode(5632, command).
     */
    private static int sendAndCompareWithRetry(int maxAttempts, OutputStream out, InputStream in, PrintCallback callback, byte[] buffer, byte[] command, byte[] expectedA, byte[] expectedB) throws IOException {
        for (int attempt = 0; attempt < maxAttempts; ++attempt) {
            if (in.available() > 0) {
                readData(in, buffer);
                logReceiveData(buffer, command);
                int errorCode = ResponseParser.findPageSize(buffer);
                if (errorCode != 0) {
                    errorCode = mapErrorCode(errorCode, command);
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                    return -3;
                }

                if (PrinterDataParser.containsSequence(buffer, expectedA)) {
                    return 0;
                }
            }

            // The drain comes after the pre-read, so a reply already waiting is inspected before
            // it can be thrown away.
            drainInput(in, buffer);
            writeData(out, command);

            if (waitForData(in)) {
                readData(in, buffer);
                logReceiveData(buffer, command);
                int errorCode = ResponseParser.findPageSize(buffer);
                if (errorCode != 0) {
                    errorCode = mapErrorCode(errorCode, command);
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                    return -3;
                }

                boolean matchA = PrinterDataParser.containsSequence(buffer, expectedA);
                PrintLog.logInfo(TAG, "repeatRequestAndTimeoutWithRefuseAndExceptionProcessing", "SDK-功能测试-比对数据：\n收到的数据：" + ByteUtil.toHexString(buffer)
                        + "\n比对数据：" + ByteUtil.toHexString(expectedA) + "\n是否通过：" + matchA);

                if (matchA) {
                    return 0;
                }

                if (PrinterDataParser.containsSequence(buffer, expectedB)) {
                    clearBuffer(buffer);
                    // Half-second pause before the next attempt writes the command again.
                    SystemClock.sleep(500L);
                } else {
                    clearBuffer(buffer);

                    // Watches for late bytes without resending; each read is checked the same way,
                    // and only expectedA, an error code or commandFrame103 ends the method from
                    // here.
                    for (int i = 0; i < pollLimit; ++i) {
                        if (in.available() > 0) {
                            readData(in, buffer);
                            logReceiveData(buffer, command);
                            errorCode = ResponseParser.findPageSize(buffer);
                            if (errorCode != 0) {
                                errorCode = mapErrorCode(errorCode, command);
                                throw new JCPrinter.PrinterException(errorCode);
                            }

                            if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                                return -3;
                            }

                            // The late-data check also compares with expectedA; expectedB is
                            // looked for only in the first reply of an attempt.
                            boolean matchB = PrinterDataParser.containsSequence(buffer, expectedA);
                            PrintLog.logInfo(TAG, "repeatRequestAndTimeoutWithRefuseAndExceptionProcessing", "SDK-功能测试-比对数据：\n收到的数据：" + ByteUtil.toHexString(buffer)
                                    + "\n比对数据：" + ByteUtil.toHexString(expectedA) + "\n是否通过：" + matchB);

                            if (matchB) {
                                return 0;
                            }
                        } else {
                            SystemClock.sleep(10L);
                        }
                    }
                }
            }
        }

        // For commandFrame063, for example, this returns 5640 rather than 5632.
        return mapErrorCode(5632, command);
    }

    /**
     * Logs the reply only when the request contains commandFrame060, commandFrame063 or
     * commandFrame051; other requests produce no entry here.
     */
    private static void logReceiveData(byte[] buffer, byte[] request) {
        if (PrinterDataParser.containsSequence(request, B16Protocol.commandFrame060)) {
            PrintLog.logInfo(TAG, "logReceiveData", "SDK-功能测试-清除缓存-页结束收到指令:" + ByteUtil.toHexString(buffer));
        }

        if (PrinterDataParser.containsSequence(request, B16Protocol.commandFrame063)) {
            PrintLog.logInfo(TAG, "logReceiveData", "SDK-功能测试--清除缓存-总结束收到指令:" + ByteUtil.toHexString(buffer));
        }

        if (PrinterDataParser.containsSequence(request, B16Protocol.commandFrame051)) {
            PrintLog.logInfo(TAG, "logReceiveData", "SDK-功能测试-清除缓存-页开始收到指令:" + ByteUtil.toHexString(buffer));
        }
    }

    /**
     * Same flow and reply codes as sendAndCheckAck, except that running out of attempts returns
     * -1, the same value as an expectedB reply.
     */
    public static int sendAndCheckResult(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expectedA, byte[] expectedB, CommandCallback callback, boolean notify) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            drainInput(in, buffer);
            writeData(out, command);
            PrinterLogger.logDebug(TAG, "SDK-功能测试-发送打印机指令：" + ByteUtil.toHexString(command));

            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readData(in, buffer);

                if (notify) {
                    ResponseParser.notifyPageSize(buffer, callback);
                }

                if (PrinterDataParser.containsSequence(buffer, expectedA)) {
                    return 0;
                }

                if (PrinterDataParser.containsSequence(buffer, expectedB)) {
                    return -1;
                }

                if (PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame103)) {
                    return -3;
                }

                if (PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame078)) {
                    return -2;
                }

                clearBuffer(buffer);
            }
        }

        return -1;
    }

    /**
     * Sends commandFrame066 and returns the reply when it holds a valid commandFrame034,
     * commandFrame103, commandFrame078 or commandFrame035 frame, and zeros otherwise. A stream
     * failure returns null, unlike queryWaitPageNumber, so callers must check for it.
     */
    public static byte[] sendCancelAndReadPage(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCheckResponse(out, in, buffer, B16Protocol.commandFrame066, B16Protocol.commandFrame034);
        } catch (IOException e) {
            PrintLog.logDebug(TAG, "printCancelInstructionSendWaitPageNumber", "IOException:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * expectedA and the fixed commandFrame003 and commandFrame005 all count as success and are
     * checked before any failure. expectedC (-2) is tested before expectedB (-1), and
     * commandFrame007 is a late success reached only when neither failure matched. Unmatched
     * replies are zeroed and the command resent, and -1 comes back after retryCount attempts.
     */
    public static int sendAndMatchAny(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expectedA, byte[] expectedB, byte[] expectedC, CommandCallback callback, boolean notify) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            drainInput(in, buffer);
            writeData(out, command);

            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readData(in, buffer);

                if (notify) {
                    ResponseParser.notifyPageSize(buffer, callback);
                }

                boolean match = PrinterDataParser.containsSequence(buffer, expectedA);
                if (!match) {
                    match = PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame003);
                }

                if (!match) {
                    match = PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame005);
                }

                if (match) {
                    return 0;
                }

                if (PrinterDataParser.containsSequence(buffer, expectedC)) {
                    return -2;
                }

                if (PrinterDataParser.containsSequence(buffer, expectedB)) {
                    return -1;
                }

                if (PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame007)) {
                    return 0;
                }

                clearBuffer(buffer);
            }
        }

        return -1;
    }

    /**
     * Under lock, first drains up to 100 waiting bytes into a scratch array, then runs
     * sendAndCompareWithRetry with commandFrame063, success commandFrame064 and pause-and-resend
     * on commandFrame065. Exhaustion gives 5640 through mapErrorCode; a stream failure gives 5632.
     */
    public static int sendEndInstruction(int attempts, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            synchronized (lock) {
                byte[] drainBuffer = new byte[100];
                drainInput(in, drainBuffer);
                return sendAndCompareWithRetry(attempts, out, in, callback, buffer, B16Protocol.commandFrame063, B16Protocol.commandFrame064, B16Protocol.commandFrame065);
            }
        } catch (IOException e) {
            e.printStackTrace();
            PrintLog.logDebug(TAG, "printEndInstructionSend", "IOException:" + e.getMessage() + "返回通讯异常");
            return 5632;
        }
    }

    public static boolean waitNetworkConfigured(OutputStream out, InputStream in, boolean retryLonger, byte[] buffer, byte[] command, byte[] expected, CommandCallback callback, boolean notify) throws IOException {
        int maxAttempts = retryLonger ? 30 : retryCount;

        for (int attempt = 0; attempt < maxAttempts; ++attempt) {
            drainInput(in, buffer);
            writeData(out, command);
            PrinterLogger.logDebug(TAG, "SDK-功能测试-查询打印机是否配网：" + ByteUtil.toHexString(command));

            if (waitForData(in)) {
                buffer = new byte[in.available()];
                readData(in, buffer);
                PrinterLogger.logDebug(TAG, "SDK-功能测试-接受打印机配网状态：" + ByteUtil.toHexString(buffer));

                if (notify) {
                    ResponseParser.notifyPageSize(buffer, callback);
                }

                boolean valid = PrinterDataParser.hasValidFrame(buffer, expected);
                PrinterLogger.logDebug(TAG, "SDK-功能测试-校验数据是否通过：" + valid);

                if (valid) {
                    byte[] payload = PrinterDataParser.extractPayload(buffer, expected);
                    if (payload != null) {
                        String address = new String(payload);
                        PrinterLogger.logDebug(TAG, "SDK-功能测试-获取的ip地址:" + address);
                        // isEmpty is tested before payload[0], so an empty payload leaves through
                        // the false branch instead of indexing past its end.
                        if (!address.equals("0.0.0.0") && !TextUtils.isEmpty(address) && payload[0] != 0) {
                            return true;
                        }

                        PrinterLogger.logDebug(TAG, "SDK-功能测试-是否配网状态:" + retryLonger);
                        if (!retryLonger) {
                            return false;
                        }

                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                clearBuffer(buffer);
            }
        }

        return false;
    }

    /**
     * Sends commandFrame063 and returns a reply holding a valid commandFrame033, commandFrame103,
     * commandFrame078 or commandFrame035 frame. It returns zeros when nothing matched or came, and
     * null on a stream failure.
     */
    public static byte[] sendEndInstructionAndRead(OutputStream out, InputStream in) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCheckResponse(out, in, buffer, B16Protocol.commandFrame063, B16Protocol.commandFrame033);
        } catch (IOException e) {
            e.printStackTrace();
            PrintLog.logDebug(TAG, "printEndInstructionSendWaitPageNumber", "IOException:" + e.getMessage());
            return null;
        }
    }

    /**
     * One write, with no drain and no retry. Every frame check returns the same array the final
     * line returns, so the result is the raw first reply whether or not it matched, and callers
     * must test it themselves. With no reply the array comes back untouched.
     */
    public static byte[] sendAndReadSingle(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] expected) throws IOException {
        writeData(out, command);

        if (!waitForData(in)) {
            return buffer;
        }

        clearBuffer(buffer);

        if (readData(in, buffer) > 0) {
            if (PrinterDataParser.hasValidFrame(buffer, expected)) {
                return buffer;
            }

            if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame103)) {
                return buffer;
            }

            if (PrinterDataParser.hasValidFrame(buffer, B16Protocol.commandFrame078)) {
                return buffer;
            }
        }

        return buffer;
    }

    /**
     * Two-byte count split with /256 and %256; the checksum constant 28 is command 30 XOR length
     * 2. 258 copies send bytes 1 and 2 with checksum 2^1^28 = 31.
     */
    public static int sendCopyCount(int copyCount, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte high = (byte) (copyCount / 256);
            byte low = (byte) (copyCount % 256);
            byte[] cmd = new byte[]{85, 85, 30, 2, high, low, (byte) (low ^ high ^ 28), -86, -86};
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame056);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Zero-fills in place; callers rely on this because readData leaves bytes past its read count
     * unchanged.
     */
    private static void clearBuffer(byte[] buffer) {
        int length = buffer.length;

        for (int i = 0; i < length; ++i) {
            buffer[i] = 0;
        }
    }

    /**
     * Sends commandFrame060 with a caller-chosen attempt count. commandFrame062 means success,
     * commandFrame061 triggers pause-and-resend, and exhaustion returns 5638 via mapErrorCode.
     */
    public static int sendAndCompareRetry(int attempts, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCompareWithRetry(attempts, out, in, callback, buffer, B16Protocol.commandFrame060, B16Protocol.commandFrame062, B16Protocol.commandFrame061);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Works like sendAndAwaitAck but reads and writes the streams directly, bypassing writeData
     * and readData, so this exchange is neither logged nor serialized on the class monitor. It
     * waits with waitForAvailable (500 ms in 10 ms steps). Error codes from
     * ResponseParser.findPageSize are thrown unmapped on every read, and -1 means retryCount
     * attempts passed without expected.
     */
    public static int sendWriteAndWait(OutputStream out, InputStream in, PrintCallback callback, byte[] buffer, byte[] command, byte[] expected) throws IOException {
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            if (in.available() > 0) {
                in.read(buffer);
                int errorCode = ResponseParser.findPageSize(buffer);
                if (errorCode != 0) {
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (PrinterDataParser.containsSequence(buffer, expected)) {
                    return 0;
                }
            }

            drainInput(in, buffer);
            out.write(command);

            // waitForAvailable returns false on an IOException from available(), so a broken
            // stream looks like a silent printer and the attempt is simply repeated.
            if (waitForAvailable(in, 500L, 10L)) {
                in.read(buffer);
                int errorCode = ResponseParser.findPageSize(buffer);
                if (errorCode != 0) {
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (PrinterDataParser.containsSequence(buffer, expected)) {
                    return 0;
                }

                clearBuffer(buffer);
            }
        }

        return -1;
    }

    /**
     * The checksum constant 17 is command 19 XOR length 2, and commandFrame057 is the awaited
     * reply. A stream failure returns 5632, the same value as exhausted retries.
     */
    public static int sendCutSetting(int cutValue, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte high = (byte) (cutValue / 256);
            byte low = (byte) (cutValue % 256);
            byte[] cmd = new byte[]{85, 85, 19, 2, high, low, (byte) (low ^ high ^ 17), -86, -86};
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame057);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * The frame is command 7 and length 4, then temperature, the two bytes derived from
     * baudString, and humidity. The checksum at index 8 is built at run time from command, length
     * and all four data bytes; temperature 3, baudString "1.25" and humidity 0 give 1^25^7^4^3^0 =
     * 24.
     */
    public static int sendTemperatureSetting(int temperature, String baudString, int humidity, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[11];

        try {
            byte[] temperatureBytes = new byte[2];
            // Converts the decimal string to hundredths and rounds it. "1.25" gives 125, sent
            // as bytes 1 and 25, and "0.29" gives 28.999999999999996, rounded to 29. A null or
            // non-numeric string throws an unchecked exception that is not caught here.
            int fixedPoint = (int) Math.round(Double.parseDouble(baudString) * 100.0D);
            // Split by 100, not 256, so the bytes hold the whole and hundredths parts; a whole
            // part above 127 becomes a negative byte in the cast.
            temperatureBytes[0] = (byte) (fixedPoint / 100);
            temperatureBytes[1] = (byte) (fixedPoint % 100);
            byte[] cmd = new byte[]{85, 85, 7, 4, (byte) temperature, temperatureBytes[0], temperatureBytes[1], (byte) humidity, 0, -86, -86};

            for (int i = 0; i < temperatureBytes.length; ++i) {
                cmd[8] = (byte) (cmd[8] ^ temperatureBytes[i]);
            }

            cmd[8] = (byte) (cmd[8] ^ cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[7]);
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame057);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * The checksum constant 1 is command 5 XOR length 4; x = 300 and y = 10 send 1, 44, 0, 10 with
     * checksum 44^1^1^0^10 = 38. A stream failure returns -1 here, whereas sendPositionPairAlt
     * returns 5632.
     */
    public static int sendPositionPair(int x, int y, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte xHigh = (byte) (x / 256);
            byte xLow = (byte) (x % 256);
            byte yHigh = (byte) (y / 256);
            byte yLow = (byte) (y % 256);
            byte[] cmd = new byte[]{85, 85, 5, 4, xHigh, xLow, yHigh, yLow, (byte) (xLow ^ xHigh ^ 1 ^ yHigh ^ yLow), -86, -86};
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame054);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Four coordinates, each split high byte then low byte with /256 and %256; the reply must
     * contain commandFrame057, and a stream failure returns 5632.
     */
    public static int sendPositionQuad(int x1, int y1, int x2, int y2, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte x1High = (byte) (x1 / 256);
            byte x1Low = (byte) (x1 % 256);
            byte y1High = (byte) (y1 / 256);
            byte y1Low = (byte) (y1 % 256);
            byte x2High = (byte) (x2 / 256);
            byte x2Low = (byte) (x2 % 256);
            byte y2High = (byte) (y2 / 256);
            byte y2Low = (byte) (y2 % 256);
            // The 27 folded into the checksum is command 19 XOR the length byte 8, one per data
            // byte.
            byte[] cmd = new byte[]{85, 85, 19, 8, x1High, x1Low, y1High, y1Low, x2High, x2Low, y2High, y2Low,
                    (byte) (x1Low ^ x1High ^ 27 ^ y1High ^ y1Low ^ x2High ^ x2Low ^ y2High ^ y2Low), -86, -86};
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame057);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * The checksum constant 21 is command 19 XOR length 6; the awaited reply is commandFrame058.
     */
    public static int sendSizeTriple(int value1, int value2, int value3, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte high1 = (byte) (value1 / 256);
            byte low1 = (byte) (value1 % 256);
            byte high2 = (byte) (value2 / 256);
            byte low2 = (byte) (value2 % 256);
            byte high3 = (byte) (value3 / 256);
            byte low3 = (byte) (value3 % 256);
            byte[] cmd = new byte[]{85, 85, 19, 6, high1, low1, high2, low2, high3, low3,
                    (byte) (low1 ^ high1 ^ 21 ^ high2 ^ low2 ^ high3 ^ low3), -86, -86};
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame058);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * Runs the commandFrame051 exchange with retryCount attempts: commandFrame052 means success,
     * commandFrame053 triggers pause-and-resend, and exhaustion gives 5637. A PrinterException
     * from the exchange propagates, and a stream failure becomes 5632.
     */
    public static int sendRetryWithDefault(OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCompareWithRetry(retryCount, out, in, callback, buffer, B16Protocol.commandFrame051, B16Protocol.commandFrame052, B16Protocol.commandFrame053);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * Same layout as sendPositionPair but with command 19, so the checksum constant is 23, which
     * is 19 XOR length 4.
     */
    public static int sendPositionPairAlt(int x, int y, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte xHigh = (byte) (x / 256);
            byte xLow = (byte) (x % 256);
            byte yHigh = (byte) (y / 256);
            byte yLow = (byte) (y % 256);
            byte[] cmd = new byte[]{85, 85, 19, 4, xHigh, xLow, yHigh, yLow, (byte) (xLow ^ xHigh ^ 23 ^ yHigh ^ yLow), -86, -86};
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame057);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * Same exchange as sendRetryWithDefault, but a PrinterException becomes a return value: code
     * 2048 is passed through and every other code, including mapped ones such as 1543, becomes
     * 5632.
     */
    public static int sendAndHandleException(OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCompareWithRetry(retryCount, out, in, callback, buffer, B16Protocol.commandFrame051, B16Protocol.commandFrame052, B16Protocol.commandFrame053);
        } catch (JCPrinter.PrinterException e) {
            return e.code == 2048 ? e.code : 5632;
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * true sends 1 and false sends 2. 167 (0xA7) is command -90 (0xA6) XOR length 1, so true gives
     * checksum 1^167 = 166, sent as the byte -90. The exchange holds lock, and IOException reaches
     * the caller.
     */
    public static int sendBooleanSetting(boolean enabled, OutputStream out, InputStream in, PrintCallback callback) throws IOException {
        byte[] buffer = new byte[30];
        int value = enabled ? 1 : 2;
        byte[] cmd = new byte[]{85, 85, -90, 1, (byte) value, (byte) (value ^ 167), -86, -86};

        synchronized (lock) {
            return sendAndAwaitAck(out, in, callback, buffer, cmd, B16Protocol.commandFrame102);
        }
    }

    /**
     * The checksum constant 21 is command 23 XOR length 2; the exchange goes through
     * sendWriteAndWait with commandFrame055 as the awaited reply.
     */
    public static int sendAndWriteInput(int value, OutputStream out, InputStream in, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            byte high = (byte) (value / 256);
            byte low = (byte) (value % 256);
            byte[] cmd = new byte[]{85, 85, 23, 2, high, low, (byte) (low ^ high ^ 21), -86, -86};
            return sendWriteAndWait(out, in, callback, buffer, cmd, B16Protocol.commandFrame055);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Each attempt drains, writes and reads once. A non-zero ResponseParser.findPageSize code is
     * thrown, successSignal returns 0 and commandFrame078 throws 2306. When attempts run out it
     * throws 5635 if no attempt read a byte and 2306 if any did, so the method either returns 0 or
     * throws.
     */
    private static int sendPrintStart(OutputStream out, InputStream in, byte[] buffer, byte[] command, byte[] successSignal, byte[] queuedSignal) throws IOException {
        int totalBytes = 0;

        for (int attempt = 0; attempt < retryCount; ++attempt) {
            drainInput(in, buffer);
            writeData(out, command);

            if (waitForData(in)) {
                // Keeps the largest byte count from any attempt, which picks between the two
                // exceptions thrown at the end.
                totalBytes = Math.max(totalBytes, readData(in, buffer));
                int errorCode = ResponseParser.findPageSize(buffer);
                if (errorCode != 0) {
                    throw new JCPrinter.PrinterException(errorCode);
                }

                if (PrinterDataParser.containsSequence(buffer, successSignal)) {
                    return 0;
                }

                if (PrinterDataParser.containsSequence(buffer, B16Protocol.commandFrame078)) {
                    throw new JCPrinter.PrinterException(2306);
                }
            }
        }

        if (totalBytes == 0) {
            throw new JCPrinter.PrinterException(5635);
        } else {
            PrintLog.logDebug(TAG, "sendPrintStart", "发送总开始读取到数据-进入忙碌-读取到的数据：" + ByteUtil.toHexString(buffer));
            throw new JCPrinter.PrinterException(2306);
        }
    }

    /**
     * The commandFrame051 exchange with a caller-given attempt count; results otherwise match
     * sendRetryWithDefault.
     */
    public static int sendAndRetry(OutputStream out, InputStream in, int maxRetry, PrintCallback callback) {
        byte[] buffer = new byte[30];

        try {
            return sendAndCompareWithRetry(maxRetry, out, in, callback, buffer, B16Protocol.commandFrame051, B16Protocol.commandFrame052, B16Protocol.commandFrame053);
        } catch (IOException e) {
            return 5632;
        }
    }

    /**
     * The checksum constant 39 is command 38 XOR length 1. Uses sendAndWaitOutcome, so
     * commandFrame018 gives 0 and commandFrame019 or a timeout gives -1.
     */
    public static int sendLength(int length, OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] cmd = new byte[]{85, 85, 38, 1, (byte) length, (byte) (length ^ 39), -86, -86};
        byte[] buffer = new byte[20];

        try {
            return sendAndWaitOutcome(out, in, buffer, cmd, B16Protocol.commandFrame018, B16Protocol.commandFrame019, callback, notify);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Sends commandFrame020 with commandFrame078 as the failure frame and then turns -1 into -2. A
     * commandFrame078 reply and a timeout both end as -2, commandFrame021 as 0, commandFrame103 as
     * -3, and a stream failure as 5632.
     */
    public static int sendAndWaitOutcomeOnly(OutputStream out, InputStream in, CommandCallback callback, boolean notify) {
        byte[] buffer = new byte[20];

        try {
            int result = sendAndWaitOutcome(out, in, buffer, B16Protocol.commandFrame020, B16Protocol.commandFrame021, B16Protocol.commandFrame078, callback, notify);
            if (-1 == result) {
                result = -2;
            }

            return result;
        } catch (IOException e) {
            return 5632;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and the cast is erased, so the
        // original Throwable is thrown unchanged. The RuntimeException return type lets readData
        // write throw sneakyThrow(e), though the method never returns normally.
        throw (T) thrown;
    }

    public interface ReceiveCallback {
        void onReceive(byte[] data);
    }
}
