/*
 * Drives a label printer over raw input and output streams, one page at a time. printPage encodes
 * the page, then puts three NamedRunnable steps on pendingTasks (start job, send page, wait for
 * progress) and runs them in order on the calling thread; the progress step re-queues itself until
 * the page task reports finished. relayStreams (pause) and connect (cancel) check the queue and
 * the draining flag: if a drain is running they queue their own step behind it, otherwise they
 * talk to the printer directly. printState is shared by every path: the senders set it to 1 once
 * the job start is accepted, errors set 4, pause sets 2, cancel sets 3 and then 0.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter.PrinterException;
import com.melbebex.www.jcprintersdk.printer.PageEncoder;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.PageData.LineData;
import com.melbebex.www.jcprintersdk.printer.PageData.PageBand;
import com.melbebex.www.jcprintersdk.printer.PrintTask;
import com.melbebex.www.jcprintersdk.util.CanvasDrawer;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.JsonUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide printer task that keeps its page geometry, copy counters and task queue in public
 * mutable fields, so each print reuses the state left by the previous one unless startJob or
 * setPageSize resets it.
 */
public class PagePrintTask extends B32PrintTask2 {
    public int pageWidth = 0;
    public int pageHeight = 0;

    public final List<Bitmap> bitmaps = new ArrayList<>();
    public Bitmap pageBitmap;

    /**
     * Printable height in dots: the page height minus the header and footer rows that printPage
     * finds. The page-info command, the status checks in sendPrintData and the carbonUsed progress
     * value all read it.
     */
    public int remainingHeight;
    public int topMargin;
    public int bottomMargin;

    // 总打印份数
    public int copies;
    // 已打印页数
    public int printedPages;
    public static volatile PagePrintTask instance7;
    /**
     * True only while printPage is polling pendingTasks. Pause and cancel read it to decide
     * whether to queue their step for that loop or run it themselves.
     */
    private final AtomicBoolean draining = new AtomicBoolean();
    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static PagePrintTask getInstance6() {
        if (instance7 == null) {
            synchronized (PagePrintTask.class) {
                if (instance7 == null) {
                    instance7 = new PagePrintTask();
                }
            }
        }
        return instance7;
    }

    /**
     * Blocks until the input stream reports unread bytes, checking every 40 ms. The counter starts
     * at the given value, and the loop gives up once it passes 500, which is about 20 s when it
     * starts at 0. On timeout it throws 5644 only if printState is 1. In any other state it just
     * returns, and the caller then reads whatever is there.
     */
    @SneakyThrows
    public void waitPrintQuantityResponse(int maxSwitchTime, int registerCount, boolean isContinue) {
        PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "begin");
        while (registerCount == 0) {
            registerCount = inputStream.available();
            if (++maxSwitchTime > 500) {
                PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "timeout");
                // A timeout only counts as a printer fault while a job is marked as started. In
                // other states the wait ends quietly.
                if (printState.get() == 1) {
                    printState.set(4);
                    throw new PrinterException(5644);
                }
                break;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException ignored) {
                // On interrupt the state is marked as failed and the interrupt flag is set again,
                // so code higher up the stack can still see it.
                printState.set(4);
                PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "InterruptedException");
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Sends the given count with sendCopyCount. Any non-zero status marks printState 4 and is
     * thrown as the PrinterException code, so the running drain step stops.
     */
    public void sendPageStart(int maxSwitchTime) {
        int status = DataSender.sendCopyCount(maxSwitchTime, outputStream, inputStream, listener);
        if (status != 0) {
            printState.set(4);
            throw new PrinterException(status);
        }
    }

    /**
     * Sends the job-start pair once per job. When printState is already 1 the call is skipped, so
     * later pages do not resend it. After a zero status it sets printState to 1, and
     * waitProgressResponse(true) needs that state to keep polling.
     */
    public void sendPrintStart(int pcbVersion, int copyCount) {
        if (printState.get() != 1) {
            int status = DataSender
                    .sendPositionPair(pcbVersion, copyCount, outputStream, inputStream, listener);
            if (status != 0) {
                printState.set(4);
                throw new PrinterException(status);
            }
            printState.set(1);
        }
    }

