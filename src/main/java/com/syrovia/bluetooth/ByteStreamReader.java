package com.syrovia.bluetooth;

import com.syrovia.data.PrintCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a printer's input stream on a thread of its own and hands every piece to a DataReceiver.
 * The thread starts once setDataListener has been called, so the subclass is fully built first.
 * Parsed packages and text lines arrive on that thread; the end of the stream, or a read error
 * such as a closed socket, ends the thread with onStreamEnd.
 */
public abstract class ByteStreamReader implements Runnable {
    private final InputStream inputStream;
    private Thread thread;
    private final DataReceiver receiver = new DataReceiver() {
        @Override
        public void onData(PrintCommand command) {
            onDataParsed(command);
        }

        @Override
        public void onString(String text) {
            onTextReceived(text);
        }
    };

    public ByteStreamReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public abstract void onStreamEnd();

    public abstract void onDataParsed(PrintCommand command);

    public abstract void onTextReceived(String text);

    /**
     * Sets the listener and starts reading. A null listener keeps the receiver's own package
     * parsing.
     */
    public final synchronized void setDataListener(DataReceiver.DataListener listener) {
        receiver.addListener(listener);
        if (thread == null) {
            thread = new Thread(this, "ByteStreamReader");
            thread.start();
        }
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = inputStream.read(buffer)) >= 0) {
                receiver.feed(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            onStreamEnd();
        }
    }
}
