package qrcode;

/**
 * Cells count as dark when 1 and light when 0; any other value matches neither.
 */
final class MaskScorer {

	// Applies the run penalty rule to both rows and columns.
	// Returns the total score.
	static int totalRunPenalty(ByteMatrix matrix) {
		return runPenalty(matrix, true) + runPenalty(matrix, false);
	}

	// Returns true if the given mask pattern applies to the cell at (x, y):
	//   maskPattern = 0 :  (y + x) & 0x1
	//   maskPattern = 1 :  y & 0x1
	//   maskPattern = 2 :  x % 3
	//   maskPattern = 3 :  (y + x) % 3
	//   maskPattern = 4 :  (y/2 + x/3) & 0x1
	//   maskPattern = 5 :  (y*x) % 3 + ((y*x) & 1)
	//   maskPattern = 6 :  (((y*x) % 3) + ((y*x) & 1)) & 1
	//   maskPattern = 7 :  (((y*x) % 3) + ((y + x) & 1)) & 1
	static boolean isMaskApplied(int maskPattern, int x, int y) {
		int intermediate;
		switch (maskPattern) {
			case 0: intermediate = (y + x) & 0x1;                       break;
			case 1: intermediate = (y) & 0x1;                           break;
			case 2: intermediate = (x) % 3;                             break;
			case 3: intermediate = (y + x) % 3;                         break;
			case 4: intermediate = ((y / 2) + (x / 3)) & 0x1;           break;
			case 5: intermediate = ((y * x) % 3) + ((y * x) & 1);       break;
			case 6: intermediate = ((((y * x) % 3) + ((y * x) & 1)) & 1); break;
			case 7: intermediate = ((((y * x) % 3) + ((y + x) & 1)) & 1); break;
			default:
				throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
		}
		// The mask applies only when the formula gives zero, e.g. pattern 2 at x = 4 gives 4 % 3 =
		// 1, so it is not applied.
		return intermediate == 0;
	}

	// Penalty for runs of five or more same-colored cells.
	// isHorizontal selects rows (true) or columns (false).
	private static int runPenalty(ByteMatrix matrix, boolean isHorizontal) {
		int numOfLines =  isHorizontal ? matrix.getHeight() : matrix.getWidth();
		int lineLength = isHorizontal ? matrix.getWidth() : matrix.getHeight();

		byte[][] matrixCells = matrix.getCells();

		int penalty = 0;
		int color;

		int runLength;

		for (int idx = 0; idx < numOfLines; ++idx) {
			// -1 equals no cell of 0 or 1, so the first cell of each line always starts a new run.
			color = -1;
			runLength = 0;
			for (int jdx = 0; jdx < lineLength; ++jdx) {
				int value = isHorizontal ? matrixCells[idx][jdx] : matrixCells[jdx][idx];
				if (value == color) {
					runLength++;
				} else {
					if (runLength >= 5) {
						// A run of n >= 5 scores 3 + (n - 5), e.g. a run of 7 scores 5.
						penalty += N_1 + (runLength - 5);
					}

					runLength = 1;
				}
				color = value;
			}
			// A run that reaches the end of the line has no color change to close it, so it is
			// scored here.
			if (runLength >= 5) {
				penalty += N_1 + (runLength - 5);
			}
		}
		return penalty;
	}

	// For each 2x2 block of the same color add 3 penalty points.
	static int blockPenalty(ByteMatrix matrix) {

		byte[][] matrixCells = matrix.getCells();

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int cell;
		int aggregateResult = 0;

		// Both loops stop one short so idx + 1 and jdx + 1 stay in bounds. Overlapping blocks each
		// count, so a solid 3x3 area holds 4 blocks and scores 12.
		for (int idx = 0; idx < height - 1; ++idx) {

			final byte[] matrixY = matrixCells[idx];

			for (int jdx = 0; jdx < width - 1; ++jdx) {

				cell = matrixY[jdx];
				if (cell == matrixY[jdx + 1]) {

					if (cell == matrixCells[idx + 1][jdx]) {

						if (cell == matrixCells[idx + 1][jdx + 1]) {
							aggregateResult++;
						}
					}
				}
			}
		}
		return N_2 * aggregateResult;
	}

