/*
 * Locates start and stop guard patterns in a black-and-white matrix and reports each code as an
 * eight-point array of corner positions. detect runs findPatternRows, which calls
 * findPatternsInRow repeatedly. findPatternsInRow looks for the start pattern with
 * findSidePatterns, then looks for the stop pattern beginning at the start pattern's top-right
 * corner. findSidePatterns follows a pattern from row to row using findGuardRun, which matches bar
 * widths in a single row and scores each candidate with patternVariance.
 */
package detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final public class FinderPatternLocator {
    //向左回退时最多跳过的黑色像素数
    private static final int MIN_SKIP = 3;
    //允许连续丢失的最大行数
    private static final int MAX_MISSES = 25;
    //行缝隙跳行间隔，也是相邻行间允许的最大偏移
    private static final int MIN_GAP = 5;
    //单个条宽相对单位宽度允许的最大偏差
    private static final float SIZE_RATIO = 0.8f;
    //平均偏差阈值
    private static final float VARIANCE_THRESHOLD = 0.42f;

    //图案至少跨越的行数
    private static final int MIN_PATTERN_SPAN = 10;
    //未找到图案时跳过的行数
    private static final int SKIP_STEP = 5;
    /**
     * Bar and space widths of the start pattern in modules, black first; they add up to 17
     * modules.
     */
    private static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
    /**
     * Gives where findSidePatterns' top-left, top-right, bottom-left and bottom-right points land
     * in the eight-point result: the start side fills 0, 4, 1 and 5, so 0 and 1 are the outer left
     * corners.
     */
    private static final int[] LEFT_ROW_MAP = {0, 4, 1, 5};
    /**
     * Stop pattern widths in modules, black first, adding up to 18 modules.
     */
    private static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};
    /**
     * The stop side fills 6, 2, 7 and 3, so 2 and 3 are its outer right corners and 6 and 7 its
     * inner left ones.
     */
    private static final int[] RIGHT_ROW_MAP = {6, 2, 7, 3};
    /**
     * Puts src[i] at dest[map[i]]; src needs at least map.length entries.
     */
    private static void copyPatterns(ResultPoint[] src, ResultPoint[] dest, int[] map) {
        for (int i = 0, j = map.length; i < j; i++) {
            dest[map[i]] = src[i];
        }
    }

    private FinderPatternLocator() {
    }

    /**
     * Each findPatternsInRow call scans from row y down to the bottom, so a failed call means
     * nothing remains below at startX. The loop then ends, unless an earlier hit set needFind; in
     * that case it restarts at column 0 just below the lowest bottom corner found so far.
     */
    private static List<ResultPoint[]> findPatternRows(boolean tryHarder, BitMatrix mat) {
        int startX = 0;
        boolean needFind = false;
        List<ResultPoint[]> results = new ArrayList<>();
        for (int y = 0; y < mat.getHeight(); ) {
            ResultPoint[] patterns = findPatternsInRow(mat, y, startX);
            // Without tryHarder a hit falls through to the break, so only the first code is
            // returned.
            if (patterns[0] != null || patterns[3] != null) {
                needFind = true;
                results.add(patterns);
                if (tryHarder) {
                    //从已找到图案的末端继续搜索
                    if (patterns[2] != null) {
                        startX = (int) patterns[2].getX();
                        y = (int) patterns[2].getY();
                    } else {
                        startX = (int) patterns[4].getX();
                        y = (int) patterns[4].getY();
                    }
                    continue;
                }
            } else if (needFind) {
                needFind = false;
                for (ResultPoint[] pr : results) {
                    if (pr[1] != null) {
                        y = (int) Math.max(y, pr[1].getY());
                    }
                    if (pr[3] != null) {
                        y = Math.max(y, (int) pr[3].getY());
                    }
                }
                // Example: a lowest bottom corner at row 120 restarts the search at row 125.
                y += MIN_GAP;
                startX = 0;
                continue;
            }
            break;
        }
        return results;
    }


    /**
     * Finds the start and stop patterns of the codes in an image. If none are found,
     * the search is repeated on a modified copy of the matrix.
     *
     * @param image     image to detect patterns in
     * @param hints     decode hints, not used
     * @param tryHarder if true, the search goes on after a code is found; otherwise it
     *                  stops at the first one
     * @return {@link DetectionResult} holding the searched matrix and the pattern points found
     */
    public static DetectionResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean tryHarder) throws NotFoundException {
        BitMatrix matrix = image.getBlackMatrix();
        List<ResultPoint[]> results = findPatternRows(tryHarder, matrix);
        if (results.isEmpty()) {
            // The rotated search runs on a copy, so the caller's matrix is unchanged. The returned
            // matrix is the rotated copy after a second pass, even if that pass also finds
            // nothing.
            matrix = matrix.clone();
            matrix.rotate180();
            results = findPatternRows(tryHarder, matrix);
        }

        return new DetectionResult(matrix, results);
    }

    /**
     * Looks in row y, near rowOffset, for consecutive runs whose widths fit pattern. It returns
     * {left x, first x past the pattern}, or null. counters is caller-owned scratch space of
     * pattern.length entries. A pixel adds to the current run while it differs from black; a pixel
     * equal to it starts the next run and flips black. With black false, the first run counted is
     * therefore a black one.
     */
    private static int[] findGuardRun(BitMatrix image, int rowOffset, int y, int width, boolean black, int[] pattern, int[] counters) {

        Arrays.fill(counters, 0, counters.length, 0);
        //向左回退，最多跳过 MIN_SKIP 个黑色像素
        int patternStart = rowOffset;
        // Backs up over at most MIN_SKIP black pixels, so a run that begins slightly left of
        // rowOffset is measured from its real start.
        for (int i = 0; patternStart > 0; i++) {
            if (i >= MIN_SKIP || !image.get(patternStart, y)) {
                break;
            }
            patternStart--;
        }

        int counterPosition = 0;
        int patternLength = pattern.length;
        for (int x = patternStart; x < width; x++) {
            if (image.get(x, y) != black) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {

                    if (patternVariance(counters, pattern, SIZE_RATIO) < VARIANCE_THRESHOLD) {
                        return new int[]{patternStart, x};
                    }
                    // On no match, drops the first black and white runs, moves patternStart past
                    // them and slides the rest down, so the first counter stays black. With 8
                    // counters, runs 2..7 move to 0..5 and counting resumes in slot 6.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                black = !black;
            }
        }
        // A pattern that reaches the row's right edge is checked here, with width - 1 reported as
        // its end.
        if (counterPosition == patternLength - 1 &&
                patternVariance(counters, pattern, SIZE_RATIO) < VARIANCE_THRESHOLD) {
            return new int[]{patternStart, width - 1};
        }
        return null;
    }

    /**
     * Returns the top-left, top-right, bottom-left and bottom-right points of one guard pattern,
     * or four nulls. Rows from startRowNumber are probed every SKIP_STEP rows.
     */
    private static ResultPoint[] findSidePatterns(BitMatrix image, int maxRows, int width, int startRowNumber, int offsetX,
                                          int[] pattern) {
        ResultPoint[] result = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean patternfound = false;
        int[] loc = null;
        for (; startRowNumber < maxRows; startRowNumber += SKIP_STEP) {
            loc = findGuardRun(image, offsetX, startRowNumber, width, false, pattern, counters);
            if (loc != null) {
                // Climbs while the row above also matches. The failing row is undone, so
                // startRowNumber ends on the top matching row and loc holds that row's edges.
                while (startRowNumber > 0) {
                    int[] previousRowLoc = findGuardRun(image, offsetX, --startRowNumber, width, false,
                            pattern, counters);
                    if (previousRowLoc != null) {
                        loc = previousRowLoc;
                    } else {
                        startRowNumber++;
                        break;
                    }
                }
                result[0] = new ResultPoint(loc[0], startRowNumber);
                result[1] = new ResultPoint(loc[1], startRowNumber);
                patternfound = true;
                break;
            }
        }
        int stopRowNumber = startRowNumber + 1;
        if (patternfound) {
            int skippedRowCount = 0;
            int[] firstRealEdge = new int[]{(int) result[0].getX(), (int) result[1].getX()};
            // Going down, a row counts only if both edges stay within 4 pixels of the last
            // accepted row. Up to 26 consecutive misses are tolerated, and the 27th ends the walk.
            while (stopRowNumber < maxRows) {
                loc = findGuardRun(image, firstRealEdge[0], stopRowNumber, width, false, pattern, counters);
                if (loc != null && Math.abs(firstRealEdge[0] - loc[0]) < MIN_GAP && Math.abs(firstRealEdge[1] - loc[1]) < MIN_GAP) {
                    firstRealEdge = loc;
                    skippedRowCount = 0;
                } else {
                    if (skippedRowCount > MAX_MISSES) {
                        break;
                    }
                    skippedRowCount++;
                }
                stopRowNumber++;
            }
            // Steps back to the last accepted row. Example: a last match at row 80 followed by 27
            // misses leaves stopRowNumber at 107, and subtracting 26 + 1 gives 80.
            stopRowNumber -= skippedRowCount + 1;
            result[2] = new ResultPoint(firstRealEdge[0], stopRowNumber);
            result[3] = new ResultPoint(firstRealEdge[1], stopRowNumber);
        }
        // A pattern spanning fewer than MIN_PATTERN_SPAN rows is discarded. When nothing was
        // found, stopRowNumber is startRowNumber + 1, so the result stays all null.
        if (stopRowNumber - startRowNumber < MIN_PATTERN_SPAN) {
            Arrays.fill(result, null);
        }
        return result;
    }

    /**
     * The stop search starts at the start pattern's top row and right edge when a start pattern
     * was found, and otherwise at the given row and column. A stop pattern can therefore be
     * reported without a start pattern.
     */
    private static ResultPoint[] findPatternsInRow(BitMatrix image, int y, int startX) {
        int maxRows = image.getHeight();
        int width = image.getWidth();
        ResultPoint[] result = new ResultPoint[8];
        ResultPoint[] side1 = findSidePatterns(image, maxRows, width, y, startX, START_PATTERN);
        copyPatterns(side1, result, LEFT_ROW_MAP);
        if (result[4] != null) {
            startX = (int) result[4].getX();
            y = (int) result[4].getY();
        }
        side1 = findSidePatterns(image, maxRows, width, y, startX, STOP_PATTERN);
        copyPatterns(side1, result, RIGHT_ROW_MAP);
        return result;
    }

    /**
     * @param counters         observed counters
     * @param pattern          expected pattern
     * @param maxIndividualVariance The most any counter can differ, relative to the unit bar width, before we give up
     * @return ratio of the summed variance to the total counter width, or <code>Float.POSITIVE_INFINITY</code> if image
     * doesn't match pattern well
     */
    private static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        // Runs narrower than one pixel per module are rejected outright.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        // Example for START_PATTERN: counters {15,2,3,2,2,2,2,6} total 34, giving a unit width of
        // 2. The deviations 1, 0 and 1 each stay under the 1.6 limit, so the score is 2/34 ≈ 0.06,
        // below VARIANCE_THRESHOLD.
        float unitBarWidth = (float) total / patternLength;
        float maxIndividualVariance2 = maxIndividualVariance * unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < numCounters; x++) {
            int counter = counters[x];
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance2) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
