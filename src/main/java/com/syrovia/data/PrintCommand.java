package com.syrovia.data;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * One command package exchanged with the printer: the start char, the command byte, the data
 * length and the data. Lengths and word values use the compact form of putShort: values below
 * 0xC0 take one byte, larger ones up to 16383 take two bytes with the top two bits set.
 * Image commands built with fromBuffer carry their own parameters in place of the length, and raw
 * commands (ESC sequences, form feed) go out without any framing.
 */
public final class PrintCommand {
    /**
     * Standard start char of a command package.
     */
    public static final byte HEAD = 0x1F;
    /**
     * Start char of printers that do not answer the -128 probe with -127.
     */
    private static final byte COMPAT_HEAD = 0x1E;
    /**
     * Largest value of the two-byte compact form.
     */
    private static final int MAX_COMPACT = 0x3FFF;

    public static byte startChar = HEAD;
    /**
     * Printers that take extended frames accept larger packages (see CommandWriter).
     */
    public static boolean extendedFrame = false;

    public final byte command;
    public final byte[] data;
    // The data follows the command byte without a length (image commands from fromBuffer).
    private final boolean noLength;
    // Bytes sent exactly as given, without start char (rawCommand, rawByte).
    private final byte[] raw;

    public PrintCommand(byte command, byte... data) {
        this(command, data == null ? new byte[0] : data, false, null);
    }

    /**
     * @param compact true writes the value in the compact form, false as two bytes, high byte first
     */
    public PrintCommand(byte command, short value, boolean compact) {
        this(command, compact ? compact(value) : new byte[]{(byte) (value >>> 8), (byte) value}, false, null);
    }

    /**
     * The data is first[firstFrom..firstTo) followed by second[secondFrom..secondTo).
     */
    public PrintCommand(byte command, byte[] first, int firstFrom, int firstTo, byte[] second, int secondFrom, int secondTo) {
        this(command, concat(first, firstFrom, firstTo, second, secondFrom, secondTo), false, null);
    }

    private PrintCommand(byte command, byte[] data, boolean noLength, byte[] raw) {
        this.command = command;
        this.data = data;
        this.noLength = noLength;
        this.raw = raw;
    }

    private static byte[] concat(byte[] first, int firstFrom, int firstTo, byte[] second, int secondFrom, int secondTo) {
        int firstLength = Math.max(firstTo - firstFrom, 0);
        int secondLength = Math.max(secondTo - secondFrom, 0);
        byte[] data = new byte[firstLength + secondLength];
        System.arraycopy(first, firstFrom, data, 0, firstLength);
        System.arraycopy(second, secondFrom, data, firstLength, secondLength);
        return data;
    }

    private static byte[] compact(int value) {
        byte[] data = new byte[2];
        return Arrays.copyOf(data, putLength(data, 0, value));
    }

    /**
     * Writes value in the compact form at position and returns the position after it.
     */
    public static int putLength(byte[] buffer, int position, int value) {
        if (value >= 0 && value < 0xC0) {
            buffer[position++] = (byte) value;
        } else {
            buffer[position++] = (byte) (0xC0 | (value >>> 8) & 0x3F);
            buffer[position++] = (byte) value;
        }
        return position;
    }

    public static int putShort(byte[] buffer, int position, short value) {
        return putLength(buffer, position, value & 0xFFFF);
    }

    /**
     * A package already laid out as HEAD, command, parameters; length bytes of buffer are used.
     */
    public static PrintCommand fromBuffer(byte[] buffer, int length) {
        return new PrintCommand(buffer[1], Arrays.copyOfRange(buffer, 2, length), true, null);
    }

    public static PrintCommand fromBytes(byte[] buffer) {
        return fromBuffer(buffer, buffer.length);
    }

    public static PrintCommand rawCommand(byte... bytes) {
        return new PrintCommand(bytes[0], Arrays.copyOfRange(bytes, 1, bytes.length), false, bytes.clone());
    }

    public static PrintCommand rawByte(byte value) {
        return rawCommand(value);
    }

    public static void useStandardStartChar() {
        startChar = HEAD;
    }

    public static void useCompatStartChar() {
        startChar = COMPAT_HEAD;
    }

    /**
     * Only printers on the standard start char answer the extended parameter queries.
     */
    public static boolean supportsExtendedQuery() {
        return startChar == HEAD;
    }

    /**
     * Compressed image lines and ESC J feeds need a printer on the standard start char.
     */
    public static boolean supportsCompression() {
        return startChar == HEAD;
    }

    public int getLength() {
        return data.length;
    }

    public byte[] getBody() {
        return data.clone();
    }

    public CommandReader getReader() {
        return new CommandReader(data);
    }

    /**
     * The bytes sent for this command.
     */
    public byte[] toBytes() {
        if (raw != null) {
            return raw.clone();
        }
        byte[] bytes = new byte[4 + data.length];
        bytes[0] = startChar;
        bytes[1] = command;
        int position = noLength ? 2 : putLength(bytes, 2, Math.min(data.length, MAX_COMPACT));
        System.arraycopy(data, 0, bytes, position, data.length);
        return Arrays.copyOf(bytes, position + data.length);
    }

    @Override
    public String toString() {
        return "PrintCommand[" + (command & 0xFF) + ", " + data.length + " bytes]";
    }

    /**
     * Reads the data of a reply from the start; a read past the end throws.
     */
    public static final class CommandReader {
        private final byte[] data;
        private int position;

        public CommandReader(byte[] data) {
            this.data = data;
        }

        public int remaining() {
            return data.length - position;
        }

        public byte readByte() {
            if (position >= data.length) {
                throw new IndexOutOfBoundsException("No data left at " + position);
            }
            return data[position++];
        }

        public short readShort() {
            return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF);
        }

        /**
         * A value in the compact form of putShort.
         */
        public int readWord() {
            int first = readByte() & 0xFF;
            if (first < 0xC0) {
                return first;
            }
            return (first & 0x3F) << 8 | readByte() & 0xFF;
        }

        public int readInt() {
            return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF;
        }

        public byte[] readBytes(int count) {
            if (count > remaining()) {
                throw new IndexOutOfBoundsException("Need " + count + " bytes, " + remaining() + " left");
            }
            byte[] bytes = Arrays.copyOfRange(data, position, position + count);
            position += count;
            return bytes;
        }

        public byte[] readRemainingBytes() {
            return readBytes(remaining());
        }

        /**
         * A string ended by a zero byte or by the end of the data.
         */
        public String readString(String encoding) {
            int end = position;
            while (end < data.length && data[end] != 0) {
                end++;
            }
            String text = new String(data, position, end - position, Charset.forName(encoding));
            position = Math.min(end + 1, data.length);
            return text;
        }

        public String readRemainingString() {
            return readString("UTF-8");
        }
    }
}
