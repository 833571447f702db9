package com.syrovia.common;

/**
 * Print direction: how far a page is turned clockwise. The value is the number of quarter turns.
 */
public enum Direction {
    Normal(0), Right90(90), Rotate180(180), Left90(270);

    private final int angle;

    Direction(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    /** 0 to 3 quarter turns; other values are taken modulo 4. */
    public static Direction fromValue(int value) {
        return values()[value & 3];
    }
}
