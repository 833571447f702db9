/*
 * Declares what a printer transport provides: connecting with a Context, input and output streams,
 * initialization, and connected and ready checks.
 */
package app.printer;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class PrinterConnection {
    public abstract boolean connect(Context context);

    public abstract InputStream getInputStream();

    public abstract OutputStream getOutputStream();

    public abstract void init();

    public abstract boolean isConnected();

    public abstract boolean isReady();
}
