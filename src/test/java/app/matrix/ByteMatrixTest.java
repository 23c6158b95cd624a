/*
 * toString prints each cell as a space and 0 or 1, or two spaces for any other value such as 5,
 * with one line per row.
 */
package app.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteMatrixTest {

    @Test
    public void toStringWritesZeroOneAndBlankPerRow() {
        ByteMatrix matrix = new ByteMatrix(3, 2);
        matrix.setFlag(1, 0, true);
        matrix.setCell(2, 0, 5);
        matrix.setCell(0, 1, 1);
        assertEquals(" 0 1  \n 1 0 0\n", matrix.toString());
    }
}
