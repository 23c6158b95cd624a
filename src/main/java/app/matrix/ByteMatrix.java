/*
 * Keeps a fixed-size grid of bytes stored row by row. Setters write either raw values or 0/1
 * flags, and toString renders the grid as text.
 */
package app.matrix;

/**
 * Represents a 2D matrix of bytes.
 */
public final class ByteMatrix {

  public final byte[][] cells;
  public final int width;
  public final int height;

  public ByteMatrix(int width, int height) {
    // Rows come first, so every accessor swaps (x, y) into cells[y][x]; x must be below width and
    // y below height.
    this.cells = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public byte getCell(int x, int y) {
    return this.cells[y][x];
  }

  public void setCell(int x, int y, int value) {
    // The cast keeps only the low 8 bits, so 300 is stored as 44.
    this.cells[y][x] = (byte) value;
  }

  public void setFlag(int x, int y, boolean flag) {
    this.cells[y][x] = flag ? (byte) 1 : 0;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * this.width * this.height + 2);
    for (byte[] row : this.cells) {
      for (int j = 0; j < this.width; j++) {
        switch (row[j]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          // Any value other than 0 or 1 prints as two blanks, which keeps the columns aligned.
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
