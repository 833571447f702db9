package detector;

import com.melbebex.www.jcprintersdk.zxing.j_2;

import java.util.List;

/**
 * Pairs the searched matrix with its point arrays; coordinates are read against this matrix.
 */
final public class DetectionResult {

    private final f4.b_2 bitMatrix;
    private final List<j_2[]> patterns;

    public DetectionResult(f4.b_2 bitMatrix, List<j_2[]> patterns) {
        this.bitMatrix = bitMatrix;
        this.patterns = patterns;
    }

    public f4.b_2 getBitMatrix() {
        return bitMatrix;
    }

    public List<j_2[]> getPatterns() {
        return patterns;
    }
}
