package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter.PrinterException;
import com.melbebex.www.jcprintersdk.printer.PrintJobBase;
import com.melbebex.www.jcprintersdk.printer.PrintTask;
import com.melbebex.www.jcprintersdk.util.GeometryUtil;
import com.melbebex.www.jcprintersdk.util.JsonUtil;
import com.melbebex.www.jcprintersdk.util.UnitConverter;
import com.jingchen.jcimagesdk.ImageParam;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetongPrintTask extends PrintJobBase {

    /**
     * Printer API that every job call goes to: startJob, drawBitmap, commitJob, cancel, endJob and
     * getPrinterInfo.
     */
    public com.syrovia.lpapi.LPAPI lpApi;
    /**
     * -100 means no density was set: sendCommand then commits a gap-only bundle, and
     * buildPrintBundle drops any negative density; setDensity stores values in 0..14.
     */
    public int printDensity = -100;
    public int dotsPerMm = 8;


    /**
     * Page being printed, set by printTemplate; printPage loops until it is finished or null,
     * completePrint decrements its remaining count, and markCancelled clears it to end that loop.
     */
    public PageProgress currentPage = null;
    public volatile int printState = 0; // 1 while a page waits for the printer, 2 after it has printed
    /**
     * Set true only by completePrint and reset when a job starts or a command is sent;
     * markCancelled polls it to report whether a page finished.
     */
    public boolean printSucceeded;
    /**
     * Whether printPage must commit the job again before its next wait; it is cleared after a wait
     * that ends without a completed page, so a wakeup without progress does not resend the job.
     */
    public boolean needNewData = true;


    public DetongPrintTask(com.syrovia.lpapi.LPAPI lpApi) {
        this.lpApi = lpApi;
    }

    @Override
    public void startJobWithListener(@NonNull PrintCallback callback) {
        super.startJobWithListener(callback);
        // Each new job starts unsucceeded, running (state 1) and not cancelled, which printPage's
        // loop requires.
        printSucceeded = false;
        this.state = 1;
        this.cancelled = false;
    }

    @Override
    public void startJob(@NonNull PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        // Unlike startJobWithListener, the parent method is not called; only the callback is
        // stored and the same flags are reset.
        this.callback = callback;
        printSucceeded = false;
        this.state = 1;
        this.cancelled = false;
    }

    @Override
    public boolean connect(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Connecting here cancels any job through markCancelled, so the result is whether a page
        // completed during its poll of about one second.
        return this.markCancelled();
    }

    @Override
    public PageProgress getTemplate() {
        return currentPage;
    }

    @Override
    public int toDots(double blockWidth) {
        double factor = (double) getPrintMultiple();
        double v = blockWidth * factor;
        // Rounds the scaled value up unless its fractional part is below 1e-10, which absorbs
        // floating-point noise: with multiple 8, 1.3 gives 10.4 and then 11, while 2.5 gives
        // exactly 20.
        return (v - Math.floor(v) >= 1.0E-10 ? 1 : 0) + (int) v;
    }


    @Override
    public void pipeStreams(InputStream inputStream2, OutputStream outputStream2) {
        // Resumes a paused job: a state other than 1 is set back to 1 and one thread waiting on
        // lock, such as printPage, is woken; when the state is already 1 nothing happens.
        if (this.state != 1) {
            this.state = 1;
            synchronized (this.lock) {
                this.lock.notify();
            }
            return;
        }
    }

    @Override
    public int[] computeImageCrop(int rotateAngle, int offset, int width, int height) {
        // The result order is {top, left, bottom, right} as encodeImage reads it; only the left
        // crop comes from the offset and the others are zero.
        int crop = JsonUtil.calcCropOffset(rotateAngle, offset, width, JsonUtil.cropMode, getPrintWidthDots());
        return new int[]{0, crop, 0, 0};
    }

    @Override
    public Object encodeImage(int rotateAngle, byte[] imageData,int imageWidth, int imageHeight, int topMargin, int leftMargin, int bottomMargin, int rightMargin, int printModeFlag) {

        // Each pixel takes four bytes, so a 10 x 5 image needs at least 200 bytes.
        if (imageData.length < 4 * imageWidth * imageHeight) {
            throw new PrinterException(6656);
        }

        int[] imageCrop = computeImageCrop(rotateAngle, 0, imageWidth, imageHeight);
        // rightEdge and bottomEdge are the exclusive right and bottom bounds of the kept window
        // after cropping.
        int rightEdge = imageWidth - imageCrop[3];
        int bottomEdge = imageHeight - imageCrop[2];
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "generatePageData", "data \uff1a " + new String(imageData));
        // One byte per kept pixel, sized to the crop window, which the loop below fills row by
        // row.
        ByteBuffer imageBytes = ByteBuffer.allocate((rightEdge - imageCrop[1]) * (bottomEdge - imageCrop[0]));
        // Margins are converted to dots before checking that they fit, so with multiple 8 a left
        // margin of 2 takes 16 dots of the image width.
        int leftDots = toDots(leftMargin);
        int rightDots = toDots(rightMargin);
        if (leftDots + rightDots <= imageWidth) {
            int topDots = toDots(topMargin);
            int bottomDots = toDots(bottomMargin);
            // Any negative margin, or top and bottom dots that exceed the image height, falls
            // through to error 5376 at the end.
            if (topDots + bottomDots <= imageHeight && topMargin >= 0 && leftMargin >= 0 && bottomMargin >= 0 && rightMargin >= 0) {
                for (int y = 0; y < imageHeight; ++y) {
                    for (int x = 0; x < imageWidth; ++x) {
                        // Pixels outside the crop window are skipped and never written to the
                        // buffer.
                        if (imageCrop[1] <= x && x < rightEdge && imageCrop[0] <= y && y < bottomEdge) {
                            // The right and bottom bounds use <, so the pixel on the margin line
                            // counts as margin, as on the left and top.
                            boolean inside = imageCrop[1] + toDots(leftMargin) <= x && x < rightEdge - toDots(rightMargin) && ((imageCrop[0] + toDots(topMargin) <= y && y < bottomEdge - toDots(bottomMargin)));
                            byte b = -1;
                            int offset = (imageWidth * y + x) * 4;
                            try {
                                // The second byte of the four-byte pixel is the one kept; if it
                                // cannot be read the pixel stays -1.
                                b = imageData[offset + 1];
                            } catch (Exception ex) {

                            }
                            byte firstByte = imageData[offset];
                            // Pixels in the margin are written as -1, which the conversion below
                            // turns white.
                            if (inside) {
                                imageBytes.put(b);
                            } else {
                                imageBytes.put((byte) -1);
                            }
                        }
                    }
                }

                ImageParam imageParam = new ImageParam();
                // These dimensions match the buffer size, since right edge minus left crop equals
                // width minus both crops.
                imageParam.width = imageWidth - imageCrop[1] - imageCrop[3];
                imageParam.height = imageHeight - imageCrop[0] - imageCrop[2];
                imageParam.data = imageBytes.array();
                PrintLog.logDebug(PrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + imageParam.height);
                // The cropped width may not exceed the printer's width in dots, and an empty
                // result is also rejected; both raise 6147.
                if (imageParam.width > getPrintWidthDots()) {
                    throw new PrinterException(6147);
                }
                if (imageParam.width <= 0 || imageParam.height <= 0) {
                    throw new PrinterException(6147);
                }
                int outRGBArraySize = imageParam.data.length;
                int[] outRGB = new int[outRGBArraySize];
                for (int i = 0; i < outRGBArraySize; ++i) {

                    byte color = imageParam.data[i];
                    int R;
                    int G;
                    int B;
                    // Only a zero byte prints black; every other value, including the -1 margin
                    // fill, becomes white.
                    if (color == 0) {
                        R = G = B = 0;
                    } else {
                        R = G = B = 255;
                    }
                    outRGB[i] = Color.rgb(R, G, B);

                }
                return Bitmap.createBitmap(outRGB, imageParam.width, imageParam.height, Bitmap.Config.ARGB_8888);
            }
        }
        throw new PrinterException(5376);
    }

    /*
     * Used to report print errors
     */
    public final void reportError2(int error) {
        PrintCallback printCallback = this.callback;
        // Without a callback the code is dropped; handleException sends all its mapped codes
        // through here.
        if (printCallback != null) {
            printCallback.onError(error);

        }
    }

    @Override
    public void sendCommand(@NonNull String commandJson, @NonNull String taskId, @NonNull String fontBase64, @NonNull OutputStream outputStream, @NonNull InputStream inputStream) {
        // Cleared first so markCancelled does not see a success left over from an earlier page.
        printSucceeded = false;

        // A failed check on the command and task pair reports 1540, while a null image JSON
        // returns with nothing reported.
        if (isValidJsonPair(commandJson, taskId)) {
            JSONObject json = buildImageJson(commandJson, taskId);


            if (json == null) {
                return;
            }


            // The command is rendered to one bitmap that is reused for every copy.
            Bitmap bitmap = JsonUtil.renderImage(commandJson, json.toString());
            if (bitmap == null) {
                reportError(1538);
                return;
            }

            // Bitmap pixel sizes are converted with the print multiple before going to startJob
            // and drawBitmap; a negative result is reported as 1540.
            int width = (int) UnitConverter.convertLength(bitmap.getWidth(), getPrintMultiple());
            int height = (int) UnitConverter.convertLength(bitmap.getHeight(), getPrintMultiple());
            if (width < 0 || height < 0) {
                reportError(1540);
                return;
            }

            try {
                // One job is started for all copies; each copy draws the bitmap again and commits
                // it, stopping early once cancelled is set.
                lpApi.startJob(width, height, 0);
                // parsePrintQuantity is evaluated again on each pass, and a quantity of zero or
                // less commits nothing.
                for (int copy = 0; copy < parsePrintQuantity(taskId) && !this.cancelled; copy++) {
                    lpApi.drawBitmap(bitmap, 0, 0, width, height);

                    // With the -100 default no density is sent, and only the gap type taken from
                    // rotation goes into the bundle.
                    if (printDensity != -100) {
                        lpApi.commitJob(buildPrintBundle(rotation, printDensity));

                    } else {
                        lpApi.commitJob(buildGapBundle(rotation));

                    }

                }
            } catch (JSONException ex) {
                // JSON errors go straight to the callback here, not through reportError.
                callback.onError(1540);
            }
        } else {
            reportError(1540);

        }
    }

    @Override
    public boolean markCancelled() {

        super.markCancelled();
        // After the parent cancels, the printer API is cancelled, the run state stopped and
        // currentPage cleared, so printPage's loop condition fails on its next check.
        lpApi.cancel();

        this.state = 0;

        currentPage = null;
        boolean success = false;
        // Polls printSucceeded up to 100 times at 10 ms, about one second, to learn whether a page
        // still completed after the cancel.
        for (int i = 0; i < 100; i++) {
            if (printSucceeded) {
                success = true;
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }

        this.state = 0;
        synchronized (this.lock) {
            // notifyAll wakes every thread waiting on lock, including printPage's timed wait, so
            // it sees the cleared page and exits.
            this.lock.notifyAll();
        }

        PrintLog.logDebug(DetongPrintTask.class.getSimpleName(), "cancelPrint", "end");
        return success;

    }


    @Override
    public Object encodeBitmap(int rotateAngle, Bitmap sourceBitmap, int pageWidth, int pageHeight, int reserved, int cropX, int cropY, int cropWidth, int cropHeight) {

        // Crop and page sizes are all converted to dots before the bounds check; an out-of-bounds
        // crop reports 6144 and returns null, while a null bitmap returns null with nothing
        // reported.
        if (GeometryUtil.isCropOutOfBounds(rotateAngle, toDots(cropX), toDots(cropY), toDots(cropWidth), toDots(cropHeight), toDots(pageWidth), toDots(pageHeight))) {
            this.callback.onError(6144);
            return null;
        } else if (sourceBitmap == null) {
            return null;
        } else {
            // The source is drawn at the origin of a blank page-sized bitmap, so a larger source
            // is clipped and a smaller one is padded with transparent pixels.
            Bitmap adjustedBitmap = Bitmap.createBitmap(toDots(pageWidth), toDots(pageHeight), Bitmap.Config.ARGB_8888);
            new Canvas(adjustedBitmap).drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
            // Rotation yields a new bitmap; for 90 or 270 degrees its width and height swap.
            if (rotateAngle != 0) {
                Matrix matrix2 = new Matrix();
                matrix2.setRotate((float) rotateAngle);
                adjustedBitmap = Bitmap.createBitmap(adjustedBitmap, 0, 0, adjustedBitmap.getWidth(), adjustedBitmap.getHeight(), matrix2, true);
            }
            // Cropping and final composition use the dot-converted sizes together with the shared
            // border and crop modes.
            return JsonUtil.composeBitmap(rotateAngle, toDots(pageWidth), toDots(pageHeight), adjustedBitmap, toDots(cropX), toDots(cropY), toDots(cropWidth), toDots(cropHeight), JsonUtil.borderMode, getPrintMultiple(), JsonUtil.cropMode);
        }

    }


    /**
     * Marks the page in flight as printed: it sets the success flags, decrements currentPage's
     * remaining count, reports progress with an empty map and wakes printPage's wait on lock.
     * Because printState becomes 2, printPage keeps needNewData true and commits the next copy on
     * its next pass.
     */
    public void completePrint() {

        PrintLog.logInfo("DetongPrintTask", "onPrintSuccess", "onPrintSuccess");

        printSucceeded = true;
        printState = 2;
        needNewData = true;
        PageProgress currentPage1 = this.currentPage;
        if (currentPage1 != null) {
            currentPage1.decrementRemain();
            if (this.callback != null) {
                PrintLog.logInfo("DetongPrintTask", "onPrintSuccess", "detong print task onProgress " + this.currentPage.toString());
                this.callback.onProgress(this.currentPage.getPageIndex(), this.currentPage.getPrintedCount(), new HashMap());
            }
        }
        synchronized (this.lock) {
            PrintLog.logInfo("DetongPrintTask", "onPrintSuccess", "notify");
            this.lock.notify();
        }
    }

    @Override
    public void finishPrint() {

        // State 4 is set by handleException; this path pauses with state 2, wakes the waiting
        // printPage and asks for fresh data.
        if (this.state == 4) { // printFailed
            this.state = 2;
            synchronized (this.lock) {
                this.lock.notify();
            }
            needNewData = true;
            PrintCallback printCallback = this.callback;
            if (printCallback != null) {
                printCallback.onInspection(true);
            }

        } else {

            // Otherwise waits up to 3000 x 10 ms, about 30 seconds, while a page is still in
            // flight (printState 1) before pausing.
            int retryTimes = 0;
            while (printState == 1 && ++retryTimes <= 3000) {
                try {
                    Thread.sleep(10);

                } catch (Exception ignored) {
                }
            }
            // This branch does not notify; printPage sees state 2 only when its own wait ends or a
            // completion wakes it, and then it leaves its loop.
            this.state = 2;
            PrintLog.logDebug("DetongPrintTask", "pausePrint", "pause  begin");
            synchronized (this.lock) {
                PrintLog.logDebug("DetongPrintTask", "pausePrint", "pause  true");
                PrintCallback printCallback = this.callback;
                if (printCallback != null) {
                    printCallback.onInspection(true);
                }
            }

        }

    }

    @Override
    public void printTemplate(PageProgress fileItemPolicy, String taskId, String description) {

        currentPage = fileItemPolicy;
        // Runs printPage on the calling thread, so this call blocks until the page finishes or the
        // job is paused or cancelled.
        printPage();

    }

    @Override
    public int getStatus() {
        return 0;
    }

    public final void printPage() {

        // The page payload must be a Bitmap; it is drawn once here and committed again for each
        // copy in the loop below.
        Bitmap bitmap = (Bitmap) currentPage.payload;

        int width = (int) UnitConverter.convertLength(bitmap.getWidth(), getPrintMultiple());
        int height = (int) UnitConverter.convertLength(bitmap.getHeight(), getPrintMultiple());
        if (width < 0 || height < 0) {
            reportError(1540);
            return;
        }

        lpApi.startJob(width, height, 0);
        lpApi.drawBitmap(bitmap, 0, 0, width, height);

        needNewData = true;

        // Loops while the page has copies left and the job runs; each pass commits when
        // needNewData is set, then waits up to 30 s on lock.
        while (!(currentPage == null || currentPage.isFinished()) && this.state == 1) {

            PrintLog.logDebug(DetongPrintTask.class.getSimpleName(), "printPage", "begin");
            synchronized (this.lock) {
                // The state may have changed to 2 between the loop check and taking the lock;
                // another waiter on lock is woken and the loop ends.
                if (this.state == 2) {
                    this.lock.notify();
                    break;
                }
                // Marks a page in flight before committing, so finishPrint waits for it and
                // completePrint's change to 2 can be told apart from a plain wakeup.
                printState = 1;

                if (needNewData) {
                    lpApi.commitJob(buildPrintBundle(rotation, printDensity));
                }
                PrintLog.logDebug(DetongPrintTask.class.getSimpleName(), "printPage", "wait for progress  needCommitNewData:" + needNewData);
                try {
                    lock.wait(30000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Still 1 means the wait timed out or was woken without a completion, so the next
                // pass waits again without recommitting the same page.
                if (printState == 1) {
                    needNewData = false;
                }

            }
            PrintLog.logDebug(DetongPrintTask.class.getSimpleName(), "printPage", "end");

        }
        PrintLog.logDebug(DetongPrintTask.class.getSimpleName(), "printPage", "exit print loop");
    }


    /**
     * Records a printer failure: resets the page flags, sets state 4 for finishPrint, then turns
     * the error text into a callback code in two steps, text to index and index to code. For
     * example No_Paper gives index 7 and code 514. Other, and any text that matches no case, fall
     * to the default code 65280. Without a callback it returns before cancelled is set.
     */
    public void handleException(Object o) {

        this.needNewData = true;
        this.printState = 0;
        this.state = 4;
        if (this.callback == null) {
            return;
        }
        String error = o.toString();
        PrintLog.logInfo("DetongPrintTask", "handleException", "on errorInfo " + error);
        int status = -1;
        switch (error) {
            case "VolTooLow":
                status = 0;
                break;
            case "VolTooHigh":
                status = 1;
                break;
            case "TphNotFound":
                status = 2;
                break;
            case "TphTooHot":
                status = 3;
                break;
            case "TphTooCold":
                status = 4;
                break;
            case "TphOpened":
                status = 5;
                break;
            case "CoverOpened":
                status = 6;
                break;
            case "No_Paper":
                status = 7;
                break;
            case "No_Ribbon":
                status = 8;
                break;
            case "Unmatched_Ribbon":
                status = 9;
                break;
            case "Usedup_Ribbon":
                status = 10;
                break;
            case "Usedup_Ribbon2":
                status = 11;
                break;
            case "Cancelled":
                status = 12;
                break;
            case "Timeout":
                status = 13;
                break;
            case "Other":
                status = 14;
                break;
            case "IsPrinting":
                status = 15;
                break;
            case "IsRotating":
                status = 16;
                break;
            default:
                break;
        }
        switch (status) {
            case 0:
                reportError2(770);
                break;
            case 1:
                reportError2(1026);
                break;
            case 2:
                reportError2(2562);
                break;
            case 3:
                reportError2(1794);
                break;
            case 4:
                reportError2(2818);
                break;
            case 5:
                reportError2(3074);
                break;
            case 6:
                reportError2(256);
                break;
            case 7:
                reportError2(514);
                break;
            case 8:
                reportError2(3330);
                break;
            case 9:
                reportError2(3584);
                break;
            case 10:
            // Both used-up ribbon texts report the same code.
            case 11:
                reportError2(3842);
                break;
            case 12:
                PrintLog.logDebug(DetongPrintTask.class.getSimpleName(), "handleException", "user cancel");

                // A user cancel is reported only once; if the job was already cancelled no error
                // is sent.
                if (!this.cancelled) {
                    reportError2(1280);
                }
                this.cancelled = true;
                break;
            case 13:
                reportError2(5632);
                break;
            case 15:
                reportError2(2307);
                break;
            case 16:
                reportError2(2305);
                break;
            default:
                reportError2(65280);
                break;
        }
        // Every handled error leaves the job cancelled, so sendCommand's copy loop stops.
        this.cancelled = true;
    }

    public int setDensity(int newDensity) {
        // Stores one less than the given value, clamped to 0..14: 1 gives 0, 8 gives 7 and 20
        // gives 14.
        printDensity = Math.max(Math.min(newDensity - 1, 14), 0);
        return 0;
    }

    public int setGapType(int type) {
        // Maps the gap type to the rotation value later sent as GAP_TYPE: 1 to 2, 2 to 3 and 3 to
        // 0; any other type returns -3 and leaves rotation unchanged.
        switch (type) {
            case 1:
                rotation = 2;
                break;
            case 2:
                rotation = 3;

                break;
            case 3:
                rotation = 0;
                break;

            default:
                return -3;
        }

        return 0;
    }

    @Override
    public boolean verifyConnection(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {

        // Ends the API job and stops the run state; the result is always true.
        lpApi.endJob();
        state = 0;
        return true;
    }

    @Override
    public int getPrintMultiple() {
        return dotsPerMm;
    }

    public int getPrintWidthDots() {
        // Uses the printer's reported width times the multiple, so a width of 48 with multiple 8
        // gives 384 dots; computeImageCrop and encodeImage check against it.
        return lpApi.getPrinterInfo().printerWidth * dotsPerMm;
    }

    public void setDotsPerMm(int density) {
        this.dotsPerMm = density;
    }


    public final Bundle buildPrintBundle(int gap, int darkness) {
        Bundle bundle = new Bundle();
        // Negative values are left out of the bundle, so the -100 unset density sends only the gap
        // type.
        if (gap >= 0) {
            bundle.putInt("GAP_TYPE", gap);
        }
        if (darkness >= 0) {
            bundle.putInt("PRINT_DENSITY", darkness);
        }
        return bundle;
    }

    public final Bundle buildGapBundle(int gap) {
        Bundle bundle = new Bundle();

        // Like buildPrintBundle without density; a negative gap gives an empty bundle.
        if (gap >= 0) {
            bundle.putInt("GAP_TYPE", gap);

        }
        return bundle;
    }

}