	// 40 penalty points for each 1:1:3:1:1 finder-like pattern with four light cells on either side.
	static int finderPatternPenalty(ByteMatrix matrix) {
		byte[][] matrixCells = matrix.getCells();

		int aggregateResult = 0;
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		for (int y = 0; y < height; y++) {

			for (int x = 0; x < width; x++) {

				byte[] matrixY = matrixCells[y];

				// Horizontal
				if (((x + 6) < width) && (matrixY[x] == 1) && (matrixY[x + 1] == 0) &&
						(matrixY[x + 2] == 1) && (matrixY[x + 3] == 1) && (matrixY[x + 4] == 1) &&
						(matrixY[x + 5] == 0) && (matrixY[x + 6] == 1) &&
						(isRangeWhite(matrixY, x - 4, x) || isRangeWhite(matrixY, x + 7, x + 11))) {
					aggregateResult++;
				}

				// Vertical
				if (((y + 6) < height) && (matrixCells[y][x] == 1) && (matrixCells[y + 1][x] == 0) && (matrixCells[y + 2][x] == 1) &&
						(matrixCells[y + 3][x] == 1) && (matrixCells[y + 4][x] == 1) && (matrixCells[y + 5][x] == 0) &&
						(matrixCells[y + 6][x] == 1) &&
						(isColumnRangeWhite(matrixCells, x, y - 4, y) || isColumnRangeWhite(matrixCells, x, y + 7, y + 11))) {
					aggregateResult++;
				}
			}
		}
		return aggregateResult * N_3;
	}

	// Returns the penalty for the deviation of the dark cell ratio from one half.
	static int darkRatioPenalty(ByteMatrix matrix) {

		byte[][] matrixArray = matrix.getCells();

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int darkCount = 0;

		for (int y = 0; y < height; ++y) {

			final byte[] matrixY = matrixArray[y];

			for (int x = 0; x < width; ++x) {
				if (matrixY[x] == 1) {
					darkCount++;
				}
			}
		}
		final int count = matrix.getHeight() * matrix.getWidth();
		// The result is the deviation from half in steps of 5 percent, truncated. For example, 441
		// cells with 250 dark give |500 - 441| * 10 / 441 = 1, which scores 10. An empty matrix
		// makes count 0, and the division throws ArithmeticException.
		final int darkRatio = Math.abs((darkCount << 1) - count) * 10 / count;

		return darkRatio * N_4;
	}

	// Returns true if no dark cell lies in [from, to) of the row.
	private static boolean isRangeWhite(byte[] array, int from, int to) {
		// Bounds are clamped to the row, so only the cells inside are checked. An empty range
		// counts as white.
		int rFrom = Math.max(from, 0);
		int rTo = Math.min(to, array.length);
		for (int i = rFrom; i < rTo; i++) {
			if (array[i] == 1) {
				return false;
			}
		}
		return true;
	}

	// Returns true if no dark cell lies in rows [from, to) of column x.
	private static boolean isColumnRangeWhite(byte[][] cells, int x, int from, int to) {
		int rFrom = Math.max(from, 0);
		int rTo = Math.min(to, cells.length);
		for (int i = rFrom; i < rTo; i++) {
			if (cells[i][x] == 1) {
				return false;
			}
		}
		return true;
	}

	// Penalty weights.
	// N1 , via totalRunPenalty
	// N2 , via blockPenalty
	// N3 , via finderPatternPenalty
	// N4 , via darkRatioPenalty
	private static final int N_1 = 3;
	private static final int N_2 = 3;   // Block penalty.
	private static final int N_3 = 40;  // Finder penalty.
	private static final int N_4 = 10;
}
