/*
 * Holds one printer frame laid out as 0x55 0x55, command, length, data, an XOR checksum and 0xAA
 * 0xAA. To send, the constructor sets command and data, and encode assembles the bytes and caches
 * them in rawBytes. To receive, findFrame locates and checks a frame in a buffer and decode splits
 * it into the fields. parseAll pulls consecutive frames out of what a stream has available, with a
 * new instance per frame, because a parsed instance accepts no second frame. responseCodes starts
 * empty, so hasPayload and isResponseTo stay false until something assigns it.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import app.printer.PrintLog;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CommandFrame extends Frame {
    private static final byte HEAD_BYTE = (byte) 0x55;
    private static final byte TAIL_BYTE = (byte) 0xAA;
    /**
     * Set once findFrame succeeds; after that, findFrame on this instance returns 0.
     */
    public boolean parsed = false;
    /**
     * header, command, lengthField, checksum and tail keep sizes 2, 1, 1, 1 and 2 because decode
     * fills them in place and ByteBuffer.get reads exactly each array's length.
     */
    public byte[] header = new byte[]{HEAD_BYTE, HEAD_BYTE};
    public byte[] command = new byte[]{0x00};
    public byte[] lengthField = new byte[]{0x00};
    public byte[] data = new byte[1];
    public byte[] checksum = new byte[]{0};
    public byte[] tail = new byte[]{TAIL_BYTE, TAIL_BYTE};
    public byte[] responseCodes = new byte[0];
    /**
     * Once set by encode or decode, encode returns it as is, so later changes to the fields are
     * not sent.
     */
    public byte[] rawBytes = null;

    public CommandFrame() {

    }

    public void setData(@NonNull byte[] data) {
        this.data = data;
        // Only the low 8 bits of data.length fit in the length byte.
        lengthField[0] = (byte) data.length;
    }

    @Override
    public boolean hasPayload() {
        return responseCodes.length > 0;
    }

    @Override
    public boolean isResponseTo(Frame request) {
        // Returns true when any byte in responseCodes equals the request's command byte.
        if (!(request instanceof CommandFrame)) {
            return false;
        } else {
            for (byte b : this.responseCodes) {
                if (b == ((CommandFrame) request).command[0]) {
                    PrintLog.logDebug(CommandFrame.class.getSimpleName(), "isResponse", "true");
                    return true;
                }
            }
            return false;
        }
    }

    public CommandFrame(byte command, byte[] data) {
        this.command[0] = command;
        this.setData(data);
    }

    public static CommandFrame[] parseAll(InputStream inputStream) {
        ArrayList<CommandFrame> frames = new ArrayList();
        try {
            // Reads only what available() reports, in a single read, and trims the array if read
            // returns fewer bytes.
            int n = inputStream.available();
            byte[] read = new byte[n];
            int length = inputStream.read(read);
            if (length != n) {
                byte[] shortRead = new byte[length];
                System.arraycopy(read, 0, shortRead, 0, length);
                read = shortRead;
            }
            PrintLog.logDebug(CommandFrame.class.getSimpleName(), "readFromInputStream", "read: " + ByteUtil.toHexString(read));
            CommandFrame frame = new CommandFrame();

            // findFrame returns the index just after the frame it found, where the next search
            // starts with a fresh instance; 0 ends the loop. For 00 55 55 40 01 01 40 AA AA the
            // first call returns 9 and the second returns 0.
            for (int readOffset = 0; (length = frame.findFrame(read, readOffset)) > 0; frame = new CommandFrame()) {
                readOffset = length;
                frames.add(frame);
            }

            return frames.toArray(new CommandFrame[0]);
        } catch (IOException e) {
            return new CommandFrame[0];
        }
    }

    @Override
    public int parse(@NonNull byte[] buffer) {
        return this.findFrame(buffer, 0);
    }

    @Override
    public int readFrom(@NonNull InputStream inputStream) throws IOException {
        // Returns RESULT_NO_DATA (-2) when nothing is waiting. Otherwise it decodes the whole
        // chunk as one frame and returns n; decode errors are only printed.
        int n = inputStream.available();
        if (n == 0) {
            return -2;
        } else {
            byte[] read = new byte[n];
            inputStream.read(read);

            try {
                this.decode(read);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return n;
        }
    }

    @Override
    public void writeTo(@NonNull OutputStream outputStream) throws IOException {
        outputStream.write(this.encode());
    }

    @Override
    @NonNull
    public byte[] serialize() {
        return this.encode();
    }

    @Override
    @NonNull
    public String toString() {
        return " command " + ByteUtil.toHexString(this.command);
    }

    @Override
    public byte[] encode() {
        if (this.rawBytes != null) {
            return this.rawBytes;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.allocate(this.header.length + this.command.length + this.lengthField.length + this.data.length + this.checksum.length + this.tail.length);
            byteBuffer.put(this.header);
            byteBuffer.put(this.command);
            byteBuffer.put(this.lengthField);
            byteBuffer.put(this.data);
            // The XOR starts from the current checksum[0], which is 0 on a new frame. Command 0x40
            // with data {0x01} gives 0x40 ^ 0x01 ^ 0x01 = 0x40, so the frame is 55 55 40 01 01 40
            // AA AA.
            this.checksum[0] = (byte) (this.checksum[0] ^ this.command[0]);
            this.checksum[0] = (byte) (this.checksum[0] ^ this.lengthField[0]);
            byte[] checksum = this.getData();

            for (byte b : checksum) {
                this.checksum[0] = (byte) (this.checksum[0] ^ b);
            }

            byteBuffer.put(this.checksum);
            byteBuffer.put(this.tail);
            this.rawBytes = byteBuffer.array();
            return this.rawBytes;
        }
    }

    public void decode(@NonNull byte[] bytes) {
        if (bytes.length == 0) {
            throw new IllegalArgumentException("bytes cannot be empty");
        } else {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
            byteBuffer.put(bytes);
            ((Buffer) byteBuffer).rewind();
            // Checks neither header, tail nor checksum, and a too-short array makes get throw
            // BufferUnderflowException; findFrame does the checks first.
            byteBuffer.get(this.header).get(this.command).get(this.lengthField);
            int payloadLength = ByteUtil.payloadLength(this.lengthField);
            this.data = new byte[payloadLength];
            byteBuffer.get(this.data).get(this.checksum).get(this.tail);
            this.rawBytes = bytes;
        }
    }

    /**
     * Scans from offset for 0x55 0x55 (85), then reads the command and length and XORs them with
     * length data bytes. A frame is accepted only if that result equals the next byte and two 0xAA
     * bytes follow. A mismatch, or running past the end (which the catch absorbs), restarts the
     * scan one byte after the candidate start. Returns 0 when nothing is found, the offset is
     * negative, the buffer is null or this instance is already parsed.
     */
    public int findFrame(@NonNull byte[] byteBuffer, int offset) {
        if (offset >= 0 && byteBuffer != null) {
            if (this.parsed) {
                return 0;
            } else {
                for (; offset < byteBuffer.length; ) {
                    int loopIndex = offset;
                    try {
                        int i = offset + 1;
                        if (byteBuffer[offset] == 85) {
                            offset = i + 1;
                            if (byteBuffer[i] == 85) {
                                int cmdIndex = offset;
                                offset++;
                                byte cmd = byteBuffer[cmdIndex];
                                int lenIndex = offset;
                                offset++;
                                int len = byteBuffer[lenIndex] & 0xFF;
                                byte crc = (byte) (cmd ^ len);
                                // len is read as an unsigned byte, so lengths up to 255 are
                                // covered.
                                for (int j = 0; j < len; j++) {
                                    crc = (byte) (byteBuffer[offset] ^ crc);
                                    offset++;
                                }
                                int crcIndex = offset;
                                offset++;
                                if (crc == byteBuffer[crcIndex]) {
                                    int endIndex = offset;
                                    offset++;
                                    if (byteBuffer[endIndex] == TAIL_BYTE) {
                                        endIndex = offset;
                                        offset++;
                                        if (byteBuffer[endIndex] == TAIL_BYTE) {
                                            int frameLength = offset - loopIndex;
                                            byte[] frame = new byte[frameLength];
                                            for (int j = 0; j < frameLength; j++) {
                                                frame[j] = byteBuffer[loopIndex + j];
                                            }
                                            this.decode(frame);
                                            this.parsed = true;
                                            this.command = new byte[]{cmd};
                                            return loopIndex + frameLength;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    }
                    offset = loopIndex + 1;
                }
                return 0;
            }
        } else {
            PrintLog.logError(CommandFrame.class.getSimpleName(), "read", "offset < 0 || byteBuffer == null");
            return 0;
        }
    }

    public byte getCommand() {
        return this.command[0];
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public int hashCode() {
        // Hashes by command byte only; equals is not overridden, so distinct instances still
        // compare unequal.
        return this.command[0];
    }
}
