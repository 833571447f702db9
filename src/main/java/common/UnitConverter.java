/*
 * Keeps a fixed table of multiplication factors between the four length units, filled once in a
 * static block and read by convert. Sizing the table from LengthUnit's counter makes LengthUnit
 * initialize first, so every unit already has its index.
 */
package common;

public class UnitConverter {
    // factors[from][to] is the multiplier converting a length in "from" units to "to" units
    private static double[][] factors = new double[LengthUnit.getCount()][LengthUnit.getCount()];

    static {
        // Same-unit conversions multiply by one.
        factors[LengthUnit.point.getIndex()][LengthUnit.point.getIndex()] = 1.0;
        factors[LengthUnit.meter.getIndex()][LengthUnit.meter.getIndex()] = 1.0;
        factors[LengthUnit.centimeter.getIndex()][LengthUnit.centimeter.getIndex()] = 1.0;
        factors[LengthUnit.inch.getIndex()][LengthUnit.inch.getIndex()] = 1.0;


        // Each row holds the factors out of one source unit, e.g. 10 points times this is about
        // 0.0035 meters.
        factors[LengthUnit.point.getIndex()][LengthUnit.meter.getIndex()] = 0.00035277777778;
        factors[LengthUnit.point.getIndex()][LengthUnit.centimeter.getIndex()] = 0.035277777778;
        factors[LengthUnit.point.getIndex()][LengthUnit.inch.getIndex()] = 0.013888888889;

        factors[LengthUnit.meter.getIndex()][LengthUnit.point.getIndex()] = 2834.643;
        factors[LengthUnit.meter.getIndex()][LengthUnit.centimeter.getIndex()] = 100;
        factors[LengthUnit.meter.getIndex()][LengthUnit.inch.getIndex()] = 39.37;

        factors[LengthUnit.centimeter.getIndex()][LengthUnit.point.getIndex()] = 28.34643;
        factors[LengthUnit.centimeter.getIndex()][LengthUnit.meter.getIndex()] = 0.01;
        factors[LengthUnit.centimeter.getIndex()][LengthUnit.inch.getIndex()] = 0.3937;

        factors[LengthUnit.inch.getIndex()][LengthUnit.point.getIndex()] = 72;
        factors[LengthUnit.inch.getIndex()][LengthUnit.meter.getIndex()] = 0.0254;
        factors[LengthUnit.inch.getIndex()][LengthUnit.centimeter.getIndex()] = 2.54;
    }
    /**
     * Returns only the factor, not a converted length: 3 inches to centimeters is 3 *
     * convert(inch, centimeter) = 7.62.
     */
    static public double convert(LengthUnit from, LengthUnit to) {
        return factors[from.getIndex()][to.getIndex()];
    }

}
