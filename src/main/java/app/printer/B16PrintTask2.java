/*
 * Runs a print job over a pair of streams as one shared ProtocolPrinterTask. printPage sends a
 * page's commands and lines, then polls the printer's page counter until the page task reports
 * finished. relayStreams and connect end the job from another thread. Both enter through
 * stateLock, which printPage holds for the whole page and gives up only inside its timed waits.
 * The shared state is printState, the cancelRequested and pageInProgress flags, lastPage and
 * B16Protocol.aborted. cancelRequested turns poll failures into retries, so ending a job is not
 * reported as an error.
 */
package app.printer;

import android.os.SystemClock;

import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.PrintTask;
import com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.JsonUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class B16PrintTask2 extends ProtocolPrinterTask {

    public static volatile B16PrintTask2 instance = null;

    /**
     * Set by relayStreams in state 1 and by connect, and cleared by pipeStreams and printPage.
     * While it is true, waitProgressResponse swallows poll failures instead of rethrowing them.
     */
    public boolean cancelRequested = false;

    /**
     * True from the end of sending a page until the page-counter polling stops. relayStreams reads
     * it to choose between ending at once and querying the printer before ending.
     */
    public boolean pageInProgress;

    /**
     * Double-checked locking: the volatile field makes the fully built object visible to threads
     * that skip the synchronized block.
     */
    public static B16PrintTask2 getInstance() {
        if (instance == null) {
            synchronized (B16PrintTask2.class) {
                if (instance == null) {
                    instance = new B16PrintTask2();
                }
            }
        }
        return instance;
    }

    @Override
    public void pipeStreams(InputStream inputStream, OutputStream outputStream) {
        // Clears any cancel left from an earlier job, so the new job's poll failures are not
        // swallowed.
        cancelRequested = false;
        super.pipeStreams(inputStream, outputStream);
    }

    @Override
    public void sendLine(PageData.LineData line) {
        try {
            DataSender.writeData(outputStream, line.data);
            // After each line is written, the thread sleeps for the pause that computeDelayMillis
            // derives from that line's own bytes.
            SystemClock.sleep(computeDelayMillis(line));
        } catch (IOException e) {
            PrinterLogger.logDebug("B16NewPrintTask", "exception in LineData " + e.getMessage());
            // Any write failure becomes code 5632, which B16Protocol.StatusCodes.isPrinterError
            // accepts.
            throw new JCPrinter.PrinterException(5632);
        }
    }

    @Override
    public int[] getCropRegion(int index, int maxWidth, double croppedTop, double croppedBottom) {
        int realHeight = JsonUtil.calcCropOffset(maxWidth, (int)croppedTop, (int)croppedBottom, JsonUtil.cropMode, getMaxWidth());
        if (realHeight > 0) {
            return new int[]{0, realHeight, 0, realHeight};
        } else {
            return new int[]{0, 0, 0, 0};
        }
    }

    /**
     * Reads one unsigned byte of the line and turns it into milliseconds. A byte of 40 gives 40 /
     * 2 + 1 = 21, 0 gives 1, 1 stays 1, and 255 gives 128.
     */
    public final long computeDelayMillis(PageData.LineData line) {
        long delay = 0;
        byte[] data = line.data;
        // The line must hold at least 7 bytes when byte 2 matches, and at least 10 bytes
        // otherwise, or the index throws.
        if (data[2] == (byte) 0x84) {
            delay = ByteUtil.toUnsigned(data[6]);
        } else {
            delay = ByteUtil.toUnsigned(data[9]);
        }
        if (delay != 1) {
            return delay / 2 + 1;
        }
        return delay;
    }

    @Override
    public void relayStreams(InputStream inputStream, OutputStream outputStream) {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause", "begin, state:" + this.printState.get());
        // An earlier failure left state 4, so the job ends here without any cancel handshake. The
        // callback fires even when the status query fails.
        if(printState.get() == 4) {
            synchronized (this.stateLock) {
                try {
                    this.printState.set(2);
                    PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, this.listener);
                } catch (Exception e) {

                }
            }
            PrintControl.getInstance().setEnabled(true);
            //打印结束回调
            this.listener.onCancelJob(true);
            return;
        }
        synchronized (this.stateLock) {
            // Only a job in state 1 has anything to cancel. For every other state the code falls
            // through to state 6 and the callback.
            if (this.printState.get() == 1) {
                cancelRequested = true;
                // No page is waiting for its counter reply, so the end is sent at once.
                if (!pageInProgress) {
                    try {
                        PrintLog.logDebug("B16NewPrintTask", "pause", "未等页码时点暂停直接发总结束");
                        this.printState.set(2);
                        PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, this.listener);
                    } catch (Exception exception) {
                    }
                }else {
                    try {
                        // A 0x500 failure from this query, or from sendEndJob below, returns
                        // early. printState is then not set to 6, PrintControl is not re-enabled
                        // and onCancelJob is not called.
                        DataSender.queryPrinterState(outputStream, inputStream);
                    } catch (Exception exception) {
                        PrintLog.logInfo("B16NewPrintTask", "pause", "取消异常cancel");
                        if (exception instanceof JCPrinter.PrinterException) {
                            JCPrinter.PrinterException err = (JCPrinter.PrinterException) exception;
                            if (err.code == 0x500) {
                                handleException(err);
                                return;
                            }
                        }
                    }
                    try {
                        // The timed wait gives up stateLock for 10 ms, so the printPage thread can
                        // finish its current poll before the end is sent.
                        this.stateLock.wait(10);
                    } catch (Exception e) {
                    }
                    try {
                        // Leaving state 1 ends waitProgressResponse's loop, and waitForProgress
                        // returns false on its next reply.
                        this.printState.set(2);
                        this.sendEndJob();
                        this.printState.set(6);
                    } catch (Exception exception) {
                        PrintLog.logInfo("B16NewPrintTask", "pause", "取消异常EndJob");
                        if (exception instanceof JCPrinter.PrinterException) {
                            JCPrinter.PrinterException err = (JCPrinter.PrinterException) exception;
                            if (err.code == 0x500) {
                                handleException(err);
                                return;
                            }
                        }
                    }
                }
            }
            // Reached from every branch except the early returns, so any remaining state becomes
            // 6.
            this.printState.set(6);
        }
        PrintControl.getInstance().setEnabled(true);
        //打印结束回调
        this.listener.onCancelJob(true);
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause", "end, state:" + this.printState.get());
    }

    @Override
    public void printPage() {
        PrintLog.logDebug("B16NewPrintTask", "printPage", "begin");
        try {
            // Both flags start clear for each page. PrintControl stays disabled until relayStreams
            // or connect enables it again.
            cancelRequested = false;
            pageInProgress = false;
            PrintControl.getInstance().setEnabled(false);
            ResponseParser.setIgnoredBytes(new byte[]{10});
            synchronized (this.stateLock) {
                // Only a fresh job in state 0 resets the page counter and begins the job.
                if (this.printState.get() == 0) {
                    this.lastPage = 0;
                    // 打印初始化
                    this.beginJob();
                }
                // This is a separate check so that the state left by beginJob decides whether the
                // same call goes on to send the page.
                if (this.printState.get() == 1) {
                    //检查打印机状态
                    this.verifyPrinterReady();
                    //发送页开始指令
                    this.sendPageStart();
                    //页信息
                    this.sendPageInfo(this.pageData);
                    //打印状态检查
                    this.checkStatus(this.pageTask.remain);
                    //发送打印数据
                    this.sendPrintData(this.pageData);
                    //发送页结束
                    this.sendEndPage();
                    // This is set before polling, so a relayStreams call that gets the lock during
                    // a poll wait queries the printer before ending the job.
                    this.pageInProgress = true;
                    waitProgressResponse();
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // State 4 sends a later relayStreams call down its error branch.
            printState.set(4);
            handleException(e);
        } finally {
            synchronized (this.stateLock) {
                // Wakes any thread waiting on stateLock, whether the page succeeded or failed.
                this.stateLock.notifyAll();
            }
            PrintLog.logDebug("B16NewPrintTask", "printPage", "end");
        }
    }

    @Override
    public boolean connect(OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        // Sets cancelRequested at once, so a poll running in printPage swallows failures while
        // this thread waits for the lock.
        PrintLog.logDebug("B16NewPrintTask", "cancelJob", " begin");
        cancelRequested = true;
        synchronized (this.stateLock) {
            // The job is already ending or ended, so only a status query is sent. This path
            // returns before PrintControl is enabled.
            if (printState.get() == 2 || printState.get() == 6) {
                PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, listener);
                this.printState.set(3);
                return true;
            }
        }
        synchronized (this.stateLock) {
            // In state 1 the printer is queried, and then a 10 ms wait lets the polling thread run
            // before the end command.
            if (this.printState.get() == 1) {
                DataSender.queryPrinterState(outputStream, inputStream);
                try {
                    this.stateLock.wait(10);
                    this.printState.set(3);
                } catch (Exception e) {

                }
            }
            // sendEndJob runs for every state that reaches here, including 0 and 4, and the state
            // becomes 3. Failures from the query or from sendEndJob propagate to the caller.
            this.sendEndJob();
            this.printState.set(3);
        }
        PrintControl.getInstance().setEnabled(true);
        PrintLog.logDebug("B16NewPrintTask", "cancelJob", " end");
        return true;
    }

    public void verifyPrinterReady() {
        // Status -1 or -3 from the handshake aborts with 5632, and any other status counts as
        // ready.
        int status = writeCommand(jobName, outputStream, inputStream, listener);
        if (status == -3 || status == -1) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    public final void waitProgressResponse() {
        PrintLog.logDebug("B16NewPrintTask", "waitProgressResponse", "begin");
        // Runs until the page task finishes or another thread moves printState off 1. A 5644
        // thrown by waitForProgress has already set state 4, so with a cancel pending the loop
        // ends on its next check.
        while(this.pageTask != null && !this.pageTask.isFinished() && this.printState.get() == 1) {
            try {
                waitForProgress();
            } catch (JCPrinter.PrinterException e) {
                // Without a cancel, the failure ends the page with pageInProgress cleared. With a
                // cancel, the thread waits 10 ms on the lock it already holds through printPage,
                // then re-checks the loop condition.
                if(!cancelRequested) {
                    this.pageInProgress = false;
                    throw e;
                }
                synchronized (this.stateLock) {
                    try {
                        this.stateLock.wait(10);
                    } catch (InterruptedException ignored) {
                    }
                }
            } catch (Exception e) {
                // Other failures follow the same rule, but they are retried without the 10 ms
                // wait.
                if(!cancelRequested) {
                    this.pageInProgress = false;
                    throw e;
                }
            }
        }
        this.pageInProgress = false;
        PrintLog.logDebug("B16NewPrintTask", "waitProgressResponse", "end");
    }

    @Override
    public void sendPageInfo(PageData pageData) {
        super.sendPageInfo(pageData);
    }

    @Override
    public int getMaxWidth() {
        return 96;
    }

    @Override
    public float getDotsPerMm() {
        return 8f;
    }

    /**
     * jobName is not passed on, and the result is the handshake status from
     * DataSender.sendHandshake.
     */
    public int writeCommand(String jobName, OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        return DataSender.sendHandshake(outputStream, inputStream, listener);
    }

    @Override
    public boolean waitForProgress() {
        // The count of empty replies starts at zero for each call, so empty replies from a
        // previous call are not counted.
        emptyReadCount = 0;
        // At most 300 polls with a 100 ms wait after each non-empty reply, about 30 s before
        // failing with 5644. The caller must hold stateLock, as printPage does, or the wait below
        // throws.
        for (int n = 0; n < 300; ++n) {
            // No reply at all aborts at once: aborted is set, the state becomes 4 and the code is
            // 5644.
            byte[] responseData = DataSender.queryWaitPageNumber(outputStream, inputStream);
            if (responseData == null) {
                B16Protocol.aborted = true;
                printState.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
            // 全零回复，连续5次视为失败
            if (Arrays.equals(responseData, new byte[30])) {
                // Only a reply exactly 30 bytes long and all zero matches here. Such replies skip
                // the 100 ms wait, so five of them can arrive in quick succession, and each one
                // still uses up one of the 300 polls.
                if (++emptyReadCount == 5) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(5644);
                }
                continue;
            }
            // Any non-empty reply resets the count, so only consecutive empty replies abort.
            emptyReadCount = 0;
            // States 2 and 3 are set by relayStreams and connect, and this return stops the poll
            // without treating the reply as progress.
            if (printState.get() == 2 || printState.get() == 3) {
                return false;
            }
            // An error frame is checked first, and the page-counter frame is searched for only
            // when no error frame is found.
            int checkBytes = indexOfBytes(responseData, B16Protocol.commandFrame103);
            if (checkBytes != -1) {
                if (responseData[checkBytes] == 85 && responseData[checkBytes + 1] == 85 && responseData[checkBytes + 2] == -37) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    // The byte four places after the match becomes the high byte of the code: a
                    // byte of 12 gives 3072. If the reply ends before that byte, the code is 5644.
                    int errorCode = checkBytes + 4;
                    if (errorCode < responseData.length) {
                        throw new JCPrinter.PrinterException(responseData[errorCode] << 8);
                    }
                    throw new JCPrinter.PrinterException(5644);
                }
            } else {
                checkBytes = indexOfBytes(responseData, B16Protocol.commandFrame100);
                // The length test makes sure both page-counter bytes at offsets 4 and 5 exist
                // before they are read.
                if (checkBytes != -1 && responseData.length >= checkBytes + 6 && responseData[checkBytes] == 85 && responseData[checkBytes + 1] == 85 && responseData[checkBytes + 2] == -77) {
                    // The high byte is read signed and the low byte unsigned: bytes 0x00 and 0x03
                    // give page 3. A page equal to lastPage is no progress, so the loop waits 100
                    // ms and polls again.
                    int page = (responseData[checkBytes + 4] << 8) + ByteUtil.toUnsigned(responseData[checkBytes + 5]);
                    if (page != this.lastPage) {
                        PrintLog.logInfo("B16NewPrintTask", "waitProgress", "page:" + page + "   " + "lastPage:" + this.lastPage);
                        int newPages = page - this.lastPage;
                        this.lastPage = page;
                        // The counter can jump by more than one. With lastPage 1 and page 3,
                        // remain is decremented twice and progress is reported twice.
                        for (int i = 0; i < newPages; ++i) {
                            this.pageTask.decrementRemain();
                            this.reportProgress(this.pageTask.getPageIndex(), this.pageTask.getPrintedCount());
                            if (this.pageTask.isFinished()) {
                                pageInProgress = false;
                            }
                        }
                        try {
                            // A brief pause after progress before returning true, so the caller
                            // re-checks the loop condition.
                            this.stateLock.wait(10L);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                        return true;
                    }
                }
            }
            try {
                // Waiting on stateLock gives up the lock for up to 100 ms. This is the only window
                // in which relayStreams or connect can enter while a page is polling.
                this.stateLock.wait(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // When all polls pass without new progress, the call fails in the same way as the other
        // failure paths.
        B16Protocol.aborted = true;
        printState.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

}
