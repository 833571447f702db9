/*
 * Turns label content into bitmaps sized in printer dots and sends them to the wrapped Bluetooth
 * printer object. sendCommand renders one bitmap from the print parameters and template through
 * JsonUtil and prints it as many times as the template's quantity. printTemplate instead stores a
 * PageProgress and loops printPages over its bitmap payload. printPages prints nothing until
 * startJob has set state to 1, and connect resets state and currentPage under lock to stop it.
 * Both print loops hold lock while printing and then wait on it, and progress reaches the callback
 * through handler posts.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import app.print.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.jingchen.jcimagesdk.ImageParam;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds page bitmaps and hands them to the wrapped printer. Lengths are scaled by toDots, 8 per
 * unit, rounded up.
 */
public class BitmapPrinter extends com.melbebex.www.jcprintersdk.printer.PrintJobBase {
    /**
     * Receives every printBitmap call and is set only by the constructor.
     */
    public final zpSDK.zpSDK.ZpBluetoothPrinter printer;
    /**
     * Holds the job being printed by printPages. It stays null until printTemplate sets it and
     * becomes null again after connect clears it.
     */
    public PageProgress currentPage;

    public BitmapPrinter(@NonNull zpSDK.zpSDK.ZpBluetoothPrinter printer, @NonNull Context context) {
        this.printer = printer;
    }

    /**
     * Draws the bitmap at the top-left of a blank page of width×height units converted to dots, so
     * a larger bitmap is clipped and a smaller one leaves transparent area. A null bitmap returns
     * null. Example: width 50 gives a page 400 dots wide.
     */
    @Override
    public Object encodeBitmap(int printParam, Bitmap bitmap, int width, int height, int reserved, int direction, int startX, int startY, int endMargin) {
        double widthMm;
        double heightMm;
        if (bitmap == null) {
            return null;
        }
        widthMm = width;
        heightMm = height;
        Bitmap page = Bitmap.createBitmap(toDots(widthMm), toDots(heightMm), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        // A nonzero printParam is used as a rotation angle in degrees, and the rotated copy
        // replaces page. For an angle that is not a multiple of 180, the page's width and height
        // are swapped or grown.
        if (printParam != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(printParam);
            page = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, true);
        }
        // Every length is converted to dots before composeBitmap. The widths passed are the
        // unrotated ones, and 8 comes from getPrintMultiple.
        return com.melbebex.www.jcprintersdk.util.JsonUtil.composeBitmap(printParam, toDots(widthMm), toDots(heightMm), page, toDots(direction), toDots(startX), toDots(startY), toDots(endMargin),
                com.melbebex.www.jcprintersdk.util.JsonUtil.borderMode, getPrintMultiple(), com.melbebex.www.jcprintersdk.util.JsonUtil.cropMode);
    }

