package com.melbebex.www.jcprintersdk.data;

import c.i0_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for one protocol frame. Subclasses read it from a stream or buffer, write it back, and
 * match it to the request it answers.
 */
public abstract class Frame {
    public long sequence = 0L;
    public long timestamp;
    public int flags;
    /**
     * Placeholder frame. It has no payload, never answers a request, consumes no bytes and
     * serializes to an empty array.
     */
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
        public int readFrom(@i0_2 InputStream inputStream) {
            return 0;
        }

        @Override
        public int parse(@i0_2 byte[] buffer) {
            return 0;
        }

        @Override
        public void writeTo(@i0_2 OutputStream outputStream) {
        }

        @Override
        @i0_2
        public byte[] serialize() {
            return new byte[0];
        }

        @Override
        public int hashCode() {
            return 0;
        }
    };
    public static final int RESULT_NONE = 0;
    public static final int RESULT_ERROR = -1;
    /**
     * CommandFrame.readFrom returns this value (-2) when the stream has no bytes available.
     */
    public static final int RESULT_NO_DATA = -2;

    public abstract boolean hasPayload();

    /**
     * The base returns null. CommandFrame overrides it with the encoded bytes.
     */
    public byte[] encode() {
        return null;
    }

    public abstract boolean isResponseTo(Frame request);

    public abstract int readFrom(@i0_2 InputStream inputStream) throws IOException;

    public abstract int parse(@i0_2 byte[] buffer);

    public abstract void writeTo(@i0_2 OutputStream outputStream) throws IOException;

    @i0_2
    public abstract byte[] serialize();

    @Override
    public abstract int hashCode();
}
