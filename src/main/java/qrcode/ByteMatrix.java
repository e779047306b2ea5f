/*
 * Holds a width-by-height grid of byte cells that callers set, fill, read and print; the matrix
 * scorer walks the shared cell array directly.
 */
package qrcode;

import java.util.Arrays;

public final class ByteMatrix {

	private final byte[][] bytes;
	private final int width;
	private final int height;

	public ByteMatrix(int width, int height) {
		// Stored row by row, so get and set take (x, y) but index [y][x].
		bytes = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public byte get(int x, int y) {
		return bytes[y][x];
	}

	public void fill(byte value) {
		for (byte[] row : bytes) {
			Arrays.fill(row, value);
		}
	}

	public void set(int x, int y, int value) {
		// The cast truncates values outside the byte range; for example, 256 is stored as 0.
		bytes[y][x] = (byte) value;
	}

	public void setFlag(int x, int y, boolean flag) {
		bytes[y][x] = (byte) (flag ? 1 : 0);
	}

	public byte[][] getCells() {
		// Returns the backing array itself, so writes through it change this matrix.
		return bytes;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder(2 * width * height + 2);

		for (int y = 0; y < height; ++y) {
			final byte[] bytesY = bytes[y];
			for (int x = 0; x < width; ++x) {
				// Each cell prints as two characters: 0 and 1 get a leading space, and any other
				// value prints as two spaces.
				result.append(switch (bytesY[x]) {
					case 0 -> " 0";
					case 1 -> " 1";
					default -> "  ";
				});
			}
			result.append('\n');
		}
		return result.toString();
	}

}