    /**
     * Converts a width×height buffer of 4-byte pixels into a black-and-white bitmap of the region
     * left after computeImageCrop. As used here, the crop array holds top, left, bottom and right:
     * rows run from index 0 to height minus index 2, and columns from index 1 to width minus index
     * 3. startX and startX2 are further top and bottom insets in units, and startY and startY2 are
     * left and right insets.
     */
    @Override
    public Object encodeImage(int printParam, byte[] bytes, int width, int height, int startX, int startY, int startX2, int startY2, int marginLeft) {
        double startXd;
        double startYd;
        double startYd2;
        double startXd2;
        // A buffer with fewer than 4 bytes per pixel throws 6656 before any other work.
        if (bytes.length < width * 4 * height) {
            throw new JCPrinter.PrinterException(6656);
        }
        // The crop depends on printParam, width and the rotation set by setDirection. With
        // rotation 5 the top crop is 40 rows.
        int[] computeImageCrop = computeImageCrop(printParam, 0, width, rotation);
        int cropXEnd = width - computeImageCrop[3];
        int cropYEnd = height - computeImageCrop[2];
        PrintLog.logDebug(com.melbebex.www.jcprintersdk.printer.PrintTask.class.getSimpleName(), "generatePageData", "data ： " + new String(bytes));
        // Holds one byte per pixel inside the crop, which is exactly what the nested loops put.
        ByteBuffer allocate = ByteBuffer.allocate((cropXEnd - computeImageCrop[1]) * (cropYEnd - computeImageCrop[0]));
        startYd = startY;
        int startYNew = toDots(startYd);
        startYd2 = startY2;
        // The left and right insets in dots must fit within width, the top and bottom insets
        // within height, and no inset may be negative, or 5376 is thrown. Example: startY 10 with
        // startY2 10 needs a width of at least 160.
        if (startYNew + toDots(startYd2) <= width) {
            startXd = startX;
            int startXNew = toDots(startXd);
            startXd2 = startX2;
            if (startXNew + toDots(startXd2) <= height && startX >= 0 && startY >= 0 && startX2 >= 0 && startY2 >= 0) {
                int row = 0;
                while (row < height) {
                    int column = 0;
                    while (column < width) {
                        if (computeImageCrop[1] <= column && column < cropXEnd && computeImageCrop[0] <= row && row < cropYEnd) {
                            // pixels outside the margins are written as blank
                            int outside;
                            // Inset pixels become -1, which turns white below. Inner pixels take
                            // the second byte of each 4-byte group.
                            if (computeImageCrop[1] + toDots(startYd) <= column && column < cropXEnd - toDots(startYd2) && computeImageCrop[0] + toDots(startXd) <= row && row < cropYEnd - toDots(startXd2)) {
                                outside = 0;
                            } else {
                                outside = 1;
                            }
                            // Row-major offset of the pixel's first byte. Row 2, column 3 of a
                            // width-10 image starts at byte 92.
                            int offset = ((row * width) + column) * 4;
                            byte value = -1;
                            try {
                                value = bytes[offset + 1];
                            } catch (Exception e) {
                            }
                            byte first = bytes[offset];
                            if (outside != 0) {
                                allocate.put((byte) -1);
                            } else {
                                allocate.put(value);
                            }
                        }
                        column++;
                    }
                    row++;
                }
                ImageParam imageParam = new ImageParam();
                // Equals the column and row span used to size the buffer, so width×height matches
                // the data length.
                imageParam.width = (width - computeImageCrop[1]) - computeImageCrop[3];
                imageParam.height = (height - computeImageCrop[0]) - computeImageCrop[2];
                imageParam.data = allocate.array();
                PrintLog.logDebug(com.melbebex.www.jcprintersdk.printer.PrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + imageParam.height);
                // A width over getMaxWidth (592 dots) throws 6147, and so does an empty region.
                if (imageParam.width > getMaxWidth()) {
                    throw new JCPrinter.PrinterException(6147);
                } else if (imageParam.width > 0 && imageParam.height > 0) {
                    int length = imageParam.data.length;
                    int[] pixels = new int[length];
                    // Each byte is thresholded: only an exact 0 becomes black, and every other
                    // value becomes white.
                    for (int index = 0; index < length; index++) {
                        byte b = imageParam.data[index];
                        int green = b == 0 ? 0 : 255;
                        int blue = b == 0 ? 0 : 255;
                        int red = b == 0 ? 0 : 255;
                        pixels[index] = Color.rgb(red, green, blue);
                    }
                    return Bitmap.createBitmap(pixels, imageParam.width, imageParam.height, Bitmap.Config.ARGB_8888);
                } else {
                    throw new JCPrinter.PrinterException(6147);
                }
            }
        }
        throw new JCPrinter.PrinterException(5376);
    }

    /**
     * Returns {top, 0, 0, right}. The top is the mode margin for rotation, and the right crop
     * comes from JsonUtil.calcCropOffset measured against the 592-dot maximum. encodeImage passes
     * 0 for startX.
     */
    @Override
    public int[] computeImageCrop(int printParam, int startX, int width, int rotation) {
        int crop = com.melbebex.www.jcprintersdk.util.JsonUtil.calcCropOffset(printParam, startX, width, com.melbebex.www.jcprintersdk.util.JsonUtil.cropMode, getMaxWidth());
        return new int[]{(int) getMarginForMode(rotation), 0, 0, crop};
    }

    /**
     * Multiplies by 8 and rounds up any fraction of at least 1e-10. So 2.5 gives 20, 2.51 gives
     * 20.08 and then 21, and 3.0 gives 24. Smaller fractions, such as floating-point noise, are
     * dropped.
     */
    @Override
    public int toDots(double value) {
        double dots = value * 8.0;
        if (dots - Math.floor(dots) >= 1.0E-10d) {
            return (int) dots + 1;
        }
        return (int) dots;
    }

    @Override
    public int getPrintMultiple() {
        return 8;
    }

    public int getMaxWidth() {
        return getPrintMultiple() * 74;
    }

    /**
     * Only mode 5 has a margin. encodeImage uses it as a 40-dot top crop.
     */
    public double getMarginForMode(int mode) {
        if (mode == 5) {
            return 40.0d;
        }
        return 0.0d;
    }

    @Override
    public PageProgress getTemplate() {
        return this.currentPage;
    }

    @Override
    public void startJob(@NonNull PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        // printPages loops only while state is 1. The streams are ignored.
        this.callback = callback;
        this.state = 1;
    }

