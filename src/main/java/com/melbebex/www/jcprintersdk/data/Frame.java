/*
 * Abstract base for frames that are read from a stream or buffer, written out, and matched to the
 * request they answer. CommandFrame fills it in for the 0x55...0xAA layout. EMPTY is a placeholder
 * that reports no payload and no match, reads and parses zero bytes, writes nothing and serializes
 * to an empty array.
 */
package com.melbebex.www.jcprintersdk.data;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Frame {
    public long sequence = 0L;
    public long timestamp;
    public int flags;
    public static final Frame EMPTY = new Frame() {
        @Override
        public boolean hasPayload() {
            return false;
        }

        @Override
        public boolean isResponseTo(Frame request) {
            return false;
        }

        @Override
        public int readFrom(@NonNull InputStream inputStream) {
            return 0;
        }

        @Override
        public int parse(@NonNull byte[] buffer) {
            return 0;
        }

        @Override
        public void writeTo(@NonNull OutputStream outputStream) {
        }

        @Override
        @NonNull
        public byte[] serialize() {
            return new byte[0];
        }

        @Override
        public int hashCode() {
            return 0;
        }
    };
    /**
     * CommandFrame.readFrom returns RESULT_NO_DATA when the stream has nothing available.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_NO_DATA = -2;

    public abstract boolean hasPayload();

    /**
     * Returns null unless a subclass overrides it, as CommandFrame does.
     */
    public byte[] encode() {
        return null;
    }

    public abstract boolean isResponseTo(Frame request);

    public abstract int readFrom(@NonNull InputStream inputStream) throws IOException;

    public abstract int parse(@NonNull byte[] buffer);

    public abstract void writeTo(@NonNull OutputStream outputStream) throws IOException;

    @NonNull
    public abstract byte[] serialize();

    @Override
    public abstract int hashCode();
}
