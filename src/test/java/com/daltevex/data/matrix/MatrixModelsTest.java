/*
 * Runs matrix and vector models over small fixed matrices. The tests cover building
 * SimpleMatrixModel from a table or a tab-separated reader; column minima, maxima and ranges;
 * vector views with add, subtract, log, function and sort; a principal component checked against a
 * Jama eigen-decomposition; and a cached time series. roundTrip checks Java serialization here and
 * for other tests.
 */
package com.daltevex.data.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import com.daltevex.data.matrix.stat.ColumnCorrelationMatrixModel;
import com.daltevex.data.matrix.stat.MinMaxMatrixModel;
import com.daltevex.data.matrix.timed.AbstractTimedMatrixModel;
import com.daltevex.data.matrix.timed.CacheTimedMatrixModel;
import com.daltevex.data.matrix.vector.AddVectorModel;
import com.daltevex.data.matrix.vector.FunctionVectorModel;
import com.daltevex.data.matrix.vector.LogVectorModel;
import com.daltevex.data.matrix.vector.PCAVectorModel;
import com.daltevex.data.matrix.vector.SortedVectorModel;
import com.daltevex.data.matrix.vector.SubVectorModel;
import com.daltevex.data.matrix.vector.VectorModel;
import com.daltevex.data.matrix.vector.function.Function;
import com.daltevex.data.matrix.vector.timed.TimedVectorModel;
import com.daltevex.data.reader.TabDataReader;
import com.daltevex.data.writer.TableModelDataModel;
import com.daltevex.util.minmax.CenterAverageMinmaxModel;
import com.daltevex.util.minmax.SimpleMinmaxModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class MatrixModelsTest {

    /**
     * Column 0 holds 1, 2, 3, -1 and column 1 holds 4, NaN, 2, 8. The NaN at row 1, column 1 is
     * the missing value most assertions rely on.
     */
    private final MatrixModel matrix = new SimpleMatrixModel(new double[][]{{1, 4}, {2, Double.NaN}, {3, 2}, {-1, 8}});

    @Test
    public void simpleMatrixFromDataModelKeepsNumberColumns() {
        // Only the number columns stay, so "X" becomes column 0 and "Y" column 1. The null X is
        // unavailable, and the Integer 3 reads as 3.0.
        SimpleMatrixModel fromTable = new SimpleMatrixModel(new TableModelDataModel(new DefaultTableModel(
                new Object[][]{{"a", 1.5, 2}, {"b", null, 3}}, new Object[]{"Name", "X", "Y"}) {
            public Class getColumnClass(int column) {
                return new Class[]{String.class, Double.class, Integer.class}[column];
            }
        }));
        assertEquals(2, fromTable.getColumnCount());
        assertEquals("X", fromTable.getColumnName(0));
        assertEquals(1, fromTable.getColumnIndex("Y"));
        assertFalse(fromTable.isAvailable(1, 0));
        assertEquals(3, fromTable.getDouble(1, 1), 0);

        // The first line gives names and the second classes. The text "NaN" becomes a missing
        // value.
        SimpleMatrixModel fromReader = new SimpleMatrixModel(new TabDataReader(new InputStreamReader(
                new ByteArrayInputStream("A\tB\nDouble\tDouble\n1\t2\nNaN\t4\n".getBytes()))));
        assertEquals(2, fromReader.getRowCount());
        assertFalse(fromReader.isAvailable(1, 0));
        assertEquals(4, fromReader.getDouble(1, 1), 0);

        // The short row "3" fills column 0 and leaves column 1 unavailable instead of failing.
        SimpleMatrixModel shortRow = new SimpleMatrixModel(new TabDataReader(new InputStreamReader(
                new ByteArrayInputStream("A\tB\nDouble\tDouble\n1\t2\n3\n".getBytes()))));
        assertEquals(2, shortRow.getRowCount());
        assertEquals(3, shortRow.getDouble(1, 0), 0);
        assertFalse(shortRow.isAvailable(1, 1));
    }

    @Test
    public void minimaMaximaAndRanges() {
        // NaN is skipped: column 0 spans -1 to 3, and column 1 spans 2 to 8 with range 6.
        // getDouble gives 8 at row 0 and 2 at row 1 of column 1, so row 0 holds maxima and row 1
        // minima.
        MinMaxMatrixModel minMax = new MinMaxMatrixModel(matrix);
        assertEquals(3, minMax.getMax(0), 0);
        assertEquals(-1, minMax.getMin(0), 0);
        assertEquals(6, minMax.getRange(1), 0);
        assertEquals(8, minMax.getDouble(0, 1), 0);
        assertEquals(2, minMax.getDouble(1, 1), 0);

        // The min and max of the column named "Column 1" come from 4, 2 and 8, with the NaN
        // skipped.
        SimpleMinmaxModel column = new SimpleMinmaxModel(matrix, "Column 1");
        assertEquals(2, column.getMinimum(), 0);
        assertEquals(8, column.getMaximum(), 0);
        // The union of column 0 (-1 to 3) and column 1 (2 to 8) spans -1 to 8.
        SimpleMinmaxModel union = new SimpleMinmaxModel(new SimpleMinmaxModel(matrix.getColumnVectorModel(0)), column);
        assertEquals(-1, union.getMinimum(), 0);
        assertEquals(8, union.getMaximum(), 0);
        // Column 0 has mean (1 + 2 + 3 - 1) / 4 = 1.25. The minimum -1 lies 2.25 below it and the
        // maximum 3 only 1.75 above, so the expected range is 1.25 ± 2.25, from -1 to 3.5.
        CenterAverageMinmaxModel centered = new CenterAverageMinmaxModel(matrix.getColumnVectorModel(0));
        assertEquals(-1, centered.getMinimum(), 1e-9);
        assertEquals(3.5, centered.getMaximum(), 1e-9);
    }

    @Test
    public void vectorViewsAndArithmetic() {
        VectorModel first = matrix.getColumnVectorModel(0);
        VectorModel second = matrix.getColumnVectorModel(1);
        // The shared matrix has no given names, and column 1 reads as "Column 1".
        assertEquals("Column 1", second.getName());
        assertFalse(second.isAvailable(1));
        // Row 2 is {3, 2}, so its vector has as many entries as the matrix has columns.
        VectorModel row = matrix.getRowVectorModel(2);
        assertEquals(2, row.getRowCount());
        assertEquals(2, row.getDouble(1), 0);

        // Row 3 gives -1 + 8 = 7 and -1 - 8 = -9. The NaN in row 1 of one operand makes the sum
        // there unavailable.
        assertEquals(7, new AddVectorModel(first, second).getDouble(3), 0);
        assertFalse(new AddVectorModel(first, second).isAvailable(1));
        assertEquals(-9, new SubVectorModel(first, second).getDouble(3), 0);
        // Row 2 gives ln 3. Row 3 holds -1, which has no logarithm, so it is not available.
        LogVectorModel log = new LogVectorModel(first);
        assertEquals(Math.log(3), log.getDouble(2), 1e-12);
        assertFalse(log.isAvailable(3));
        // A value the function refuses (4 at row 0) becomes unavailable, while an accepted one is
        // transformed, giving sqrt(8) at row 3.
        FunctionVectorModel sqrt = new FunctionVectorModel(second, new Function() {
            public boolean isTranformable(double value) {
                return value != 4;
            }

            public double transform(double value) {
                return Math.sqrt(value);
            }
        });
        assertFalse(sqrt.isAvailable(0));
        assertTrue(sqrt.isAvailable(3));
        assertEquals(Math.sqrt(8), sqrt.getDouble(3), 1e-12);
        // When the function accepts every value, the -1 at row 3 stays available and becomes 1.
        FunctionVectorModel negated = new FunctionVectorModel(first, new Function() {
            public boolean isTranformable(double value) {
                return true;
            }

            public double transform(double value) {
                return -value;
            }
        });
        assertTrue(negated.isAvailable(3));
        assertEquals(1, negated.getDouble(3), 0);

        // Sorting leaves out the NaN and gives 2, 4, 8 in ascending order.
        SortedVectorModel sorted = new SortedVectorModel(second);
        assertEquals(3, sorted.getRowCount());
        assertEquals(2, sorted.getDouble(0), 0);
        assertEquals(8, sorted.getDouble(2), 0);
    }

    @Test
    public void principalComponentIsTheProjectionOnTheLargestEigenvector() {
        // The expected component is the data times the eigenvector of the largest eigenvalue of
        // the column correlation matrix, scaled by the square root of that eigenvalue.
        double[][] values = {{1, 2, 0}, {2, 1, 1}, {3, 5, 0}, {4, 3, 2}, {5, 6, 1}};
        MatrixModel correlations = new ColumnCorrelationMatrixModel(new SimpleMatrixModel(values));
        Matrix c = new Matrix(3, 3);
        // i / 3 and i % 3 walk the 3x3 correlation matrix row by row into the Jama matrix.
        for (int i = 0; i < 9; i++) {
            c.set(i / 3, i % 3, correlations.getDouble(i / 3, i % 3));
        }
        // Jama orders the eigenvalues of a symmetric matrix upwards: the largest comes last.
        EigenvalueDecomposition eig = c.eig();
        // getMatrix(0, 2, 2, 2) takes rows 0 to 2 of column 2 of V, the eigenvector that belongs
        // to the last and largest eigenvalue.
        Matrix expected = new Matrix(values).times(eig.getV().getMatrix(0, 2, 2, 2))
                .times(Math.sqrt(eig.getRealEigenvalues()[2]));

        PCAVectorModel pca = new PCAVectorModel(new SimpleMatrixModel(values));
        // An eigenvector is fixed only up to its sign, so the sign of the first product lines the
        // two results up before comparing.
        double sign = Math.signum(pca.getDouble(0) * expected.get(0, 0));
        for (int row = 0; row < values.length; row++) {
            assertEquals(expected.get(row, 0), sign * pca.getDouble(row), 1e-9);
        }
    }

    @Test
    public void principalComponentOfCorrelatedColumns() {
        MatrixModel line = new SimpleMatrixModel(new double[][]{{1, 2}, {2, 4}, {3, 6}});
        PCAVectorModel pca = new PCAVectorModel(line);
        assertEquals("PCA", pca.getName());
        // The columns are perfectly correlated: the first component grows with both
        assertEquals(Math.abs(pca.getDouble(2) - pca.getDouble(1)), Math.abs(pca.getDouble(1) - pca.getDouble(0)), 1e-9);
        assertTrue(Math.abs(pca.getDouble(2)) > Math.abs(pca.getDouble(0)));
    }

    @Test
    public void cachedTimeSeriesAndExternalizable() throws Exception {
        // A one-column series of two rows: row 0 is 5 and row 1 is NaN, at times 0 and 1000 ms,
        // with timestamps as the matching Dates.
        AbstractTimedMatrixModel series = new AbstractTimedMatrixModel() {
            public int getRowCount() {
                return 2;
            }

            public int getColumnCount() {
                return 1;
            }

            public double getDouble(int row, int column) {
                return row == 0 ? 5 : Double.NaN;
            }

            public Object getDatesName() {
                return "Date";
            }

            public long getTime(int row) {
                return 1000L * row;
            }

            public Date getTimestamp(int row) {
                return new Date(1000L * row);
            }
        };
        // With these flags the cache must report the missing value, the time and timestamp of each
        // row and the dates name, and give a timed vector of column 0.
        CacheTimedMatrixModel cache = new CacheTimedMatrixModel(series, false, true, false);
        assertFalse(cache.isAvailable(1, 0));
        assertEquals(new Date(1000), cache.getTimestampColumnModel().getObject(1));
        assertEquals(1000L, cache.getTimeColumnModel().getObject(1));
        assertEquals("Date", cache.getTimeColumnModel().getName());
        TimedVectorModel timed = cache.getTimedVectorModel(0);
        assertEquals(5, timed.getDouble(0), 0);
        assertEquals(1000L, timed.getTime(1));

        // The round trip must keep values, the missing cell and the timestamps.
        CacheTimedMatrixModel copy = roundTrip(cache);
        assertEquals(5, copy.getDouble(0, 0), 0);
        assertFalse(copy.isAvailable(1, 0));
        assertEquals(new Date(1000), copy.getTimestamp(1));

        // The cache is checked again with other flags, for times and, after serialization,
        // timestamps.
        CacheTimedMatrixModel uncached = new CacheTimedMatrixModel(series, true, false, false);
        assertEquals(1000L, uncached.getTime(1));
        assertEquals(new Date(1000), roundTrip(uncached).getTimestamp(1));

        // The shared matrix itself must survive serialization with its NaN and its default column
        // name.
        SimpleMatrixModel matrixCopy = roundTrip((SimpleMatrixModel) matrix);
        assertEquals(8, matrixCopy.getDouble(3, 1), 0);
        assertFalse(matrixCopy.isAvailable(1, 1));
        assertEquals("Column 1", matrixCopy.getColumnName(1));
    }

    /**
     * Writes the object with Java serialization into a byte array and reads a new object back from
     * it. The cast is unchecked because readObject returns Object.
     */
    @SuppressWarnings("unchecked")
    public static <T> T roundTrip(T object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}
