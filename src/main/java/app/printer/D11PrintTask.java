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

public class D11PrintTask extends D11PrintTask2 {
    /**
     * Held for the double-checked locking in getInstance7; volatile so that another thread never
     * sees a partly built instance.
     */
    public static volatile D11PrintTask instance8;
    /**
     * Rotation passed to setPageSize; buildPageImage uses it to decide whether the page width or
     * the page height is compared with the 96-dot limit.
     */
    public int rotation3;
    public Bitmap pageBitmap;
    /**
     * Margins, already in dots, stored by setPageSize and applied to the page bitmap by
     * getLastBitmap.
     */
    public int marginLeft2;
    public int marginRight2;
    public int marginTop2;
    public int marginBottom2;

    /**
     * Page size in dots; it stays 0 until setPageSize runs, so setSpeed, drawBackground and
     * drawBarcodeText depend on that call coming first.
     */
    public int pageWidth2 = 0;
    public int pageHeight2 = 0;
    /**
     * After setSpeed, this list holds only the page bitmap that setSpeed just created.
     */
    public List<Bitmap> pageBitmaps = new ArrayList<>();

    // 等待输入流有可用数据，任务结束或超出重试次数时停止
    private void waitForAvailable(InputStream inputStream, int retries, int available) throws IOException {
        // The loop stops at once on state 4, and on states 2 or 3 when nothing is available;
        // otherwise it sleeps 10 ms per round. The available argument is a local copy, so the
        // caller must query the stream again to learn the count.
        while (available == 0) {
            int state = printState.get();
            if (state == 4) {
                break;
            }
            available = inputStream.available();
            if (available == 0 && (state == 2 || state == 3)) {
                break;
            }
            retries++;
            try {
                // After more than 1000 empty rounds, roughly 10 s, it throws code 5644. That
                // exception is not an InterruptedException, so it leaves the catch below and
                // reaches the caller; an interrupt only starts another round.
                if (retries > 1000) {
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void drawTextWithFont(Canvas canvas, String content, double x, double y, double width, double height, double fontSize, double fontStyle, float rotation, byte fontFamily, int exposureType, int contourEnabled, boolean bold, Typeface typeface) {
        CanvasDrawer.drawTextWithFont(canvas, content, this.toDots(x), this.toDots(y), this.toDots(width), this.toDots(height), this.toDots(fontSize), this.toDots(fontStyle), rotation, fontFamily, exposureType, contourEnabled, bold, typeface);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double rx, double ry, double rotation, double radius, int direction, int isFill) {
        CanvasDrawer.drawRoundRect(canvas, this.toDots(x), this.toDots(y), this.toDots(width), this.toDots(height), this.toDots(rx), this.toDots(ry), this.toDots(rotation), this.toDots(radius), direction, isFill);
    }

    @Override
    public void drawFrame(Canvas canvas, double x, double y, double width, double height, double rotation, int direction, int isFill) {
        CanvasDrawer.drawFrame(canvas, this.toDots(x), this.toDots(y), this.toDots(width), this.toDots(height), this.toDots(rotation), direction, isFill);
    }

    @Override
    public void drawCross(Canvas canvas, double x, double y, double width, double height, double rotation, int isFill) {
        CanvasDrawer.drawCross(canvas, this.toDots(x), this.toDots(y), this.toDots(width), this.toDots(height), this.toDots(rotation), isFill);
    }

    @Override
    public void sendVersionCheck() {
        // jobName is the string parsed as the firmware version; only -3 and -1 abort, and every
        // other result, including 0, lets the job go on.
        int err = checkFirmwareVersion(this.jobName, this.outputStream, this.inputStream, this.listener);
        if (err == -3 || err == -1) {
            throw new JCPrinter.PrinterException(err);
        }
    }

    @Override
    public boolean verifyConnection(OutputStream out, InputStream in, PrintCallback printCallback) {
        // Page numbering restarts at 1 before the base check runs.
        this.pageIndex = 1;
        return super.verifyConnection(out, in, printCallback);
    }

    @Override
    public int checkFirmwareVersion(String firmwareVersion, OutputStream out, InputStream in, PrintCallback listener) {
        // A non-numeric string makes parseDouble throw NumberFormatException. For example, "2.5"
        // skips the handshake and returns 0, while "3.1" returns the handshake result.
        double version = Double.parseDouble(firmwareVersion);
        if (version >= 3.0) {
            return DataSender.sendHandshake(out, in, listener);
        }
        return 0;
    }

    public static D11PrintTask getInstance7() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that waited on the lock from each building one.
        if (instance8 == null) {
            synchronized (D11PrintTask.class) {
                if (instance8 == null) {
                    instance8 = new D11PrintTask();
                }
            }
        }
        return instance8;
    }

    @Override
    /**
     * 绘制多行文本
     */
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize, double lineSpacing, float rotation, byte fontFamily, int exposureType, int outline, boolean bold, String alignment) {
        CanvasDrawer.drawText(canvas, text, this.toDots(x), this.toDots(y), this.toDots(width), this.toDots(height), this.toDots(fontSize), this.toDots(lineSpacing), rotation, fontFamily, exposureType, outline, bold, alignment);
    }

    @Override
    public void setCopies(int copies) {

    }

    @Override
    public int[] getCropRegion(int rotation, int maxPixels, double x, double y) {
        // A positive offset is returned in the second and fourth slots, with 0 in the others; a
        // zero or negative offset gives an all-zero array of four.
        int length = JsonUtil.calcCropOffset(maxPixels, (int) x, (int) y, JsonUtil.cropMode, getMaxWidth());
        if (length > 0) {
            return new int[]{0, length, 0, length};
        }
        return new int[4];
    }

    @Override
    public void sendCommand(boolean isParent, int childCount, int dataLength, String responseKey, OutputStream out, InputStream in, PrintCallback callback) {
    }

    @Override
    public void drawBarcode(Canvas canvas, String data, double x, double y, double width, int errorCorrectionLevel) {
        CanvasDrawer.drawBarcode(canvas, data, toDots(x), toDots(y), toDots(width), errorCorrectionLevel);
    }

    @Override
    /**
     * 绘制直线
     */
    public void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double lineWidth, int lineStyle, int isFill) {
        CanvasDrawer.drawLine(canvas, toDots(startX), toDots(startY), toDots(endX), toDots(endY), toDots(lineWidth), lineStyle, isFill);
    }

    @Override
    /**
     * 绘制矩形
     */
    public void drawRectangle(Canvas canvas, double x, double y, double width, double height, double rotation, double fillColor, int isFill) {
        CanvasDrawer.drawRectangle(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(rotation), toDots(fillColor), isFill);
    }

    @Override
    /**
     * 绘制位图
     */
    public void drawImage(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int density) {
        CanvasDrawer.drawImage(canvas, bitmap, toDots(x), toDots(y), toDots(width), toDots(height), density);
    }

    @Override
    /**
     * 绘制椭圆
     */
    public void drawEllipse(Canvas canvas, double x, double y, double horizontalRadius, double verticalRadius, double lineWidth, double rotation, double fillColor, int isFill) {
        CanvasDrawer.drawEllipse(canvas, toDots(x), toDots(y), toDots(horizontalRadius), toDots(verticalRadius), toDots(lineWidth), toDots(rotation), toDots(fillColor), isFill);
    }

    // 在[start, end)范围内查找字节序列，未找到返回-1
    @Override
    public int indexOfBytes(byte[] data, byte[] pattern, int start, int end) {
        // Null or empty data or pattern gives -1, and end is clamped to data.length. For example,
        // data {1,2,3,2,3}, pattern {2,3}, start 0 and end 5 match at index 1, which is returned.
        if (data != null && pattern != null && data.length != 0 && pattern.length != 0) {
            if (end > data.length) {
                end = data.length;
            }
            for (; start < end; start++) {
                // A candidate is only checked when the whole pattern fits before end, so the inner
                // loop never reads past end.
                if (data[start] == pattern[0] && pattern.length + start <= end) {
                    int matched;
                    for (matched = 1; matched < pattern.length && data[start + matched] == pattern[matched]; matched++) {
                    }
                    if (matched == pattern.length) {
                        return start;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void drawBarcodeText(Canvas canvas, String text, int fontSize, double x, double y, double yOffset, double xOffset, double height, double widthMultiplier, int rotationFlag, int codeType) {
        // Unlike the other draw calls, this one also passes the page size in dots, so it needs
        // setPageSize to have run.
        CanvasDrawer.drawBarcodeText(canvas, text, fontSize, this.toDots(x), this.toDots(y), this.toDots(yOffset), this.toDots(xOffset), this.toDots(height), this.toDots(widthMultiplier), rotationFlag, codeType, this.pageWidth2, this.pageHeight2);
    }

    @Override
    /**
     * 设置背景颜色
     */
    public void drawBackground(Canvas canvas, int color) {
        CanvasDrawer.drawBackground(canvas, pageWidth2, pageHeight2, color);
    }

    @Override
    public void drawGrid(Canvas canvas, double x, double y, double threshold, double percentage, int angle) {
        CanvasDrawer.drawGrid(canvas, toDots(x), toDots(y), toDots(threshold), toDots(percentage), angle);
    }

    @Override
    public void drawArc(Canvas canvas, double centerX, double centerY, double startAngle, double sweepAngle, double lineWidth, double x1, double y1, int isHollow, int direction) {
        CanvasDrawer.drawArc(canvas, toDots(centerX), toDots(centerY), toDots(startAngle), toDots(sweepAngle), toDots(lineWidth), (int) x1, (int) y1, isHollow, direction);
    }

    @Override
    /**
     * 绘制扇形
     */
    public void drawSector(Canvas canvas, double x, double y, double startAngle, double sweepAngle, double lineWidth, double x1, double y1, int isHollow, int direction) {
        CanvasDrawer.drawSector(canvas, toDots(x), toDots(y), toDots(startAngle), toDots(sweepAngle), toDots(lineWidth), toDots(x1), toDots(y1), isHollow, direction);
    }

    @Override
    /**
     * 绘制阴影
     */
    public void drawShadow(Canvas canvas, double x1, double y1, double x2, double y2, double inputX, double inputY, int direction, int density) {
        CanvasDrawer.drawShadow(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(inputX), toDots(inputY), direction, density);
    }

    @Override
    public void setSpeed(int level) {
        // Despite the name, this allocates a fresh page bitmap of pageWidth2 by pageHeight2 using
        // the given level and makes it the only entry in pageBitmaps. Anything drawn on the old
        // page is dropped.
        pageBitmap = CanvasDrawer.createBitmap(pageWidth2, pageHeight2, level);
        pageBitmaps.clear();
        pageBitmaps.add(pageBitmap);
    }

    @Override
    public void setPageSize(double width, double height, int rotation, double marginLeft, double marginTop, double marginRight, double marginBottom) {
        // Clears DataSender.running, which connect sets, and resets both progress counters so the
        // new page starts at zero.
        DataSender.running = false;
        this.rotation3 = rotation;
        this.marginLeft2 = this.toDots(marginLeft);
        this.marginRight2 = this.toDots(marginRight);
        this.marginTop2 = this.toDots(marginTop);
        this.marginBottom2 = this.toDots(marginBottom);
        this.pageWidth2 = this.toDots(width);
        this.pageHeight2 = this.toDots(height);
        this.savedProgress = 0;
        this.progress = 0;
    }

    @Override
    public void sendPageStart() {
        // Command 16 is sent with DataSender's retry. Any nonzero result marks the job failed with
        // state 4, so the wait loops stop, and then throws code 5637.
        int sendAndRetry = DataSender.sendAndRetry(this.outputStream, this.inputStream, 16, this.listener);
        if (sendAndRetry != 0) {
            printState.set(4);
            throw new JCPrinter.PrinterException(5637);
        }
        PrintLog.logInfo("D11PrintTask", "sendPageStart", "页开始成功");
    }

    @Override
    public Bitmap getLastBitmap() {
        // buildPageImage returns Base64 text as bytes, which is decoded back into a Bitmap; null
        // from any image step gives null here.
        byte[] imageData = buildPageImage(this.rotation3, this.marginLeft2, this.marginTop2, this.marginRight2, this.marginBottom2, pageBitmap, true);
        if (imageData == null) {
            return null;
        }
        return BitmapBase64Util.decodeBase64Bitmap(new String(imageData));

    }

    @Override
    /**
     * 获取解析结果
     */
    public int waitAndReadPageCount(InputStream inputStream) {
        try {
            int expectedLength = 0;
            // Blocks until bytes arrive, the job ends or the retry limit throws.
            waitForAvailable(inputStream, 0, expectedLength);
            // 读取数据
            byte[] buffer = new byte[inputStream.available()];
            // The buffer is sized from available() after the wait, so only bytes present at that
            // moment are read.
            DataSender.readData(inputStream, buffer);
            // 检查是否包含错误命令
            for (int a = 1; a <= 8; a++) {
                byte[] bytes = CommandBuilder.buildLabelTypeCommand(a);
                if (PrinterDataParser.containsSequence(buffer, bytes)) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    // The error code is the matched label-type index times 256; for example, a
                    // match on command 3 throws 768.
                    throw new JCPrinter.PrinterException(a * 256);
                }
            }
            return parsePageQuantity(buffer);
        } catch (IOException e) {
            // Any stream failure while waiting or reading is reported as code 5632.
            throw new JCPrinter.PrinterException(5632);
        }

    }

    @Override
    public int parsePageQuantity(byte[] data) {
        PrintLog.logInfo("D11PrintTask", "checkPrintQuantity", "SDK-功能测试-解析页码数据-数据为:" + ByteUtil.toHexString(data));
        int length = data.length;
        // The count is the big-endian unsigned 16-bit value at offsets 4 and 5 after the frame
        // start. For example, bytes 0x01 and 0x2C give 1*256+44 = 300. If the frame is not found,
        // or those bytes lie past the buffer, the result is -1.
        int i = this.indexOfBytes(data, B16Protocol.commandFrame035, 0, data.length);
        int result = -1;
        if (i != -1 && i + 5 < data.length) {
            result = ByteUtil.toUnsigned(data[i + 4]) * 256 + ByteUtil.toUnsigned(data[i + 5]);
        }
        PrintLog.logInfo("D11PrintTask", "checkPrintQuantity", "SDK-功能测试-解析页码数据-解析完成页码为:" + result);
        return result;
    }

    @Override
    public boolean connect(OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        PrintLog.logDebug(D11PrintTask.class.getSimpleName(), "cancelJob", "begin");
        boolean result;
        try {
            // lock2 keeps the cancel sequence from running alongside other code that holds the
            // same lock; state 3 is set first so a waitForAvailable loop with no data stops
            // instead of waiting.
            synchronized (lock2) {
                printState.set(3);
                DataSender.running = true;
                try {
                    // Any failure while cancelling or waiting, including an interrupt, is rethrown
                    // as code 5632; the finally block below still resets the job.
                    result = waitEndPrintPage(outputStream, inputStream);
                } catch (Exception e) {
                    PrintLog.logDebug("D11PrintTask", "cancelJob", "取消任务结束和等待页码抛出异常Constant.ErrorCode.COMMUNICATION_EXCEPTION");
                    throw new JCPrinter.PrinterException(5632);
                }
                this.progress = 0;
                this.savedProgress = 0;
            }
        } finally {
            // This cleanup runs even when an exception is thrown, so the next job starts with
            // counters at 0, no page task and printing enabled. The task is cleared only after
            // waitEndPrintPage has used it.
            ResponseParser.setIgnoredBytes(new byte[0]);
            this.pageTask = null;
            PrintControl.getInstance().setEnabled(true);
            this.savedProgress = 0;
            this.progress = 0;
            PrintLog.logDebug(D11PrintTask.class.getSimpleName(), "cancelJob", "end");
        }
        return result;
    }

    @Override
    public boolean waitEndPrintPage(OutputStream outputStream, InputStream inputStream) throws InterruptedException {
        PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "begin");
        boolean isDone = false;
        boolean isDone2 = false;
        // First phase: the cancel request is sent at most twice. A page-done frame seen in a reply
        // still advances the progress count. A cancel acknowledgement whose fifth byte is 1 ends
        // the phase early.
        for (int i = 0; i < 2; i++) {
            byte[] bytes = DataSender.sendCancelAndReadPage(outputStream, inputStream);
            if (bytes != null) {
                int frameStart = this.indexOfBytes(bytes, B16Protocol.commandFrame035, 0, bytes.length);
                if (frameStart != -1) {
                    // A page-done reply starts with bytes 85, 85, -32; each one lowers the
                    // remaining count on pageTask and reports the new printed count.
                    if (bytes[frameStart] == 85 && bytes[frameStart + 1] == 85 && bytes[frameStart + 2] == -32) {
                        this.pageTask.decrementRemain();
                        PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "onProgress:" + this.pageTask.getPrintedCount());
                        this.reportProgress(this.pageTask.getPageIndex(), this.pageTask.getPrintedCount());
                    }
                }
                frameStart = this.indexOfBytes(bytes, B16Protocol.commandFrame034, 0, bytes.length);
                if (frameStart != -1) {
                    try {
                        // The fifth byte is read without a length check; a frame cut off at the
                        // end of the buffer throws here, and the catch moves on to the next
                        // attempt.
                        if (bytes[frameStart] == 85 && bytes[frameStart + 1] == 85 && bytes[frameStart + 2] == -48 && bytes[frameStart + 4] == 1) {
                            isDone = true;
                            break;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }
        // A cancel that is never acknowledged is only logged; the end phase below still runs.
        if (!isDone) {
            PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "取消失败:");
        }
        // Second phase: up to 100 polls, each 100 ms apart (about 10 s in total), send the end
        // instruction and keep counting page-done frames until an end acknowledgement with bytes
        // 85, 85, -12 and fifth byte 1 arrives.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            byte[] bytes = DataSender.sendEndInstructionAndRead(outputStream, inputStream);
            if (bytes != null) {
                int index = this.indexOfBytes(bytes, B16Protocol.commandFrame035, 0, bytes.length);
                if (index != -1) {
                    if (bytes[index] == 85 && bytes[index + 1] == 85 && bytes[index + 2] == -32) {
                        this.pageTask.decrementRemain();
                        PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "onProgress:" + this.pageTask.getPrintedCount());
                        this.reportProgress(this.pageTask.getPageIndex(), this.pageTask.getPrintedCount());
                    }
                }
                int j = this.indexOfBytes(bytes, B16Protocol.commandFrame033, 0, bytes.length);
                // Here the j + 4 bounds check comes before the fifth byte is read, so a short
                // reply is simply skipped.
                if (j != -1 && bytes[j] == 85 && bytes[j + 1] == 85 && bytes[j + 2] == -12 && j + 4 < bytes.length && bytes[j + 4] == 1) {
                    isDone2 = true;
                    break;
                }
            }
        }

        if (!isDone2) {
            PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "end");
            // When the end is never acknowledged, error 5632 goes to the listener unless the job
            // already failed with state 4, and false is returned.
            if (printState.get() != 4) {
                this.listener.onPrintError(5632, printState.get());
            }
            return false;
        }
        PrintLog.logDebug("D11PrintTask", "endPrintWaitPage", "end");
        return true;
    }

    private byte[] buildPageImage(int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap, boolean margin) {
        // The bitmap is Base64-encoded for the image library; each step takes and returns Base64
        // text as bytes, and a null from margins or crop ends the chain with null.
        byte[] merged = JcImageSdkApi.imageMarginPro(BitmapBase64Util.encodeBitmapBase64(bitmap), marginLeft, marginTop, marginRight, marginBottom);
        if (merged == null) {
            return null;
        }

        // At 90 or 270 degrees the page height is the side compared with the limit, otherwise the
        // width. Half the excess is cropped from each side; for example, a width of 120 dots gives
        // (120 - 96) / 2 = 12, passed as the second and fourth crop values.
        int cropOffset = rotation != 90 && rotation != 270 ? (pageWidth2 > this.getMaxWidth() ? (pageWidth2 - this.getMaxWidth()) / 2 : 0) : (pageHeight2 > this.getMaxWidth() ? (pageHeight2 - this.getMaxWidth()) / 2 : 0);
        if (cropOffset != 0) {
            merged = JcImageSdkApi.imageCrop(new String(merged), 0, cropOffset, 0, cropOffset);
            if (merged == null) {
                return null;
            }
        }

        // Threshold 127 is passed to the image library together with a factor of 1.0 and the
        // margin flag from the caller.
        int fourthThreshold = 127;

        merged = JcImageSdkApi.thresholdImageProcess(new String(merged), false, 1.0, fourthThreshold, margin);

        return merged;
    }

    @Override
    public int getMaxWidth() {
        // Printable width limit in dots, used by the crop in buildPageImage and by getCropRegion;
        // at the 8 dots per mm below it is 12 mm.
        return 96;
    }

    @Override
    public float getDotsPerMm() {
        return 8;
    }
}
