/*
 * Scans raw bytes for frames laid out as 0x55 0x55, type, length, payload, checksum, 0xAA 0xAA,
 * and returns each valid frame as a FramePacket holding its type and a copy of its payload. The
 * checksum is the XOR of length, type and every payload byte, and frames whose checksum byte does
 * not match are skipped. A null input gives an empty array.
 */
package app.printer;

import java.util.ArrayList;
import java.util.Arrays;

public class FramePacket {
    public byte[] data;
    public byte type;

    public FramePacket(byte type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public static FramePacket[] parse(byte[] data) {
        int length;
        byte j;
        int i;
        int startIndex;
        byte[] sub;
        byte type;
        if (data == null) {
            return new FramePacket[0];
        }
        ArrayList<FramePacket> framePacketList = new ArrayList<>();
        try {
            // Every offset is tried, so overlapping frames can match. Under 8 bytes yields none.
            // Lengths over 127 read negative and are skipped. A frame running past the end throws,
            // and the catch returns the frames found so far.
            for (i = 0; i <= data.length - 8; i++) {
                if (data[i] == 85) {
                    if (data[i + 1] == 85) {
                        if ((length = data[i + 3]) > 0 &&
                                data[i + 5 + length] == -86 &&
                                data[i + 6 + length] == -86) {

                            // Example: type 1, length 2 and payload 3, 4 give 2^1^3^4 = 4, so the
                            // byte after the payload must be 4.
                            int checksum = length ^ data[i + 2];

                            for (int k = 0; k < length; k++) {
                                checksum ^= data[i + 4 + k];
                            }
                            j = (byte) checksum;
                            startIndex = i + 4;
                            int endIndex = startIndex + length;

                            if (j == data[endIndex]) {
                                type = data[i + 2];
                                sub = Arrays.copyOfRange(data, startIndex, endIndex);
                                framePacketList.add(new FramePacket(type, sub));
                            }
                        }
                    }
                }
            }
            Object[] array = framePacketList.toArray(new FramePacket[0]);
            return (FramePacket[]) array;
        } catch (Exception e) {
            return framePacketList.toArray(new FramePacket[0]);
        }
    }
}
