/*
 * Four length units pass indexes 0 to 3 to IndexedConstant, in declaration order, from a shared
 * counter.
 */
package common;

public class LengthUnit extends IndexedConstant {
    private LengthUnit() {
        super(count++);
    }

    /**
     * Kept above the units so its zero initializer runs before their constructors.
     */
    private static int count = 0;
    public static LengthUnit point = new LengthUnit();
    public static LengthUnit meter = new LengthUnit();
    public static LengthUnit centimeter = new LengthUnit();
    public static LengthUnit inch = new LengthUnit();

    public static int getCount() {
        return count;
    }
}
