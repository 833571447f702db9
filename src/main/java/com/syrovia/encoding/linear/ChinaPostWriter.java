package com.syrovia.encoding.linear;

/**
 * China Post 2 of 5 (中邮25): the digits of Matrix 2 of 5 between a start of two narrow bars and a
 * stop of a wide and a narrow bar.
 */
public class ChinaPostWriter extends Matrix25Writer {
    private static final int[] START = {1, 1, 1, 1};
    private static final int[] STOP = {3, 1, 1};

    public ChinaPostWriter() {
        super(START, STOP);
    }
}
