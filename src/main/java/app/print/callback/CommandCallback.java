package app.print.callback;

/**
 * Connection events of a printer session, as PrinterHolder answers them.
 */
public interface CommandCallback {
    void onError(int errorCode);

    void onVariableChanged(int variableName);

    void onResult(String result);

    void onStart();

    void onFailure(int errorCode);

    void onFinish();
}
