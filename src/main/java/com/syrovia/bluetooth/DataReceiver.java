package com.syrovia.bluetooth;

import com.syrovia.data.PrintCommand;

import java.io.ByteArrayOutputStream;

/**
 * Assembles the bytes a printer sends, in whatever pieces they arrive, into replies. A data listener
 * that is set takes the bytes first and cuts its own frames; without one, a reply that starts with
 * the start char is decoded as a command package and handed to onData, and other bytes collect
 * into a text line that onString receives at its line end.
 */
public abstract class DataReceiver {
    /**
     * Cuts one frame off the received bytes.
     */
    public interface DataListener {
        /**
         * Returns the number of bytes consumed from data[position..end), at least 1, or -1 when
         * more data is needed.
         */
        int parseFrame(byte[] data, int position, int end);
    }

    private DataListener listener;
    private byte[] buffer = new byte[256];
    private int length;
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();

    public abstract void onData(PrintCommand command);

    public abstract void onString(String text);

    /**
     * A null listener is ignored; a later listener replaces the earlier one.
     */
    public final synchronized void addListener(DataListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void feed(byte[] data) {
        if (data != null) {
            feed(data, 0, data.length);
        }
    }

    public final synchronized void feed(byte[] data, int offset, int count) {
        if (data == null || count <= 0) {
            return;
        }
        if (length + count > buffer.length) {
            byte[] grown = new byte[Math.max(buffer.length * 2, length + count)];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
        }
        System.arraycopy(data, offset, buffer, length, count);
        length += count;
        int position = 0;
        while (position < length) {
            int used = listener == null ? parseDefault(buffer, position, length)
                    : listener.parseFrame(buffer, position, length);
            if (used < 0) {
                break;
            }
            position += Math.max(used, 1);
        }
        // Bytes of an incomplete frame move to the front and wait for the rest.
        length -= Math.min(position, length);
        System.arraycopy(buffer, position, buffer, 0, length);
    }

    /**
     * A package is the start char, the command byte, the data length in the compact form of
     * PrintCommand.putLength (one byte below 0xC0, else two with the top bits set) and the data.
     */
    private int parsePackage(byte[] data, int position, int end) {
        if (position + 3 > end) {
            return -1;
        }
        int size = data[position + 2] & 0xFF;
        int start = position + 3;
        if (size >= 0xC0) {
            if (start >= end) {
                return -1;
            }
            size = (size & 0x3F) << 8 | data[start++] & 0xFF;
        }
        if (start + size > end) {
            return -1;
        }
        byte[] body = new byte[size];
        System.arraycopy(data, start, body, 0, size);
        onData(new PrintCommand(data[position + 1], body));
        return start + size - position;
    }

    private int parseDefault(byte[] data, int position, int end) {
        // The probe reply that moves a printer from the compat start char to the standard one
        // still comes with the standard one.
        if (data[position] == PrintCommand.startChar || data[position] == PrintCommand.HEAD) {
            return parsePackage(data, position, end);
        }
        byte value = data[position];
        if (value == '\n' || value == 0) {
            String line = new String(text.toByteArray()).trim();
            text.reset();
            if (line.length() > 0) {
                onString(line);
            }
        } else if (value != '\r') {
            text.write(value);
        }
        return 1;
    }
}