    /**
     * Pulls the printed-page count out of a raw printer response. The response may hold other
     * frames, so it searches for the progress frame header and reads the two bytes 4 and 5 past it
     * as a big-endian unsigned number. The result is -1 if the header is missing or the buffer is
     * too short.
     */
    public final PageProgress parsePrintProgress(byte[] data) {
        PrintLog.logInfo("P1PrintTask", "checkPrintQuantity",
                "SDK-功能测试-解析页码数据-数据为:" + ByteUtil.toHexString(data));

        byte[] timeout = new byte[0];
        int progress = -1;

        final int length = data.length;
        int result = indexOfBytes(data, B16Protocol.commandFrame035, 0, data.length);

        // The bounds check makes sure the low byte at offset +5 exists before it is read. A frame
        // cut off at the end of the buffer gives -1, not an exception.
        if (result != -1 && result + 5 < data.length) {
            int highIndex = result + 4;
            int high = ByteUtil.toUnsigned(data[highIndex]);
            int lowIndex = result + 5;
            int low = ByteUtil.toUnsigned(data[lowIndex]);
            // Example: high byte 0x01 and low byte 0x2C give 1 * 256 + 44 = 300.
            progress = high * 256 + low;
        }

        PrintLog.logInfo("P1PrintTask", "checkPrintQuantity",
                "SDK-功能测试-解析页码数据-解析完成页码为:" + progress);

        return new PageProgress(progress, timeout);
    }

    @Override
    public void pipeStreams(InputStream inputStream, OutputStream outputStream) {
        super.pipeStreams(inputStream, outputStream);
        PrintLog.logDebug("P1PrintTask","pause","finishedPrintCount:"+finishedCount);
    }


