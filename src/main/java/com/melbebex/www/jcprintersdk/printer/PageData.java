/*
 * Holds one encoded print page: its size in millimetres and dots, its orientation, its raw pixel
 * bytes, and the bands of line buffers that get written to the printer.
 */
package com.melbebex.www.jcprintersdk.printer;

public class PageData {
    public PageBand[] bands;
    public double widthMm;
    public double heightMm;
    public int heightDots;
    public int widthDots;
    public byte[] data;
    public int orientation;

    public static class PageBand {
        public LineData[] lines;
    }

    public static class LineData {
        public byte[] data;
    }
}
