/*
 * Wraps a single JCPrinter behind a lazily created singleton and forwards most queries and
 * settings straight to it, often under different method names. Print work runs on a shared static
 * executor. printAsync replaces that executor with a new one and starts the job, processImages
 * queues page data onto the same executor, and cancelJob or endJob run their final step on it with
 * a timeout and then shut it down. Calls therefore need to go printAsync, then processImages, then
 * endJob or cancelJob. finishPrint flushes logs and closes the printer.
 */
package app.printer;

import android.app.Application;

import app.print.callback.CommandCallback;
import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;
import com.melbebex.www.jcprintersdk.util.ExecutorFactory;
import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印管理入口类
 */
public class PrinterJobManager {

    /**
     * Built once per manager from the constructor's callback; setDataChannel can swap its listener
     * later without replacing the printer.
     */
    public final JCPrinter printer;

    /**
     * Shared by every manager and replaced on each printAsync; it stays null until the first
     * printAsync call.
     */
    public static ExecutorService executor;

    public PrinterJobManager(CommandCallback bluetoothCommandCallback) {
        printer = new JCPrinter(bluetoothCommandCallback);
    }

    private static volatile PrinterJobManager instance;

    /**
     * The callback is used only by the call that creates the instance; later calls return the
     * existing manager and ignore their argument.
     */
    public static PrinterJobManager getInstance(CommandCallback commandCallback) {
        if (instance == null) {
            synchronized (PrinterJobManager.class) {
                if (instance == null) {
                    instance = new PrinterJobManager(commandCallback);
                }
            }
        }
        return instance;
    }

    public float getPrintDensity() {
        return printer.getPaperWidth();
    }

    public String getModelName() {
        return printer.getPrinterModel();
    }

    public HashMap<String, Object> getRfidInfo() {
        return printer.getRfidInfo();
    }

    public int getMemorySize() {
        return printer.getPrinterDensity();
    }

    /**
     * Returns the same RFID map as getRfidInfo.
     */
    public HashMap<String, Object> getPrinterInfo() {
        return printer.getRfidInfo();
    }

    public int getTemperature() {
        return printer.getDensity();
    }

    public String getDeviceName() {
        return printer.getPrinterName();
    }

    /**
     * Updates the listener on the existing JCPrinter rather than building a new one.
     */
    public void setDataChannel(CommandCallback dynamicCommandCallback) {
        printer.updateListener(dynamicCommandCallback);
    }

    public int getPrintCount() {
        return printer.getPrintCount();
    }

    public int getPrintedCount() {
        return printer.getLabelCount();
    }

    public String getSerialNumber() {
        return printer.getSerialNumber();
    }

    public boolean isConnected() {
        return printer.isConnected();
    }

    public int getHeadState() {
        return printer.getCoverState();
    }

    public int getParam(String key, int defaultValue) {
        return printer.qrcodeFormatCheck(key, defaultValue);
    }

    public int queryParam(String key) {
        return printer.connectDevice(key);
    }

    public int getPaperSensor() {
        return printer.getPrintDirection();
    }

    public int setParam(String key, int value) {
        return printer.barcodeFormatCheck(key, value);
    }

    public int setPaperType(int paperType) {
        return printer.getPaperType(paperType);
    }

    public int setLabelWidth(int value) {
        return printer.getPaperState(value);
    }

    public int setGap(int value) {
        return printer.setPrintMode(value);
    }

    public boolean initSdk(Application app) {
        return printer.initFonts(app);
    }

    public int getProtocol() {
        return printer.getConnectionType();
    }

    public String getFirmwareVersion() {
        return printer.getPrinterId();
    }

    public int getErrorCode() {
        return printer.getPrinterErrorCode();
    }

    public int setPrintSpeed(int density) {
        return printer.getPrintSpeed(density);
    }

    public int setPrinterConfig(String field, String value) {
        return printer.initImageProcessing(field, value);
    }

    public int getSetting(int val) {
        return printer.getPrinterDensityValue(val);
    }

