package com.syrovia.lpapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;

import com.syrovia.printer.DzBluetoothPrinter;
import com.syrovia.printer.IDzPrinter;

/**
 * Label drawing API over the Dz printer. A job is one page, sized in millimetres: startJob opens a
 * white page, drawBitmap draws bitmaps on it and commitJob prints it with the given settings. The
 * printer's events reach the Callback given to Factory.createInstance.
 */
public class LPAPI implements IDzPrinter.PrinterListener {

    /** Printer events as the API hands them on. */
    public interface Callback {
        void onPrintProgress(IDzPrinter.PrinterDevice device, Object data, IDzPrinter.PrintProgress progress, Object reason);

        void onStateChange(IDzPrinter.PrinterDevice device, IDzPrinter.PrinterState state);

        void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data);

        void onPrinterDiscovery(IDzPrinter.PrinterDevice device, IDzPrinter.PrinterInfo printerInfo);
    }

    public static class Factory {
        /** Creates the API on the shared printer, which then reports to callback. */
        public static LPAPI createInstance(Callback callback) {
            LPAPI api = new LPAPI(callback, DzBluetoothPrinter.getInstance());
            api.printer.init(null, api);
            return api;
        }
    }

    private final Callback callback;
    private final IDzPrinter printer;
    private Bitmap page;
    private Canvas canvas;
    private int orientation;

    public LPAPI(Callback callback, IDzPrinter printer) {
        this.callback = callback;
        this.printer = printer;
    }

    /** Connects to the printer; false when the request is refused. */
    public boolean openPrinter(IDzPrinter.PrinterDevice target) {
        return printer.connect(target, null);
    }

    public boolean isPrinterOpened() {
        IDzPrinter.PrinterState state = getPrinterState();
        return state != null && state != IDzPrinter.PrinterState.Disconnected && state != IDzPrinter.PrinterState.Connecting;
    }

    public void closePrinter() {
        printer.disconnect();
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return printer.getState();
    }

    public IDzPrinter.PrinterInfo getPrinterInfo() {
        return printer.getPrinterInfo();
    }

    private float dotsPerMm() {
        IDzPrinter.PrinterInfo info = printer.getPrinterInfo();
        return info != null && info.printerDpi > 0 ? info.printerDpi / 25.4f : 8;
    }

    /** Opens a white page of width x height mm, turned by orientation degrees when printed. */
    public boolean startJob(double width, double height, int orientation) {
        float dpm = dotsPerMm();
        int w = Math.round((float) width * dpm);
        int h = Math.round((float) height * dpm);
        if (w <= 0 || h <= 0) {
            return false;
        }
        page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        canvas = new Canvas(page);
        this.orientation = orientation;
        return true;
    }

    /** Draws bitmap into the rectangle at x, y of width x height mm on the open page. */
    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        if (canvas == null || bitmap == null) {
            return false;
        }
        float dpm = dotsPerMm();
        canvas.drawBitmap(bitmap, null, new RectF((float) x * dpm, (float) y * dpm, (float) (x + width) * dpm, (float) (y + height) * dpm), null);
        return true;
    }

    /**
     * Prints the open page with the settings in params; the outcome arrives through
     * Callback.onPrintProgress.
     */
    public boolean commitJob(Bundle params) {
        if (page == null) {
            return false;
        }
        Bitmap out = page;
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            out = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, true);
        }
        return printer.printBitmap(out, params, null);
    }

    public void cancel() {
        printer.cancel();
    }

    public void endJob() {
        page = null;
        canvas = null;
    }

    @Override
    public void onStateChange(IDzPrinter.PrinterDevice target, IDzPrinter.PrinterState state) {
        callback.onStateChange(target, state);
    }

    @Override
    public void onPrintProgress(IDzPrinter.PrinterDevice target, Object payload, IDzPrinter.PrintProgress progress, Object reason) {
        callback.onPrintProgress(target, payload, progress, reason);
    }

    @Override
    public void onProgressInfo(IDzPrinter.ProgressInfo info, Object payload) {
        callback.onProgressInfo(info, payload);
    }

    @Override
    public void onPrinterDiscovery(IDzPrinter.PrinterDevice target, IDzPrinter.PrinterInfo info) {
        callback.onPrinterDiscovery(target, info);
    }
}
