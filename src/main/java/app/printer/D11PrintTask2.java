package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapBase64Util;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.CanvasDrawer;
import com.melbebex.www.jcprintersdk.util.JsonUtil;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class D11PrintTask2 extends PrintTask {
    /**
     * Page size in dots, set by setPageSize. setSpeed uses it for the bitmap size, and
     * drawBackground, drawBarcodeText and computeCropOffset read it too, so setPageSize must run
     * before them.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Bitmap the draw calls render into; getLastBitmap processes it. After setSpeed, $bitmaps
     * holds exactly this one bitmap.
     */
    public Bitmap $bitmap;
    public List<Bitmap> $bitmaps = new ArrayList<>();
    /**
     * Monitor shared by printPage, relayStreams, connect and the progress loops, so that only one
     * of them talks to the streams at a time. Its wait(10) calls release it briefly and let
     * another thread change printState.
     */
    public final Object lock2 = new Object();
    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    public static volatile D11PrintTask2 $instance;

    /**
     * Rotation and margins saved by setPageSize (margins converted to dots); getLastBitmap passes
     * them to processPageImage.
     */
    public int rotation2;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    /**
     * The first check skips locking once the instance exists, and the second check inside the
     * class lock stops two threads that both saw null from each creating an instance.
     */
    public static D11PrintTask2 getInstance() {
        if ($instance == null) {
            synchronized (D11PrintTask2.class) {
                if ($instance == null) {
                    $instance = new D11PrintTask2();
                }
            }
        }
        return $instance;
    }

    @Override
    public void relayStreams(InputStream mInputStream, OutputStream mOutputStream){
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "pause", "begin");
        // State 4 has already stopped the job, so only the controls and the inspection callback
        // are restored and no frames are sent.
        if (printState.get() == 4) {
            printState.set(2);
            PrintControl.getInstance().setEnabled(true);
            listener.onInspection(true);
        } else {
            // Records the progress at pause time. waitPageCountResponse later compares progress
            // against it to tell whether a newer page count has arrived.
            savedProgress = progress;
            // A second pause while already in state 2 returns here and sends nothing more.
            if (printState.get() == 2) {
                return;
            }
            printState.set(2);
            synchronized (lock2) {
                try {
                    // lock2 is reentrant, so the nested synchronized in waitLastProgress does not
                    // block this thread. Outstanding page replies are drained before the state
                    // query.
                    waitLastProgress();
                    DataSender.queryPrinterState(mOutputStream, mInputStream);
                } catch (JCPrinter.PrinterException e) {
                    PrintLog.logInfo("D11PrintTask", "pause", "cancel jcex:" + e.code);
                    // Only code 1280 goes to handleException. Any other printer code or exception
                    // is logged, and the pause still goes on to sendEndJob.
                    if (e.code == 1280) {
                        handleException(e);
                    }
                } catch (Exception e) {
                    PrintLog.logInfo("D11PrintTask", "pause", "cancel 异常");
                }
                // Set again because the reads above can switch printState to 4 before they throw.
                printState.set(2);
                try {
                    sendEndJob();
                } catch (Exception e) {
                    PrintLog.logInfo("D11PrintTask", "pause", "sendEndJob 异常");
                }
                listener.onInspection(true);
                PrintControl.getInstance().setEnabled(true);
            }
        }
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "pause", "end");
    }

    @Override
    public int indexOfBytes(byte[] responseData, byte[] commandFrame, int startIndex, int endIndex){
        // Null or empty inputs give -1 rather than an exception. startIndex itself is not
        // range-checked, so callers pass 0.
        if (responseData == null || commandFrame == null || responseData.length == 0 || commandFrame.length == 0) {
            return -1;
        }
        // Clamps the search end so an oversized endIndex cannot read past the response.
        if (endIndex > responseData.length) {
            endIndex = responseData.length;
        }

        for (int i = startIndex; i < endIndex; i++) {
            if (responseData[i] == commandFrame[0]) {
                // A candidate is compared only when i plus the frame length is at most endIndex,
                // which keeps responseData[i + j] in range. Example: response {1,2,3,4} with frame
                // {3,4} and range 0 to 4 gives 2.
                if (commandFrame.length + i <= endIndex) {
                    int j = 1;
                    while (j < commandFrame.length && responseData[i + j] == commandFrame[j]) {
                        j++;
                    }
                    if (j == commandFrame.length) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    @Override
    public boolean verifyConnection(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback){
        // Resets the page counter to 1 before the base class runs its connection check.
        this.pageIndex = 1;
        return super.verifyConnection(outputStream, inputStream, printCallback);
    }

    @Override
    public boolean connect(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback){
        // Sets state 3 and runs the cancel and end exchange in waitEndPrintPage. Any exception
        // from that exchange, including an interrupt, becomes PrinterException 5632. The finally
        // block resets shared state whether or not the exchange succeeds.
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "cancelJob", "begin");
        try {
            synchronized (lock2) {
                printState.set(3);
                DataSender.running = true;
                boolean flag = false;
                try {
                    flag = waitEndPrintPage(outputStream, inputStream);
                } catch (Exception e) {
                    PrintLog.logDebug("D11PrintTask", "cancelJob", "取消任务结束和等待页码抛出异常Constant.ErrorCode.COMMUNICATION_EXCEPTION");
                    throw new JCPrinter.PrinterException(5632);
                }
                savedProgress = 0;
                progress = 0;
                return flag;
            }
        } finally {
            // Clears the ignored-byte filter that printPage installs. pageTask is set to null
            // here, so later progress loops end at once.
            ResponseParser.setIgnoredBytes(new byte[0]);
            pageTask = null;
            PrintControl.getInstance().setEnabled(true);
            savedProgress = 0;
            progress = 0;
            PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "cancelJob", "end");
        }
    }

    /**
     * Polls with zero starting counters and turns an IOException into PrinterException 5632.
     */
    public int pollPageCount(InputStream inputStream){
        try {
            return waitPageCountResponse(inputStream, 0, 0);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    public final void waitLastProgress(){
        PrintLog.logDebug("D11PrintTask", "waitLastProgressResponse", "begin");
        // Keeps reading while positive page counts arrive. Each one decrements remain and is
        // reported. The first -1, which waitPageCountResponse returns once progress passes
        // savedProgress or state becomes 4, ends the loop.
        while (pageTask != null && !pageTask.isFinished()) {
            synchronized (lock2) {
                int printCount = pollPageCount(inputStream);
                if (printCount > 0) {
                    pageTask.decrementRemain();
                    PrintLog.logDebug("D11PrintTask", "waitLastProgressResponse", "onProgress:" + pageTask.getPrintedCount());
                    reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                    try {
                        lock2.wait(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    continue;
                }
                break;
            }
        }
        PrintLog.logDebug("D11PrintTask", "waitLastProgressResponse", "end");
    }

    /**
     * Blocks until bytes arrive or the state is 4, then reads everything available. A reply that
     * contains one of the eight label-type frames sets state 4 and throws (type << 8), for example
     * type 3 gives code 768. Otherwise the page count is parsed from the data.
     */
    public int waitAndReadPageCount(InputStream inputStream){
        try {
            waitAvailable(inputStream, 0, 0);
            byte[] data = new byte[inputStream.available()];
            DataSender.readData(inputStream, data);
            for (int type = 1; type <= 8; ++type) {
                byte[] cmd = CommandBuilder.buildLabelTypeCommand(type);
                if (PrinterDataParser.containsSequence(data, cmd)) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(type << 8);
                }
            }
            return parsePageQuantity(data);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * Runs in two phases. Up to 2 cancel attempts look for a frame034 reply whose byte at offset 4
     * is 1. Then up to 100 end-instruction attempts, each 100 ms apart (about 10 s), look for a
     * frame033 reply with 1 at offset 4. A frame035 progress reply in either phase decrements
     * pageTask, so pageTask must be non-null whenever such a frame arrives.
     */
    public boolean waitEndPrintPage(OutputStream outputStream, InputStream inputStream) throws InterruptedException {
        boolean stopPrinting = false;
        boolean endSuccess = false;
        int attempt;
        byte[] feed;
        PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "begin");

        // A failed cancel phase is only logged; the end phase still runs.
        for (attempt = 0; attempt < 2; ++attempt) {
            feed = DataSender.sendCancelAndReadPage(outputStream, inputStream);
            if (feed != null) {
                int idx = indexOfBytes(feed, B16Protocol.commandFrame035, 0, feed.length);
                if (idx != -1 && feed[idx] == (byte)0x55 && feed[idx + 1] == (byte)0x55 && feed[idx + 2] == (byte)0xE0) {
                    pageTask.decrementRemain();
                    PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "onProgress:" + pageTask.getPrintedCount());
                    reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                }

                idx = indexOfBytes(feed, B16Protocol.commandFrame034, 0, feed.length);
                if (idx != -1) {
                    try {
                        // The catch treats an out-of-range read, when the match lies within four
                        // bytes of the end of feed, as no match.
                        if (feed[idx] == (byte)0x55 && feed[idx + 1] == (byte)0x55 && feed[idx + 2] == (byte)0xD0 && feed[idx + 4] == 1) {
                            stopPrinting = true;
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        if (!stopPrinting) {
            PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "取消失败:");
        }

        for (attempt = 0; attempt < 100; ++attempt) {
            Thread.sleep(100L);
            feed = DataSender.sendEndInstructionAndRead(outputStream, inputStream);
            if (feed != null) {
                int idx = indexOfBytes(feed, B16Protocol.commandFrame035, 0, feed.length);
                if (idx != -1 && feed[idx] == (byte)0x55 && feed[idx + 1] == (byte)0x55 && feed[idx + 2] == (byte)0xE0) {
                    pageTask.decrementRemain();
                    PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "onProgress:" + pageTask.getPrintedCount());
                    reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                }

                idx = indexOfBytes(feed, B16Protocol.commandFrame033, 0, feed.length);
                // Unlike the cancel phase, this phase checks the bound on offset 4 explicitly.
                if (idx != -1 && feed[idx] == (byte)0x55 && feed[idx + 1] == (byte)0x55 && feed[idx + 2] == (byte)0xF4 && idx + 4 < feed.length && feed[idx + 4] == 1) {
                    endSuccess = true;
                    break;
                }
            }
        }

        if (!endSuccess) {
            PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "end");
            int code = printState.get();
            // When the state is already 4, the error has been handled elsewhere, so no second 5632
            // error is reported.
            if (code != 4) {
                listener.onPrintError(5632, code);
            }
            return false;
        } else {
            PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "end");
            return true;
        }
    }

    /**
     * Loops only while state is 1 and pages remain. Each positive count is stored in progress and
     * consumes one page. wait(10) releases lock2 completely, even though printPage holds it as
     * well, so a pause or cancel on another thread can enter, change the state and end the loop.
     */
    public final void waitProgress(){
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "begin");
        while (pageTask != null && !pageTask.isFinished() &&
                printState.get() == 1) {
            synchronized (lock2) {
                int printCount = waitAndReadPageCount(inputStream);
                if (printCount > 0) {
                    progress = printCount;
                    pageTask.decrementRemain();
                    PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "onProgress:" + pageTask.getPrintedCount());
                    reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                }
                try {
                    lock2.wait(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "end");
    }

    /**
     * i and available are starting values; callers pass 0 for both. The method returns quietly
     * once bytes are available or the state becomes 4. After more than 1000 polls of 10 ms (about
     * 10 s) it throws 5644. An interrupt is swallowed and polling goes on.
     */
    public final void waitAvailable(InputStream inputStream, int i, int available) throws IOException {
        while (available == 0 && this.printState.get() != 4) {
            try {
                available = inputStream.available();
                if (++i > 1000) {
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Returns -1 as soon as the state is 4 or progress has moved past savedProgress, for example
     * progress 4 with savedProgress 3. Otherwise it sleeps 100 ms and tries to read a count, and
     * throws 5644 after more than 100 empty rounds. A count of 0 or more is stored in progress and
     * returned.
     */
    public final int waitPageCountResponse(InputStream inputStream, int i, int available) throws IOException {
        PrintLog.logDebug("D11PrintTask", "waitPrintQuantityResponse", "begin");
        while (available == 0) {
            if (this.printState.get() == 4) {
                break;
            }
            PrintLog.logDebug("D11PrintTask", "waitPrintQuantityResponse", "currentPage:" + this.progress + "  pausePage:" + this.savedProgress);
            if (this.progress > 0 && this.progress > this.savedProgress) {
                return -1;
            }
            inputStream.available();
            ++i;
            try {
                if (i > 100) {
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(100L);
                int pageCount = readPageCount(inputStream);
                if (pageCount < 0) {
                    available = 0;
                } else {
                    this.progress = pageCount;
                    PrintLog.logDebug("D11PrintTask", "waitPrintQuantityResponse", "end");
                    return pageCount;
                }
            } catch (InterruptedException e) {
                // Unlike waitAvailable, an interrupt here aborts with 5632.
                throw new JCPrinter.PrinterException(5632);
            }
        }
        PrintLog.logDebug("D11PrintTask", "waitPrintQuantityResponse", "end");
        return -1;
    }

    @Override
    public void printPage(){
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "printPage", "begin");
        try {
            // Controls stay disabled for the whole page. The pause and cancel paths and the cancel
            // cleanup re-enable them.
            PrintControl.getInstance().setEnabled(false);
            ResponseParser.setIgnoredBytes(new byte[]{0x0A});
            // beginJob runs only for a fresh job. The frames below are sent only if the state is 1
            // afterwards.
            if (this.printState.get() == 0) {
                beginJob();
            }

            if (this.printState.get() == 1) {
                synchronized (this.lock2) {
                    // The order matters: version check, page start, page info, status check with
                    // the remaining count, image data and page end, then the progress wait. Each
                    // step fails by throwing, which skips the steps after it.
                    sendVersionCheck();
                    sendPageStart();
                    sendPageInfo(this.pageData);
                    checkStatus(this.pageTask.remain);
                    sendPrintData(this.pageData);
                    sendEndPage();
                    waitProgress();

                    // After a pause or cancel ended waitProgress, this waits briefly on lock2 so
                    // the other thread can finish its exchange.
                    if (printState.get() == 2 || printState.get() == 3){
                        try {
                            this.lock2.wait(10L);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

        } catch (JCPrinter.PrinterException ex) {
            // Only PrinterException is caught. Other runtime exceptions propagate, but the finally
            // block still wakes the waiters on lock2.
            printState.set(4);
            handleException(ex);
        } finally {
            synchronized(this.lock2) {
                this.lock2.notifyAll();
            }
            PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "printPage", "end");
        }

    }

    public final byte[] processPageImage(int rotation,int left, int right, int top, int bottom, Bitmap bitmap, boolean useThreshold) {
        // Trims margins first, then crops the amount from computeCropOffset in the second and
        // fourth arguments of imageCrop, then thresholds at 127. A null from any image step gives
        // null.
        byte[] imageBytes = JcImageSdkApi.imageMarginPro(BitmapBase64Util.encodeBitmapBase64(bitmap), left, right, top, bottom);
        if (imageBytes == null) {
            return null;
        } else {
            int cropSize = computeCropOffset(rotation);
            if (cropSize != 0) {
                imageBytes = JcImageSdkApi.imageCrop(new String(imageBytes), 0, cropSize, 0, cropSize);
                if (imageBytes == null) {
                    return null;
                }
            }
            return JcImageSdkApi.thresholdImageProcess(new String(imageBytes), false, 1., 127, useThreshold);
        }
    }


    @Override
    public Bitmap getLastBitmap() {
        // Arguments follow processPageImage's left, right, top, bottom order.
        byte[] image = this.processPageImage(rotation2, marginLeft, marginRight, marginTop, marginBottom, $bitmap, true);
        return image == null ? null : BitmapBase64Util.decodeBase64Bitmap(new String(image));
    }

    public void sendVersionCheck() {
        // jobName is passed as the version string.
        int code = checkFirmwareVersion(jobName,outputStream, inputStream, listener);
        // -3 is rethrown as the code itself and -1 becomes 5632. Any other value, including 0 from
        // firmware below 3.0, lets printing continue.
        if (code == -3) {
            throw new JCPrinter.PrinterException(code);
        } else if (code == -1) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    @Override
    public void setSpeed(int i) {
        // Replaces the drawing bitmap with one of the current page size, built with the given
        // value. Calling this before setPageSize gives zero dimensions.
        this.$bitmap = CanvasDrawer.createBitmap(pageWidth, pageHeight, i);
        this.$bitmaps.clear();
        this.$bitmaps.add(this.$bitmap);
    }

    @Override
    public void setPageSize(double width, double height, int rotation, double mLeft, double mRight, double mTop, double mBottom) {
        // Clears the running flag that connect sets to true, and resets both progress counters for
        // the new page.
        DataSender.running = false;

        // 保存旋转和边距
        this.rotation2 = rotation;
        this.marginLeft = toDots(mLeft);
        this.marginTop = toDots(mTop);
        this.marginRight = toDots(mRight);
        this.marginBottom = toDots(mBottom);

        // 页响应相关默认值
        progress = 0;
        savedProgress = 0;

        // 设置页面尺寸（像素）
        pageWidth = toDots(width);
        pageHeight = toDots(height);
    }


    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double w, double h, double angle, double rotationX, float rotationY, byte letterSpacing, int lineSpacing, int bold, boolean useBoldFont, String fontName){
        CanvasDrawer.drawText(canvas, text, toDots(x), toDots(y), toDots(w), toDots(h), toDots(angle), toDots(rotationX), rotationY, letterSpacing, lineSpacing, bold, useBoldFont, fontName);
    }

    @Override
    public void drawTextWithFont(Canvas canvas, String text, double x, double y3, double w, double h, double angle, double rotationX, float rotationY, byte letterSpacing, int lineSpacing, int bold, boolean useBoldFont, Typeface interval){
        CanvasDrawer.drawTextWithFont(canvas, text, toDots(x), toDots(y3), toDots(w), toDots(h), toDots(angle), toDots(rotationX), rotationY, letterSpacing, lineSpacing, bold, useBoldFont, interval);
    }

    @Override
    public void drawBarcode(Canvas canvas, String data, double left, double top, double width, int height) {
        CanvasDrawer.drawBarcode(canvas, data, toDots(left), toDots(top), toDots(width), height);
    }

    @Override
    public void drawBackground(Canvas canvas, int color) {
        // Fills the whole page using the dot dimensions from setPageSize.
        CanvasDrawer.drawBackground(canvas, pageWidth, pageHeight, color);
    }

    @Override
    public void drawGrid(Canvas canvas, double x1, double y1, double x2, double y2, int lineWidth) {
        CanvasDrawer.drawGrid(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), lineWidth);
    }

    @Override
    public void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, double left, int top, int width) {
        CanvasDrawer.drawLine(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(left), top, width);
    }

    /**
     * 绘制矩形
     */
    @Override
    public void drawRectangle(Canvas canvas, double x1, double y1, double x2, double y2, double left, double width, int top) {
        CanvasDrawer.drawRectangle(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(left), toDots(width), top);
    }

    /**
     * 绘制阴影
     */
    @Override
    public void drawShadow(Canvas canvas, double x1, double y1, double x2, double y2, double left, double width, int top, int gap) {
        CanvasDrawer.drawShadow(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(left), toDots(width), top, gap);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x1, double y1, double x2, double y2, double left, double top, double radius, double cornerRadius, int padding, int width) {
        CanvasDrawer.drawRoundRect(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(left), toDots(top), toDots(radius), toDots(cornerRadius), padding, width);
    }

    /**
     * 绘制框架
     */
    @Override
    public void drawFrame(Canvas canvas, double x1, double y1, double x2, double y2, double barcodeWidth, int barcodePadding, int strokeWidth) {
        CanvasDrawer.drawFrame(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(barcodeWidth), barcodePadding, strokeWidth);
    }

    /**
     * 绘制圆弧
     */
    @Override
    public void drawArc(Canvas canvas, double x, double y, double radiusX, double radiusY, double startAngle, double sweepAngle, double angle, int isClockwise, int padding) {
        // sweepAngle and angle are cast to int rather than converted, so 45.7 becomes 45.
        CanvasDrawer.drawArc(canvas, toDots(x), toDots(y), toDots(radiusX), toDots(radiusY), toDots(startAngle), (int) sweepAngle, (int) angle, isClockwise, padding);
    }

    @Override
    public void drawSector(Canvas canvas, double x, double y, double width, double height, double startAngle, double sweepAngle, double padding, int type, int radius) {
        CanvasDrawer.drawSector(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(startAngle), toDots(sweepAngle), toDots(padding), type, radius);
    }

    @Override
    public void drawCross(Canvas canvas, double x, double y, double size, double lineWidth, double angleDeg, int alignment) {
        CanvasDrawer.drawCross(canvas, toDots(x), toDots(y), toDots(size), toDots(lineWidth), toDots(angleDeg), alignment);
    }

    @Override
    public void drawEllipse(Canvas canvas, double x, double y, double width, double height, double startAngle, double sweepAngle, double angle, int fillStyle) {
        CanvasDrawer.drawEllipse(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(startAngle), toDots(sweepAngle), toDots(angle), fillStyle);
    }

    /**
     * 获取最大打印宽度
     */
    @Override
    public int getMaxWidth() {
        // Maximum print width in dots. computeCropOffset crops any page wider than this, and
        // getCropRegion passes it to JsonUtil.
        return 96;
    }

    @Override
    public void drawImage(Canvas canvas, Bitmap bitmap, double left, double top, double width, double height, int alpha) {
        CanvasDrawer.drawImage(canvas, bitmap, toDots(left), toDots(top), toDots(width), toDots(height), alpha);
    }

    /**
     * 绘制条形码文本
     */
    @Override
    public void drawBarcodeText(Canvas canvas, String dataContent, int barcodeType, double left, double top, double width, double height, double spacing, double fontSize, int fontStyle, int textAlign) {
        CanvasDrawer.drawBarcodeText(canvas, dataContent, barcodeType, toDots(left), toDots(top), toDots(width), toDots(height), toDots(spacing), toDots(fontSize), fontStyle, textAlign, pageWidth, pageHeight);
    }


    @Override
    public int[] getCropRegion(int rotationAngle, int threshold, double logicalPaperWidth, double logicalPaperHeight) {
        // Places side in the second and fourth slots, the same positions processPageImage crops.
        // Any side of 0 or less gives all zeros.
        int side = JsonUtil.calcCropOffset(threshold, (int)logicalPaperWidth, (int)logicalPaperHeight, JsonUtil.cropMode, getMaxWidth());
        return side > 0 ? new int[]{0, side, 0, side} : new int[]{0, 0, 0, 0};
    }

    @Override
    public float getDotsPerMm() {
        // Dots per millimetre for this printer.
        return 8;
    }

    @Override
    public void setCopies(int i){

    }

    @Override
    public void sendCommand(boolean flag, int firstValue, int secondValue, String text, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {

    }

    /**
     * The version string is parsed with Double.parseDouble, so a non-numeric value throws
     * NumberFormatException and null throws NullPointerException.
     */
    public int checkFirmwareVersion(String ignoreVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        // the handshake is only sent from version 3.0 on
        if (Double.parseDouble(ignoreVersion) >= 3.0) {
            return DataSender.sendHandshake(outputStream, inputStream, printCallback);
        }
        return 0;
    }

    /**
     * Crops half the excess over 96 from each side, using height instead of width when rotated 90
     * or 270 degrees. Example: width 120 at rotation 0 gives (120 - 96) / 2 = 12, and width 97
     * gives 0 through integer division.
     */
    public final int computeCropOffset(int rotationAngle) {
        if (rotationAngle != 90 && rotationAngle != 270) {
            return pageWidth > getMaxWidth() ? (pageWidth - getMaxWidth()) / 2 : 0;
        } else {
            return pageHeight > getMaxWidth() ? (pageHeight - getMaxWidth()) / 2 : 0;
        }
    }

    /**
     * 从打印机接收的响应数据中，解析并返回当前待打印的页码数量。
     */
    public int parsePageQuantity(byte[] responseData) {
        PrintLog.logInfo("D11PrintTask", "checkPrintQuantity", "SDK-功能测试-解析页码数据-数据为:" + ByteUtil.toHexString(responseData));
        int pageQuantity = -1;
        int responseLength = responseData.length;
        int commandIndex = indexOfBytes(responseData, B16Protocol.commandFrame035, 0, responseData.length);
        // Reads the two bytes after the frame as a big-endian unsigned count. Example: 0x01 at
        // offset 4 and 0x02 at offset 5 give 1 * 256 + 2 = 258. A missing frame or too-short reply
        // gives -1.
        if (commandIndex != -1 && commandIndex + 5 < responseData.length) {
            int high = ByteUtil.toUnsigned(responseData[commandIndex + 4]);
            int low = ByteUtil.toUnsigned(responseData[commandIndex + 5]);
            pageQuantity = low + high * 256;
        }

        PrintLog.logInfo("D11PrintTask", "checkPrintQuantity", "SDK-功能测试-解析页码数据-解析完成页码为:" + pageQuantity);
        return pageQuantity;
    }

    /**
     * Does the same as waitAndReadPageCount without waiting first. With nothing available it reads
     * an empty array and returns -1.
     */
    public final int readPageCount(InputStream inputStream) {
        try {
            byte[] data = new byte[inputStream.available()];
            DataSender.readData(inputStream, data);
            for (int type = 1; type <= 8; ++type) {
                byte[] cmd = CommandBuilder.buildLabelTypeCommand(type);
                if (PrinterDataParser.containsSequence(data, cmd)) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(type << 8);
                }
            }
            return parsePageQuantity(data);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    @Override
    public void sendPageStart() {
        boolean status;

        // Any non-zero result from sendAndRetry counts as failure. Failure sets state 4 before
        // throwing 5637, which stops the progress loops.
        if (DataSender.sendAndRetry(outputStream, inputStream, 16, listener) != 0) {
            status = false;
        }else {
            status = true;
        }

        if (!status){
            printState.set(4);
            throw new JCPrinter.PrinterException(5637);
        }else {
            PrintLog.logInfo("D11PrintTask", "sendPageStart", "页开始成功");
        }
    }

    public boolean isStatusNormal() {
        // True only when the mapped result is 0.
        return DataSender.sendAndMapResult(outputStream, inputStream) == 0;
    }

}
