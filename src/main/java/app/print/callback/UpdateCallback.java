package app.print.callback;

/**
 * Progress of a firmware or file transfer to the printer.
 */
public interface UpdateCallback {
    void onProgress(String progress);

    void onError(int errorCode);

    void onSuccess();
}