    // 发送每页打印数
    public void sendPageEnd(int printQuantity) {
        // Any non-zero reply marks the job failed and is thrown as its own code.
        int status = DataSender.sendSettingValue(printQuantity, outputStream, inputStream, listener);
        if (status != 0) {
            printState.set(4);
            throw new PrinterException(status);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void applyMargin(int density, JSONObject settings, double pageWidthMm, double pageHeightMm) throws JSONException {
        if (settings.has("margin")) {
            JSONArray marginArray = settings.getJSONArray("margin");
            if (marginArray.length() != 4) {
                throw new PrinterException(5376);
            }
            for (int i = 0; i < marginArray.length(); i++) {
                if (marginArray.getDouble(i) < 0) {
                    throw new PrinterException(5376);
                }
            }
            // Computes the crop offset before any swap, so it always gets the width and height as
            // they were passed in.
            int result = JsonUtil
                    .calcCropOffset(density, toDots(pageWidthMm), toDots(pageHeightMm), JsonUtil.cropMode, getMaxWidth());
            // For values 90 and 270 the width and height trade places. Entries 0 and 2 are then
            // checked against the swapped height, and entries 1 and 3 against the swapped width.
            if (density == 90 || density == 270) {
                double temp = pageWidthMm;
                pageWidthMm = pageHeightMm;
                pageHeightMm = temp;
            }
            if (pageHeightMm <= marginArray.getDouble(0) + marginArray.getDouble(2) ||
                    pageWidthMm <= marginArray.getDouble(1) + marginArray.getDouble(3)) {
                throw new PrinterException(5376);
            }
            // With no crop offset, every margin is raised to at least 1.5 mm and converted.
            // Example: 0.5 mm becomes 1.5 mm, then 18 dots.
            if (result <= 0) {
                for (int i = 0; i < marginArray.length(); i++) {
                    double m = marginArray.getDouble(i);
                    if (m < 1.5) {
                        m = 1.5;
                    }
                    marginArray.put(i, toDots(m));
                }
            } else {
                // With a positive crop offset, entries 0 and 2 keep the 1.5 mm minimum. Entries 1
                // and 3 are raised to at least offset + 18 dots instead. Example: margins [2, 0,
                // 2, 0] with offset 10 become [24, 28, 24, 28].
                marginArray.put(0, toDots(Math.max(marginArray.getDouble(0), 1.5)))
                        .put(1, Math.max(toDots(marginArray.getDouble(1)), result + 18))
                        .put(2, toDots(Math.max(marginArray.getDouble(2), 1.5)))
                        .put(3, Math.max(toDots(marginArray.getDouble(3)), result + 18));
            }
        } else {
            JSONArray array = new JSONArray();
            int margin = toDots(1.5);
            array.put(margin).put(margin).put(margin).put(margin);
            settings.put("margin", array);
        }
    }

    /**
     * Sends the printable height (remainingHeight, not the full page height) together with the
     * encoded page width.
     */
    @Override
    public void sendPageInfo(PageData pageData) {
        int status = DataSender
                .sendPositionPairAlt(remainingHeight, pageData.widthDots, outputStream, inputStream,
                        listener);
        if (status != 0) {
            printState.set(4);
            throw new PrinterException(status);
        }
    }

    /**
     * Writes every line of every band. After each band it counts the printable height down by one
     * chunk and asks the printer for status, with a sequence index that starts at 1. A failed
     * status check marks the job failed and throws 1539.
     */
    @Override
    public void sendPrintData(PageData pageData) {
        int remaining = remainingHeight;
        int index = 1;
        for (PageBand pageBand : pageData.bands) {
            for (LineData linePacket : pageBand.lines) {
                sendLine(linePacket);
            }

            // Status is only checked while at least one full chunk of height is left. Example: a
            // height of 2.5 chunks gets checks after the first two bands only.
            if (remaining >= PrintTask.maxChunkHeight) {
                boolean status = PrinterDataParser
                        .checkPrinterStatus(outputStream, inputStream, index++,
                                (printState.get() == 0));
                remaining -= PrintTask.maxChunkHeight;
                if (!status) {
                    printState.set(4);
                    throw new PrinterException(1539);
                }
            }
        }
    }



    /**
     * Pause handler. If nothing is queued and no drain loop is running, it stops the job right
     * away on this thread. Otherwise it queues a print_pause step that runs after the work already
     * queued.
     */
    @Override
    public void relayStreams(InputStream fromPrinter, OutputStream toPrinter) {
        PrintLog.logDebug("P1PrintTask","pause","finishedPrintCount:"+finishedCount);
        if (pendingTasks.isEmpty() && !draining.get()) {
            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "pause", "isEmpty true");
            // The job already failed, so no printer query is made: the job is ended, counts are
            // saved and the pause is reported as successful.
            if (printState.get() == 4) {
                sendEndJob();
                PrintControl.getInstance().setEnabled(true);
                saveFinishedCount();
                pendingTasks.clear();
                printState.set(2);
                if (listener != null) {
                    PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "pause", "success");
                    PrintControl.getInstance().setEnabled(true);
                    listener.onInspection(true);
                }
            } else {
                // Holding lock while the state is 2 keeps connect from seeing a half-finished
                // pause.
                synchronized (lock) {
                    printState.set(2);
                    try {
                        // Only a PrinterException with code 1280 aborts the pause, through
                        // handleException. Any other failure of this query is ignored and the
                        // pause goes on.
                        DataSender.queryPrinterState(toPrinter, fromPrinter);
                    } catch (Exception e) {
                        if (e instanceof PrinterException) {
                            PrinterException ex = (PrinterException) e;
                            if (ex.code == 1280) {
                                handleException((PrinterException) e);
                                return;
                            }
                        }
                    }
                    // With isContinue false this reads the printer's last progress report once and
                    // does not queue another poll.
                    if (printState.get() != 4) {
                        try {
                            waitProgressResponse(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sendEndJob();
                    PrintControl.getInstance().setEnabled(true);
                    saveFinishedCount();
                    pendingTasks.clear();
                    if (listener != null) {
                        PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "pause", "success");
                        listener.onInspection(true);
                    }
                }

            }
        } else {
            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "pause", "isEmpty false");
            // Work is still queued or being drained, so the pause runs after it rather than
            // interrupting a command sequence.
            pendingTasks.add(
                    new NamedRunnable("print_pause") {
                        @Override
                        public void run() {
                            // The pause goes ahead only if the printer state query returns 0;
                            // otherwise the listener gets false and the queue is left as it is.
                            if (cancelPrint()) {
                                if (printState.get() != 4) {
                                    try {
                                        waitProgressResponse(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Clearing the queue here also drops any wait_progress step queued
                                // behind this pause, so the drain loop in printPage ends after
                                // this step.
                                synchronized (lock) {
                                    printState.set(2);
                                    sendEndJob();
                                    PrintControl.getInstance().setEnabled(true);
                                    saveFinishedCount();
                                    pendingTasks.clear();

                                    if (listener != null) {
                                        PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "pause", "success");
                                        listener.onInspection(true);
                                    }
                                }
                            } else {
                                // This branch calls listener without the null check used in the
                                // success paths.
                                listener.onInspection(false);
                                PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "pause", "fail");
                            }
                        }
                    });
        }
        PrintLog.logDebug("P1PrintTask","pause","finishedPrintCount:"+finishedCount);
    }

    /**
     * Encodes pageData, checks its geometry and copy count, then queues and runs the start, page
     * and progress steps on the calling thread. PrintControl is disabled for the whole run and
     * enabled again by sendEndJob, verifyConnection or connect.
     */
    @Override
    public void printPage() {
        ResponseParser.setIgnoredBytes(new byte[0]);
        PrintControl.getInstance().setEnabled(false);
        int width = pageData.widthDots;
        int height = pageData.heightDots;
        byte[] pageVector = pageData.data;

        // The header and footer sizes are worked out from the original pageData bitmap. The
        // printable height is what is left between them.
        topMargin = PageEncoder.computeHeaderSize(pageData.data, pageData.widthDots);
        bottomMargin = PageEncoder.computeFooterSize(pageData.data, pageData.widthDots);
        remainingHeight = pageData.heightDots - topMargin - bottomMargin;

        PageData pageData = this.pageData;
        // When the footer size equals the whole page height, a fixed 60-dot-high, 30-dot-wide
        // one-line page is sent in its place, with topMargin 30 and remainingHeight 60.
        if (height == bottomMargin) {
            List<List<List<Byte>>> bands = new ArrayList<>();

            remainingHeight = 60;
            List<List<Byte>> pages = new ArrayList<>();
            List<Byte> blankRow = PageEncoder.createLine(remainingHeight, (byte)0x00, (byte)0x00);

            pages.add(blankRow);
            bands.add(pages);
            pageData = PageEncoder.buildPageData(bands);
            pageData.heightDots = 60;
            pageData.widthDots = 30;
            topMargin = 30;

        } else {
            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "重新组装打印数据开始");
            pageData = createPageData(pageVector, width, height, true, true);
            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "重新组装打印数据结束");
        }

        try {
            wait(10);
        } catch (Exception e) {
        }

        // Geometry is checked against the original pageData, not the rebuilt one. These two
        // throws, and the copy check below, come before the try, so they reach the caller without
        // handleException and without setting printState 4.
        if (topMargin > this.pageData.heightDots ||
                bottomMargin > this.pageData.heightDots || remainingHeight <= 0) {
            throw new PrinterException(6145);
        }
        if (copies <= 0) {
            throw new PrinterException(24737);
        }

        try {
            // If pause set printState to 2 before the job starts, nothing is queued or sent.
            if (printState.get() == 2) {
                PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "开始任务之前点击了暂停");
                return;
            }
            pendingTasks.add(
                    new NamedRunnable("print_start") {
                        @Override
                        public void run() {
                            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "print_start Queue :"+printState);
                            beginJob();
                            // printedPages is passed as the first argument and copies as the
                            // second, but only when the job has not started yet (see
                            // sendPrintStart).
                            sendPrintStart(printedPages, copies);
                        }
                    });

