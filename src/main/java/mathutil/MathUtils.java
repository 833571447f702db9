package mathutil;

/**
 * General math-related and numeric utility functions.
 */
final public class MathUtils {

    private MathUtils() {
    }

    /**
     * Calculates distance between two points in 2D Euclidean space.
     *
     * @param aX point A x coordinate
     * @param aY point A y coordinate
     * @param bX point B x coordinate
     * @param bY point B y coordinate
     * @return Euclidean distance between points (aX, aY) and (bX, bY)
     */
    public static float distance(float aX, float aY, float bX, float bY) {
        // Math.hypot avoids overflow and underflow in the intermediate squares.
        return (float) Math.hypot(bX - aX, bY - aY);
    }


    /**
     * Float variant of {@link #floorMod}: returns the floor modulus of the dividend and the divisor.
     *
     * @param t the dividend
     * @param v the divisor
     * @return the mod delta
     */
    public static float floorModFloat(float t, int v) {
        // The int cast truncates toward zero, and the next line steps it down by one when the
        // signs differ and the division is inexact. Example: t = -4.5 and v = 3 give -1.5,
        // truncated to -1, corrected to -2, result 1.5.
        final int truncatedMod = (int) (t / v);
        return t - ((Math.signum(t) * v < 0 && truncatedMod * v != t)
                ? truncatedMod - 1 : truncatedMod) * v;
    }

    /**
     * Returns the floor modulus of the dividend and the divisor.
     * The quotient of the division is rounded towards negative infinity.
     * Examples of behavior for different signs:
     * <ul>
     *     <li>floorMod(4, 3) == 1: both have same sign, hence floored division and truncated division
     *     are the same so floorMod is equivalent to modulo</li>
     *     <li>floorMod(-4, 3) == 2: operands are of opposite signs,
     *     floored division returns −4 / 3 == -2, then floorMod returns −4 - (-2 * 3) == 2</li>
     *     <li>floorMod(4, -3) == -2: operands are of opposite signs,
     *     floored division returns 4 / −3 == -2, then floorMod returns 4 - (-2 * -3) == -2</li>
     *     <li>floorMod(-4, -3) == -1: both have same sign, hence floored division and truncated division
     *     are the same so floorMod is equivalent to modulo</li>
     * </ul>
     *
     * @param t the dividend
     * @param v the divisor
     * @return the mod delta
     */
    public static int floorMod(int t, int v) {
        final int truncatedMod = t / v;
        // (t ^ v) < 0 holds exactly when t and v have opposite signs. A v of 0 throws
        // ArithmeticException at the division.
        return t - ((t ^ v) < 0 && truncatedMod * v != t ? truncatedMod - 1 : truncatedMod) * v;
    }

    /**
     * Judge if {@code value1 + eps} is at least {@code value2}.
     */
    public static boolean isWithin(float value1, float value2, float eps) {
        return value1 + eps >= value2;
    }

    /**
     * Interpolates between the {@code start} and {@code end} with the
     * magnitude {@code frac}
     *
     * @param start value at {@code frac} 0
     * @param end   value at {@code frac} 1
     * @param frac  in the range [0.0, 1.0]
     * @return The interpolated value
     */
    public static float lerp(float start, float end, float frac) {
        // frac outside [0, 1] extrapolates; 0.5 gives the midpoint.
        return (1 - frac) * start + frac * end;
    }

    /**
     * Largest distance from point (x, y) to the corners (left, top), (right, top), (right, bottom)
     * and (left, bottom).
     *
     * @return the largest of the four distances
     */
    public static float maxQuadSide(float x, float y, float left, float top, float right, float bottom) {
        return maxOfFour(distance(x, y, left, top), distance(x, y, right, top), distance(x, y, right, bottom),
                distance(x, y, left, bottom));
    }

    /**
     * On ties a later argument is returned, which has the same value.
     */
    private static float maxOfFour(float a, float b, float c, float d){
        if (a > b && a > c && a > d) {
            return a;
        } else if (b > c && b > d) {
            return b;
        } else if (c > d) {
            return c;
        } else {
            return d;
        }
    }

    public static final float EPSILON = 1e-4f;
}
