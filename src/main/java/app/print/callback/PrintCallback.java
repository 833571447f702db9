package app.print.callback;

import java.util.HashMap;

/**
 * Progress of a print job, as PrinterActivity answers it.
 */
public interface PrintCallback {
    void onError(int printErrorCode);

    void onCancelJob(boolean inNetwork);

    /** PrintJobBase.finishPrint reports a finished job; the listeners here don't answer it. */
    default void onFinished(boolean finished) {
    }

    void onPrintError(int errorCode, int printState);

    void onProgress(int pageIndex, int quantityIndex, HashMap<String, Object> hashMap);

    void onInspection(boolean inspection);

    void onPageRequest(int needPageCount, int needPrintQuantity);
}
