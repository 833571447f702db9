/*
 * Drives one label print job over a pair of byte streams as a lazily created singleton. printPage
 * holds stateLock for a whole page: it opens the job when printState is 0, sends the page commands
 * and image, then loops in waitProgressResponse until the page task reports finished.
 * waitForProgress reads each poll reply either as an error frame, which ends in a
 * PrinterException, or as a completed-page counter that advances lastPage and reports progress.
 * relayStreams and connect end the job from another thread; because printPage keeps the lock, they
 * can only enter while the printing thread is inside a stateLock.wait call. They share printState,
 * cancelRequested and awaitingProgress with the polling loop, which then returns or swallows
 * errors instead of rethrowing.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class B32PrintTask extends ProtocolPrinterTask {


    /**
     * getInstance uses double-checked locking, which depends on this field being volatile so no
     * thread sees a partly constructed instance.
     */
    public static volatile B32PrintTask instance;
    /**
     * Set by the pause and cancel paths; while it is true, waitProgressResponse swallows polling
     * errors instead of rethrowing them. printPage clears it at the start of each page.
     */
    public boolean cancelRequested = false;
    /**
     * True from just before the post-page wait until waitProgressResponse exits; relayStreams uses
     * it to decide whether to query printer state before sending the end-job command.
     */
    public boolean awaitingProgress = false;

    public static B32PrintTask getInstance() {
        if (instance == null) {
            synchronized (B32PrintTask.class) {
                if (instance == null) {
                    instance = new B32PrintTask();
                }
            }
        }
        return instance;
    }

    @Override
    public int[] getCropRegion(int address, int orientation, double pageWidth, double pageHeight) {
        int size = JsonUtil.calcCropOffset(orientation,
                (int) pageWidth,
                (int) pageHeight,
                JsonUtil.cropMode,
                getMaxWidth());

        return size > 0 ? new int[]{0, size, toDots(getSideFactor(address)), size}
                : new int[]{0, 0, toDots(getSideFactor(address)), 0};
    }

    public double getSideFactor(int address) {
        // Only address 2 gets a factor of 1.0; every other value gives 0.0.
        return address == 2 ? 1.0 : 0.0;
    }

    @Override
    public void relayStreams(InputStream inputStream, OutputStream outputStream) {
        PrintLog.logDebug("B32NewPrintTask", "pause", "begin, state:" + printState.get());
        // State 4 means the job already failed, so only a status query with argument 15 is sent
        // and state becomes 2; any exception from it is dropped so that print control is
        // re-enabled and the cancel callback still fires.
        if (printState.get() == 4) {
            synchronized (stateLock) {
                try {
                    printState.set(2);
                    PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, listener);
                } catch (Exception ignored) {
                }
            }

            PrintControl.getInstance().setEnabled(true);
            this.listener.onCancelJob(true);
            return;
        }
        synchronized (stateLock) {
            if (printState.get() == 1) {

                // The printer state is queried first only while a progress poll is in flight. A
                // query failure with code 1280 goes to handleException and returns at once,
                // skipping the end-job command and onCancelJob; other failures are ignored.
                if (awaitingProgress) {
                    try {
                        cancelRequested = true;
                        DataSender.queryPrinterState(outputStream, inputStream);
                    } catch (Exception e) {
                        PrintLog.logInfo("B32NewPrintTask", "pause", "取消异常cancel");
                        if (e instanceof JCPrinter.PrinterException &&
                                ((JCPrinter.PrinterException) e).code == 1280) {
                            handleException((JCPrinter.PrinterException) e);
                            return;
                        }
                    }

                    try {
                        // The 10 ms wait releases stateLock so the printing thread can wake from
                        // its own wait, see the changed state and leave its poll loop.
                        stateLock.wait(10);
                    } catch (Exception ignored) {
                    }
                }

                try {
                    // State becomes 2 before sendEndJob so a concurrent waitForProgress returns
                    // false. It becomes 6 afterwards, and again at the end of the block, even when
                    // sendEndJob failed with a code other than 1280.
                    printState.set(2);
                    sendEndJob();
                    printState.set(6);
                } catch (Exception e) {

                    PrintLog.logInfo("B32NewPrintTask", "pause", "取消异常EndJob");
                    if (e instanceof JCPrinter.PrinterException &&
                            ((JCPrinter.PrinterException) e).code == 1280) {
                        handleException((JCPrinter.PrinterException) e);
                        return;
                    }
                }
            }
            printState.set(6);
        }

        PrintControl.getInstance().setEnabled(true);
        this.listener.onCancelJob(true);
        PrintLog.logDebug("B32NewPrintTask", "pause", "end, state:" + printState.get());
    }

    @Override
    public void printPage() {
        PrintLog.logDebug("B32NewPrintTask", "printPage", "method begin");
        // Resets the response parser's ignored-byte list to empty before this page's exchanges
        // start.
        ResponseParser.setIgnoredBytes(new byte[]{});
        // Print control stays disabled for the page; only relayStreams and connect enable it
        // again.
        PrintControl.getInstance().setEnabled(false);

        cancelRequested = false;
        awaitingProgress = false;
        try {
            synchronized (stateLock) {
                PrintLog.logDebug("B32NewPrintTask", "printPage", "start print begin");
                // Only a fresh job (state 0) resets lastPage and sends beginJob. Later pages keep
                // the running counter that waitForProgress compares the printer's completed-page
                // number against.
                if (printState.get() == 0) {

                    lastPage = 0;
                    beginJob();
                }
                if (printState.get() == 1) {

                    sendPageStart();
                    // The RFID payload is sent only when the page task carries non-empty data and
                    // JCPrinter.printerType is 2050 or 2052; it goes after page start and before
                    // page info.
                    if (pageTask.data != null && pageTask.data.length > 0 && (2050 == JCPrinter.printerType || 2052 == JCPrinter.printerType)) {
                        sendWriteRfid(pageTask.data);
                    }
                    sendPageInfo(pageData);
                    checkStatus(pageTask.remain);
                    sendPrintData(pageData);
                    sendEndPage();

                    try {
                        // awaitingProgress is set before the short wait, so a pause that gets the
                        // lock during this window takes the query-first branch in relayStreams.
                        awaitingProgress = true;
                        stateLock.wait(10);
                    } catch (Exception ignored) {
                    }
                    // Blocks, still inside the lock except during its waits, until the page task
                    // is finished or printState leaves 1.
                    waitProgressResponse();
                } else {
                    PrintLog.logError("B32NewPrintTask", "printPage",
                            "failed to send page data cause of wrong state:" + printState.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // Any PrinterException from the page marks state 4, so a later relayStreams call takes
            // the failed-job branch.
            printState.set(4);
            handleException(e);
        }
        PrintLog.logDebug("B32NewPrintTask", "printPage", "end");
    }
    @Override
    public boolean connect(OutputStream outputStream, InputStream inputStream, app.print.callback.PrintCallback listener) {
        // Ends the job. In state 2 or 6 it only sends the status query. Otherwise, in state 1 it
        // queries printer state and waits 10 ms, then sends end job and sets state 3. It returns
        // true on every path that completes, while an exception from sendEndJob reaches the
        // caller.
        PrintLog.logDebug("B32NewPrintTask", "cancelJob", " begin");
        // Set before taking the lock so that an error thrown into the interrupted poll is
        // swallowed by waitProgressResponse instead of failing the page.
        cancelRequested = true;

        synchronized (stateLock) {
            if (printState.get() == 2 || printState.get() == 6) {
                try {
                    PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, listener);
                } catch (Exception ignored) {
                }
                return true;
            }
        }
        synchronized (stateLock) {
            if (printState.get() == 1) {
                DataSender.queryPrinterState(outputStream, inputStream);
                try {
                    stateLock.wait(10);
                    printState.set(3);
                } catch (Exception ignored) {
                }
            }

            sendEndJob();
            printState.set(3);
        }
        PrintControl.getInstance().setEnabled(true);
        PrintLog.logDebug("B32NewPrintTask", "cancelJob", " end");
        return true;
    }


    @Override
    public boolean waitForProgress() {
        awaitingProgress = true;
        int errorIndex;
        // Up to 300 polls with a 100 ms wait after each one that brings no new page, so about 30 s
        // plus I/O time pass before failing with 5644. The caller must hold stateLock, because
        // stateLock.wait throws IllegalMonitorStateException otherwise.
        for (int i = 0; i < 300; i++) {
            byte[] response = DataSender.queryWaitPageNumber(outputStream, inputStream);
            if (response == null) {
                printState.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
            // States 2, 3 and 6 are set by the pause and cancel paths; returning false lets
            // waitProgressResponse see that printState is not 1 and stop looping.
            if (printState.get() == 2 || printState.get() == 3 || printState.get() == 6) {
                return false;
            }

            // commandFrame103 marks an error reply; bytes 0x55 0x55 0xDB at its start confirm it,
            // and the device code sits 4 bytes past that start.
            if ((errorIndex = indexOfBytes(response, B16Protocol.commandFrame103)) != -1) {
                if (response[errorIndex] == (byte) 0x55 &&
                        response[errorIndex + 1] == (byte) 0x55 &&
                        response[errorIndex + 2] == (byte) 0xDB) {
                    //如果返回的是错误信息
                    B16Protocol.aborted = true;

                    printState.set(4);

                    // If the reply ends before the code byte, 5644 is thrown instead of reading
                    // past the array.
                    errorIndex = errorIndex + 4;
                    if (errorIndex >= response.length) {
                        throw new JCPrinter.PrinterException(5644);
                    }
                    // Three device codes are remapped before use: 0x0A to 0x14, 0x0E to 0x0D, and
                    // 0x0F to 0x0C.
                    if (response[errorIndex] == 0x0A) {
                        response[errorIndex] = (byte) 0x14;
                    } else if (response[errorIndex] == 0x0E) {
                        response[errorIndex] = (byte) 0x0D;
                    } else if (response[errorIndex] == 0x0F) {
                        response[errorIndex] = (byte) 0x0C;
                    }

                    // The exception code is the byte shifted left 8 bits, e.g. 0x14 becomes 0x1400
                    // = 5120.
                    throw new JCPrinter.PrinterException(response[errorIndex] << 8);
                }
            } else {
                // 解析打印完成页信息
                if ((errorIndex = indexOfBytes(response, B16Protocol.commandFrame100)) != -1) {
                    if (response[errorIndex] == (byte) 0x55 &&
                            response[errorIndex + 1] == (byte) 0x55 &&
                            response[errorIndex + 2] == (byte) 0xB3) {
                        // This guard ensures bytes at offsets 4 and 5 exist before the counter is
                        // read.
                        if (response.length >= errorIndex + 6) {
                            // The page counter is big-endian in offsets 4 and 5; high 0x01 and low
                            // 0x02 give 258. Only the low byte is made unsigned.
                            int page = (response[errorIndex + 4] << 8) + ByteUtil.toUnsigned(response[errorIndex + 4 + 1]);
                            if (page != lastPage) {
                                PrintLog.logInfo("B32NewPrintTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage);
                                // One reply can cover several pages: with lastPage 3 and page 5,
                                // two progress reports and two notifyProgress calls are made.
                                int pageCount = page - lastPage;
                                lastPage = page;
                                for (int finishedThisPage = 0; finishedThisPage < pageCount; finishedThisPage++) {
                                    pageTask.decrementRemain();
                                    reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                    // For 90 and 270 degree orientation the page width is the fed
                                    // length, so widthMm is reported instead of heightMm.
                                    double height = pageData.orientation == 90 || pageData.orientation == 270
                                            ? pageData.widthMm : pageData.heightMm;
                                    notifyProgress(height);
                                }
                                try {
                                    stateLock.wait(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Returns after any counter change so waitProgressResponse
                                // re-checks isFinished and the state before polling again.
                                return true;
                            }
                        }
                    }
                }
            }

            try {
                stateLock.wait(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached only after 300 polls with no new page, no error frame and no stop state.
        B16Protocol.aborted = true;
        printState.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

    /**
     * A result of -3 becomes exception 5120 and 0 counts as success. Any other result, or an
     * IOException, is only logged, and the page continues without stopping.
     */
    public final void sendWriteRfid(byte[] dataInfo) {
        PrintLog.logDebug("B32NewPrintTask", "sendWriteRFID", ByteUtil.toHexString(dataInfo));
        try {
            int code = DataSender.sendFramedData(dataInfo, outputStream, inputStream, listener);
            if (code == -3) {
                throw new JCPrinter.PrinterException(5120);
            }
            if (code == 0) {
                PrintLog.logDebug("B32NewPrintTask", "sendWriteRFID", "success");
                return;
            }
        } catch (IOException ignored) {
        }
        PrintLog.logDebug("B32NewPrintTask", "sendWriteRFID", "fail");
    }

    /**
     * Repeats waitForProgress while a page task exists, is unfinished and the state stays 1.
     * Errors are rethrown unless cancelRequested is set, in which case the loop simply
     * re-evaluates its condition.
     */
    public final void waitProgressResponse() {
        PrintLog.logDebug("B32NewPrintTask", "waitProgressResponse", "begin");
        while (pageTask != null && !pageTask.isFinished() && printState.get() == 1) {
            try {
                waitForProgress();
            } catch (JCPrinter.PrinterException e) {
                PrintLog.logDebug("B32NewPrintTask", "waitProgressResponse", "error:" + e.code);
                awaitingProgress = false;
                if (!cancelRequested) {
                    throw e;
                }
            } catch (Exception e) {
                awaitingProgress = false;
                PrintLog.logDebug("B32NewPrintTask", "waitProgressResponse", "error:" + e.getMessage());
                if (!cancelRequested) {
                    throw e;
                }
            }
        }
        // Cleared on every normal exit so a later pause does not take the query-first branch.
        awaitingProgress = false;
        PrintLog.logDebug("B32NewPrintTask", "waitProgressResponse", "end");
    }

    @Override
    public PageData createPageData(byte[] imgByte, int width, int height, boolean supportBlackMark, boolean supportColorMark) {
        // Black-mark and color-mark support is always turned off, whatever the caller passes.
        return super.createPageData(imgByte, width, height, false, false);
    }

    @Override
    public int getMaxWidth() {
        // Widest printable line, in dots.
        return 864;
    }

    @Override
    public float getDotsPerMm() {
        // 11.81 dots per mm, so a 20 mm length is about 236 dots.
        return 11.81F;
    }
}
