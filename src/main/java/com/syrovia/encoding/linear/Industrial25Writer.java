package com.syrovia.encoding.linear;

/**
 * Industrial 2 of 5 (工业25): digits only, each digit five bars of which two are wide, with narrow
 * spaces between all bars.
 */
public class Industrial25Writer extends Matrix25Writer {
    private static final int[] START = {3, 1, 3, 1, 1, 1};
    private static final int[] STOP = {3, 1, 1, 1, 3};

    public Industrial25Writer() {
        super(START, STOP);
    }

    /**
     * The five bar widths of the 2 of 5 digit, each followed by a narrow space.
     */
    @Override
    int[] digitPattern(int digit) {
        int[] matrix = DIGITS[digit];
        int[] pattern = new int[10];
        for (int i = 0; i < 5; i++) {
            pattern[i * 2] = matrix[i];
            pattern[i * 2 + 1] = 1;
        }
        return pattern;
    }
}