    @Override
    public boolean connect(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Clearing state under lock makes the printPages loop stop after its current page.
        synchronized (lock) {
            state = 0;
            super.markCancelled();
            currentPage = null;
        }
        return true;
    }

    @Override
    public int getStatus() {
        // Reports 0 without querying the printer.
        return 0;
    }

    /**
     * 1→1, 2→5, 3→0 and 4→4. Any other value stores -3 in rotation and returns -3. rotation is the
     * last argument to printer.printBitmap.
     */
    public int setDirection(int direction) {
        if (direction == 1) {
            this.rotation = 1;
        } else if (direction == 2) {
            this.rotation = 5;
        } else if (direction == 3) {
            this.rotation = 0;
        } else if (direction != 4) {
            this.rotation = -3;
            return -3;
        } else {
            this.rotation = 4;
        }
        return 0;
    }

    @Override
    public Bitmap getLastBitmap() {
        return null;
    }

    @Override
    public boolean verifyConnection(OutputStream writeStream, InputStream readStream, PrintCallback callback) {
        // Accepts any connection without using the streams.
        return true;
    }

    @Override
    public void sendCommand(@NonNull String printParam, @NonNull String template, @NonNull String content, @NonNull OutputStream writeStream, @NonNull InputStream readStream) {
        JSONObject original;
        Bitmap buildBitmap;
        int count;
        int copy;
        // If isValidJsonPair fails, 1540 goes through reportError. A null buildImageJson result
        // returns silently. A null bitmap gives 1538,
        // and a bad template gives 1540.
        if (!isValidJsonPair(printParam, template)) {
            reportError(1540);
            return;
        }
        original = buildImageJson(printParam, template);
        if (original == null) {
            return;
        }
        buildBitmap = com.melbebex.www.jcprintersdk.util.JsonUtil.renderImage(printParam, original.toString());
        if (buildBitmap == null) {
            callback.onError(1538);
            return;
        }
        try {
            // A count of 0 or less prints nothing, but the final postEmptyRunnable still runs.
            count = parsePrintQuantity(template);
        } catch (JSONException e) {
            callback.onError(1540);
            return;
        }
        copy = 0;
        // Prints count copies unless cancelled is set. Each copy waits on lock for up to height×4
        // ms; for example, 300 rows wait up to 1200 ms. A notify ends the wait early.
        // postEmptyRunnable runs either way.
        while (copy < count && !cancelled) {
            synchronized (lock) {
                // Every copy reuses the same rendered bitmap at origin 0,0 with the current
                // rotation.
                printer.printBitmap(buildBitmap, 0, 0, buildBitmap.getWidth(), buildBitmap.getHeight(), 0, rotation);
                // Receives the zero-based copy index before the wait.
                postEmptyRunnableWithCode(copy);
                try {
                    lock.wait((long) (buildBitmap.getHeight() * 4));
                } catch (InterruptedException e) {
                    // Restoring the flag makes each later wait in this loop throw at once, so the
                    // remaining copies go out without a pause.
                    Thread.currentThread().interrupt();
                }
            }
            copy++;
        }
        postEmptyRunnable();
    }

    @Override
    public void printTemplate(PageProgress job, String printParam, String quantity) {
        this.currentPage = job;
        printPages();
    }

    public final void printPages() {
        // currentPage must be set and its payload must be a Bitmap. The loop's null check only
        // matters once connect clears it.
        Bitmap bitmap = (Bitmap) this.currentPage.payload;
        while (this.currentPage != null && !this.currentPage.isFinished() && this.state == 1) {
            PrintLog.logDebug(BitmapPrinter.class.getSimpleName(), "printPage", "drawBitmap begin");
            synchronized (lock) {
                PrintLog.logDebug(BitmapPrinter.class.getSimpleName(), "printPage", "bitmap width:" + bitmap.getWidth() + " ,height: " + bitmap.getHeight());
                printer.printBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, rotation);
                // Sleeps status×32 ms (status 3 gives 96 ms) while holding lock. The wait afterwards
                // releases lock so connect can take it.
                SystemClock.sleep((long) (this.currentPage.status * 32));
                try {
                    lock.wait(10L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            PrintLog.logDebug(BitmapPrinter.class.getSimpleName(), "printPage", "drawBitmap end");
            // Captured so the posted callback reports this page even if connect clears
            // currentPage first.
            final PageProgress page = this.currentPage;
            if (page == null) {
                break;
            }
            // Runs on the printing thread before the post, so the posted runnable reads the page
            // after this decrement.
            page.decrementRemain();
            Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    BitmapPrinter.this.callback.onProgress(page.getPageIndex(), page.getPrintedCount(), new HashMap<>());
                }
            };
            // onProgress runs on the handler's thread and receives an empty extras map.
            handler.post(updateRunnable);
        }
    }
}