            PageData finalPageData = pageData;
            pendingTasks.add(
                    new NamedRunnable("print_page") {
                        @Override
                        public void run() {
                            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "sendPageStart Queue :"+printState);
                            // The no-argument sendPageStart is inherited and runs first. Then the
                            // overload here sends topMargin through sendCopyCount, followed by the
                            // page info, the remaining count for the page task, the line data and
                            // the end-of-page check, in that order.
                            sendPageStart();
                            sendPageStart(topMargin);
                            sendPageInfo(finalPageData);
                            sendPageEnd(pageTask.remain);
                            sendPrintData(finalPageData);
                            sendEndPage();
                        }
                    });

            // This first progress poll re-queues itself from waitProgressResponse until the page
            // task is finished, printState leaves 1, or an error is thrown.
            pendingTasks.add(
                    new NamedRunnable("wait_progress") {
                        @Override
                        public void run() {
                            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "wait_progress Queue :"+printState);
                            waitProgressResponse(true);
                        }
                    });

            // The flag is cleared in finally, so a failed step cannot leave pause and cancel
            // believing a drain is still running.
            draining.set(true);
            try {
                while (!pendingTasks.isEmpty()) {
                    PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "printPage", "printState :"+printState);
                    pendingTasks.poll().run();
                }
            } finally {
                draining.set(false);
            }
        } catch (PrinterException e) {
            // On any printer error the remaining steps are dropped before the error is reported.
            printState.set(4);
            pendingTasks.clear();
            handleException(e);
        }
    }

    /**
     * Sends the end-of-job query and clears the queue whatever the reply. A non-zero status is
     * reported to the listener as error 5632 with level 3 and returns false. PrintControl is
     * enabled again on every path, including exceptions.
     */
    @Override
    public boolean sendEndJob() {
        try {
            int status = PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, listener);
            pendingTasks.clear();
            if (status == 0) {
                return true;
            }
            if (listener != null) {
                listener.onPrintError(5632, 3);
            }
            return false;
        } finally {
            PrintControl.getInstance().setEnabled(true);
        }
    }



    /**
     * Sends the end-of-page query and throws 5638 on a non-zero status. Unlike the other senders
     * it does not set printState itself; the catch in printPage does that.
     */
    @Override
    public void sendEndPage() {
        int status = PrinterDataParser.queryDeviceState(20, outputStream, inputStream, listener);
        PrintLog.logInfo(PrintTask.class.getCanonicalName(), "sendEndPage", "receive response");
        if (status != 0) {
            throw new PrinterException(5638);
        }
    }



    /**
     * After the base setup it drops any steps left from an earlier job and restarts the page
     * counter that waitProgressResponse increments.
     */
    @Override
    public void startJob(@androidx.annotation.NonNull PrintCallback printCallback, InputStream fromPrinter, OutputStream toPrinter) {
        super.startJob(printCallback, fromPrinter, toPrinter);
        pendingTasks.clear();
        printedPages = 0;
    }

    /**
     * Sends the job-start command only when no job has been marked started, and throws 2306 if the
     * printer refuses it.
     */
    @Override
    public void beginJob() {
        if (printState.get() != 1) {
            int result = DataSender.startPrintJob(outputStream, inputStream);
            if (result != 0) {
                throw new PrinterException(2306);
            } else {
                PrinterLogger.logDebug("PrintCache", "总开始成功");
            }
        }
    }

    /**
     * Waits for a response, reads every byte available, and parses the page count. If a count is
     * found it is returned. Otherwise a status code in the same buffer turns into an exception,
     * and if there is none the method returns null. An IOException marks the job failed and throws
     * 5632.
     */
    @Override
    public PageProgress readProgress(boolean isContinue) {
        PageProgress progress = null;
        try {
            waitPrintQuantityResponse(0, 0, isContinue);
            // The buffer is sized from available() after the wait. If the wait timed out outside
            // state 1, this can be an empty array, which parses to -1.
            byte[] response = new byte[inputStream.available()];
            DataSender.readData(inputStream, response);
            progress = parsePrintProgress(response);

            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "progress is null " + (progress.progress == -1));

            // remember the last status code found in the response
            int lt2 = 0;
            // The post-increment test checks codes 1 to 8. When several match, the highest one is
            // kept in co, so waitProgressResponse can act on it even though the count was read.
            while (lt2++ < 8) {
                if (PrinterDataParser.containsSequence(
                        response,
                        CommandBuilder.buildLabelTypeCommand(lt2))) {
                    progress.co = lt2;
                }
            }

            if (progress.progress != -1) {
                PrinterLogger.logDebug("P1PrintTask", "P1S打印进度: " + progress.toString());
                return progress;
            } else {
                // 检查异常
                lt2 = 0;
                // With no count in the response, the first matching code from 1 to 8 aborts the
                // job. It is thrown shifted left by 8 bits, so code 3 becomes error 768.
                while (lt2++ < 8) {
                    if (PrinterDataParser.containsSequence(
                            response,
                            CommandBuilder.buildLabelTypeCommand(lt2))) {
                        B16Protocol.aborted = true;
                        printState.set(4);
                        throw new PrinterException(lt2 << 8);
                    }
                }
            }
        } catch (IOException e) {
            printState.set(4);
            throw new PrinterException(5632);
        }
        PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "progress return null");
        // Reached only when the response has neither a count nor any of the eight codes.
        return null;
    }

    /**
     * Cancel handler. A paused job is simply reset to 0, and a failed job is ended and reset.
     * Otherwise printState is set to 3, which stops the self-queuing progress poll (it returns
     * early when the state is not 1), and a cancel_job step is queued. That step ends the job and
     * clears the page task.
     */
    @Override
    public boolean connect(OutputStream toPrinter, InputStream fromPrinter, PrintCallback printCallback) {
        PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "cancelJob", "begin---printState:" + printState);
        try {
            // The lock pairs with the pause handler, so a pause that is part way through setting
            // state 2 is either fully seen or not seen at all.
            synchronized (lock) {
                if (printState.get() == 2) {
                    printState.set(0);
                    return true;
                }
            }

            if (printState.get() == 4) {
                boolean ret = verifyConnection(toPrinter, fromPrinter, printCallback);
                printState.set(0);
                PrintControl.getInstance().setEnabled(true);
                return ret;
            }

            printState.set(3);
            DataSender.running = true;
            final AtomicBoolean result = new AtomicBoolean();

            CountDownLatch latch = new CountDownLatch(1);
            pendingTasks.add(
                    new NamedRunnable("cancel_job") {
                        @Override
                        public void run() {
                            // printState is set to 1 before the final progress read, so a response
                            // timeout in that read throws 5644. The catch below swallows it, and
                            // the cancel still goes through.
                            if (cancelPrint()) { // 提前取消
                                printState.set(1);
                                if (pageTask != null && !pageTask.isFinished()) {
                                    try {
                                        waitProgressResponse(false);
                                    } catch (PrinterException e) {
                                    }
                                }
                                verifyConnection(toPrinter, fromPrinter, printCallback);
                                PrintControl.getInstance().setEnabled(true);
                                resetState();
                                // Clearing pageTask makes any later waitProgressResponse call
                                // return at once.
                                pageTask = null;
                                pendingTasks.clear();
                                printState.set(0);
                                result.set(true);
                            } else {
                                result.set(false);
                            }
                            latch.countDown();
                        }
                    });
            // When the cancel task is the only one queued and no drain loop is running, it runs on
            // this thread. Otherwise it waits up to 5 s for the running loop to reach it and
            // returns false if that time runs out.
            if (pendingTasks.size() == 1 && !draining.get()) {
                // If the 5 s wait below runs out, false is returned but cancel_job stays queued
                // and can still run later in the drain loop.
                pendingTasks.poll().run();
            } else {
                try {
                    // wait for finish.
                    latch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            PrintLog.logDebug(B32PrintTask2.class.getSimpleName(), "cancelJob", "end");
            return result.get();
        } finally {
            PrintControl.getInstance().setEnabled(true);
        }
    }

    /**
     * Reads one progress report and sends it to the listener. With isContinue true it keeps the
     * poll going by queueing another wait_progress step, but only while printState is 1 and the
     * page task is not finished. A status code received with a count stops the job instead.
     */
    @Override
    public void waitProgressResponse(boolean isContinue) {
        PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "waitProgress", "begin" + "isContinue:" + isContinue);
        if (null == pageTask) {
            PrintLog.logDebug(PagePrintTask.class.getSimpleName(), "waitProgress", "null == pagePrintTask");
            return;
        }
        // Pause (2), cancel (3) and failure (4) all end the self-queuing chain here. A one-off
        // read with isContinue false still goes ahead.
        if (printState.get() != 1 && isContinue) {
            return;
        }

        PageProgress progress = readProgress(isContinue);
        int finished = progress == null ? -1 : progress.progress;
        if (-1 != finished) {
            // The printer reports a total count, so the pages already counted in finishedCount are
            // subtracted. Example: a report of 12 with finishedCount 10 sets 2 printed.
            pageTask.setPrintedCount(finished - finishedCount);
            HashMap<String, Object> dataMap = new HashMap<>(1);
            dataMap.put("carbonUsed", calcCarbonUsed(remainingHeight));
            postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(), dataMap);
            notifyProgress(calcCarbonUsed(remainingHeight));
            // This counts progress reports, not pages. The next job start sends it as its first
            // value.
            printedPages++;
            if (pageTask.isFinished()) {
                updateFinishedCount();
                return;
            }
            // Another read is queued, not run by recursion, so a pause or cancel queued in the
            // meantime runs before the next poll.
            if (isContinue) {
                if (progress.co != 0) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    throw new PrinterException(progress.co << 8);
                } else {
                    pendingTasks.add(
                            new NamedRunnable("wait_progress") {
                                @Override
                                public void run() {
                                    waitProgressResponse(true);
                                }
                            });
                }
            }
        }
    }

    @Override
    public void setPageSize(double widthMm, double heightMm, int orientation, double marginTop, double marginRight, double marginBottom, double marginLeft) {
        DataSender.running = false;
        copies = 1;
        this.toDots(marginTop < 3.0 ? 3.0 : marginTop);
        this.toDots(marginBottom);
        this.toDots(marginRight);
        this.toDots(marginLeft);
        pageWidth = toDots(widthMm);
        pageHeight = toDots(heightMm);
    }

    /**
     * Returns true only when the printer state query returns 0. Any exception is logged and counts
     * as false.
     */
    @Override
    public boolean cancelPrint() {
        boolean status = false;
        try {
            int result = DataSender.queryPrinterState(outputStream, inputStream);
            if (0 == result) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * The result is true unless sendEndJob throws a PrinterException. A false returned by
     * sendEndJob still counts as success here.
     */
    @Override
    public boolean verifyConnection(OutputStream toPrinter, InputStream fromPrinter, PrintCallback printCallback) {
        try {
            sendEndJob();
            PrintControl.getInstance().setEnabled(true);
            return true;
        } catch (PrinterException e) {
            handleException(e);
        }
        return false;
    }

    /**
     * Replaces the single bitmap with one built from pageWidth and pageHeight. Both are 0 until
     * setPageSize runs.
     */
    @Override
    public void setSpeed(int mode) {
        this.pageBitmap = CanvasDrawer.createBitmap(pageWidth, pageHeight, mode);
        bitmaps.clear();
        bitmaps.add(pageBitmap);
    }

    /**
     * Converts a height in dots back to millimetres at 11.81 dots per mm. Rounding mode 2 is
     * ROUND_CEILING, so the value rounds up to two decimals. Example: 60 dots gives 5.0804...,
     * which becomes 5.09.
     */
    public double calcCarbonUsed(double heightDots) {
        BigDecimal carbon = new BigDecimal(heightDots / 11.81);
        carbon = carbon.setScale(2, 2);
        return carbon.doubleValue();
    }

    @Deprecated
    @Override
    public Bitmap getLastBitmap() {
        return null;
    }

    @Override
    public PageData createPageData(byte[] bitmap, int widthDots, int heightDots, boolean reverse, boolean isP1s) {
        return PageEncoder.createPageData(bitmap, widthDots, heightDots,
                200, getMaxWidth(), reverse, isP1s);
    }

    @Override
    public HashSet<Integer> getIgnoredErrors() {
        return new HashSet<>();
    }
    /**
     * The crop offset is used for both side entries (1 and 3), the same slots applyMargin widens.
     * A negative offset is clamped to 0.
     */
    @Override
    public int[] getCropRegion(int density, int rotate, double pageW, double pageH) {
        int result = JsonUtil.calcCropOffset(rotate, (int) pageW, (int) pageH, JsonUtil.cropMode, getMaxWidth());
        if (result <= 0) {
            result = 0;
        }
        return new int[]{0, result, 0, result};
    }

    /**
     * Widest line in dots passed to createPageData and calcCropOffset.
     */
    @Override
    public int getMaxWidth() {
        return 664;
    }

    @Override
    public float getDotsPerMm() {
        return 11.81F;
    }

    @Override
    public void drawBackground(Canvas canvas, int mode) {
        CanvasDrawer.drawBackground(canvas, pageWidth, pageHeight, mode);
    }

    /**
     * Converts millimetres to dots and rounds any fraction up. Example: 1.5 mm gives 17.715, which
     * becomes 18. A fraction below 1e-10 is treated as zero, so tiny floating-point errors do not
     * add a dot.
     */
    @Override
    public int toDots(double mm) {
        double dots = mm * 11.81;
        return (int) (dots - Math.floor(dots) >= 1.0E-10D ? (int) dots + 1 : dots);
    }

    /**
     * No check here. printPage rejects a value of 0 or less with error 24737.
     */
    @Override
    public void setCopies(int copies) {
        this.copies = copies;
    }

    @Deprecated
    @Override
    public void sendCommand(boolean flag, int start, int count, String imageUrl, OutputStream toPrinter, InputStream fromPrinter, PrintCallback printCallback) {
        PrinterLogger.logMessage("P1PrintTask", "call deprecated function:" + "commitJob");
    }
}
