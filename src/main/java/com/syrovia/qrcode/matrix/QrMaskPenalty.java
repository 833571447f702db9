/*
 * Computes QR code mask penalty scores over a ByteMatrix in which 1 marks a dark module.
 * totalPenalty scores rule 1, runs of five or more same-coloured modules, over rows and columns;
 * penaltyFinderPatterns separately scores rule 3, the 1011101 pattern next to four light modules,
 * at 40 points per match. Both are static and only read the matrix. An instance just holds the two
 * byte arrays given to its constructor and returns them from its getters.
 */
package com.syrovia.qrcode.matrix;

class QrMaskPenalty {

    private final byte[] primaryBytes;

    private final byte[] secondaryBytes;

    public QrMaskPenalty(final byte[] primaryBytes, final byte[] secondaryBytes) {
        this.primaryBytes = primaryBytes;
        this.secondaryBytes = secondaryBytes;
    }

    /**
     * 规则1：统计行或列中连续同色的模块，连续x个(x>=5)计 3+(x-5) 分
     *
     * @param matrix    二维矩阵
     * @param isHorizon 是否按行计算
     * @return 规则1在该方向上的得分
     */
    private static int penaltyRuns(final ByteMatrix matrix, final boolean isHorizon) {
        // 外层循环的行数或列数
        final int size = isHorizon ? matrix.getHeight() : matrix.getWidth();
        // 内层循环的元素个数
        final int number = isHorizon ? matrix.getWidth() : matrix.getHeight();
        // 获取二维码二位数组
        final byte[][] bits = matrix.getBits();
        int maskScore = 0;
        // Each row, or each column when isHorizon is false, is scanned on its own, so a run never
        // continues from one line into the next.
        for (int m = 0; m < size; m++) {
            // 上一个元素的值
            byte bit = -1;
            // 当前连续同色元素的个数
            int markCount = 0;
            for (int n = 0; n < number; n++) {
                // 取得当前位的元素的值
                final byte nBit = isHorizon ? bits[m][n] : bits[n][m];
                // bit starts at -1 and markCount at 0 for every line, so a first module of 0 or 1
                // never matches and starts a run of 1.
                if (nBit == bit) {
                    markCount++;
                } else {
                    // 连续个数达到5个及以上时计分: 3+(x-5)
                    if (markCount >= 5) {
                        // Example: a run of 7 gives 7 - 5 = 2, plus 3, so 5 points; a run of
                        // exactly 5 gives 3.
                        markCount -= 5;
                        maskScore += markCount + 3;
                    }
                    // 重新以当前元素开始计数
                    bit = nBit;
                    markCount = 1;
                }
            }
            // 行或列末尾的连续元素同样计分
            if (markCount >= 5) {
                // Without this check a run reaching the end of the line would never be scored;
                // e.g. a 21-module line of one colour scores 3 + 16 = 19 here.
                markCount -= 5;
                maskScore += markCount + 3;
            }
        }
        return maskScore;
    }

    /**
     * 规则3：统计 1011101 图案且其一侧有4个浅色模块的次数，每次计40分
     *
     * @param matrix ByteMatrix
     * @return 规则3的得分
     */
    public static int penaltyFinderPatterns(final ByteMatrix matrix) {
        final byte[][] bits = matrix.getBits();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        // 找到的图案个数
        int numPenalties = 0;
        // Every start cell is tested once as the top-left of a horizontal pattern and once as the
        // top of a vertical one.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // 当前行
                final byte[] bitsRow = bits[i];
                // 横行上的比对
                if (j + 6 < width && bitsRow[j] == 1 && bitsRow[j + 1] == 0 && bitsRow[j + 2] == 1 && bitsRow[j + 3] == 1 && bitsRow[j + 4] == 1 && bitsRow[j + 5] == 0 && bitsRow[j + 6] == 1 && (isNoDarkRun(bitsRow, j - 4, j) || isNoDarkRun(bitsRow, j + 7, j + 11))) {
                    // A pattern light on both sides is still counted once here, since the two side
                    // tests are joined by ||.
                    ++numPenalties;
                }
                // 纵列上的比对
                if (i + 6 < height && bits[i][j] == 1 && bits[i + 1][j] == 0 && bits[i + 2][j] == 1 && bits[i + 3][j] == 1 && bits[i + 4][j] == 1 && bits[i + 5][j] == 0 && bits[i + 6][j] == 1 && (isNoDarkColumn(bits, j, i - 4, i) || isNoDarkColumn(bits, j, i + 7, i + 11))) {
                    // Same test down column j, bounded by i + 6 < height, with isNoDarkColumn
                    // checking the four rows above or below.
                    ++numPenalties;
                }
            }
        }
        // Example: two horizontal matches and one vertical match give 3 * 40 = 120.
        return numPenalties * 40;
    }

    /**
     * 规则1在水平和垂直两个方向上的得分之和
     *
     * @param matrix 二维码矩阵
     * @return 规则1的总得分
     */
    public static int totalPenalty(final ByteMatrix matrix) {
        // Rule 3 from penaltyFinderPatterns is not part of this sum, so a caller wanting both must
        // add them.
        return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
    }

    /**
     * 判断行中 [val, n) 范围内是否没有深色模块，越界的位置视为浅色
     *
     * @param bitsRow byte数组
     * @param val     起始位置（包含）
     * @param n       结束位置（不包含）
     * @return 范围内没有深色模块时返回true
     */
    private static boolean isNoDarkRun(final byte[] bitsRow, final int val, final int n) {
        for (int i = val; i < n; ++i) {
            // Positions outside the row are skipped and so count as light, and an empty range (val
            // >= n) returns true.
            if (i >= 0 && i < bitsRow.length && bitsRow[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断第n列中 [val, start) 行范围内是否没有深色模块，越界的位置视为浅色
     *
     * @param bits  byte数组
     * @param n     列号
     * @param val   起始行（包含）
     * @param start 结束行（不包含）
     * @return 范围内没有深色模块时返回true
     */
    private static boolean isNoDarkColumn(final byte[][] bits, final int n, final int val, final int start) {
        for (int i = val; i < start; ++i) {
            // Rows outside the matrix are skipped and so count as light.
            if (i >= 0 && i < bits.length && bits[i][n] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the constructor's array itself, not a copy; the same holds for getSecondaryBytes.
     */
    public final byte[] getPrimaryBytes() {
        return this.primaryBytes;
    }

    public final byte[] getSecondaryBytes() {
        return this.secondaryBytes;
    }
}
