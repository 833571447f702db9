/*
 * Watches a printer link on its own thread. run checks connection.isReady once and runHeartbeat
 * picks a loop by printerType: types 256, 257, 258, 260 and 262 read an info block every 2 s and
 * look only for a nonzero byte, while the rest send heartbeatCommand every 2 s and scan replies
 * for frames that start and end like it. Both loops do work only while PrintControl is enabled,
 * which FirmwareUpgrader2 sets back to true, and stop when running goes false, calling
 * listener.onFinish on a lost link. running starts false, so setRunning(true) must come before
 * start.
 */
package app.printer;

import android.os.SystemClock;

import app.print.callback.CommandCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.util.Arrays;

public class HeartbeatThread extends Thread {

    /**
     * Counts passes in a row with no matched frame. All-zero replies raise it by one per pass; the
     * pass that finds 5, the sixth such pass, stops the loop. Any nonzero byte resets it, and the
     * increment that follows leaves it at 1.
     */
    public int noResponseCount = 0;
    public PrinterConnection connection;
    public CommandCallback listener;
    /**
     * Its first two and last two bytes are the frame edges that replies are matched on.
     */
    public byte[] heartbeatCommand;

    /**
     * Both loops run only while this is true and set it false when they call onFinish.
     */
    public boolean running;
    public int printerType;

    public HeartbeatThread(PrinterConnection connection, CommandCallback listener, byte[] heartbeatCommand, int printerType) {
        this.listener = listener;
        this.connection = connection;
        this.heartbeatCommand = heartbeatCommand;
        this.printerType = printerType;
    }

    @Override
    public void run() {
        // A connection not ready at start ends the thread with no onFinish call.
        if (connection.isReady()) {
            runHeartbeat(listener);
        }
    }

    public final void runHeartbeat(CommandCallback listener) {
        try {
            // 这些机型只监听连接状态，其余机型发送心跳指令
            switch (printerType) {
                case 256:
                case 260:
                case 262:
                case 257:
                case 258:
                    listenConnection();
                    break;
                default:
                    sendHeartBeat(listener);
                    break;
            }
            running = false;
        } catch (IOException | InterruptedException e) {
            // IOException and InterruptedException can only come from sendHeartBeat and count as a
            // lost link.
            running = false;
            listener.onFinish();
        } catch (Exception e) {
            // Other exceptions are only logged: there is no onFinish call and running keeps its
            // value.
            PrintLog.logError("HeartbeatThread", "createHeartBeatSocket:", "exception:" + e.getMessage());
        }
    }

    public final void listenConnection() {
        while (running) {
            // Sleeps before each check, so the first poll comes 2 s after start.
            SystemClock.sleep(2000);
            // While polling is turned off, the loop keeps sleeping and does not look at the
            // connection.
            if (!PrintControl.getInstance().isEnabled()) {
                continue;
            }
            if (connection.isReady()) {
                try {
                    byte[] inputRead = com.melbebex.www.jcprintersdk.data.DataSender.readInfoBlock(connection.getOutputStream(), connection.getInputStream());
                    boolean isNotDisconnect = false;
                    // Any nonzero byte counts as alive; an empty or all-zero reply is taken as a
                    // disconnect.
                    for (byte b : inputRead) {
                        if (b != 0) {
                            isNotDisconnect = true;
                            break;
                        }
                    }
                    if (!isNotDisconnect) {
                        running = false;
                        PrintLog.logInfo(HeartbeatThread.class.getSimpleName(), "listenSocketConnection", "onDisConnect for no response");
                        listener.onFinish();
                    }
                } catch (JCPrinter.PrinterException e) {
                    // With a null listener the exception is ignored and polling goes on.
                    if (listener != null) {
                        running = false;
                        PrintLog.logInfo(HeartbeatThread.class.getSimpleName(), "listenSocketConnection", "onDisConnect for exception");
                        listener.onFinish();
                    }
                }
            } else {
                // A connection no longer ready ends the loop at once with onFinish.
                running = false;
                listener.onFinish();
                break;
            }
        }
    }


