/*
 * Saves a 2x2 matrix holding a NaN through MatrixHelper's text, CSV and binary writers. Each
 * loader, from a File and for text also from a URL, must give back the same shape, column names,
 * availability and values.
 */
package com.daltevex.data.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MatrixHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesAndLoadsTextCsvAndBinary() throws Exception {
        // The NaN at row 1, column 0 must come back as an unavailable cell in every format.
        SimpleMatrixModel matrix = new SimpleMatrixModel(new double[][]{{1.5, 2}, {Double.NaN, -4}});

        File txt = folder.newFile("m.txt");
        MatrixHelper.saveTxt(matrix, txt);
        assertSame(matrix, MatrixHelper.loadTxt(txt));
        assertSame(matrix, MatrixHelper.loadTxt(txt.toURI().toURL()));

        File csv = folder.newFile("m.csv");
        MatrixHelper.saveCsv(matrix, csv);
        assertSame(matrix, MatrixHelper.loadCsv(csv));

        File bin = folder.newFile("m.bin");
        MatrixHelper.saveBinary(matrix, bin);
        assertSame(matrix, MatrixHelper.loadBinary(bin));
    }

    /**
     * This assertSame hides JUnit's: it compares contents, not identity. Values are compared, with
     * delta 0, only where the expected cell is available.
     */
    private static void assertSame(MatrixModel expected, MatrixModel actual) {
        assertEquals(expected.getRowCount(), actual.getRowCount());
        assertEquals(expected.getColumnCount(), actual.getColumnCount());
        for (int column = 0; column < expected.getColumnCount(); column++) {
            assertEquals(expected.getColumnName(column), actual.getColumnName(column));
            for (int row = 0; row < expected.getRowCount(); row++) {
                assertEquals(expected.isAvailable(row, column), actual.isAvailable(row, column));
                if (expected.isAvailable(row, column)) {
                    assertEquals(expected.getDouble(row, column), actual.getDouble(row, column), 0);
                }
            }
        }
        // Also requires that the NaN cell was read back as missing.
        assertFalse(actual.isAvailable(1, 0));
    }
}
