/*
 * Drives print jobs for one printer model, reached through getInstance, by moving through numbered
 * states held in printState. printPage opens the job when needed, sends one page and then follows
 * progress replies; relayStreams pauses, connect cancels and verifyConnection ends the job. Long
 * waits use lock.wait, so other threads can take the lock and change the state mid-wait. A
 * reported count becomes a per-page count by subtracting finishedCount, which updateFinishedCount
 * raises after each page and saveFinishedCount resets on pause. The end-page, end-job and cancel
 * loops scan reply frames the same way: error frames are raised as PrinterException and progress
 * frames update the page and listener.
 */
package app.printer;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.CommandFrame;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.JsonUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * B32打印任务
 */
public class B32PrintTask2 extends B21PrintTask {
    /**
     * Page tasks already added into finishedCount; the set lets updateFinishedCount add each page
     * at most once, even when both handleProgressFrame and waitProgressResponse see the same page
     * finish.
     */
    public final HashSet<app.printer.PageProgress> finishedJobs = new HashSet<>();
    /**
     * Offset subtracted from each reported count to get the current page's printed count. It grows
     * by each finished page's count, and saveFinishedCount sets it negative on pause so the count
     * carries over: 2 printed before a pause and a reply of 1 afterwards give 1 - (-2) = 3.
     */
    public int finishedCount = 0;
    /**
     * Queued NamedRunnable work; cleared when printPage finds a wrong state and when connect
     * cancels.
     */
    public LinkedBlockingDeque<NamedRunnable> pendingTasks = new LinkedBlockingDeque<>();

    /**
     * Volatile so the unlocked read in getInstance sees a fully built object.
     */
    public static volatile B32PrintTask2 instance;


    /**
     * Creates the instance once under the class lock; the second null check stops two threads that
     * both passed the first check from each creating one.
     */
    public static B32PrintTask2 getInstance() {
        if (instance == null) {
            synchronized (B32PrintTask2.class) {
                if (instance == null) {
                    instance = new B32PrintTask2();
                }
            }
        }
        return instance;
    }

    @Override
    public int[] getCropRegion(int mLm, int mBindMTop, double mTextDrawLeft, double mTextDrawTop) {
        int lastYOffset = JsonUtil.calcCropOffset(mBindMTop, (int) mTextDrawLeft, (int) mTextDrawTop, JsonUtil.cropMode, getMaxWidth());
        if (lastYOffset > 0) {
            return new int[]{0, lastYOffset, toDots(pageScale(mLm)), lastYOffset};
        } else {
            return new int[]{0, 0, toDots(pageScale(mLm)), 0};
        }
    }

