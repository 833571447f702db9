/*
 * Holds a grid of bytes used while building a QR code, stored row by row, so get, set and setBit
 * take x (column) then y (row) but index bits[y][x]. setBit writes 1 or 0, set narrows any int to
 * a byte, and toString draws 0 and 1 as digits and any other value as blank. QrMaskPenalty scores
 * masks by reading the grid directly through getBits.
 */
package com.syrovia.qrcode.matrix;

/**
 * 这个类定义了8BIT的矩阵对象，属于QRCODE编码的一部分
 */
public final class ByteMatrix {
    /**
     * byte[][] 位组
     */
    private final byte[][] bits;
    /**
     * Integer 宽度
     */
    private final int width;
    /**
     * Integer 高度
     */
    private final int height;

    /**
     * The outer array has height rows of width cells each; new cells start at 0 because Java
     * zero-fills arrays.
     */
    public ByteMatrix(final int width, final int height) {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * 把矩阵所有元素重置为-1
     *
     * @param value byte
     */
    public final void clear(final byte value) {
        for (int y = 0; y < this.height; ++y) {
            for (int x = 0; x < this.width; ++x) {
                this.bits[y][x] = -1;
            }
        }
    }

    @Override
    public final String toString() {
        // Each cell takes two characters and each row ends with a newline, e.g. a 2-by-1 matrix
        // holding 1 then 0 prints " 1 0" followed by a newline.
        final StringBuilder result = new StringBuilder(2 * this.width * this.height + 2);
        for (int y = 0; y < this.height; ++y) {
            for (int x = 0; x < this.width; ++x) {
                final byte b = this.bits[y][x];
                switch (b) {
                    case 0: {
                        result.append(" 0");
                        break;
                    }
                    case 1: {
                        result.append(" 1");
                        break;
                    }
                    default: {
                        result.append("  ");
                        break;
                    }
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

    /**
     * 获取(x, y)处的值
     *
     * @param x int
     * @param y int
     * @return byte
     */
    public final byte get(final int x, final int y) {
        // Out-of-range x or y throws ArrayIndexOutOfBoundsException, with y checked first.
        return this.bits[y][x];
    }

    /**
     * 得到高度
     *
     * @return Integer getHeight
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * 设置(x, y)处的值
     *
     * @param x     int
     * @param y     int
     * @param value int
     */
    public final void set(final int x, final int y, final int value) {
        // The int is narrowed to a byte, so 256 is stored as 0 and 255 as -1.
        this.bits[y][x] = (byte) value;
    }

    public final void setBit(final int x, final int y, final boolean isSet) {
        this.bits[y][x] = (byte) (isSet ? 1 : 0);
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Returns the internal array itself, so writes through it change this matrix.
     */
    public final byte[][] getBits() {
        return this.bits;
    }
}
