package com.melbebex.www.jcprintersdk.printer;

import app.print.api.LabelPrinter;
import app.printer.PageProgress;
import app.printer.PrintControl;
import app.printer.PrintLog;
import app.print.callback.PrintCallback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.util.BitmapBase64Util;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;
import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrintTask implements LabelPrinter {

    /**
     * sendPrintData subtracts this from the remaining page height after each band and asks for
     * printer status while at least this many dots remain; createPageData passes its own literal
     * 200, so changing this field does not change how pages are split into bands.
     */
    public static int maxChunkHeight = 200;

    public String jobName;
    public PageData pageData;
    public PrintCallback listener;
    public InputStream inputStream;
    public OutputStream outputStream;

    public int printQuantity = 0;
    /**
     * Bound to the main looper, so every progress callback posted through it runs on the main
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public int rotation = -1;
    /**
     * getStatus returns this value, and startJob resets it to 1.
     */
    public int pageIndex = 1;

    public PageProgress pageTask;

    /**
     * startJob, pipeStreams and verifyConnection set 0; beginJob sets 1; relayStreams holds 2
     * while ending the job and then sets 6; connect and failed encoders set 3, which is what
     * isAborted tests; send failures set 4; printTemplate accepts work only in 0, 1 or 5.
     */
    public AtomicInteger printState = new AtomicInteger();

    public final Object lock = new Object();
    /**
     * relayStreams copies progress here, and pipeStreams and connect zero both counters.
     */
    public int savedProgress = 0;
    public int progress = 0;
    /**
     * Guards state changes in printPage, relayStreams and connect; printPage waits on it for 10 ms
     * between copies, which releases the monitor so the other two can get in.
     */
    public final Object stateLock = new Object();


    /**
     * Requires at least width*height*4 bytes, laid out as row-major RGBA, and keeps one byte per
     * pixel inside the crop region. Pixels in the margin zone are written as 255, and every other
     * kept pixel takes its G byte. Example: a 400x240 source with rect {0,8,0,8} gives xLimit 392
     * and a buffer of 384*240 bytes.
     */
    @Override
    public Object encodeImage(
            int printQty,
            byte[] rgbaPixels,
            int srcWidthPx,
            int srcHeightPx,
            int dstWidthMm,
            int dstHeightMm,
            int offsetXMm,
            int offsetYMm,
            int rotationDeg) {
        if (rgbaPixels.length < srcWidthPx * 4 * srcHeightPx) {
            throw new JCPrinter.PrinterException(6656);
        }
        // Crop values are used as {rows cut at top, columns cut at left, rows cut at bottom,
        // columns cut at right}, always with rotation 0 here.
        int[] rect = getCropRegion(printQty, 0, srcWidthPx, srcHeightPx);
        int xLimit = srcWidthPx - rect[3], yLimit = srcHeightPx - rect[2];
        ByteBuffer binaryBuffer = ByteBuffer.allocate((xLimit - rect[1]) * (yLimit - rect[0]));
        // Destination height plus Y offset, in dots, must fit the source width, and destination
        // width plus X offset must fit the source height; any negative argument also fails, which
        // falls through to the 5376 throw.
        if (toDots(dstHeightMm) + toDots(offsetYMm) <= srcWidthPx &&
                toDots(dstWidthMm) + toDots(offsetXMm) <= srcHeightPx &&
                dstWidthMm >= 0 &&
                dstHeightMm >= 0 &&
                offsetXMm >= 0 &&
                offsetYMm >= 0
        ) {
            for (int y = 0; y < srcHeightPx; y++) {
                for (int x = 0; x < srcWidthPx; x++) {
                    // Skips pixels outside the crop, so the buffer receives exactly
                    // (xLimit-rect[1])*(yLimit-rect[0]) bytes in row-major order.
                    if (!((x >= rect[1]) && (x < xLimit) && ((y >= rect[0]) && (y < yLimit)))) {
                        continue;
                    }
                    // A pixel counts as margin unless both its x and its y fall inside the inset
                    // window computed from the destination size and offsets.
                    boolean isMargin = !(((x >= (rect[1] + toDots(dstHeightMm))) && (x <= (xLimit - toDots(offsetYMm)))) &&
                            ((y >= (rect[0] + toDots(dstWidthMm))) && (y <= (yLimit - toDots(offsetXMm)))));
                    // Four bytes per pixel, so with a width of 400, pixel x=3, y=2 starts at
                    // (800+3)*4 = 3212.
                    int offset = (y * srcWidthPx + x) * 4;
                    // 取G分量
                    byte r = -1;
                    try {
                        r = rgbaPixels[offset + 1];
                    } catch (Exception e) {
                    }
                    // 取R分量
                    byte pixel = rgbaPixels[offset];
                    if (isMargin) {
                        binaryBuffer.put((byte) 255);
                    } else {
                        binaryBuffer.put(r);
                    }
                }
            }
            ImageParam param = new ImageParam();
            // Equals xLimit-rect[1], so it matches the row length the loop wrote.
            param.width = srcWidthPx - rect[1] - rect[3];
            param.height = srcHeightPx - rect[0] - rect[2];
            param.data = binaryBuffer.array();
            PrintLog.logDebug(PrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + param.height);
            // The width limit is checked only after the whole buffer has been filled.
            if (param.width > getMaxWidth()) {
                throw new JCPrinter.PrinterException(6147);
            }
            if (param.width <= 0 || param.height <= 0) {
                throw new JCPrinter.PrinterException(6147);
            }
            PageData pageData = createPageData(param.data, param.width, param.height, false, true);
            // The pixel size is divided by getDotsPerMm to give the size in millimetres.
            pageData.widthMm = srcWidthPx / getDotsPerMm();
            pageData.heightMm = srcHeightPx / getDotsPerMm();
            // The dot sizes are the cropped dimensions, whereas widthMm and heightMm above come
            // from the uncropped source, divided as floats.
            pageData.heightDots = param.height;
            pageData.widthDots = param.width;
            pageData.data = param.data;
            pageData.orientation = 0;
            return pageData;
        }
        // Reached only when the size and offset check at the top fails.
        throw new JCPrinter.PrinterException(5376);
    }



    /**
     * Needs listener set by startJob or startJobWithListener, because any PrinterException here is
     * turned into printState 3, an onError call and a null return. The bitmap is drawn at the
     * origin of a canvas-sized ARGB page, so parts beyond the canvas are clipped. That page is
     * rotated, cropped and thresholded, and the packed result is expanded to one byte per pixel.
     */
    @Override
    public Object encodeBitmap(
            int rotationDeg,
            Bitmap bitmap,
            int canvasWidthMm,
            int canvasHeightMm,
            int printQty,
            int offsetXMm,
            int offsetYMm,
            int dstWidthMm,
            int dstHeightMm) {
        try {
            if (!(rotationDeg == 0 || rotationDeg == 90 || rotationDeg == 180 || rotationDeg == 270)) {
                throw new JCPrinter.PrinterException(6400);
            }

            validateArea(rotationDeg, toDots(offsetXMm), toDots(offsetYMm), toDots(dstWidthMm), toDots(dstHeightMm), toDots(canvasWidthMm), toDots(canvasHeightMm));

            Bitmap pageBitmap = Bitmap.createBitmap(toDots(canvasWidthMm), toDots(canvasHeightMm),
                    Bitmap.Config.ARGB_8888);
            Canvas pageCanvas = new Canvas(pageBitmap);
            pageCanvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = pageBitmap;

            // 将位图按方向旋转
            if (rotationDeg != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationDeg);
                // For 90 and 270 the rotated bitmap has width and height swapped relative to the
                // canvas.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            }
            // 裁切
            int[] rect = getCropRegion(printQty, rotationDeg, toDots(canvasWidthMm), toDots(canvasHeightMm));
            // Dot values are passed even though the parameter names say Mm.
            ImageParam imageParam = cropAndThreshold(rotationDeg, toDots(offsetXMm), toDots(offsetYMm),
                    toDots(dstWidthMm), toDots(dstHeightMm), bitmap, rect);
            if (imageParam == null) {
                throw new JCPrinter.PrinterException(6656);
            }
            byte[] data = imageParam.data;
            int width = imageParam.width;
            int height = imageParam.height;

            // 每个字节展开为8个像素，置位为0，否则为1
            ByteBuffer binaryBuffer = ByteBuffer.allocate(width * height);
            // Bits are read most significant first, so 0xA0 (1010 0000) expands to
            // 0,1,0,1,1,1,1,1.
            for (int i = 0; i < data.length; i++) {
                if ((data[i] & 0x80) == 0x80) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
                if ((data[i] & 0x40) == 0x40) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
                if ((data[i] & 0x20) == 0x20) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
                if ((data[i] & 0x10) == 0x10) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
                if ((data[i] & 0x08) == 0x08) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
                if ((data[i] & 0x04) == 0x04) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
                if ((data[i] & 0x02) == 0x02) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
                if ((data[i] & 0x01) == 0x01) {
                    binaryBuffer.put((byte) 0);
                } else {
                    binaryBuffer.put((byte) 1);
                }
            }

            // This check runs after all image work and reports 6147 through the same catch.
            if (!(canvasWidthMm > 0 && canvasHeightMm > 0)) {
                throw new JCPrinter.PrinterException(6147);
            }

            // Millimetre sizes are the canvas as given, and orientation keeps the requested
            // rotation.
            PageData pageData = createPageData(binaryBuffer.array(), width, height, false, true);
            pageData.widthMm = canvasWidthMm;
            pageData.heightMm = canvasHeightMm;
            pageData.heightDots = height;
            pageData.widthDots = width;
            pageData.orientation = rotationDeg;

            return pageData;
        } catch (JCPrinter.PrinterException ex) {
            printState.set(3);
            listener.onError(ex.code);
            return null;
        }
    }

    /**
     * Reads printerImageProcessingInfo from paramsJson, validates size and orientation, and
     * converts any margins to dots in place. It adds the crop and dots-per-mm into the same JSON
     * object and renders zplData through generatePrintData. A JSONException becomes 6656, and
     * every PrinterException sets printState 3, calls onError and returns null. The crop uses the
     * printQty argument, while the printQuantity field comes from the JSON.
     */
    @Override
    public Object openDevice(String zplData, String paramsJson, int printQty) {
        try {
            try {
                JSONObject params = new JSONObject(paramsJson);
                JSONObject printerImgParams = params.getJSONObject("printerImageProcessingInfo");
                this.printQuantity = printerImgParams.getInt("printQuantity");

                double widthMm = printerImgParams.getDouble("width");
                double heightMm = printerImgParams.getDouble("height");
                if (widthMm <= 0 || heightMm <= 0) {
                    throw new JCPrinter.PrinterException(6147);
                }

                // Orientation is optional and defaults to 0.
                int rotationDeg = printerImgParams.has("orientation") ? printerImgParams.getInt("orientation") : 0;
                if (!(rotationDeg == 0 || rotationDeg == 90 || rotationDeg == 180 || rotationDeg == 270)) {
                    throw new JCPrinter.PrinterException(6400);
                }

                // Must run before params.toString() below, because it rewrites the margin array
                // inside printerImgParams.
                applyMargin(rotationDeg, printerImgParams, widthMm, heightMm);

                int[] rect = getCropRegion(printQty, rotationDeg, toDots(widthMm), toDots(heightMm));
                // The crop and dots-per-mm are written back into printerImgParams, so they reach
                // the renderer through the serialized params.
                JSONArray crp = new JSONArray(rect);
                printerImgParams.put("imageCrop", crp);
                printerImgParams.put("printMultiple", getDotsPerMm());

                PrintLog.logDebug(PrintTask.class.getSimpleName(), "generatePageData", "SDK测试-开始生成数据，打印数据为:" + zplData + ",打印机信息数据为:" + params.toString());
                ImageParam imageParam = JcImageSdkApi.generatePrintData(zplData, params.toString());
                // A null result or null data is reported as 6656.
                if (imageParam != null && imageParam.data != null) {
                    int dotWidth = imageParam.width;
                    int dotHeight = imageParam.height;
                    PrintLog.logDebug(PrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + dotHeight);
                    // Rendered pages wider than getMaxWidth, or with no width or height, are
                    // rejected as 6147.
                    if (dotWidth > getMaxWidth()) {
                        throw new JCPrinter.PrinterException(6147);
                    }
                    if (!(dotWidth > 0 && dotHeight > 0)) {
                        throw new JCPrinter.PrinterException(6147);
                    }

                    PageData pageData = createPageData(imageParam.data, imageParam.width, imageParam.height, false,
                            true);
                    pageData.widthMm = widthMm;
                    pageData.heightMm = heightMm;
                    pageData.orientation = rotationDeg;
                    pageData.data = imageParam.data;
                    return pageData;
                } else {
                    throw new JCPrinter.PrinterException(6656);
                }
            } catch (JSONException e) {
                throw new JCPrinter.PrinterException(6656);
            }
        } catch (JCPrinter.PrinterException ex) {
            printState.set(3);
            listener.onError(ex.code);
            return null;
        }
    }




    /**
     * Ignores both stream arguments; it only zeroes the progress counters and sets printState to
     * 0, so printTemplate accepts work again and printPage calls beginJob.
     */
    @Override
    public void pipeStreams(InputStream in, OutputStream out) {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "resume", "begin");
        savedProgress = 0;
        progress = 0;
        printState.set(0);
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "resume", "end " + printState);
    }



    /**
     * Passes the bitmap as a Base64 string through the margin step and then the crop step,
     * returning null if either yields null. Width and height come from decoding the cropped image.
     * The returned data is the threshold output, which encodeBitmap reads as eight pixels per
     * byte.
     */
    public final ImageParam cropAndThreshold(int rotationDeg, int offsetXMm, int offsetYMm, int canvasWidthMm, int canvasHeightMm, Bitmap bitmap, int[] rect) {
        String temp = BitmapBase64Util.encodeBitmapBase64(bitmap);
        byte[] dataImgMargin = JcImageSdkApi.imageMarginPro(temp, offsetXMm,
                offsetYMm, canvasWidthMm, canvasHeightMm);

        if (dataImgMargin == null) {
            return null;
        }

        byte[] dataCropImg = JcImageSdkApi.imageCrop(new String(dataImgMargin),
                rect[0], rect[1], rect[2], rect[3]);
        if (dataCropImg == null) {
            return null;
        }

        ImageParam imageParam = new ImageParam();
        Bitmap thresholdBitmap = BitmapBase64Util.decodeBase64Bitmap(new String(dataCropImg));
        imageParam.height = thresholdBitmap.getHeight();
        imageParam.width = thresholdBitmap.getWidth();
        imageParam.data = dataCropImg;

        imageParam.data = JcImageSdkApi.thresholdImageProcess(new String(dataCropImg),
                false, 1.0d, 127, false);
        return imageParam;
    }

    /**
     * Returns the first index in [start, limit) where all of target matches without running past
     * limit, or -1 for null or empty arrays or no match. limit is clipped to data.length, and
     * start must not be negative. Example: data {1,2,3,2,3}, target {2,3}, start 2, limit 5
     * returns 3.
     */
    public int indexOfBytes(byte[] data, byte[] target, int start, int limit) {
        if (data == null || target == null) {
            return -1;
        }
        if (data.length == 0 || target.length == 0) {
            return -1;
        }

        if (limit > data.length) {
            limit = data.length;
        }

        for (int i = start; i < limit; i++) {
            if (data[i] == target[0]) {
                // Skips candidates whose full match would cross limit, so data[i+n] never reads
                // past it.
                if (target.length + i <= limit) {
                    int n = 1;
                    while (n < target.length && data[i + n] == target[n]) {
                        n++;
                    }
                    if (n == target.length) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * A nonzero code from the device exchange is thrown unchanged as the exception code.
     */
    public void checkStatus(int port) {
        int errorCode = DataSender.sendSettingValue(port, outputStream, inputStream, listener);
        if (errorCode != 0) {
            throw new JCPrinter.PrinterException(errorCode);
        }
    }

    /**
     * Rejects negative offsets or sizes, then requires offset plus size to stay strictly inside
     * the canvas. For 0 and 180 degrees the canvas sides are swapped first. Example: rotation 0,
     * canvas 400x240 dots: the check uses width 240 and height 400, so offsetY 0 plus height 400
     * fails with 5376.
     */
    public void validateArea(int rotationDeg, int offsetXDots, int offsetYDots, int widthDots, int heightDots,
                                int canvasWidthDots, int canvasHeightDots) {
        if (offsetXDots < 0 || offsetYDots < 0 || widthDots < 0 || heightDots < 0) {
            throw new JCPrinter.PrinterException(5376);
        }
        // 未旋转90/270度时交换宽高后再校验
        if (rotationDeg != 90 && rotationDeg != 270) {
            int temp = canvasHeightDots;
            canvasHeightDots = canvasWidthDots;
            canvasWidthDots = temp;
        }
        if (!(canvasWidthDots > offsetXDots + widthDots && canvasHeightDots > offsetYDots + heightDots)) {
            throw new JCPrinter.PrinterException(5376);
        }

    }

    /**
     * Margins must be exactly four non-negative millimetre values, and for 0 and 180 degrees width
     * and height are swapped before checking. Values 0+2 must be less than the width and 1+3 less
     * than the height. Example: 50x30 mm at rotation 0 with [2,3,2,3]: 4<30 and 6<50 pass, and at
     * 8 dots per mm the array becomes [16,24,16,24].
     */
    public void applyMargin(int rotationDeg, JSONObject printerImgParams, double widthMm, double heightMm)
            throws JSONException {
        if (printerImgParams.has("margin")) {
            JSONArray marginParams = printerImgParams.getJSONArray("margin");
            if (marginParams.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            for (int i = 0; i < marginParams.length(); i++) {
                if (marginParams.getDouble(i) < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }
            double validateWidthMm = widthMm;
            double validateHeightMm = heightMm;
            // 未旋转90/270度时交换宽高后再校验
            if (rotationDeg != 90 && rotationDeg != 270) {
                validateWidthMm = heightMm;
                validateHeightMm = widthMm;
            }
            if (validateWidthMm <= marginParams.getDouble(0) + marginParams.getDouble(2) ||
                    validateHeightMm <= marginParams.getDouble(1) + marginParams.getDouble(3)) {
                throw new JCPrinter.PrinterException(5376);
            }

            for (int i = 0; i < marginParams.length(); i++) {
                // Rewrites the array in place, so the JSON sent to the renderer carries dots, not
                // millimetres.
                marginParams.put(i, toDots(marginParams.getDouble(i)));
            }
        } else {
            JSONArray marginParams = new JSONArray();
            // With no margin given, four zeros are stored so the margin key is always present.
            marginParams.put(0).put(0).put(0).put(0);
            printerImgParams.put("margin", marginParams);
        }
    }

    /**
     * Always logs the exception, but calls onError only when a listener is set, printState is not
     * 3, and the code is not in getIgnoredErrors.
     */
    public void handleException(JCPrinter.PrinterException ex) {
        PrintLog.logException(PrintTask.class.getSimpleName(), "handleException", ex);
        PrinterLogger.logMessage("JCPrinterSDK", Log.getStackTraceString(ex));
        if (listener != null && !isAborted() && !getIgnoredErrors().contains(ex.code)) {
            listener.onError(ex.code);
        }
    }

    public void sendLine(PageData.LineData line) {
        try {
            // Each line is written separately, with a 1 ms pause after it; an IOException becomes
            // 5632.
            DataSender.writeData(outputStream, line.data);
            SystemClock.sleep(1);
        } catch (IOException e) {
            PrinterLogger.logMessage("NiimbotPrinterTask", "exception in LineData " + e.getMessage());
            throw new JCPrinter.PrinterException(5632);
        }
    }


    public void sendPageInfo(PageData pageData) {
        // Sends the page height in dots; any nonzero reply is replaced by code 5642.
        int errorCode = DataSender.sendCutSetting(pageData.heightDots, outputStream, inputStream, listener);
        if (errorCode != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    /**
     * After each band, if the remaining height is at least maxChunkHeight, it queries status with
     * a sequence number starting at 1 and then subtracts the chunk height. Example: a 500-dot page
     * checks with sequence 1 (500 left, then 300) and sequence 2 (then 100), and never again. A
     * failed check throws 1539.
     */
    public void sendPrintData(PageData pageData) {
        int pageHeight = pageData.heightDots;
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "sendPrintData", "pageHeight is " + pageHeight);
        int sequence = 1;

        for (PageData.PageBand band : pageData.bands) {
            for (PageData.LineData line : band.lines) {
                sendLine(line);
            }
            if (pageHeight >= maxChunkHeight) {
                if (!PrinterDataParser.checkPrinterStatus(outputStream, inputStream, sequence++, printState.get() == 0)) {
                    throw new JCPrinter.PrinterException(1539);
                }
                pageHeight -= maxChunkHeight;
            }
        }
    }

    /**
     * Ignores both streams. Under stateLock, which printPage gives up only during its 10 ms wait,
     * it saves progress, ends the job and leaves printState at 6. Because printPage's loop needs
     * state 1, it stops after the current copy.
     */
    @Override
    public void relayStreams(InputStream in, OutputStream out) {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause", "begin, state:" + printState.get());
        synchronized (stateLock) {
            savedProgress = progress;
            printState.set(2);
            sendEndJob();
            printState.set(6);
        }
        // Re-enables PrintControl, which startJob and printPage disable.
        PrintControl.getInstance().setEnabled(true);
        listener.onInspection(true);
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause", "end, state:" + printState.get());
    }

    /**
     * Sends copies of the pageData field set by printTemplate, on the calling thread, until the
     * PageProgress finishes or printState leaves 1. Any PrinterException sets state 4 and goes
     * through handleException.
     */
    public void printPage() {
        PageProgress pagePrintTaskInstance = pageTask;
        try {
            ResponseParser.setIgnoredBytes(new byte[0]);
            // Subclasses can return false from shouldHoldWakeLock to keep PrintControl untouched
            // here.
            if (shouldHoldWakeLock()) {
                PrintControl.getInstance().setEnabled(false);
            }
            synchronized (stateLock) {
                PrintLog.logDebug(PrintTask.class.getSimpleName(), "printPage", "begin state:"+ printState.get());
                // Nothing is sent while state is 2 or 3; 3 is also set when an encoder fails.
                if (printState.get() == 2 || printState.get() == 3) {
                    return;
                }
                PrintLog.logInfo("NiimbotPrinterTask", "startJob","printPage");

                if (printState.get() == 0) {
                    beginJob();
                }
                while (!pagePrintTaskInstance.isFinished() && printState.get() == 1) {
                    PrintLog.logDebug(PrintTask.class.getSimpleName(),"printPage", "send PageData begin");
                    // Page start, page info, band data and page end must go in this order; any
                    // failure throws before decrementRemain, so the copy is not counted.
                    sendPageStart();
                    sendPageInfo(pageData);
                    sendPrintData(pageData);
                    sendEndPage();

                    pagePrintTaskInstance.decrementRemain();
                    reportProgress(pagePrintTaskInstance.getPageIndex(), pagePrintTaskInstance.getPrintedCount());

                    if (pagePrintTaskInstance.remain <= 0 && printState.get() == 2) {
                        PrintLog.logDebug(PrintTask.class.getSimpleName(), "startPrint", "pagePrintTask.remain is" + pagePrintTaskInstance.remain + "----print state is " + printState);
                        break;
                    }
                    try {
                        // wait releases stateLock for up to 10 ms, letting relayStreams or connect
                        // change printState before the loop condition is read again.
                        stateLock.wait(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    PrintLog.logDebug(PrintTask.class.getSimpleName(), "printPage", "send PageData end, state:"+ printState.get());
                }
            }
        } catch (JCPrinter.PrinterException ex) {
            printState.set(4);
            handleException(ex);
        }
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "printPage", "end state:"+ printState);
    }

    /**
     * Reports a failure through onPrintError and returns false instead of throwing, so relayStreams
     * and connect still finish their state changes.
     */
    public boolean sendEndJob() {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "sendEndJob", "begin");
        final int statusRequestCount = 15;
        try {
            // The status code itself is not passed on; any nonzero result is reported as 5632 with
            // a second argument of 3.
            int errorCode =
                    PrinterDataParser.queryDeviceStatus(statusRequestCount, outputStream, inputStream, listener);
            if (errorCode != 0) {
                if (listener != null) {
                    listener.onPrintError(5632, 3);
                }
                return false;
            }
            return true;
        } finally {
            PrintLog.logDebug(PrintTask.class.getSimpleName(), "sendEndJob", "end");
        }
    }

    public void sendEndPage() {
        final int statusRequestCount = 15;
        // Unlike sendEndJob, a nonzero result here throws 5638 and so stops printPage.
        int errorCode = PrinterDataParser.queryDeviceState(statusRequestCount, outputStream, inputStream, listener);
        PrintLog.logInfo(PrintTask.class.getSimpleName(), "sendEndPage","receive response");
        if (errorCode != 0) {
            throw new JCPrinter.PrinterException(5638);
        }
    }

    /**
     * Must be called before printing, because it stores the streams and listener used by every
     * send. It resets savedProgress and pageIndex and leaves printState at 0, so the next
     * printPage call runs beginJob.
     */
    @Override
    public void startJob(@NonNull PrintCallback listener, InputStream inStream, OutputStream outStream) {
        savedProgress = 0;
        pageIndex = 1;
        this.inputStream = inStream;
        this.outputStream = outStream;
        this.listener = listener;
        PrintLog.logInfo("NiimbotPrinterTask", "startJob","inputStream:"+ inputStream+"  this:"+this);
        // connect sets this static flag to true; the job-start paths set it back to false.
        DataSender.running = false;
        try {
            PrintControl.getInstance().setEnabled(false);
            printState.set(0);
            PrintLog.logInfo("NiimbotPrinterTask", "startJob","设置为PRINT_STATE_IDLE");
        } catch (JCPrinter.PrinterException ex) {
            handleException(ex);
        }
    }

    public void sendPageStart() {
        int errorCode = DataSender.sendRetryWithDefault(outputStream, inputStream, listener);
        if (errorCode == 0) {
            PrintLog.logInfo("NiimbotPrinterTask", "sendPageStart","页开始成功");
        } else {
            // State 4 is set before throwing, so handleException still reports the error, since 4
            // is not the aborted state.
            printState.set(4);
            throw new JCPrinter.PrinterException(5637);
        }
    }

    /**
     * Asks the device to start a job only when printState is not already 1, throwing 2306 on
     * failure. Called from printPage in state 0 and from startJobWithListener.
     */
    public void beginJob() {
        if (printState.get() != 1) {
            int errorCode = DataSender.startPrintJob(outputStream, inputStream);
            if (errorCode != 0) {
                printState.set(4);
                throw new JCPrinter.PrinterException(2306);
            }
        }
        PrintLog.logInfo("NiimbotPrinterTask", "startJob","设置为PRINT_STATE_START");
        printState.set(1);

    }

    /**
     * Ignores its arguments. It drops pageTask, and if relayStreams already ended the job (state
     * 6) it only zeroes the counters. Otherwise it ends the job and sets state 3 even when
     * sendEndJob reports failure. Always returns true.
     */
    @Override
    public boolean connect(OutputStream outStream, InputStream inputStream, PrintCallback listener) {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "cancelJob", "call method");
        DataSender.running = true;
        pageTask = null;
        synchronized (stateLock) {
            if (printState.get() == 6) {
                progress = savedProgress = 0;
                return true;
            }
            sendEndJob();
            printState.set(3);
        }
        PrintControl.getInstance().setEnabled(true);

        progress = savedProgress = 0;
        return true;
    }


    /**
     * Keeps the streams from an earlier startJob or verifyConnection and starts the job right
     * away.
     */
    @Override
    public void startJobWithListener(@NonNull PrintCallback listener) {
        savedProgress = 0;
        this.listener = listener;
        DataSender.running = false;
        try {
            beginJob();
        } catch (JCPrinter.PrinterException ex) {
            handleException(ex);
        }
    }

    /**
     * Fills in the streams only when none are stored yet, and ends the job unless it is already in
     * state 6 or 3. It then resets printState to 0 and always re-enables PrintControl. Returns
     * false only if a PrinterException escapes.
     */
    @Override
    public boolean verifyConnection(OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        try {
            if (this.outputStream == null) {
                this.outputStream = outputStream;
            }
            if (this.inputStream == null) {
                this.inputStream = inputStream;
            }
            int state = printState.get();
            if (state != 6 && state != 3) {
                sendEndJob();
            }
            printState.set(0);
        } catch (JCPrinter.PrinterException ex) {
            handleException(ex);
            return false;
        } finally {
            PrintControl.getInstance().setEnabled(true);
        }
        return true;
    }

    @Override
    public void sendCommand(@NonNull String content, String key, @NonNull String msgJson, @NonNull OutputStream out, @NonNull InputStream in){
    }

    @Override
    public void sendCommand(boolean open, int timeout, int type, String cmdJson,
                            OutputStream outStream, InputStream in, PrintCallback listener) {}




    /**
     * Multiplies by getDotsPerMm and rounds up unless the fraction is below 1e-10. At 8 dots per
     * mm, 12.5 mm gives 100 dots and 12.51 mm gives 101. For negative input the int cast truncates
     * toward zero before adding one, so -1.6 dots becomes 0.
     */
    @Override
    public int toDots(double mm) {
        double pixels = getDotsPerMm() * mm;
        if (pixels - Math.floor(pixels) >= 1e-10) {
            return (int) pixels + 1;
        } else {
            return (int) pixels;
        }
    }

    /**
     * Returns a new empty set on each call; subclasses can override it to stop handleException
     * from forwarding certain codes.
     */
    public HashSet<Integer> getIgnoredErrors() {
        return new HashSet<Integer>();
    }

    public void notifyProgress(double value) {
        handler.post(() -> {
        });
    }

    /**
     * listener is read when the runnable runs on the main thread, not when it is posted, and it
     * receives an empty extras map.
     */
    public void reportProgress(int templateIndex, int completedCount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(templateIndex, completedCount, new HashMap<String, Object>());
            }
        });
    }

    /**
     * Same main-thread posting as reportProgress, but forwards the caller's extras map.
     */
    public void postProgress(int templateIndex, int totalCount, HashMap<String, Object> extras) {
        handler.post(() -> listener.onProgress(templateIndex, totalCount, extras));
    }

    /**
     * Synchronized on the instance, not on stateLock, and accepts work only in states 0, 1 or 5.
     * The template's payload must be a PageData, such as one returned by the encoders. printPage
     * runs inline, so this blocks until the copies are sent or the loop stops.
     */
    @Override
    public synchronized void printTemplate(PageProgress template, String zplData, String jobId) {
        int state = printState.get();
        if (state != 0 && state != 1 && state != 5) {
            return;
        }
        pageTask = template;
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "commitData", "task is "+template.toString());
        this.jobName = jobId;
        pageData = (PageData) template.payload;
        try {
            printPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap getLastBitmap() {
        return null;
    }

    /**
     * Returns pageIndex, not printState.
     */
    @Override
    public int getStatus() {
        return pageIndex;
    }

    @Override
    public PageProgress getTemplate() {
        return pageTask;
    }
    
    @Override
    public void setPageSize(double pageWidthMm, double pageHeightMm, int orientation,
                            double marginLeftMm, double marginTopMm,
                            double marginRightMm, double marginBottomMm) {
        
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height,
                         double fontSize, double lineSpacing, float letterSpacing, byte align, int orientation,
                         int outLineWidth, boolean cnFontStyle, String type){
        
    }

    @Override
    public void drawTextWithFont(Canvas canvas, String text, double x, double y, double width, double height,
                                 double fontSize, double lineSpacing, float letterSpacing, byte align, int orientation,
                                 int outLineWidth, boolean cnFontStyle, Typeface typeface){
        
    }

    @Override
    public void drawBarcode(Canvas canvas, String data, double x, double y, double width, int level){
        
    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double width, double height,
                              double roundRadius, double lineWidth, int strokeColor){
        
    }

    @Override
    public void drawLine(Canvas canvas, double startX, double startY, double endX, double endY,
                         double lineWidth, int rotation, int lineType){
        
    }

    @Override
    public void drawEllipse(Canvas canvas, double hotspotX, double hotspotY, double arc1Start, double arc1Sweep,
                            double arc2Start, double arc2Sweep, double opacity, int shadowColor){
        
    }

    @Override
    public void drawArc(Canvas canvas, double hotspotX, double hotspotY, double arc1Start, double arc1Sweep,
                        double arc2Start, double arc2Sweep, double opacity, int shadowColor, int shadowBlur){
        
    }

    @Override
    public void drawGrid(Canvas canvas, double x1, double y1, double x2, double y2, int lineWidth) {

    }

    @Override
    public void drawSector(Canvas canvas, double x, double y, double width, double height, double startAngle, double sweepAngle, double lineWidth, int color, int style) {

    }

    @Override
    public void drawImage(Canvas canvas, Bitmap bitmap, double hotspotX, double hotspotY, double width, double height,
                          int orientation){
    
    }

    @Override
    public void drawBackground(Canvas canvas, int backgroundColor){

    }

    @Override
    public void drawFrame(Canvas canvas, double startX, double startY, double width, double height,
                          double cornerRadius, int lineColor, int borderFlags){
        
    }

    @Override
    public void drawBarcodeText(Canvas canvas, String text, int textStyle, double x, double y, double width, double height,
                                double fontSize, double lineSpacing, int textAlign, int orientation){
        
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double radiusX,
                              double radiusY, double lineWidth, double dashLength, int color, int style){
        
    }

    @Override
    public void drawShadow(Canvas canvas, double x, double y, double width, double height,
                           double cornerRadius, double opacity, int shadowColor, int shadowBlur){
        
    }

    @Override
    public void drawCross(Canvas canvas, double x, double y, double width, double height,
                          double lineWidth, int rotation){

    }

    @Override
    public void setSpeed(int speed) {

    }
    public abstract float getDotsPerMm();

    public boolean shouldHoldWakeLock() {
        return true;
    }

    public boolean isAborted() {
        return printState.get() == 3;
    }

    /**
     * Pages wider than this many dots are rejected with 6147, and the value is also passed to
     * PageEncoder.
     */
    public abstract int getMaxWidth();

    /**
     * Passes a literal 200 and getMaxWidth to PageEncoder; the encoders here always call it with
     * sendFirst false and outStream true.
     */
    public PageData createPageData(byte[] imageData, int width, int height, boolean sendFirst, boolean
            outStream) {
        return PageEncoder.createPageData(imageData, width, height,
                200, getMaxWidth(), sendFirst, outStream);
    }

    /**
     * The four values are used as top, left, bottom and right trims; openDevice sends them to the
     * renderer as imageCrop.
     */
    public abstract int[] getCropRegion(int printQty, int rotation, double widthPx, double heightPx);
}
