package com.syrovia.encoding.linear;

import com.google.zxing.oned.OneDimensionalCodeWriter;

/**
 * Matrix 2 of 5 (行列式25): digits only, each digit three bars and two spaces of which two
 * elements are wide, followed by a narrow gap. Narrow is one module, wide three.
 */
public class Matrix25Writer extends OneDimensionalCodeWriter {
    /**
     * Bar, space, bar, space, bar and the gap after them, for digits 0 to 9.
     */
    static final int[][] DIGITS = {
            {1, 1, 3, 3, 1, 1}, {3, 1, 1, 1, 3, 1}, {1, 3, 1, 1, 3, 1}, {3, 3, 1, 1, 1, 1}, {1, 1, 3, 1, 3, 1},
            {3, 1, 3, 1, 1, 1}, {1, 3, 3, 1, 1, 1}, {1, 1, 1, 3, 3, 1}, {3, 1, 1, 3, 1, 1}, {1, 3, 1, 3, 1, 1}};
    private static final int[] START = {4, 1, 1, 1, 1, 1};
    private static final int[] STOP = {4, 1, 1, 1, 1};

    private final int[] start;
    private final int[] stop;

    public Matrix25Writer() {
        this(START, STOP);
    }

    Matrix25Writer(int[] start, int[] stop) {
        this.start = start;
        this.stop = stop;
    }

    @Override
    public boolean[] encode(String contents) {
        int[][] patterns = new int[contents.length() + 2][];
        patterns[0] = start;
        for (int i = 0; i < contents.length(); i++) {
            patterns[i + 1] = digitPattern(digit(contents, i));
        }
        patterns[patterns.length - 1] = stop;
        return encodePatterns(patterns);
    }

    /**
     * The element widths of one digit.
     */
    int[] digitPattern(int digit) {
        return DIGITS[digit];
    }

    static int digit(String contents, int index) {
        char c = contents.charAt(index);
        if (c < '0' || c > '9') {
            throw new IllegalArgumentException("Only digits can be encoded, got '" + c + "'");
        }
        return c - '0';
    }

    /**
     * Lays the patterns out one after another, each starting with a bar.
     */
    static boolean[] encodePatterns(int[][] patterns) {
        int width = 0;
        for (int[] pattern : patterns) {
            for (int element : pattern) {
                width += element;
            }
        }
        boolean[] result = new boolean[width];
        int position = 0;
        for (int[] pattern : patterns) {
            position += appendPattern(result, position, pattern, true);
        }
        return result;
    }
}
