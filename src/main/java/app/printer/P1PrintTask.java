/*
 * Drives a print job for a second printer over byte streams, with the same singleton, polling and
 * pause/cancel pattern as B32PrintTask. printPage measures the image's header and footer rows,
 * derives pendingBytes as the rows to print, and substitutes a fixed single band for a blank page.
 * Then, under stateLock, it sends job start, a position and copies command, page start, header
 * size, page info, remaining count, image bands and page end before polling. waitForProgress
 * counts completed pages into printedPages and reports a carbon usage in mm derived from
 * pendingBytes. sendPageInfo and sendPrintData read the fields printPage sets, so they rely on
 * printPage running first.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.PageEncoder;
import com.melbebex.www.jcprintersdk.printer.PrintTask;
import com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P1PrintTask extends ProtocolPrinterTask {

    public static volatile P1PrintTask instance;

    /**
     * Set through setCopies. printPage rejects values of 0 or less with 24737 and passes the value
     * to startPage.
     */
    public int copies;

    /**
     * Reset by startJob and increased once per completed page in waitForProgress; startPage
     * receives it as its first value when a job opens.
     */
    public int printedPages = 0;

    /**
     * Row counts from PageEncoder for the page's leading and trailing portions; headerSize is also
     * sent to the printer by sendPageLength.
     */
    public int headerSize;
    public int footerSize;
    /**
     * Page height minus headerSize and footerSize, in rows. It is the height sent by sendPageInfo,
     * the row budget in sendPrintData and the input to carbonUsage.
     */
    public int pendingBytes;

    public boolean cancelRequested = false;
    /**
     * Starts false by Java default; waitForProgress clears it on errors and when the page task
     * finishes.
     */
    public boolean awaitingProgress;

    public static P1PrintTask getInstance() {
        if (instance == null) {
            synchronized (P1PrintTask.class) {
                if (instance == null) {
                    instance = new P1PrintTask();
                }
            }
        }
        return instance;
    }

    @Override
    public int getMaxWidth() {
        return 672;
    }

    @Override
    public float getDotsPerMm() {
        return 11.81F;
    }

    @Override
    public int toDots(double mm) {
        // Rounds up to whole dots, treating a fraction under 1e-10 as exact: 1.5 mm gives 17.715,
        // so 18.
        double dots = mm * 11.81;
        return ((dots - Math.floor(dots)) < 1e-10) ? (int) dots : (int) dots + 1;
    }

    @Override
    public void applyMargin(int address, JSONObject object, double width, double height) throws JSONException {
        if (object.has("margin")) {
            JSONArray marginArray = object.getJSONArray("margin");
            if (marginArray.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            for (int i = 0; i < marginArray.length(); i++) {
                if (marginArray.getDouble(i) < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }
            // Unlike getCropRegion, the page size is converted to dots before the crop offset is
            // computed.
            int addressSize = JsonUtil.calcCropOffset(address,
                    toDots(width),
                    toDots(height),
                    JsonUtil.cropMode,
                    getMaxWidth());
            int minSize = 18;
            double ewidth = width, eheight = height;
            if (address == 90 || address == 270) {
                ewidth = height;
                eheight = width;
            }
            if (eheight <= marginArray.getDouble(0) + marginArray.getDouble(2) ||
                    ewidth <= marginArray.getDouble(1) + marginArray.getDouble(3)) {
                throw new JCPrinter.PrinterException(5376);
            }
            // Without a crop offset, each margin is raised to at least 1.5 mm and converted, so 0
            // becomes 18 dots.
            if (addressSize <= 0) {
                for (int i = 0; i < marginArray.length(); i++) {
                    double margin1 = marginArray.getDouble(i);
                    margin1 = margin1 < 1.5 ? 1.5 : margin1;
                    marginArray.put(i, toDots(margin1));
                }

            } else {
                // Here the margins are read with getInt, which cuts off fractions: 2.7 mm becomes
                // 2 mm and then 24 dots. Side margins 1 and 3 are at least the crop offset plus 18
                // dots.
                marginArray.put(0, toDots(Math.max(marginArray.getInt(0),1.5)))
                        .put(1, Math.max(toDots(marginArray.getInt(1)), addressSize + minSize))
                        .put(2, toDots(Math.max(marginArray.getInt(2), 1.5)))
                        .put(3, Math.max(toDots(marginArray.getInt(3)), addressSize + minSize));
            }
        } else {
            // With no margin key, four 18-dot margins (1.5 mm) are added.
            JSONArray marginArray = new JSONArray();
            int margin = toDots(1.5);
            marginArray.put(margin)
                    .put(margin)
                    .put(margin)
                    .put(margin);
            object.put("margin", marginArray);
        }
    }

    @Override
    public void setCopies(int copies) {
        this.copies = copies;
    }

    @Override
    public HashSet<Integer> getIgnoredErrors() {
        // A fresh empty set each call, so no error code is ignored for this printer.
        return new HashSet<>();
    }

    @Override
    public int[] getCropRegion(int address, int orientation, double pageWidth, double pageHeight) {
        int size = JsonUtil.calcCropOffset(orientation,
                (int) pageWidth,
                (int) pageHeight,
                JsonUtil.cropMode,
                getMaxWidth());
        if (size <= 0) {
            size = 0;
        }
        // Symmetric crop; a non-positive offset becomes 0.
        return new int[]{0, size, 0, size};
    }

    @Override
    public void printPage() {
        cancelRequested = false;
        awaitingProgress = false;
        ResponseParser.setIgnoredBytes(new byte[]{});
        PrintControl.getInstance().setEnabled(false);

        byte[] data = pageData.data;
        int pageWidth = pageData.widthDots;
        int pageHeight = pageData.heightDots;

        // Both counts come from the image rows, and pendingBytes is what remains between them.
        headerSize = PageEncoder.computeHeaderSize(data, pageWidth);
        footerSize = PageEncoder.computeFooterSize(data, pageWidth);
        pendingBytes = pageHeight - headerSize - footerSize;

        PageData lastPageData;
        // When footerSize covers the whole height, the page is blank. A single band holding one
        // line from createLine(60, 0, 0) is sent instead, with 60 rows, width 30 and headerSize
        // 30.
        if (this.pageData.heightDots == footerSize) {
            // the page is blank: send a single empty band instead
            headerSize = 30;
            pendingBytes = 60;
            List<List<List<Byte>>> jobData = new ArrayList<>();
            List<List<Byte>> band = new ArrayList<>();
            List<Byte> byteList = PageEncoder.createLine(pendingBytes, (byte) 0X00, (byte) 0X00);
            band.add(byteList);
            jobData.add(band);
            lastPageData = PageEncoder.buildPageData(jobData);
            lastPageData.heightDots = 60;
            lastPageData.widthDots = 30;

        } else {
            lastPageData = createPageData(data, pageWidth, pageHeight, true, true);
        }

        // These checks run after encoding and outside the try block, so they reach the caller
        // without setting state 4. For example, height 100 with header 40 and footer 60 leaves 0
        // rows and throws 6145.
        if (headerSize > pageData.heightDots || footerSize > pageData.heightDots || pendingBytes <= 0) {
            throw new JCPrinter.PrinterException(6145);
        }
        if (copies <= 0) {
            throw new JCPrinter.PrinterException(24737);
        }

        try {
            synchronized (stateLock) {
                PrintLog.logDebug(P1PrintTask.class.getSimpleName(), "printPage", "sendPageStart Queue :" + printState);
                // Only the first page of a job sends beginJob and startPage; startPage is what
                // moves the state to 1.
                if (printState.get() == 0) {
                    beginJob();
                    startPage(printedPages, copies);
                }
                if (printState.get() == 1) {
                    sendPageStart();
                    // Header size goes out before page info, and the remaining count after it,
                    // matching the order the sends below use.
                    sendPageLength(headerSize);
                    sendPageInfo(lastPageData);
                    sendPrintMode(pageTask.remain);
                    sendPrintData(lastPageData);
                    sendEndPage();

                    try {
                        awaitingProgress = true;
                        stateLock.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitProgressResponse();
                } else {
                    PrintLog.logError(B32PrintTask.class.getSimpleName(), "printPage",
                            "failed to send page data cause of wrong state:" + printState.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // A failure during the exchange marks state 4, so relayStreams later takes its
            // failed-job branch.
            printState.set(4);
            handleException(e);
        }
    }


    @Override
    public PageData createPageData(byte[] imageData, int width, int pageHeight, boolean supportBlackMark, boolean supportColorMark) {
        // Passes the fixed value 200 and the 672-dot maximum width to the encoder, along with the
        // two mark flags.
        return PageEncoder.createPageData(imageData, width, pageHeight, 200, getMaxWidth(), supportBlackMark, supportColorMark);
    }

    @Override
    public void sendPageInfo(PageData page) {
        // Sends pendingBytes rather than page.heightDots as the height; for a blank page that is
        // 60 rows with width 30.
        int code = DataSender.sendPositionPairAlt(pendingBytes, page.widthDots, outputStream, inputStream, listener);
        if (code != 0) {
            printState.set(4);
            throw new JCPrinter.PrinterException(code);
        }
    }

    //发送尺寸
    public void sendPageLength(int headerSize) {
        // headerSize goes out through sendCopyCount; a nonzero result sets state 4 and becomes the
        // exception code.
        int code = DataSender.sendCopyCount(headerSize, outputStream, inputStream, listener);
        if (code != 0) {
            printState.set(4);
            throw new JCPrinter.PrinterException(code);
        }
    }

    public void startPage(int playPageNum, int thisCopies) {
        // This is a no-op once the state is 1, so repeated calls within one job send nothing.
        // Success sets state 1.
        if (printState.get() != 1) {
            int code = DataSender.sendPositionPair(playPageNum, thisCopies, outputStream, inputStream, listener);
            if (code != 0) {
                printState.set(4);
                throw new JCPrinter.PrinterException(code);
            }
            printState.set(1);
        }
    }

    public void sendPrintMode(int remainingCount) {
        int code = DataSender.sendSettingValue(remainingCount, outputStream, inputStream, listener);
        if (code != 0) {
            printState.set(4);
            throw new JCPrinter.PrinterException(code);
        }
    }

    @Override
    public void beginJob() {
        // Any nonzero result is reported as 2306, not as the returned code. This method never
        // changes printState.
        if (printState.get() != 1) {
            int code = DataSender.startPrintJob(outputStream, inputStream);
            if (code != 0) {
                throw new JCPrinter.PrinterException(2306);
            }
            PrinterLogger.logDebug("PrintCache", "总开始成功");
        }
    }

    @Override
    public void startJob(@androidx.annotation.NonNull final app.print.callback.PrintCallback listener, InputStream is, OutputStream os) {
        // printedPages is reset after the base setup so each job's position count starts from 0.
        super.startJob(listener, is, os);
        printedPages = 0;
    }

    @Override
    public boolean connect(OutputStream outputStream, InputStream inputStream, app.print.callback.PrintCallback listener) {
        // Ends the job like B32PrintTask.connect, but queries printer state only while a progress
        // poll is in flight. A failing status query in the state 2 or 6 branch is not caught here.
        PrintLog.logDebug("P1NewPrintTask", "cancelJob", " begin");
        cancelRequested = true;

        synchronized (stateLock) {
            if (printState.get() == 2 || printState.get() == 6) {
                PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, listener);
                return true;
            }
        }
        synchronized (stateLock) {
            if (printState.get() == 1 && awaitingProgress) {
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
        PrintLog.logDebug("P1NewPrintTask", "cancelJob", " end");
        return true;
    }

    public final void waitProgressResponse() {
        PrintLog.logDebug("P1NewPrintTask", "waitProgressResponse", "begin");
        // Unlike the B32 loop, awaitingProgress is left to waitForProgress, which clears it on
        // error frames and when the task finishes.
        while (pageTask != null && !pageTask.isFinished() && printState.get() == 1) {
            try {
                waitForProgress();
            } catch (JCPrinter.PrinterException e) {
                if (!cancelRequested) {
                    throw e;
                }
            } catch (Exception e) {
                if (!cancelRequested) {
                    throw e;
                }
            }
        }
        PrintLog.logDebug("P1NewPrintTask", "waitProgressResponse", "end");
    }

    public double carbonUsage(double imageHeightDots) {
        // Converts dots to mm and rounds up at two decimals: 60 rows gives 5.0804..., reported as
        // 5.09.
        return new BigDecimal(imageHeightDots / 11.81).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
    }

    @Override
    public void sendEndPage() {
        // The end-page check is a device-state query with argument 20; any nonzero result becomes
        // 5638, and printPage's catch then sets state 4.
        int code = PrinterDataParser.queryDeviceState(20, outputStream, inputStream, listener);
        PrintLog.logInfo(PrintTask.class.getCanonicalName(), "sendEndPage", "receive response");
        if (code != 0) {
            throw new JCPrinter.PrinterException(5638);
        }
    }

    @Override
    public boolean waitForProgress() {
        for (int i = 0; i < 300; i++) {
            byte[] response = DataSender.queryWaitPageNumber(outputStream, inputStream);
            if (response == null) {
                printState.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
            // Only states 2 and 3 stop polling here; state 6 keeps the loop running.
            if (printState.get() == 2 || printState.get() == 3) {
                return false;
            }
            int errorIndex;
            if ((errorIndex = indexOfBytes(response, B16Protocol.commandFrame103)) != -1) {
                if (response[errorIndex] == (byte) 0x55 &&
                        response[errorIndex + 1] == (byte) 0x55 &&
                        response[errorIndex + 2] == (byte) 0xDB) {
                    //如果返回的是错误信息
                    B16Protocol.aborted = true;
                    printState.set(4);

                    // The device code sits 4 bytes past the error frame start; awaitingProgress is
                    // cleared on both throwing paths.
                    errorIndex = errorIndex + 4;
                    if (errorIndex >= response.length) {
                        awaitingProgress = false;
                        throw new JCPrinter.PrinterException(5644);
                    }
                    if (response[errorIndex] == 0x0A) {
                        response[errorIndex] = (byte) 0x14;
                    } else if (response[errorIndex] == 0x0E) {
                        response[errorIndex] = (byte) 0x0D;
                    } else if (response[errorIndex] == 0x0F) {
                        response[errorIndex] = (byte) 0x0C;
                    }
                    awaitingProgress = false;
                    throw new JCPrinter.PrinterException(response[errorIndex] << 8);
                }
            } else {
                // 解析打印完成页信息
                errorIndex = indexOfBytes(response, B16Protocol.commandFrame100);
                if (errorIndex != -1) {
                    if (response[errorIndex] == (byte) 0x55 &&
                            response[errorIndex + 1] == (byte) 0x55 &&
                            response[errorIndex + 2] == (byte) 0xB3) {
                        // Ensures offsets 4 and 5 are inside the reply before the big-endian page
                        // counter is read.
                        if (response.length - errorIndex >= 6) {
                            int page = (response[errorIndex + 4] << 8) + ByteUtil.toUnsigned(response[errorIndex + 4 + 1]);
                            if (page != lastPage) {
                                PrintLog.logInfo("P1NewPrintTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage);
                                int pageCount = page - lastPage;
                                lastPage = page;
                                for (int finishedThisPage = 0; finishedThisPage < pageCount; finishedThisPage++) {
                                    // Each completed page raises printedPages, lowers the
                                    // remaining count, and posts progress with the carbon figure.
                                    // notifyProgress gets that same mm value instead of a page
                                    // height.
                                    printedPages++;
                                    pageTask.decrementRemain();
                                    HashMap<String, Object> extra = new HashMap<>(1);
                                    extra.put("carbonUsed", carbonUsage(pendingBytes));
                                    postProgress(
                                            pageTask.getPageIndex(),
                                            pageTask.getPrintedCount(),
                                            extra);
                                    notifyProgress(carbonUsage(pendingBytes));
                                }
                                // Cleared once the task is done, so a pause after the last page
                                // skips the query-first branch.
                                if (pageTask.isFinished()) {
                                    awaitingProgress = false;
                                }

                                try {
                                    stateLock.wait(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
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
        B16Protocol.aborted = true;
        printState.set(4);
        throw new JCPrinter.PrinterException(5644);
    }


    @Override
    public void relayStreams(InputStream inputStream, OutputStream outputStream) {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause"
                , "begin, state:" + printState.get());
        // In state 4 the job already failed: the state becomes 2, the status query is sent and its
        // errors are dropped, then control is re-enabled and the cancel is reported.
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
                cancelRequested = true;
                // Without a poll in flight, only the status query with argument 15 is sent and no
                // end-job command follows. With a poll in flight, the printer state is queried,
                // the lock is released for 10 ms, and then the job is ended.
                if (!awaitingProgress) {
                    try {
                        PrintLog.logDebug("P1NewPrintTask", "pause", "未等页码时点暂停直接发总结束");
                        printState.set(2);

                        PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, listener);

                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        DataSender.queryPrinterState(outputStream, inputStream);
                    } catch (Exception e) {
                        PrintLog.logInfo("P1NewPrintTask", "pause", "取消异常cancel");
                        if (e instanceof JCPrinter.PrinterException &&
                                ((JCPrinter.PrinterException) e).code == 1280) {
                            handleException((JCPrinter.PrinterException) e);
                            return;
                        }
                    }

                    try {
                        stateLock.wait(10);
                    } catch (Exception ignored) {
                    }
                    // A code 1280 failure goes to handleException and returns without onCancelJob;
                    // other failures fall through to state 6.
                    try {
                        printState.set(2);
                        sendEndJob();
                        printState.set(6);
                    } catch (Exception e) {
                        PrintLog.logInfo("P1NewPrintTask", "pause", "取消异常EndJob");
                        if (e instanceof JCPrinter.PrinterException &&
                                ((JCPrinter.PrinterException) e).code == 1280) {
                            handleException((JCPrinter.PrinterException) e);
                            return;
                        }
                    }
                }
            }
            printState.set(6);
        }

        PrintControl.getInstance().setEnabled(true);
        this.listener.onCancelJob(true);
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause"
                , "end, state:" + printState.get());
    }

    @Override
    public void sendPrintData(PageData lastPageData) {
        // Sends every line of every band. After a band, a status check runs only while at least
        // maxChunkHeight of the pendingBytes budget remains, with a counter starting at 1. With
        // pendingBytes equal to two and a half chunk heights, only the first two bands are
        // followed by a check.
        int leftRows = pendingBytes;
        int linesPrinted = 1;
        PageData.PageBand[] bands = lastPageData.bands;
        for (PageData.PageBand band : bands) {
            for (PageData.LineData line : band.lines) {
                sendLine(line);
            }
            if (leftRows >= PrintTask.maxChunkHeight) {
                boolean ok = PrinterDataParser.checkPrinterStatus(outputStream, inputStream, linesPrinted++, printState.get() == 0);
                leftRows -= PrintTask.maxChunkHeight;
                // A failed check sets state 4 and throws 1539, stopping the remaining bands.
                if (!ok) {
                    printState.set(4);
                    throw new JCPrinter.PrinterException(1539);
                }
            }
        }
    }
}