    /**
     * Pauses the job. A printing job (state 1) is first sent cancelPrint and moved to state 2
     * under the lock, so it then takes the state-2 path below.
     */
    @Override
    public void relayStreams(InputStream i, OutputStream o) {



    synchronized(lock){
        if(printState.get()==  1){
            cancelPrint();
            printState.set(2);
        }

    }
    int state=printState.get();
    // States 0, 3 and 6 send nothing: 0 is accepted and set to 2, so a later printPage returns at
    // once, while 3 and 6 report failure to the listener. States 2, 4 and 5 end the job.
    if(state==6|| state ==3 || state ==0){
        if (state ==0 ) {
            if(listener!=null){
                listener.onInspection(true);
            }
            printState.set(2);

        }  else {
            if(listener!=null){
                listener.onInspection(false);
            }
            PrintLog.logError(B32PrintTask2.class.getSimpleName(), "pause", "fail to pause cause of wrong state: state"+state);
        }
    }else {
        if(state ==2 ) {
            // An unfinished page gets one round of progress reads so its printed count is current
            // before it is saved; a read failure here does not stop the pause.
            if (pageTask != null && !pageTask.isFinished()) {

                    try {
                        waitProgressResponse(false);
                    }catch (JCPrinter.PrinterException e){
                        // 忽略进度读取失败
                    }
            }
        }
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "pause", "send endJob state: state "+state);
        synchronized (lock) {
            if (state == 1) {

                waitProgressResponse(false);
            }
            // verifyConnection ends the job and sets state 0, saveFinishedCount then records an
            // unfinished page's count, and state 6 is set last so connect can tell a paused job
            // apart.
            verifyConnection(o, i, listener);
            PrintControl.getInstance().setEnabled(true);
            saveFinishedCount();
            printState.set(6);
            if(listener!=null){
                listener.onInspection(true);
            }
            PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "pause", "end");
        }
    }
}

    /**
     * Prints the current pageTask. PrintControl is disabled here and re-enabled by pause, cancel
     * and verifyConnection. Only states 0 and 5 may start: 0 first opens a job with beginJob,
     * while 5, set after a page finishes, sends the next page inside the same job.
     */
    @Override
    public void printPage() {

        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "printPage", "method begin");
        ResponseParser.setIgnoredBytes(new byte[0]);
        PrintControl.getInstance().setEnabled(false);

        // A pause (state 2) that came before printing started ends the call here without sending
        // anything.
        if (printState.get() == 2) {
            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "开始任务之前点击了暂停");
            return;
        }


        try {
            synchronized (lock) {
                PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "printPage", "start print begin");

                int state = printState.get();
                if (state != 0 && state != 5) {
                    PrintLog.logError(B32PrintTask2.class.getSimpleName(), "printPage", "failed to start print cause of wrong state:" + state);
                    return;
                }

                if (printState.get() == 0) {
                    beginJob();
                }

                // Pause and cancel take this same lock and act on state 1, so they run only once
                // the whole page has been sent, and then see state 1.
                printState.set(1);

                PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "printPage", "send page data begin");
                state = printState.get();
                if (state == 1) {
                    sendPageStart();
                    // The RFID write sits between page start and print parameters; a failed write
                    // is only logged, and the page still prints.
                    if (pageTask.data != null && pageTask.data.length > 0) {
                        // 仅这两种机型写入RFID
                        if ((JCPrinter.printerType == 2050 || JCPrinter.printerType == 2052)) {
                            sendWriteRfid(pageTask.data);
                        }
                    }
                    // Height and width are the page's dot sizes; sendPrintParams throws on any
                    // non-zero result.
                    sendPrintParams(pageData.widthDots, pageData.heightDots);
                    checkStatus(pageTask.remain);
                    sendPrintData(pageData);
                    sendEndPage();
                    // lock.wait(10) releases the lock for up to 10 ms, giving a waiting pause or
                    // cancel a chance to run before progress polling starts.
                    try {
                        lock.wait(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "printPage", "send page data end");
                } else {
                    PrintLog.logError(B32PrintTask2.class.getSimpleName(), "printPage", "failed to send page data cause of wrong state:" + state);
                    pendingTasks.clear();
                }
            }
            // Progress is followed outside the lock; waitPrintQuantity waits on the lock in 50 ms
            // steps, so a pause or cancel can change the state during the wait.
            if (printState.get() == 1) {
                waitProgressResponse(true);
            }
        } catch (JCPrinter.PrinterException e) {
            printState.set(4);
            handleException(e);
        }
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "printPage", "end");

    }


    /**
     * Ends the job, trying up to 20 times. Each try calls readPageInfos with commandFrame063 and
     * scans the frames in order. A -12 frame whose first byte is 1 returns true. A first byte of 0
     * waits 500 ms and skips the rest of that batch. An empty reply or an IOException throws 5632,
     * and 20 tries without success return false.
     */
    @Override
    public boolean sendEndJob() {
        for (int i = 0; i < 20; i++) {
            try {
                CommandFrame[] responses = DataSender.readPageInfos(
                        10,
                        outputStream, inputStream, B16Protocol.commandFrame063);
                if (responses.length == 0) {
                    throw new JCPrinter.PrinterException(5632);
                }

                boolean success = false;

                // -37为错误应答，-32为打印进度应答
                for (CommandFrame frame : responses) {
                    if (frame.getCommand() == -37) {
                        checkErrorFrame(frame.serialize());
                    }
                    if (frame.getCommand() == -32) {
                        handleProgressFrame(frame);
                    }
                    if (frame.getCommand() == -12) {
                        byte[] end = frame.getData();
                        if (end != null) {
                            if (end[0] == 0) {
                                SystemClock.sleep(500);
                                break;
                            }

                            if (end[0] == 1) {
                                success = true;
                            }
                        }
                    }
                }

                if (success) {
                    return true;
                }
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5632);
            }
        }
        return false;
    }

    /**
     * Same reply loop as sendEndJob, but with commandFrame060, a -28 confirmation frame and 10
     * tries. After 10 tries without a 1 it returns quietly, and printPage goes on to wait for
     * progress.
     */
    @Override
    public void sendEndPage() {
        for (int i = 0; i < 10; i++) {
            try {
                CommandFrame[] responses = DataSender.readPageInfos(
                        10,
                        outputStream, inputStream, B16Protocol.commandFrame060);

                if (responses.length == 0) {
                    throw new JCPrinter.PrinterException(5632);
                }

                boolean success = false;

                for (CommandFrame frame : responses) {
                    if (frame.getCommand() == -37) {
                        checkErrorFrame(frame.serialize());
                    }
                    if (frame.getCommand() == -32) {
                        handleProgressFrame(frame);
                    }

                    if (frame.getCommand() == -28) {
                        byte[] data = frame.getData();
                        if (data != null) {
                            if (data[0] == 0) {
                                SystemClock.sleep(500);
                                break;
                            }
                            if (data[0] == 1) {
                                success = true;
                            }
                        }
                    }
                }
                if (success) {
                    return;
                }

            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5632);
            }

        }
    }

    @Override
    public void startJob(@NonNull PrintCallback callback, InputStream i, OutputStream o) {
        // The parent sets up the job first; the counts are then cleared so a new job's progress
        // starts from zero.
        super.startJob(callback, i, o);
        finishedJobs.clear();
        finishedCount = 0;
    }

    @Override
    public PageData createPageData(byte[] data, int drawWidth, int drawHeight, boolean bigMode, boolean highQuality) {
        // Always passes false for bigMode and highQuality, whatever the caller asks.
        return super.createPageData(data, drawWidth, drawHeight, false, false);
    }

    /**
     * One decoded progress reply: the count from its first two bytes and, when present, the next
     * 12 bytes as a hex RFID string.
     */
    public static class PageProgress {
        public int progress;
        public String rfid;
        public int co =0;

        public PageProgress(int progress, byte[] rfidData) {
            this.progress = progress;
            this.rfid = ByteUtil.toHexString(rfidData);
        }

        @Override
        @NonNull
        public String toString() {
            return "index:" + progress +
                    "rfid:" + rfid;
        }
    }



    /**
     * Waits through waitPrintQuantity, then reads every byte available at that moment in one go.
     * Error patterns are checked before parsing, so a reply holding both an error and a count
     * throws. Returns null when nothing arrived or no usable progress packet was found; an
     * IOException becomes PrinterException 5632.
     */
    public PageProgress readProgress(boolean isContinue) {
        try {
            waitPrintQuantity(0, 0, isContinue);
            PageProgress re=null;
            if (inputStream.available() > 0) {
                byte[] data = new byte[inputStream.available()];
                DataSender.readData(inputStream, data);
                checkErrorFrame(data);
                re = parseResponse(data);
            }
            return re;
        } catch (IOException e) {
            e.printStackTrace();
            throw new JCPrinter.PrinterException(5632);
        }

    }

    /**
     * Cancels the job and always returns true. A printing job (state 1) is sent cancelPrint and
     * set to 3 under the lock. A paused job (6) is only reset to 0, since relayStreams already
     * ended it. States 4 and 5 end the job through verifyConnection. State 3 first reads pending
     * progress of an unfinished page, ignoring read errors, then ends the job. Other states send
     * nothing.
     */
    @Override
    public boolean connect(OutputStream o, InputStream i, PrintCallback callback) {
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "cancelJob", "begin");
        int state = 0;
        synchronized (lock) {
            PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "cancelJob", "synchronized begin");
            state = printState.get();
            if (state == 1) {
                cancelPrint();
                printState.set(3);
                PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "cancelJob", "set state:PRINT_STATE_CANCEL");
            }
            PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "cancelJob", "synchronized end");
        }
        // state holds the value read under the lock, so 6 is tested as it was then, while the
        // other branches read the current value.
        if (state == 6) {
            printState.set(0);
        } else {
            if (printState.get() == 4 || printState.get() == 5) {

                verifyConnection(o, i, callback);
                printState.set(0);
            } else {
                if (printState.get() == 3) {

                    if(pageTask!=null&&(!pageTask.isFinished())) {
                        try {
                            waitProgressResponse(false);
                        } catch (JCPrinter.PrinterException ep) {
                            // 忽略进度读取失败
                        }
                    }
                    verifyConnection(o, i, callback);
                    printState.set(0);

                }
            }
        }

        //取消时，清空队列
        resetState();
        // resetState drops pageTask and the counts, and PrintControl is re-enabled even when
        // nothing was sent.
        PrintControl.getInstance().setEnabled(true);
        pendingTasks.clear();
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "cancelJob", "end");
        return true;

    }

    /**
     * Returns the first usable progress from the packets found by FramePacket.parse. A 2-byte -32
     * packet carries only the count: bytes 0x01 0x02 give 1 << 8 | 2 = 258. A 14-byte one adds 12
     * RFID bytes. On printer type 2050 or 2052, when the page has RFID data, a 2-byte packet ends
     * the scan with null. Other lengths and -58 packets are passed over.
     */
    public final PageProgress parseResponse(byte[] data) {
        FramePacket[] packets = FramePacket.parse(data);
        for (FramePacket packet : packets) {
            switch (packet.type) {
                case -32:
                    if (packet.data.length == 2) {
                        if (pageTask.data != null && pageTask.data.length > 0) {// 有rfid的数据
                            if ((JCPrinter.printerType == 2050 || JCPrinter.printerType == 2052)) {
                                return null;
                            }
                        }
                        byte indexHi = packet.data[0];
                        byte indexLo = packet.data[1];
                        return new PageProgress(ByteUtil.toUnsigned(indexHi) << 8 | ByteUtil.toUnsigned(indexLo), new byte[0]);
                    } else if (packet.data.length == 14) {
                        byte indexHi = packet.data[0];
                        byte indexLo = packet.data[1];

                        return new PageProgress(ByteUtil.toUnsigned(indexHi) << 8 | ByteUtil.toUnsigned(indexLo),
                                Arrays.copyOfRange(packet.data, 2, 14));
                    }
                    break;
                case -58:
                    PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "byteToProgress",  "reset timeout");
                    break;
            }


        }
        return null;

    }

    /**
     * Polls inputStream.available() every 50 ms through lock.wait, which releases the lock
     * meanwhile, and returns once bytes are there. With isContinue and state 2, 3 or 4 it gives up
     * after 50 polls (about 2.5 s). After 151 polls (about 7.5 s) it throws 5644 if the state is
     * still 1, and otherwise returns with nothing to read.
     */
    public void waitPrintQuantity(int index, int available, boolean isContinue) throws IOException {
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "waitPrintQuantityResponse", "wait begin, printState: " + printState);
        while (true) {
            if (available != 0) break;

            int state = printState.get();
            if (
                    (state == 3 || state == 2 || state == 4)
                            && isContinue && index >= 50) {
                PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "waitPrintQuantityResponse", "wait interrupt, printState: " + printState);
                break;
            }

            available = inputStream.available();
            if (++index > 150) {
                if(printState.get()==1){
                    PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "waitPrintQuantityResponse", "wait timeout");
                    throw new JCPrinter.PrinterException(5644);
                }
                break;
            }
            synchronized (lock) {
                try {
                    lock.wait(50);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "waitPrintQuantityResponse", "wait end, printState: " + printState);
    }


    /**
     * Applies a -32 frame met inside a reply loop: the printed count becomes the reported count
     * minus finishedCount, and listeners get the length used plus the RFID when present. A
     * finished page is added to finishedCount and sets state 5. Length used is widthMm for
     * orientation 90 or 270, else heightMm.
     */
    public final void handleProgressFrame(CommandFrame frame) {
        PageProgress progress = parseResponse(frame.serialize());
        if (progress != null) {
            pageTask.setPrintedCount(progress.progress - finishedCount);
            double carbonUsed = (pageData.orientation == 90 || pageData.orientation == 270)
                    ? pageData.widthMm : pageData.heightMm;
            notifyProgress(carbonUsed);
            HashMap<String, Object> params = new HashMap<>(1);
            if(!TextUtils.isEmpty(progress.rfid))
            {
                params.put("rfid", progress.rfid);
            }
            params.put("carbonUsed", carbonUsed);
            postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(), params);
            if (pageTask.isFinished()) {
                updateFinishedCount();
                printState.set(5);
            }
        }
    }

    public final void sendPrintParams(int widthPx, int heightPx) {

        // sendPositionPairAlt takes height before width. A result of -3 is thrown as 6144, and any other
        // non-zero result is thrown as its own code.
        int result = DataSender.sendPositionPairAlt(
                heightPx, // 高度
                widthPx,    // 宽度
                outputStream, inputStream, listener
        );

        if (result == -3) {
            throw new JCPrinter.PrinterException(6144);
        }

        if (result != 0) {
            throw new JCPrinter.PrinterException(result);
        }
    }

    /**
     * Reads progress for the current page, and a page already finished is counted and set to state
     * 5. Otherwise it allows up to three empty reads and stops at once on state 3 or 4; the first
     * reply with a count updates the page and listener as handleProgressFrame does. With
     * isContinue and state still 1 it calls itself again, reading until the page finishes or the
     * state changes.
     */
    public void waitProgressResponse(boolean isContinue) {
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "waitProgressResponse", "begin isContinue:"+isContinue);
        if (pageTask == null) return;

        if (pageTask.isFinished()) {
            updateFinishedCount();
            synchronized (lock) {
                printState.set(5);
            }
        } else {
            int errorCount = 0;
            while (errorCount < 3) {
                if(printState.get()==3||printState.get()==4){
                    break;
                }
                PageProgress progress = readProgress(isContinue);
                if (progress == null) {
                    errorCount++;
                } else {
                    PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "waitProgressResponse", "progress:"+progress.toString());
                    pageTask.setPrintedCount(progress.progress - finishedCount);

                    PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "waitProgressResponse",
                            "progress response:" + progress.progress
                                    + ", task remain quantity:" + pageTask.remain);
                    double carbonUsed = (pageData.orientation == 90 || pageData.orientation == 270)
                            ? pageData.widthMm : pageData.heightMm;
                    notifyProgress(carbonUsed);
                    HashMap<String, Object> params = new HashMap<>(1);
                    if(!TextUtils.isEmpty(progress.rfid))
                    {
                        params.put("rfid", progress.rfid);
                    }
                    params.put("carbonUsed", carbonUsed);
                    postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(), params);
                    break;
                }

            }
            if(isContinue && printState.get()==1){
                waitProgressResponse(true);

            }
        }
    }

    /**
     * Scans raw reply bytes for the label-type patterns built for 1 to 8, then 10, 14 and 15, and
     * throws on the first match after setting state 4. Patterns 1 to 8 also set
     * B16Protocol.aborted and throw i << 8, so 3 gives 768; 10, 14 and 15 throw 5120, 3328 and
     * 3072.
     */
    public final void checkErrorFrame(byte[] data) {
        for (int i = 1; i <= 8; i += 1) {
            if (PrinterDataParser.containsSequence(data,
                    CommandBuilder.buildLabelTypeCommand(i))) {
                printState.set(4);
                B16Protocol.aborted = true;
                throw new JCPrinter.PrinterException(i << 8);
            }
        }

        if (PrinterDataParser.containsSequence(data,
                CommandBuilder.buildLabelTypeCommand(10))) {
            printState.set(4);
            throw new JCPrinter.PrinterException(5120);
        } else if (PrinterDataParser.containsSequence(data,
                CommandBuilder.buildLabelTypeCommand(14))) {
            printState.set(4);
            throw new JCPrinter.PrinterException(3328);
        } else if (PrinterDataParser.containsSequence(data,
                CommandBuilder.buildLabelTypeCommand(15))) {
            printState.set(4);
            throw new JCPrinter.PrinterException(3072);
        }
    }

    /**
     * Sends the page's RFID bytes in one framed write. A -3 result throws 5120 and stops the page,
     * while any other non-zero result or an IOException is only logged.
     */
    public final void sendWriteRfid(byte[] rfidData) {
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(),
                "sendWriteRFID",
                ByteUtil.toHexString(rfidData));
        boolean success = false;
        try {
            int result = DataSender.sendFramedData(
                    rfidData, outputStream, inputStream, listener
            );

            if (result == -3) {
                throw new JCPrinter.PrinterException(5120);
            }

            success = result == 0;
            if (success) {
                PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "sendWriteRFID", "success");
                return;
            }

        } catch (IOException ignored) {
            // 不处理异常，当作失败处理
        }
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "sendWriteRFID", "fail");
        PrinterLogger.logDebug("B32PrintTask", "write RFID fail");
    }

    /**
     * Same reply loop as sendEndJob, but with commandFrame066, a -48 confirmation frame and 10
     * tries, returning false after 10 misses. Progress frames seen on the way still update the
     * page and can set state 5.
     */
    public boolean cancelPrint() {
        PrintLog.logInfo(B32PrintTask2.class.getSimpleName(), "cancelPrint", "call method");
        for (int i = 0; i < 10; i++) {
            try {
                CommandFrame[] responses = DataSender.readPageInfos(
                        10,
                        outputStream, inputStream, B16Protocol.commandFrame066);
                if (responses.length == 0) {
                    throw new JCPrinter.PrinterException(5632);
                }

                boolean success = false;

                for (CommandFrame frame : responses) {
                    if (frame.getCommand() == -37) {
                        checkErrorFrame(frame.serialize());
                    }
                    if (frame.getCommand() == -32) {
                        handleProgressFrame(frame);
                    }
                    if (frame.getCommand() == -48) {
                        byte[] end = frame.getData();
                        if (end != null) {
                            if (end[0] == 0) {
                                SystemClock.sleep(500);
                                break;
                            }

                            if (end[0] == 1) {
                                success = true;
                            }
                        }
                    }
                }

                if (success) {
                    return true;
                }
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5632);
            }
        }
        return false;
    }





    @Override
    public int getMaxWidth() {
        // 856 dots at 11.81 dots per mm is about 72.5 mm of print width.
        return 856;
    }

    @Override
    public float getDotsPerMm(){
        // 11.81 dots per mm is about 300 dots per inch.
        return 11.81f;
    }

    /**
     * Used on cancel: with pageTask null, a later pause skips the progress read and
     * waitProgressResponse returns at once.
     */
    public void resetState() {
        finishedJobs.clear();
        finishedCount = 0;
        pageTask = null;
    }

    /**
     * Called on pause: an unfinished page's printed count is stored as a negative offset, so later
     * counts add to it; a finished or missing page gives 0.
     */
    public void saveFinishedCount() {
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "saveFinishedCount", "begin");
        finishedJobs.clear();
        finishedCount = 0;
        if (pageTask != null && !pageTask.isFinished()) {
            finishedCount = -pageTask.getPrintedCount();
        }
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "saveFinishedCount", "finishedPrintCount is" + finishedCount);
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "saveFinishedCount", "end");
    }

    /**
     * HashSet.add returns false for a page already counted, so each page adds once: pages of 3 and
     * 2 copies give 5.
     */
    public void updateFinishedCount() {
        if (pageTask != null && finishedJobs.add(pageTask)) {
            finishedCount += pageTask.getPrintedCount();
        }
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "updateFinishedCount", "finishedPrintCount: " + finishedCount);
    }
    @Override
    public HashSet<Integer> getIgnoredErrors() {
        return new HashSet<>();
    }

    /**
     * In state 0 no job is open and nothing is sent. Otherwise the job is ended and the state set
     * to 0. A printer error goes to handleException and gives false. PrintControl is re-enabled on
     * both of these paths.
     */
    @Override
    public boolean verifyConnection(OutputStream o, InputStream i, PrintCallback callback) {
        synchronized (lock) {

            if (printState.get() == 0) {
                return true;
            }

        }
        // sendEndJob runs outside the lock, and its false result after 20 tries still leads to
        // state 0.
        try {
            sendEndJob();
            printState.set(0);
            return true;
        } catch (JCPrinter.PrinterException pe) {
            handleException(pe);
            return false;
        }
        finally {
            PrintControl.getInstance().setEnabled(true);
        }

    }
    /**
     * Runnable type held by pendingTasks; subclasses supply run.
     */
    public abstract static class NamedRunnable implements Runnable{
        public NamedRunnable(String name){

        }
    }




}
