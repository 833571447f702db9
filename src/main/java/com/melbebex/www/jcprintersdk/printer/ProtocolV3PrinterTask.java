/*
 * Runs a print job over a printer's input and output streams. A worker thread started by printPage
 * sends the copy count, asks for pages and then polls the printer's progress. Meanwhile
 * sendPageData frames each queued page as a page start, size parameters, banded raster data and a
 * page end. The shared printState controls all loops: 1 is set by beginJob, 2 by relayStreams, 3
 * by connect and 4 by handleException, and states 0, 3 and 4 make every loop return. sparePacket
 * comes from status replies and drops by packetSize for each band sent, and it decides when a band
 * may be written. stateLock orders page framing against pause, resume and cancel, and
 * DataSender.lock keeps each request and its reply on the streams from interleaving.
 */
package com.melbebex.www.jcprintersdk.printer;

import app.printer.PrintLog;
import app.printer.PrintControl;
import app.printer.PageProgress;
import app.printer.B16Protocol;

import android.os.SystemClock;

import app.print.callback.PageListener;
import app.print.callback.PrintCallback;

import androidx.annotation.NonNull;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.util.ByteSearch;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.ExecutorFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public abstract class ProtocolV3PrinterTask extends PrintTask {
    //待打印的页面任务队列
    public ArrayList<PageProgress> pendingTasks = new ArrayList<>();
    //待打印任务数
    public int pendingCount;
    //剩余空间
    public volatile int sparePacket;
    //上次恢复打印的时间
    public long lastStateTime;
    /**
     * Counts progress polls that brought no new page number while printState is 1. It resets when
     * the printer's page counter changes, and going above 200 aborts the job with error 5644.
     */
    public int waitCounter = 0;
    /**
     * Last cumulative printed-page number read from the printer. The difference between a new
     * reading and this value is how many pages are marked done. It is reset to 0 by startJob and
     * printPage.
     */
    public volatile int lastPage = 0;
    /**
     * Counts consecutive all-zero 30-byte status replies. The fifth one in a row raises error
     * 5632, and any other reply resets it to 0.
     */
    public int emptyCount = 0;
    /**
     * Rows charged against sparePacket for each band sent, and the step of the cumulative row
     * count passed to sendPacket. It is set as the second argument of setPacketLimits.
     */
    public int packetSize = 200;
    /**
     * Pages taller than this are sent once per copy instead of once with a copy count. printPage
     * also uses it as the starting value of sparePacket. It is set as the first argument of
     * setPacketLimits.
     */
    public int maxPacket = 0;

    /**
     * The printPage worker, sendPageData and relayStreams all call the listener without a null
     * check, so it must be set before printing starts.
     */
    public void setPageCallback(@NonNull PageListener pageCallback) {
        this.pageCallback = pageCallback;
    }

    /**
     * Receives onNeedPage when the job can take another page, and onPagesReturned with pages that
     * will not be printed once printState is 4.
     */
    public PageListener pageCallback;

    /**
     * Single worker that runs beginJob and the polling loop. printPage and connect shut it down
     * with shutdownNow, which interrupts its sleeps and waits.
     */
    public ExecutorService executor;
    //分块发送时每块的字节数
    public int blockSize = 1024;
    //为0时整包发送，否则分块发送
    public int chunkMode = 1;
    /**
     * When true, the polling loop sleeps 2000 ms between status queries instead of 50 ms.
     */
    public boolean slowMode = false;

    /**
     * Handles two cases. If the job is in state 2 (set by relayStreams), it sends the setting
     * false and returns to state 1 under stateLock. Any other state starts a fresh job through
     * printPage.
     */
    @Override
    public void pipeStreams(InputStream input, OutputStream output) {
        PrintLog.logInfo("ProtocolV3PrinterTask", "resume", "begin");
        PrintControl.getInstance().setEnabled(false);
        // In state 2, printing threads are blocked in stateLock.wait loops. Taking the lock here
        // means state 1 is only set after the setting has been sent.
        if (printState.get() == 2) {
            synchronized (stateLock) {
                PrintLog.logInfo("ProtocolV3PrinterTask", "resume", "获得printLock锁");
                try {
                    DataSender.sendBooleanSetting(false, output, input, listener);
                } catch (Exception e) {
                } finally {
                    // This runs even if the send failed, so the job always leaves state 2. The
                    // time stamp lets handleException delay errors raised within one second of
                    // resuming.
                    lastStateTime = System.currentTimeMillis();
                    printState.set(1);
                    PrintLog.logInfo("ProtocolV3PrinterTask", "resume", "end " + printState);
                }
            }
            // Sleeps one second outside the lock, so waiting senders can already continue while
            // this caller is held back.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // Resets to 0 before printPage. This stops any loop still running from an earlier job,
            // and it makes beginJob resend the copy count because the state is not 1.
            printState.set(0);
            printPage();
        }
    }

    /**
     * An error that arrives less than a second after a resume is first delayed by one second.
     */
    @Override
    public void handleException(JCPrinter.PrinterException ex) {
        //距上次恢复不足一秒时先等待
        if (System.currentTimeMillis() - lastStateTime < 1000) {
            try {
                Thread.sleep(1000);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        // After connect has set state 3, errors are dropped, so a cancelled job is never turned
        // into an error.
        if (printState.get() == 3) {
            PrintLog.logError("ProtocolV3PrinterTask", "handleException", "取消后抛异常return:");
            return;
        }
        // The abort flag is set on every error except in state 3, including repeats. The state 4
        // check below then makes sure only the first error reaches the base handler.
        B16Protocol.aborted = true;

        if (printState.get() == 4) {
            return;
        }
        printState.set(4);
        super.handleException(ex);
    }

    /**
     * Writes a page band by band. Each band waits until sparePacket, the free space reported by
     * the printer, exceeds packetSize or the page height. The band is then written, its rows are
     * confirmed through sendPacket, and packetSize is charged against sparePacket. The method
     * returns quietly as soon as printState becomes 0, 3 or 4.
     */
    @Override
    public void sendPrintData(PageData pageData) {
        int pageHeight = pageData.heightDots;
        PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "pageHeight is " + pageData.heightDots);
        // packetIndex numbers the bands from 1, and pageHeight counts the rows not yet confirmed.
        // Both feed the row count passed to sendPacket.
        int packetIndex = 1;
        for (PageData.PageBand band : pageData.bands) {
            while (true) {
                try {
                    // The state is checked again on every pass, because pause, cancel and errors
                    // change it from other threads.
                    if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                        PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "state： " + printState.get());
                        return;
                    }
                    // Either test is enough, so a page shorter than packetSize can be sent with
                    // less free space than a full packet.
                    if (sparePacket > packetSize || sparePacket > pageData.heightDots) {
                        // stateLock.wait(5) releases the lock between checks. This lets the resume
                        // path in pipeStreams take stateLock and end the pause.
                        while (printState.get() == 2) {
                            try {
                                Thread.sleep(100);
                                synchronized (stateLock) {
                                    stateLock.wait(5);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "暂停等待中： " + printState.get());
                        }
                        if (printState.get() != 0 && printState.get() != 3 && printState.get() != 4) {
                            // Holding DataSender.lock keeps this band's bytes and the follow-up
                            // status query in sendPacket from mixing with other stream exchanges.
                            synchronized (DataSender.lock) {
                                try {
                                    PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "生成包数据前： ");
                                    // All lines of the band are joined into one buffer, so it can
                                    // be written at once or cut into equal pieces.
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    for (PageData.LineData line : band.lines) {
                                        baos.write(line.data);
                                    }
                                    PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "生成包数据后： ");
                                    byte[] sendData = baos.toByteArray();

                                    PrintLog.logInfo(DataSender.class.getSimpleName(), "writeData", "    allData length:" + sendData.length + "     " + String.format("SDK测试-send data %s", ByteUtil.toHexString(sendData)));
                                    // With chunkMode 0 the band is written in one call. Otherwise
                                    // it goes out in blockSize pieces, with a 1 ms pause after
                                    // each.
                                    if (chunkMode == 0) {
                                        outputStream.write(sendData);
                                    } else {
                                        //分块发送数据
                                        if (blockSize == 0) {
                                            blockSize = 200;
                                        }
                                        // Rounds the piece count up. For example, 2500 bytes with
                                        // blockSize 1024 gives 3 pieces: 0–1024, 1024–2048 and
                                        // 2048–2500, with the last end clamped to the data length.
                                        int length = (int) Math.ceil((float) sendData.length / blockSize);
                                        for (int i = 0; i < length; i++) {
                                            int s = i * blockSize;
                                            int e = (i + 1) * blockSize;
                                            if (e > sendData.length) {
                                                e = sendData.length;
                                            }
                                            byte[] sendBytes = Arrays.copyOfRange(sendData, s, e);
                                            PrintLog.logInfo(DataSender.class.getSimpleName(), "writeData", "start:" + s + "  end:" + e + "    sendData. length:" + sendBytes.length + "     " + String.format("SDK测试-send data %s", ByteUtil.toHexString(sendBytes)));
                                            outputStream.write(sendBytes);
                                            SystemClock.sleep(1);
                                        }
                                    }
                                    baos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Cumulative rows sent so far. With heightDots 450 and packetSize
                                // 200, the bands report 200, then 400, and then 450 once fewer
                                // than 200 rows remain.
                                int length = pageHeight < packetSize ? pageData.heightDots : packetSize * packetIndex;
                                // Charges a full packetSize against the free space, even for a
                                // short last band. Only a later status reply in waitProgress
                                // raises sparePacket again.
                                this.sparePacket -= this.packetSize;
                                PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "sparePacket is " + this.sparePacket + " packetsize:" + this.packetSize + "   maxPacket:" + maxPacket);
                                // sendPacket returns only 1 or throws, so reaching the next line
                                // always means the rows were accepted.
                                int result = sendPacket(length, band);
                                if (result == 1) {
                                    pageHeight -= packetSize;
                                }
                            }
                        } else {
                            PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "state： " + printState.get());
                            return;
                        }
                        // Moves to the next band. The break leaves the retry loop, which only
                        // repeats while the band is waiting for space or for a resume.
                        packetIndex += 1;
                        break;
                    } else {
                        // Paused while short of space: the loop waits without querying the printer
                        // and tries again.
                        if (printState.get() == 2) {
                            Thread.sleep(100);
                            synchronized (stateLock) {
                                stateLock.wait(5);
                            }
                            continue;
                        }
                        // Not enough space: waitProgress(false) queries the printer so sparePacket
                        // and the page progress are refreshed. This call does not add to the
                        // timeout counter.
                        if (printState.get() != 0 && printState.get() != 3 && printState.get() != 4) {
                            PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "空间不足 " + this.sparePacket);
                            waitProgress(false);
                            Thread.sleep(100);
                            synchronized (stateLock) {
                                stateLock.wait(5);
                            }
                            Thread.sleep(50);
                        } else {
                            PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "state： " + printState.get());
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has two cases. In state 4 it settles progress and hands every unprinted page back to the
     * listener. Otherwise it enters state 2 by sending the setting true and reading current
     * progress. Both cases end with onInspection(true).
     */
    @Override
    public void relayStreams(InputStream input, OutputStream output) {
        PrintLog.logInfo("ProtocolV3PrinterTask", "pause", "begin");

        // After an error, syncPrintProgress first removes the pages the printer already finished.
        // Only the ones still pending are returned.
        if (printState.get() == 4) {
            syncPrintProgress();
            // The pending list is passed as it is and is not cleared here.
            pageCallback.onPagesReturned(pendingTasks);
            try {
                // The reply to status query 15 is not checked, and a failure here does not stop
                // the clean-up.
                PrinterDataParser.queryDeviceStatus(15, output, input, listener);
            } catch (Exception ignored) {
            }
            PrintControl.getInstance().setEnabled(true);
            if (listener != null) {
                listener.onInspection(true);
            }
            PrintLog.logInfo("ProtocolV3PrinterTask", "pause", "end, state:" + printState.get());
            return;
        }

        // State 2 is set before the setting is sent. Senders that check the state then stop at
        // their pause loops instead of writing more data.
        synchronized (stateLock) {
            PrintLog.logInfo("ProtocolV3PrinterTask", "pause", "获得printLock锁");
            printState.set(2);
            try {
                DataSender.sendBooleanSetting(true, output, input, listener);
                syncPrintProgress();
                // The one-second sleep keeps stateLock held, so sendPageData, sendPageInfo and the
                // progress code that needs stateLock stay blocked for that time.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onInspection(true);
            }
            PrintLog.logInfo("ProtocolV3PrinterTask", "pause", "end, state:" + printState.get());

        }

    }

    /**
     * Resets the job's shared state and starts a new worker. The worker sends the copy count
     * through beginJob, asks for the first page and then polls progress until the job stops. Page
     * data arrives separately through sendPageData.
     */
    @Override
    public void printPage() {
        // Waits once, for 100 ms, when the output stream is not yet set. It does not check again.
        if (null == outputStream) {
            SystemClock.sleep(100);
        }
        try {
            // Clears the bytes that ResponseParser skips, so replies from an earlier job do not
            // affect this one.
            ResponseParser.setIgnoredBytes(new byte[0]);
            if (shouldHoldWakeLock()) {
                PrintControl.getInstance().setEnabled(false);
            }

            // The reset happens under stateLock, so sendPageData cannot queue a page between
            // clearing the list and starting the worker.
            synchronized (stateLock) {
                lastPage = 0;
                pendingTasks.clear();
                // The first bands are allowed up to maxPacket rows of space, until a status reply
                // gives the real value.
                this.sparePacket = this.maxPacket;
                // Any worker from an earlier job is interrupted before the new one starts. Two
                // polling loops running at once would both advance lastPage and pendingCount.
                if (null != executor) {
                    try {
                        executor.shutdownNow();
                        executor = null;
                    } catch (Exception e) {

                    }
                }
                // A random UUID gives each worker thread a unique name.
                executor = ExecutorFactory.newNamedExecutor("CommitDataExecutor-" + UUID.randomUUID());
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            beginJob();
                            // onNeedPage is what prompts sendPageData to be called. Each page sent
                            // then asks for the next one, so pages flow one after another while
                            // this thread polls.
                            pageCallback.onNeedPage();
                            // Blocks this worker until printState becomes 0, 3 or 4, or the poll
                            // times out with error 5644.
                            waitProgressAlways();
                        } catch (JCPrinter.PrinterException exception) {
                            // Printer errors from the worker go to handleException. Any other
                            // exception is only logged.
                            handleException(exception);
                        } catch (Exception e) {
                            PrintLog.logInfo("ProtocolV3PrinterTask", "waitProgress", "Exception......... " + e.getMessage());
                        }
                        PrintLog.logInfo("ProtocolV3PrinterTask", "waitProgress", "waitProgress......... end");
                    }
                });
            }
        } catch (JCPrinter.PrinterException exception) {
            handleException(exception);
        }
        PrintLog.logInfo("ProtocolV3PrinterTask", "printPage", "end state:" + printState);
    }

    /**
     * 标识页结束
     */
    @Override
    public void sendEndPage() {
        // Query 15 must return 0 to close the page. Any other code raises error 5638. The lock
        // keeps the request and its reply together.
        synchronized (DataSender.lock) {
            int code = PrinterDataParser.queryDeviceState(15, outputStream, inputStream, listener);
            PrintLog.logError(PrintTask.class.getSimpleName(), "sendEndPage", "receive response");
            // Throws error 5638 when the end-of-page status code is not 0.
            if (code != 0) {
                throw new JCPrinter.PrinterException(5638);
            }
        }
    }

    /**
     * 开始打印任务，重置已打印页号
     *
     * @param printCallback  打印回调函数
     * @param inputStream    打印机的输入流
     * @param outputStream   打印机的输出流
     */
    @Override
    public void startJob(@NonNull PrintCallback printCallback, InputStream inputStream, OutputStream outputStream) {
        // Resets lastPage so the first progress reply of the new job is counted from page 0.
        this.lastPage = 0;
        PrintLog.logInfo("ProtocolV3PrinterTask", "sendPrintData", "lastPage =" + lastPage);
        super.startJob(printCallback, inputStream, outputStream);
        PrintLog.logError("ProtocolV3PrinterTask", "waitDataCommitNew", "outputStrem4:" + this.inputStream + "   ");
    }

    /**
     * 标识页开始
     */
    @Override
    public void sendPageStart() {
        synchronized (DataSender.lock) {
            // A non-zero result from the page-start exchange raises error 5637, so no page
            // parameters or data follow a failed start.
            if (DataSender.sendRetryWithDefault(outputStream, inputStream, listener) != 0) {
                throw new JCPrinter.PrinterException(5637);
            }
            PrintLog.logError("ProtocolV3PrinterTask", "sendPageStart", "页开始成功");
        }
    }

    /**
     * Enters state 1. When the job is already in state 1, setPrintCount is skipped. Otherwise a
     * non-zero reply aborts with error 2306.
     */
    @Override
    public void beginJob() {
        // pendingCount is the value given to setCopies, and waitProgress decrements it for each
        // printed page.
        if (printState.get() != 1 && DataSender.setPrintCount(outputStream, inputStream, pendingCount) != 0) {
            throw new JCPrinter.PrinterException(2306);
        }
        PrintLog.logError("ProtocolV3PrinterTask", "startJob", "设置为PRINT_STATE_START");
        printState.set(1);
    }

    /**
     * 确认包数据已被接收，打印机要求重发时重新发送该包数据，最多尝试10次
     */
    public int sendPacket(int rows, PageData.PageBand band) {
        // Confirms the rows sent so far, with at most 10 status queries. The last argument tells
        // queryState whether printState is 0.
        for (int attempt = 0; attempt < 10; attempt++) {
            // Reply 1 means accepted. Reply 3 means the band is written again and then queried
            // again. Any other reply only uses up an attempt.
            int result = PrinterDataParser.queryState(outputStream, inputStream, rows, printState.get() == 0);
            PrintLog.logError("ProtocolV3PrinterTask", "sendPrintData", "result:" + result);
            if (result == 1) {
                return 1;
            }
            // The resend repeats the band exactly as sendPrintData wrote it, in one write or in
            // blockSize pieces.
            if (result == 3) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    for (PageData.LineData line : band.lines) {
                        baos.write(line.data);
                    }
                    byte[] sendData = baos.toByteArray();
                    PrintLog.logInfo(DataSender.class.getSimpleName(), "writeData", "    allData length:" + sendData.length + "     " + String.format("SDK测试-send data %s", ByteUtil.toHexString(sendData)));
                    if (chunkMode == 0) {
                        outputStream.write(sendData);
                    } else {
                        //分块发送数据
                        if (blockSize == 0) {
                            blockSize = 200;
                        }
                        int length = (int) Math.ceil((float) sendData.length / blockSize);
                        for (int i = 0; i < length; i++) {
                            int s = i * blockSize;
                            int e = (i + 1) * blockSize;
                            if (e > sendData.length) {
                                e = sendData.length;
                            }
                            byte[] sendBytes = Arrays.copyOfRange(sendData, s, e);
                            PrintLog.logInfo(DataSender.class.getSimpleName(), "writeData", "    sendData length:" + sendBytes.length + "     " + String.format("SDK测试-send data %s", ByteUtil.toHexString(sendBytes)));
                            outputStream.write(sendBytes);
                            SystemClock.sleep(1);
                        }
                    }
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If none of the 10 queries returned 1, the band is treated as lost and error 1539 is
        // raised.
        throw new JCPrinter.PrinterException(1539);
    }

    /**
     * Queues one page and prints it on the calling thread. When it is done and the job is still
     * active, it asks for the next page through onNeedPage. Printer errors go to handleException.
     */
    public void sendPageData(PageProgress task) {
        synchronized (stateLock) {
            // The first page handed in becomes the page whose progress waitProgress tracks. This
            // happens before the null check, so a null task leaves pageTask as it was.
            if (this.pageTask == null) {
                this.pageTask = task;
            }
            if (null == task) {
                PrintLog.logInfo("ProtocolV3PrinterTask", "sendPageData", "无数据");
                return;
            }
            // The payload must be a PageData. Any other type fails with a ClassCastException.
            PageData pageData = (PageData) task.payload;
            PrintLog.logInfo("ProtocolV3PrinterTask", "sendPageData", "printTask:" + task.toString() + " page_height:" + pageData.heightDots + "   maxPacket:" + maxPacket);
            // In state 4 the page is returned to the listener right away and is not queued.
            if (this.printState.get() == 4) {
                ArrayList<PageProgress> taskList = new ArrayList<>();
                taskList.add(task);
                this.pageCallback.onPagesReturned(new ArrayList<>(taskList));
                return;
            }
            // The queue lets progress replies move pageTask to the next page when the current one
            // finishes.
            this.pendingTasks.add(task);
        }
        // Sending happens outside stateLock. Pause and cancel can then take the lock between this
        // page's start, data and end steps.
        if (this.printState.get() != 0
                && this.printState.get() != 3 && this.printState.get() != 4) {
            try {
                // Pages taller than maxPacket are sent once per copy. For example, heightDots 450
                // with maxPacket 300 and quantity 3 gives three sends, each with copy count 1.
                if (((PageData) task.payload).heightDots > this.maxPacket) {
                    for (int i = 0; i < task.quantity; i++) {
                        if (this.printState.get() != 0
                                && this.printState.get() != 3 && this.printState.get() != 4) {
                            sendPageInfo(task);
                        } else {
                            return;
                        }
                    }
                } else {
                    // Shorter pages are sent once, and sendPageParams asks the printer for
                    // quantity copies.
                    sendPageInfo(task);
                }
                if (this.printState.get() == 0
                        || this.printState.get() == 3 || this.printState.get() == 4) {
                    return;
                }
                // Another page is only requested if the job is still active after this page ended.
                this.pageCallback.onNeedPage();
            } catch (JCPrinter.PrinterException exception) {
                this.handleException(exception);
            }

        }
    }

    /**
     * 取消用户提交的打印任务
     */
    @Override
    public boolean connect(OutputStream output, InputStream input, PrintCallback printCallback) {
        //取消
        PrintLog.logInfo("ProtocolV3PrinterTask", "cancelJob", "call method");
        // State 3 is set before taking stateLock. Loops in other threads that hold or wait on the
        // lock see it and return, which lets this method get the lock.
        DataSender.running = true;
        printState.set(3);
        synchronized (stateLock) {
            PrintLog.logInfo("ProtocolV3PrinterTask", "cancelJob", "获得printLock锁");
            try {
                sendEndJob();
                if (null != executor) {
                    executor.shutdownNow();
                }
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrintLog.logInfo("ProtocolV3PrinterTask", "cancelJob", "end " + printState);
            PrintControl.getInstance().setEnabled(true);
            pageTask = null;
            return true;
        }
    }


    /**
     * 在发送打印数据时，查询剩余空间，并从打印机处接收打印状态
     * @param counter 是否累计等待次数
     */
    public synchronized boolean waitProgress(boolean counter) {
        // Sends one status query and applies the reply. It refreshes sparePacket, marks finished
        // pages from the printer's page counter, raises printer-reported errors, and counts polls
        // without progress. It returns true on a handled error or when the job is inactive on
        // entry, and false otherwise.
        if (printState.get() != 0 && printState.get() != 3 && printState.get() != 4) {
            //发送查询指令
            PrintLog.logInfo("ProtocolV3PrinterTask", "waitProgress", "开始发送数据a3");
            // A null reply counts as a lost connection and raises error 5632 right away.
            byte[] response = DataSender.queryWaitPageNumber(outputStream, inputStream);
            if (response == null) {
                B16Protocol.aborted = true;
                handleException(new JCPrinter.PrinterException(5632));
            } else if (Arrays.equals(response, new byte[30])) {
                emptyCount++;
                PrintLog.logInfo("ProtocolV3PrinterTask", "waitProgress", "emptyCount:" + emptyCount);
                if (emptyCount >= 5) {
                    B16Protocol.aborted = true;
                    handleException(new JCPrinter.PrinterException(5632));
                    return true;
                }
            } else {
                emptyCount = 0;
            }
            // The state is read again after the reply. State 0 or 3 means the job ended while the
            // query was running, so the reply is not used.
            if (printState.get() == 0
                    || printState.get() == 3
            ) {
                return false;
            }
            // The frame is searched for inside the reply, so extra bytes before it are allowed.
            // Its first three bytes must then match the expected header.
            int findSection = ByteSearch.indexOf(response, B16Protocol.commandFrame100);
            if (findSection != -1) {
                if (response[findSection] == 0x55
                        && response[findSection + 1] == 0x55
                        && response[findSection + 2] == (byte) 0xB3) {

                    // Free space is offsets 8 and 9 of the frame, high byte first. For example,
                    // 0x01 0x2C gives 256 + 44 = 300.
                    if (response.length >= findSection + 10) {
                        sparePacket = (response[findSection + 8]) << 8;
                        sparePacket = sparePacket + ByteUtil.toUnsigned(response[findSection + 9]);
                        PrintLog.logInfo("ProtocolV3PrinterTask", "waitProgress", "sparePacket is " + sparePacket);
                    }
                    if (response.length >= findSection + 6) {
                        // The printer's cumulative printed-page count is offsets 4 and 5, high
                        // byte first.
                        int tempPage = (response[findSection + 4] << 8) + ByteUtil.toUnsigned(response[findSection + 5]);
                        if (tempPage != lastPage) {
                            waitCounter = 0;
                            PrintLog.logError("ProtocolV3PrinterTask", "waitProgress", "page:" + tempPage + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexString(response));
                            // Each counter step marks one page printed. For example, lastPage 3
                            // and a reply of 5 give release 2, so two pages are reported.
                            int release = tempPage - lastPage;
                            lastPage = tempPage;
                            PrintLog.logError("ProtocolV3PrinterTask", "waitProgress", "   设置lastPage:" + lastPage);
                            if (pageTask != null) {
                                // Each printed page lowers the task's remaining count and
                                // pendingCount, then reports progress with the task's page index
                                // and printed count.
                                for (int i = 0; i < release; i++) {
                                    pageTask.decrementRemain(); //打印成功的页面+1
                                    pendingCount--;
                                    PrintLog.logError("ProtocolV3PrinterTask", "waitProgress", "pagePrintTask:" + pageTask.toString());
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                    // A finished task leaves the queue, and tracking moves to the
                                    // next queued task, or to none.
                                    if (pageTask.isFinished()) {
                                        synchronized (stateLock) {
                                            pendingTasks.remove(pageTask);
                                            if (pendingTasks.size() > 0) {
                                                pageTask = pendingTasks.get(0);
                                            } else {
                                                synchronized (stateLock) {
                                                    if (pageTask != null) {
                                                        pageTask = null;
                                                    }
                                                    if (pendingTasks.size() > 0) {
                                                        pageTask = pendingTasks.get(0);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A non-zero byte at offset 10 is a printer error, raised with that byte
                    // shifted left by 8. For example, 0x03 gives code 768.
                    if (response.length >= findSection + 11 && response[findSection + 10] > 0) {
                        handleException(new JCPrinter.PrinterException(response[findSection + 10] << 8));
                        return true;
                    }
                }
            }

            // A second frame type, with its own header check, carries an error byte at offset 4,
            // shifted the same way.
            findSection = ByteSearch.indexOf(response, B16Protocol.commandFrame103);
            if (findSection != -1) {
                if (response[findSection] == 0x55
                        && response[findSection + 1] == 0x55
                        && response[findSection + 2] == (byte) 0xDB) {
                    handleException(new JCPrinter.PrinterException(response[findSection + 4] << 8));
                    return true;
                }
            }
            // Only counting polls in state 1 adds to waitCounter. A new page number resets it to
            // 0.
            if (counter && printState.get() == 1) {
                waitCounter++;
            }
            // This throws instead of going through handleException, so the caller's catch decides
            // how error 5644 is reported.
            if (waitCounter > 200) {
                B16Protocol.aborted = true;
                throw new JCPrinter.PrinterException(5644);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * A size of 0 becomes 200, because the chunk loops divide by blockSize. A mode of 0 selects
     * writing whole bands.
     */
    public void setBlockConfig(int size, int mode) {
        this.blockSize = size == 0 ? 200 : size;
        this.chunkMode = mode;
    }

    /**
     * Frames one page send. It waits out a pause, then sends the page start and size parameters
     * under stateLock, sends the bands, and sends the page end under stateLock. Each step is
     * skipped once printState is 0, 3 or 4.
     */
    public void sendPageInfo(PageProgress task) {
        //打印当前页
        synchronized (stateLock) {
            PrintLog.logInfo("ProtocolV3PrinterTask", "sendPageInfo", "获得printLock锁");
            // wait(10) releases stateLock. Without that, the resume path could never get the lock
            // to end the pause.
            while (printState.get() == 2) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    stateLock.wait(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After the pause the state is checked again, because the pause may have ended in
            // cancel or error.
            if (printState.get() == 0 ||
                    printState.get() == 3 || printState.get() == 4) {
                //停止打印
                PrintLog.logInfo("ProtocolV3PrinterTask", "sendPageInfo", "state： " + printState.get());
                return;
            }
            sendPageStart();
            sendPageParams(task);
        }

        // The band data is sent outside stateLock, so a pause can happen while the page is only
        // partly sent.
        sendPrintData((PageData) task.payload);

        // If the job stopped during the data, the page end is not sent.
        synchronized (stateLock) {
            if (printState.get() == 0 || printState.get() == 3 || printState.get() == 4) {
                //停止打印
                PrintLog.logInfo("ProtocolV3PrinterTask", "sendPageInfo", "state： " + printState.get());
                return;
            }
            sendEndPage();
        }
    }

    /**
     * The first argument sets maxPacket, and the second sets packetSize.
     */
    public void setPacketLimits(int limitMax, int maxSpare) {
        this.packetSize = maxSpare;
        this.maxPacket = limitMax;
    }


    /**
     * 发送每页打印参数：页高、页宽和份数
     *
     * @param task 打印任务类
     */
    public void sendPageParams(PageProgress task) {
        // Sends page height, width and copy count in one exchange. A non-zero reply raises error
        // 5642.
        PageData pageData = (PageData) task.payload;
        // Tall pages are requested as one copy, because sendPageData repeats them itself. Short
        // pages ask the printer for all task.quantity copies at once.
        int currentPage = pageData.heightDots > maxPacket ? 1 : task.quantity;
        synchronized (DataSender.lock) {
            int code = DataSender.sendSizeTriple(
                    pageData.heightDots,
                    pageData.widthDots,
                    currentPage,
                    outputStream, inputStream, listener);
            if (code != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    // 暂停时直接获取打印进度
    public void syncPrintProgress() {
        // Does the progress update of waitProgress once, without the header, free-space or error
        // checks. It holds DataSender.lock so the query does not mix with other exchanges.
        if (pageTask == null) {
            return;
        }
        synchronized (DataSender.lock) {
            byte[] response = DataSender.queryWaitPageNumber(outputStream, inputStream);
            // The reply is searched without a null check.
            int findSection = ByteSearch.indexOf(response, B16Protocol.commandFrame100);
            if (findSection != -1) {
                if (response.length >= findSection + 6) {
                    int tempPage = (response[findSection + 4] << 8) + ByteUtil.toUnsigned(response[findSection + 5]);
                    if (tempPage != lastPage) {
                        PrintLog.logError("ProtocolV3PrinterTask", "暂停waitProgress", "page:" + tempPage + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexString(response));
                        int release = tempPage - lastPage;
                        lastPage = tempPage;
                        PrintLog.logError("ProtocolV3PrinterTask", "暂停waitProgress", "   设置lastPage:" + lastPage);
                        // Unlike waitProgress, this loop stops as soon as no queued task remains,
                        // even if the counter moved further.
                        for (int i = 0; i < release; i++) {
                            pageTask.decrementRemain(); //打印成功的页面+1
                            pendingCount--;
                            PrintLog.logError("ProtocolV3PrinterTask", "waitProgress", "pagePrintTask:" + pageTask.toString());
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                            // Finished tasks leave pendingTasks here too, so the list relayStreams
                            // returns after an error holds only unprinted pages.
                            if (pageTask.isFinished()) {
                                pendingTasks.remove(pageTask);
                                if (pendingTasks.size() > 0) {
                                    pageTask = pendingTasks.get(0);
                                } else {
                                    pageTask = null;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls progress until printState is 0, 3 or 4. Both counters start at 0 so earlier jobs do
     * not shorten the timeout.
     */
    public void waitProgressAlways() {
        waitCounter = 0;
        emptyCount = 0;
        while (printState.get() != 0 &&
                printState.get() != 3 &&
                printState.get() != 4
        ) {
            // Passing true adds to waitCounter inside waitProgress, and the line after adds again.
            // So in state 1 with no new page number, the counter passes 200 on about the 101st
            // pass.
            waitProgress(true);
            if (printState.get() == 1) {
                waitCounter++;
            }
            try {
                // State 2 polls every second, slowMode every 2000 ms, and otherwise every 50 ms,
                // plus a 5 ms wait on stateLock.
                int sleepTime = printState.get() == 2 ? 1000 : (slowMode ? 2000 : 50);
                synchronized (stateLock) {
                    stateLock.wait(5);
                }
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Unlike waitProgress, this path also sets state 4 before throwing, so other loops
            // stop at once.
            if (waitCounter > 200) {
                PrintLog.logInfo("ProtocolV3PrinterTask", "waitProgressAlways", "超时抛出异常：");
                B16Protocol.aborted = true;
                printState.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
        }
    }

    /**
     * Clears the tracked page before the base check, so progress from an earlier job is not
     * applied to the next one.
     */
    @Override
    public boolean verifyConnection(OutputStream output, InputStream input, PrintCallback printCallback) {
        pageTask = null;
        return super.verifyConnection(output, input, printCallback);
    }

    /**
     * Uses packetSize as it is when called, so setPacketLimits must come before pages are built.
     */
    @Override
    public PageData createPageData(byte[] data, int color, int heightDots, boolean threeColor, boolean invert) {
        return PageEncoder.createPageData(data, color, heightDots,
                packetSize, getMaxWidth(), threeColor, invert);
    }

    /**
     * The copy count goes to pendingCount. beginJob sends it to the printer, and each printed page
     * reported by the printer lowers it by one.
     */
    @Override
    public void setCopies(int copies) {
        this.pendingCount = copies;
    }
}
