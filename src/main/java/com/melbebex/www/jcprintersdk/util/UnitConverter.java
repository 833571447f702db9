package com.melbebex.www.jcprintersdk.util;

/**
 * Turns a length in printer dots into millimetres, given the dots per millimetre.
 */
public class UnitConverter {
    public static double convertLength(int dots, int dotsPerMm) {
        return (double) dots / dotsPerMm;
    }
}
