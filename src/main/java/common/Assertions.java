/*
 * Throws AssertionFailed, optionally carrying a message, whenever a caller-supplied condition is
 * false; true conditions return silently.
 */
package common;

public final class Assertions {
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionFailed();
        }
    }
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new AssertionFailed(message);
        }
    }
}
