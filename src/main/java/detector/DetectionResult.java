/*
 * Carries the result of a pattern search: the bit matrix that was actually scanned, possibly a
 * rotated copy, and one eight-point array per code found.
 */
package detector;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

final public class DetectionResult {

    private final BitMatrix bitMatrix;
    private final List<ResultPoint[]> patterns;

    public DetectionResult(BitMatrix bitMatrix, List<ResultPoint[]> patterns) {
        this.bitMatrix = bitMatrix;
        this.patterns = patterns;
    }

    public BitMatrix getBitMatrix() {
        return bitMatrix;
    }

    public List<ResultPoint[]> getPatterns() {
        return patterns;
    }
}