    public final void sendHeartBeat(CommandCallback listener) throws IOException, InterruptedException {
        boolean searchCmdSuccess = false;
        while (running) {
            //判断当前是否允许发送心跳
            if (PrintControl.getInstance().isEnabled()) {
                //判断 socket 是否断开
                if (!connection.isReady()) {
                    running = false;
                    PrintLog.logError("HeartbeatThread", "sendHeartBeat", "回调onDisConnect");
                    listener.onFinish();
                }
                // tmp stays all zeros and is only compared with the reply; buffer is what
                // sendAndWaitResponse is given.
                byte[] tmp = new byte[40];
                byte[] buffer = new byte[40];
                int length;

                byte[] inputRead = com.melbebex.www.jcprintersdk.data.DataSender.sendAndWaitResponse(connection.getOutputStream(), connection.getInputStream(), buffer, heartbeatCommand);
                length = inputRead.length;

                // A reply of exactly 40 zero bytes is treated as no reply, so the scan below does
                // nothing.
                if (Arrays.equals(inputRead, tmp)) {
                    length = 0;
                }

                // Every offset is tried, so several frames in one reply are each handled.
                for (int i = 0; i < length; i++) {
                    if (i + 3 >= length) {
                        break;
                    }
                    // Byte i+3 is read as an unsigned length and the frame's last byte sits 3
                    // bytes past that payload: at i = 0 with inputRead[3] = 2, pl = 8, so bytes 7
                    // and 8 must equal the command's last two bytes.
                    int pl = i + 3 + (inputRead[i + 3] & 0xFF) + 3;
                    if (pl >= length) {
                        break;
                    }
                    // 按包头和包尾匹配心跳回复
                    if ((heartbeatCommand[0] == inputRead[i]) && (heartbeatCommand[1] == inputRead[i + 1]) && (heartbeatCommand[heartbeatCommand.length - 1] == inputRead[pl]) && (heartbeatCommand[heartbeatCommand.length - 2] == inputRead[pl - 1])) {
                        // 收到数据回复
                        searchCmdSuccess = true;
                        noResponseCount = 0;
                        // 0xDD frames are passed to PrinterDataParser.parseFrames. 0xC4 frames clear
                        // B16Protocol.outputHandle.
                        if ((inputRead[i + 2] == (byte) 0xDD)) {
                            com.melbebex.www.jcprintersdk.data.PrinterDataParser.parseFrames(printerType, i, inputRead, listener);
                        } else if (inputRead[i + 2] == (byte) 0xC4) {
                            if (B16Protocol.outputHandle != 0) {
                                B16Protocol.outputHandle = 0;
                            }
                        }
                    }
                }

                // 长时间无回复，判定socket连接出现异常,主动断开连接
                if (!searchCmdSuccess) {
                    // Any nonzero byte, even in an unmatched reply, shows the link is still up.
                    if (!Arrays.equals(inputRead, tmp)) {
                        // 收到非空数据，说明连接未断开
                        for (int j : inputRead) {
                            if (j != 0) {
                                noResponseCount = 0;
                                // A nonzero reply also adds a 2 s sleep on top of the one at the
                                // end of the pass.
                                Thread.sleep(2000);
                                break;
                            }
                        }
                    }
                    if (noResponseCount == 5) {
                        running = false;
                        PrintLog.logError("HeartbeatThread", "sendHeartBeat", "SDK-功能测试-心跳断开");
                        this.listener.onFinish();
                    }

                    noResponseCount++;
                }

                searchCmdSuccess = false;
            }
            // This 2 s sleep runs on every pass, also while heartbeats are turned off.
            Thread.sleep(2000);
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * listenConnection always reads this field, but runHeartbeat and sendHeartBeat use the
     * listener they were given, except the lost-reply onFinish in sendHeartBeat, which uses this
     * field. A listener set after start is therefore only partly used.
     */
    public void setListener(CommandCallback listener) {
        this.listener = listener;
    }
}