    /**
     * Extracts one EPC string per entry from its printerImageProcessingInfo object, using an empty
     * string when that object has no epc key, then queues the commit on the current executor.
     * Entries that are not valid JSON or lack printerImageProcessingInfo throw JSONException and
     * are skipped, so epcArray can be shorter than imagesEntry; for the entries
     * {"printerImageProcessingInfo":{}} and x it holds a single empty string.
     */
    public void processImages(final List<String> squareImageBase64, final List<String> imagesEntry) {
        // With no executor, or one already shut down by endJob or cancelJob, the images are
        // dropped without any notice to the caller.
        if (executor != null && !executor.isShutdown()) {
            final ArrayList<String> epcArray = new ArrayList<>();
            for (String t : imagesEntry) {
                try {
                    JSONObject imageInfo = new JSONObject(t).getJSONObject("printerImageProcessingInfo");
                    if (imageInfo != null) {
                        if (imageInfo.has("epc")) {
                            epcArray.add(imageInfo.getString("epc"));
                        } else {
                            epcArray.add("");
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
            // Queued on the same executor that printAsync started the job on, with the EPC list
            // built on the calling thread.
            executor.execute(() -> processImagesInternal(squareImageBase64, imagesEntry, epcArray));
        }
    }

    public int setLabelHeight(int value) {
        return printer.endPrint2(value);
    }

    public int getBatteryLevel() {
        return printer.getPrintSpeedLevel();
    }

    public int getStatusCode() {
        return printer.getPrinterTypeCode();
    }

    public void setSetting(final int val) {
        printer.setSpeedValue(val);
    }

    /**
     * A NullPointerException from startJob is reported to the callback as onPrintError(23, 3)
     * instead of propagating; other exceptions are not caught here.
     */
    private void runPrintSafely(int paperType, int pageNumber, int quantity, PrintCallback pageProcessor) {
        try {
            printer.startJob(paperType, pageNumber, quantity, pageProcessor);
        } catch (NullPointerException npEx) {
            pageProcessor.onPrintError(23, 3);
        }
    }

    /**
     * Shuts down any live executor, which lets its running and queued tasks finish without
     * interrupting them, then installs a new one named with a random UUID. Later processImages,
     * cancelJob and endJob calls use this new executor. The three ints reach startJob in the same
     * order they are given.
     */
    public void printAsync(int ptsTimeout, int printMode, int pageNumber, PrintCallback pageProcessor) {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = ExecutorFactory.newExecutor("API-" + UUID.randomUUID().toString());
        executor.execute(() -> runPrintSafely(ptsTimeout, printMode, pageNumber, pageProcessor));
    }

    /**
     * Does not touch the executor, so a job still running on it is not stopped here.
     */
    public void finishPrint() {
        PrinterLogger.flushLogs();
        printer.close();
    }

    /**
     * Runs cancelPrint on the job executor and waits up to 30 seconds. Any failure, including a
     * timeout or a rejected task, is logged and followed by resetJobState, and the result is
     * false. In every case the executor is then shut down with interruption, so a later
     * processImages is ignored until the next printAsync.
     */
    public boolean cancelJob() {
        try {
            return executor.invokeAny(Collections.singletonList((Callable<Boolean>) () -> cancelJobInternal()), 30000, TimeUnit.MILLISECONDS);
        } catch (Exception exception) {
            PrintLog.logException(PrinterJobManager.class.getSimpleName(), "cancelJob", exception);
            printer.resetJobState();
        } finally {
            if (PrinterJobManager.executor != null) {
                PrinterJobManager.executor.shutdownNow();
            }
        }
        return false;
    }

    private Boolean cancelJobInternal() {
        return printer.cancelPrint();
    }

    /**
     * Runs endPrint on the job executor with a 14-second limit. On timeout, interruption,
     * rejection or a failure inside endPrint it logs the exception and returns false. The finally
     * block shuts the executor down in every case, so, as with cancelJob, the executor cannot be
     * reused after this.
     */
    public boolean endJob() {
        try {
            return executor.invokeAny(Collections.singletonList((Callable<Boolean>) () -> endJobInternal()), 14000, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException | RejectedExecutionException ex) {
            PrintLog.logException(PrinterJobManager.class.getSimpleName(), "endJob", ex);
            return false;
        } finally {
            if (!executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
    }

    private Boolean endJobInternal() {
        return printer.endPrint();
    }

    private void processImagesInternal(List base64ImageList, List images, ArrayList epcList) {
        printer.commitPrintData(base64ImageList, images, epcList);
    }

    /**
     * Static, so the logging setting applies to every manager.
     */
    public static void setDebug(boolean debuggable) {
        PrinterLogger.setDebugEnabled(debuggable);
    }

    public int setPrintSpeedLevel(int speedLevel) {
        return printer.printData(speedLevel);
    }

    /**
     * Static and independent of the printer, so it can be called without a manager or a
     * connection.
     */
    public static ImageParam generatePreview(String image, float imageWidthMM, float imageHeightMM, int padding) {
        return JcImageSdkApi.generatePrintPreviewImage(image, imageWidthMM, imageHeightMM, padding);
    }

}
