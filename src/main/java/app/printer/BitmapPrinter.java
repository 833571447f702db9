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
 * Builds page bitmaps and hands them to the wrapped printer. Lengths are scaled by i, 8 per unit,
 * rounded up.
 */
public class BitmapPrinter extends com.melbebex.www.jcprintersdk.printer.f_2 {
    public final zpSDK.zpSDK.d_2 printer;
    public PageProgress currentPage;

    /**
     * context is not kept.
     */
    public BitmapPrinter(@NonNull zpSDK.zpSDK.d_2 printer, @NonNull Context context) {
        this.printer = printer;
    }

    @Override
    public Object w(int printParam, Bitmap bitmap, int width, int height, int reserved, int direction, int startX, int startY, int endMargin) {
        double widthMm;
        double heightMm;
        // A null bitmap yields null. The source is drawn at the top-left of the new canvas, so a
        // larger source is clipped. A non-zero printParam rotates by that many degrees, which can
        // change the size before it is passed on.
        if (bitmap == null) {
            return null;
        }
        widthMm = width;
        heightMm = height;
        // Example: width 50 gives a 400-pixel-wide canvas.
        Bitmap bitmap2 = Bitmap.createBitmap(i(widthMm), i(heightMm), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        if (printParam != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(printParam);
            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
        }
        return com.melbebex.www.jcprintersdk.util.d_2.d(printParam, i(widthMm), i(heightMm), bitmap2, i(direction), i(startX), i(startY), i(endMargin),
                com.melbebex.www.jcprintersdk.util.d_2.e, S(), com.melbebex.www.jcprintersdk.util.d_2.c);
    }

    @Override
    public Object k(int printParam, byte[] bytes, int width, int height, int startX, int startY, int startX2, int startY2, int marginLeft) {
        double startXd;
        double startYd;
        double startYd2;
        double startXd2;
        // Four bytes per pixel are needed. For example, width 10 and height 5 need at least 200
        // bytes, else 6656.
        if (bytes.length < width * 4 * height) {
            throw new JCPrinter.PrinterException(6656);
        }
        // Crop entries: [0] top rows, [1] left columns, [2] bottom rows, [3] right columns. Only
        // [0] and [3] can be non-zero.
        int[] computeImageCrop = O(printParam, 0, width, height);
        int cropXEnd = width - computeImageCrop[3];
        int cropYEnd = height - computeImageCrop[2];
        PrintLog.logDebug(com.melbebex.www.jcprintersdk.printer.b_2.class.getSimpleName(), "generatePageData", "data ： " + new String(bytes));
        // One byte per kept pixel.
        ByteBuffer allocate = ByteBuffer.allocate((cropXEnd - computeImageCrop[1]) * (cropYEnd - computeImageCrop[0]));
        startYd = startY;
        int startYNew = i(startYd);
        startYd2 = startY2;
        // After scaling, startY and startY2 are left and right column insets, and startX and
        // startX2 are top and bottom row insets. Their sums must fit in width and height, and all
        // four must be non-negative, else 5376.
        if (startYNew + i(startYd2) <= width) {
            startXd = startX;
            int startXNew = i(startXd);
            startXd2 = startX2;
            if (startXNew + i(startXd2) <= height && startX >= 0 && startY >= 0 && startX2 >= 0 && startY2 >= 0) {
                int row = 0;
                while (row < height) {
                    int column = 0;
                    while (column < width) {
                        if (computeImageCrop[1] <= column && column < cropXEnd && computeImageCrop[0] <= row && row < cropYEnd) {
                            // pixels outside the margins are written as blank
                            int outside;
                            // Inset edges are inclusive. Inset pixels become -1, which turns white
                            // below. Inner pixels take the second byte of each 4-byte group.
                            if (computeImageCrop[1] + i(startYd) <= column && column <= cropXEnd - i(startYd2) && computeImageCrop[0] + i(startXd) <= row && row <= cropYEnd - i(startXd2)) {
                                outside = 0;
                            } else {
                                outside = 1;
                            }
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
                // A cropped width above getMaxWidth (592) fails with 6147. An empty result also
                // fails, e.g. a 40-row margin on a 40-row image.
                imageParam.width = (width - computeImageCrop[1]) - computeImageCrop[3];
                imageParam.height = (height - computeImageCrop[0]) - computeImageCrop[2];
                imageParam.data = allocate.array();
                PrintLog.logDebug(com.melbebex.www.jcprintersdk.printer.b_2.class.getSimpleName(), "generatePageData", "pageHeight is " + imageParam.height);
                if (imageParam.width > getMaxWidth()) {
                    throw new JCPrinter.PrinterException(6147);
                } else if (imageParam.width > 0 && imageParam.height > 0) {
                    int length = imageParam.data.length;
                    int[] pixels = new int[length];
                    // Zero becomes black and any other byte white, so there are no grey levels.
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

    @Override
    public int[] O(int printParam, int startX, int width, int height) {
        int crop = com.melbebex.www.jcprintersdk.util.d_2.c(printParam, startX, width, com.melbebex.www.jcprintersdk.util.d_2.c, getMaxWidth());
        return new int[]{(int) getMarginForMode(height), 0, 0, crop};
    }

    @Override
    public int i(double value) {
        // Rounds up after scaling, but ignores fractions under 1e-10 so floating error adds no
        // dot. For example, 2.5 gives 20 and 2.51 (20.08) gives 21.
        double dots = value * 8.0;
        if (dots - Math.floor(dots) >= 1.0E-10d) {
            return (int) dots + 1;
        }
        return (int) dots;
    }

    @Override
    public int S() {
        return 8;
    }

    public int getMaxWidth() {
        // 8 × 74 = 592.
        return S() * 74;
    }

    public double getMarginForMode(int i) {
        // Mode 5 gets a 40-row top margin. Every other mode gets none.
        if (i == 5) {
            return 40.0d;
        }
        return 0.0d;
    }

    @Override
    public PageProgress r() {
        return this.currentPage;
    }

    @Override
    public void h(@NonNull PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        // printPages loops only while e is 1. The streams are ignored.
        this.a = callback;
        this.e = 1;
    }

    @Override
    public boolean l(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Clearing e under f makes the printPages loop stop after its current page.
        synchronized (f) {
            e = 0;
            super.Q();
        }
        currentPage = null;
        return true;
    }

    @Override
    public int o() {
        return 0;
    }

    /**
     * 1→1, 2→5, 3→0 and 4→4. Any other value stores -3 in g and returns -3. g is the last argument
     * to printer.u.
     */
    public int setDirection(int direction) {
        if (direction == 1) {
            this.g = 1;
        } else if (direction == 2) {
            this.g = 5;
        } else if (direction == 3) {
            this.g = 0;
        } else if (direction != 4) {
            this.g = -3;
            return -3;
        } else {
            this.g = 4;
        }
        return 0;
    }

    @Override
    public Bitmap C() {
        return null;
    }

    @Override
    public boolean x(OutputStream writeStream, InputStream readStream, PrintCallback callback) {
        return true;
    }

    @Override
    public void v(@NonNull String printParam, @NonNull String template, @NonNull String content, @NonNull OutputStream writeStream, @NonNull InputStream readStream) {
        JSONObject original;
        Bitmap buildBitmap;
        int count;
        int density;
        // If R fails, 1540 goes through P. A null K returns silently. A null bitmap gives 1538,
        // and a bad template gives 1540.
        if (!R(printParam, template)) {
            P(1540);
            return;
        }
        original = K(printParam, template);
        if (original == null) {
            return;
        }
        buildBitmap = com.melbebex.www.jcprintersdk.util.d_2.a(printParam, original.toString());
        if (buildBitmap == null) {
            a.onError(1538);
            return;
        }
        try {
            count = J(template);
        } catch (JSONException e) {
            a.onError(1540);
            return;
        }
        density = 0;
        // Prints count copies unless b is set. Each copy waits on f for up to height×4 ms; for
        // example, 300 rows wait up to 1200 ms. A notify ends the wait early. L runs either way.
        while (density < count && !b) {
            synchronized (f) {
                printer.u(buildBitmap, 0, 0, buildBitmap.getWidth(), buildBitmap.getHeight(), 0, g);
                M(density);
                try {
                    f.wait((long) (buildBitmap.getHeight() * 4));
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                }
            }
            density++;
        }
        L();
    }

    @Override
    public void q(PageProgress job, String printParam, String quantity) {
        this.currentPage = job;
        printPages();
    }

    public final void printPages() {
        // currentPage must be set and its payload must be a Bitmap. The loop's null check only
        // matters once l clears it.
        Bitmap bitmap = (Bitmap) this.currentPage.payload;
        while (this.currentPage != null && !this.currentPage.isFinished() && this.e == 1) {
            PrintLog.logDebug(BitmapPrinter.class.getSimpleName(), "printPage", "drawBitmap begin");
            synchronized (f) {
                PrintLog.logDebug(BitmapPrinter.class.getSimpleName(), "printPage", "bitmap width:" + bitmap.getWidth() + " ,height: " + bitmap.getHeight());
                printer.u(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, g);
                // Sleeps status×32 ms (status 3 gives 96 ms) while holding f. The wait afterwards
                // releases f so l can take it.
                SystemClock.sleep((long) (this.currentPage.status * 32));
                try {
                    f.wait(10L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            PrintLog.logDebug(BitmapPrinter.class.getSimpleName(), "printPage", "drawBitmap end");
            this.currentPage.decrementRemain();
            // Captured so the posted callback reports this page even if l clears currentPage
            // first.
            final PageProgress page = this.currentPage;
            Runnable local3UpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    BitmapPrinter.this.a.onPageFinished(page.getPageIndex(), page.getPrintedCount(), new HashMap<>());
                }
            };
            c.post(local3UpdateRunnable);
        }
    }
}
