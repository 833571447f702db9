/*
 * Builds labels and starts printing them through one shared job manager. The init, draw and JSON
 * methods forward their arguments unchanged to JcImageSdkApi. drawBitmapAsync queues a bitmap
 * commit on the shared executor. printLabel checks the printer's RFID media state before handing
 * the job to printAsync, and that check can turn the caller's print stage into -2.
 */
package app.printer;

import android.graphics.Bitmap;

import app.print.callback.CommandCallback;
import app.print.callback.PrintCallback;

import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.util.HashMap;

public class LabelDrawer extends PrinterJobManager {
    /**
     * Created once by getInstance2 and returned to every later caller.
     */
    private static volatile LabelDrawer instance2;

    // RFID 状态无效或纸张已用完时返回 -2
    private int resolveRfidStatus(int printStage) {
        int rfidStatus = -1;
        int i = 0;
        // When not connected no check runs and printStage passes through unchanged.
        if (isConnected()) {
            try {
                HashMap<String, Object> printerInfo;
                // Reads printer info up to three times until RfidDefaultState is other than -1, -2
                // or -3. A missing key leaves it at -1, which still counts as invalid.
                do {
                    printerInfo = this.getPrinterInfo();
                    Object rfidObj = printerInfo.get("RfidDefaultState");
                    if (rfidObj != null) {
                        rfidStatus = (int) rfidObj;
                    }
                    i++;
                } while ((rfidStatus == -1 || rfidStatus == -3 || rfidStatus == -2) && i < 3);
                // A usable state also needs used metres below total metres: 10 of 50 keeps
                // printStage, while 50 of 50 gives -2. A missing metre key makes the int cast
                // throw, and the catch also gives -2.
                if (rfidStatus != -1 && rfidStatus != -3 && rfidStatus != -2 && (int) printerInfo.get("RfidUsedPaperMetres") < (int) printerInfo.get("RfidAllPaperMetres")) {
                    return printStage;
                }
                printStage = -2;
            } catch (Exception e) {
                e.getMessage();
                printStage = -2;
            }
        }
        return printStage;
    }

    /**
     * The callback only matters on the first call, which constructs the instance; later calls
     * ignore their argument.
     */
    public static LabelDrawer getInstance2(CommandCallback callback) {
        if (LabelDrawer.instance2 == null) {
            synchronized (LabelDrawer.class) {
                if (LabelDrawer.instance2 == null) {
                    LabelDrawer.instance2 = new LabelDrawer(callback);
                }
            }
        }
        return LabelDrawer.instance2;
    }

    private LabelDrawer(CommandCallback callback) {
        super(callback);
    }

    private void drawBitmap(int printStage, Bitmap bitmap, int width, int height, int pageQuantity, int blackMask,
                            int threshold, int skipBlankSpace, int padding, String jobId) {
        this.printer.commitBitmap(printStage, bitmap, width, height, pageQuantity, blackMask, threshold, skipBlankSpace, padding, jobId);
    }

    public void drawBitmapAsync(final int printStage, final Bitmap bitmap, final int width, final int height, final int pageQuantity,
                                final int blackMask, final int threshold, final int skipBlankSpace, final int padding, final String jobId) {
        // Returns immediately; the commit runs later on the shared PrinterJobManager executor,
        // which uses the bitmap after this method has returned.
        PrinterJobManager.executor.execute(() -> LabelDrawer.this.drawBitmap(printStage, bitmap, width, height, pageQuantity,
                blackMask, threshold, skipBlankSpace, padding, jobId));
    }

    public void initDrawingBoard(float widthMm, float heightMm, int jobType, String jobId) {
        JcImageSdkApi.InitDrawingBoard(widthMm, heightMm, jobType, jobId);
    }

    public void drawBarCode(float x, float y, float width, float height, int orientation, String content, float unit, int align,
                            int offsetX, int offsetY) {
        JcImageSdkApi.DrawLableBarCode(x, y, width, height, orientation, content, unit, align, offsetX, offsetY);
    }

    public void drawGraph(float x, float y, float width, float height, int pageQuantity, int blackMask, float skipBlankSpace,
                          float padding, int threshold, float[] data) {
        JcImageSdkApi.DrawLableGraph(x, y, width, height, pageQuantity, blackMask, skipBlankSpace, padding, threshold, data);
    }

    public void drawImage(String imagePath, float x, float y, float width, float height, int offsetX, int offsetY, float unit) {
        JcImageSdkApi.DrawLableImage(imagePath, x, y, width, height, offsetX, offsetY, unit);
    }

    public void drawLine(float startX, float startY, float endX, float endY, int lineData, int align, float[] pageQuantity) {
        JcImageSdkApi.DrawLableLine(startX, startY, endX, endY, lineData, align, pageQuantity);
    }

    @Override
    public boolean cancelJob() {
        return super.cancelJob();
    }

    public void drawQrCode(float x, float y, float unit, float pageQuantity, String content, int align, int offsetX) {
        JcImageSdkApi.DrawLableQrCode(x, y, unit, pageQuantity, content, align, offsetX);
    }

    public void drawText(float width, float height, float space, float spacing, String path, String jobId, float unit, int angle, int direction, int color, int mirror, float pageQuantity, float printCount, boolean[] data) {
        JcImageSdkApi.DrawLableText(width, height, space, spacing, path, jobId, unit, angle, direction, color, mirror, pageQuantity, printCount, data);
    }

    public byte[] generateLabelJson() {
        return JcImageSdkApi.GenerateLableJson();
    }

    public void printLabel(int printStage, int pageQuantity, int printMode, PrintCallback printCallback) {
        // The RFID check runs on the caller's thread, with up to three getPrinterInfo calls,
        // before printAsync is reached.
        printAsync(this.resolveRfidStatus(printStage), pageQuantity, printMode, printCallback);
    }
}
