package com.melbebex.www.jcprintersdk.printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a one-byte-per-dot page (0 is black, any other value white) into the printer's row frames,
 * 55 55 cmd len data xor AA AA, grouped in bands of bandHeight rows. A run of blank rows goes out as
 * 0x84 (row number, count); any other row as 0x85 (row number, black dots in each third of the
 * head, repeat count, the row packed eight dots a byte, most significant bit first, 1 black).
 */
public class PageEncoder {
    public static final byte BLANK_ROWS = (byte) 0x84;
    public static final byte BITMAP_ROW = (byte) 0x85;

    /**
     * Encodes height rows of width dots. trimBlankRows leaves out the blank rows above the first
     * and below the last printed row and numbers the rest from 0; packRows sends blank runs as
     * 0x84 and identical neighbouring rows as one 0x85 with a repeat count, otherwise every row is
     * its own 0x85 frame.
     */
    public static PageData createPageData(byte[] pixels, int width, int height, int bandHeight, int maxWidth,
                                          boolean trimBlankRows, boolean packRows) {
        int first = 0;
        int end = height;
        if (trimBlankRows) {
            first = Math.min(height, computeHeaderSize(pixels, width));
            end = Math.max(first, height - computeFooterSize(pixels, width));
        }
        if (bandHeight <= 0) {
            bandHeight = end - first;
        }
        int segment = Math.max(1, (maxWidth > 0 ? maxWidth : width) / 3);
        List<List<List<Byte>>> bands = new ArrayList<>();
        for (int bandStart = first; bandStart < end; bandStart += bandHeight) {
            int bandEnd = Math.min(end, bandStart + bandHeight);
            List<List<Byte>> lines = new ArrayList<>();
            int row = bandStart;
            while (row < bandEnd) {
                int run = 1;
                if (packRows) {
                    while (row + run < bandEnd && run < 255 && sameRow(pixels, width, row, row + run)) {
                        run++;
                    }
                }
                int number = row - first;
                if (packRows && isBlankRow(pixels, width, row)) {
                    lines.add(createLine(run, (byte) (number >> 8), (byte) number));
                } else {
                    lines.add(createBitmapLine(pixels, width, row, number, run, segment));
                }
                row += run;
            }
            bands.add(lines);
        }
        PageData pageData = buildPageData(bands);
        pageData.widthDots = width;
        pageData.heightDots = end - first;
        pageData.data = pixels;
        return pageData;
    }

    /**
     * Blank rows above the first printed row; a blank page gives its whole height.
     */
    public static int computeHeaderSize(byte[] pixels, int width) {
        int height = rowCount(pixels, width);
        int row = 0;
        while (row < height && isBlankRow(pixels, width, row)) {
            row++;
        }
        return row;
    }

    /**
     * Blank rows below the last printed row; a blank page gives its whole height.
     */
    public static int computeFooterSize(byte[] pixels, int width) {
        int height = rowCount(pixels, width);
        int row = height;
        while (row > 0 && isBlankRow(pixels, width, row - 1)) {
            row--;
        }
        return height - row;
    }

    /**
     * The 0x84 frame for rows blank rows starting at row number rowHigh:rowLow.
     */
    public static List<Byte> createLine(int rows, byte rowHigh, byte rowLow) {
        return frame(BLANK_ROWS, new byte[]{rowHigh, rowLow, (byte) rows});
    }

    /**
     * Wraps frames given as bands of lines of bytes into a PageData.
     */
    public static PageData buildPageData(List<List<List<Byte>>> bands) {
        PageData pageData = new PageData();
        pageData.bands = new PageData.PageBand[bands.size()];
        for (int b = 0; b < bands.size(); b++) {
            List<List<Byte>> lines = bands.get(b);
            PageData.PageBand band = new PageData.PageBand();
            band.lines = new PageData.LineData[lines.size()];
            for (int l = 0; l < lines.size(); l++) {
                List<Byte> bytes = lines.get(l);
                PageData.LineData line = new PageData.LineData();
                line.data = new byte[bytes.size()];
                for (int i = 0; i < line.data.length; i++) {
                    line.data[i] = bytes.get(i);
                }
                band.lines[l] = line;
            }
            pageData.bands[b] = band;
        }
        return pageData;
    }

    private static List<Byte> createBitmapLine(byte[] pixels, int width, int row, int number, int repeat, int segment) {
        byte[] payload = new byte[6 + (width + 7) / 8];
        payload[0] = (byte) (number >> 8);
        payload[1] = (byte) number;
        int[] counts = new int[3];
        for (int x = 0; x < width; x++) {
            if (pixels[row * width + x] == 0) {
                payload[6 + x / 8] |= (byte) (0x80 >> (x % 8));
                counts[Math.min(2, x / segment)]++;
            }
        }
        for (int i = 0; i < 3; i++) {
            payload[2 + i] = (byte) Math.min(255, counts[i]);
        }
        payload[5] = (byte) repeat;
        return frame(BITMAP_ROW, payload);
    }

    private static List<Byte> frame(byte command, byte[] payload) {
        List<Byte> bytes = new ArrayList<>(payload.length + 7);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add(command);
        bytes.add((byte) payload.length);
        byte check = (byte) (command ^ payload.length);
        for (byte b : payload) {
            bytes.add(b);
            check ^= b;
        }
        bytes.add(check);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    private static int rowCount(byte[] pixels, int width) {
        return width <= 0 || pixels == null ? 0 : pixels.length / width;
    }

    private static boolean isBlankRow(byte[] pixels, int width, int row) {
        for (int x = row * width, end = x + width; x < end; x++) {
            if (pixels[x] == 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameRow(byte[] pixels, int width, int a, int b) {
        for (int x = 0; x < width; x++) {
            if ((pixels[a * width + x] == 0) != (pixels[b * width + x] == 0)) {
                return false;
            }
        }
        return true;
    }
}
