/*
 * Unit tests for MaskScorer's four penalty rules and for its mask predicate. Each test builds
 * small matrices, drawn as strings, through the matrix helper. Every expected value is worked by
 * hand from the cells shown.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MaskScorerTest {

    /** One string per row, '1' dark, '0' light, any other character neither. */
    private static ByteMatrix matrix(String... rows) {
        // Width comes from the first row, so all rows must be the same length; ByteMatrix takes
        // width, then height.
        ByteMatrix matrix = new ByteMatrix(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                // Subtracting '0' stores 1 for '1', 0 for '0', and other digits as their own
                // value, such as 2 for '2'.
                matrix.set(x, y, rows[y].charAt(x) - '0');
            }
        }
        return matrix;
    }

    @Test
    public void runsOfFiveOrMoreScoreThreePlusTheExcessInRowsAndColumns() {
        // The longest run is four, below the threshold of five.
        assertEquals(0, MaskScorer.totalRunPenalty(matrix("1111011110")));
        // Six light cells score 3+1 and seven dark cells score 3+2, which gives 9.
        assertEquals(4 + 5, MaskScorer.totalRunPenalty(matrix("0000001111111")));
        // A single column: seven dark cells score 5 and five light cells score 3.
        assertEquals(5 + 3, MaskScorer.totalRunPenalty(matrix("1", "1", "1", "1", "1", "1", "1", "0", "0", "0", "0", "0")));
    }

    @Test
    public void eachTwoByTwoBlockOfOneColorScoresThree() {
        // A 3x3 grid holds four overlapping 2x2 blocks, so 4 x 3 = 12.
        assertEquals(12, MaskScorer.blockPenalty(matrix("111", "111", "111")));
        // Only the top-left block is all light.
        assertEquals(3, MaskScorer.blockPenalty(matrix("001", "000", "101")));
        // In a checkerboard, no 2x2 block is all one colour.
        assertEquals(0, MaskScorer.blockPenalty(matrix("010", "101", "010")));
    }

    @Test
    public void finderLikePatternsScoreFortyWhenLightOnEitherSide() {
        // 1011101 starts at index 1 and has four light cells after it.
        assertEquals(40, MaskScorer.finderPatternPenalty(matrix("110111010000")));
        // The same pattern ends the row, with four light cells before it.
        assertEquals(40, MaskScorer.finderPatternPenalty(matrix("000010111011")));
        // The column holds only the pattern, with nothing around it, and is still expected to
        // score 40.
        assertEquals(40, MaskScorer.finderPatternPenalty(matrix("1", "0", "1", "1", "1", "0", "1")));
        // The pattern at index 1 has dark cells on both sides.
        assertEquals(0, MaskScorer.finderPatternPenalty(matrix("110111011")));
    }

    @Test
    public void darkRatioScoresTenPerFivePercentFromHalf() {
        assertEquals(0, MaskScorer.darkRatioPenalty(matrix("10")));
        // 3 dark of 10 is 30%, 20 points from half, which is four steps of five, so 40.
        assertEquals(40, MaskScorer.darkRatioPenalty(matrix("1110000000")));
        // Cells of 2 count as not dark, so 0% is dark: ten steps from half, so 100.
        assertEquals(100, MaskScorer.darkRatioPenalty(matrix("22", "22")));
        // An empty matrix has no cells to divide by.
        assertThrows(ArithmeticException.class, () -> MaskScorer.darkRatioPenalty(new ByteMatrix(0, 0)));
    }

    @Test
    public void maskPatternsApplyWhereTheirFormulaIsZero() {
        // applied is each pattern's count of masked cells in a 6x6 grid, and rowOne is its row y =
        // 1 as a string.
        int[] applied = {18, 18, 12, 12, 18, 15, 23, 18};
        String[] rowOne = {"010101", "000000", "100100", "001001", "111000", "100000", "111000", "000111"};
        for (int pattern = 0; pattern < 8; pattern++) {
            int count = 0;
            StringBuilder row = new StringBuilder();
            for (int y = 0; y < 6; y++) {
                for (int x = 0; x < 6; x++) {
                    boolean on = MaskScorer.isMaskApplied(pattern, x, y);
                    count += on ? 1 : 0;
                    // Only row one is captured: pattern 0's 010101 is the cells where x+1 is even,
                    // and pattern 2's 100100 is those where x is a multiple of 3.
                    if (y == 1) {
                        row.append(on ? '1' : '0');
                    }
                }
            }
            assertEquals("pattern " + pattern, applied[pattern], count);
            assertEquals("pattern " + pattern, rowOne[pattern], row.toString());
        }
        // Only patterns 0 to 7 exist.
        assertThrows(IllegalArgumentException.class, () -> MaskScorer.isMaskApplied(8, 0, 0));
    }
}
