/*
 * Checks that SimpleTableModel fills itself from three kinds of input: a tab reader, a binary
 * reader and a JDBC result set. It also checks TreeMapTableModel and DataModelTableModel over such
 * tables. Each test builds a model and compares names, column classes and whole rows through the
 * row helper.
 */
package com.daltevex.data.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.db.H2DatabaseDriver;
import com.daltevex.data.matrix.MatrixHelper;
import com.daltevex.data.matrix.SimpleMatrixModel;
import com.daltevex.data.reader.BinaryDataReader;
import com.daltevex.data.reader.TabDataReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.table.TableModel;

import org.junit.Test;

public class SimpleTableModelTest {

    /**
     * Reads one row across every column so that a whole row can be compared with
     * assertArrayEquals.
     */
    private static Object[] row(TableModel t, int row) {
        final Object[] values = new Object[t.getColumnCount()];
        for (int column = 0; column < values.length; column++) {
            values[column] = t.getValueAt(row, column);
        }
        return values;
    }

    @Test
    public void readsDataReaderUntilNoRowsRemain() {
        // The tab text gives column names on its first line, column types on the second, and data
        // rows after that.
        final SimpleTableModel t = new SimpleTableModel(new TabDataReader(new StringReader(
                "Name\tCount\nString\tInteger\na\t1\nb\n")));
        assertEquals(2, t.getRowCount());
        assertEquals("Count", t.getColumnName(1));
        assertEquals(Integer.class, t.getColumnClass(1));
        assertArrayEquals(new Object[]{"a", 1}, row(t, 0));
        assertArrayEquals(new Object[]{"b", null}, row(t, 1));   // a short line ends in missing values
    }

    @Test
    public void readsKnownRowCount() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes written by MatrixHelper.saveBinary for a 2×2 matrix are read back through
        // BinaryDataReader, so the table sees two rows of Doubles.
        MatrixHelper.saveBinary(new SimpleMatrixModel(new double[][]{{1, 2}, {3, 4}}), out);
        final SimpleTableModel t = new SimpleTableModel(new BinaryDataReader(
                new DataInputStream(new ByteArrayInputStream(out.toByteArray()))));
        assertEquals(2, t.getRowCount());
        assertArrayEquals(new Object[]{3.0, 4.0}, row(t, 1));
    }

    @Test
    public void readsResultSetThroughDriverOrJdbcTypes() throws Exception {
        // An in-memory H2 database exists only while this connection is open, and the finally
        // block closes it.
        final Connection connection = DriverManager.getConnection("jdbc:h2:mem:tables", "sa", "");
        try {
            final Statement statement = connection.createStatement();
            statement.execute("CREATE TABLE T (NAME VARCHAR(10), N INTEGER, X DOUBLE)");
            statement.execute("INSERT INTO T VALUES ('a', 1, 1.5), ('b', NULL, NULL)");

            // The loop runs the same checks twice, once with an H2 driver and once with a null
            // driver, so both ways of reading column types must give the same classes and values.
            for (H2DatabaseDriver driver : new H2DatabaseDriver[]{new H2DatabaseDriver(), null}) {
                final SimpleTableModel t = new SimpleTableModel(driver, statement.executeQuery("SELECT * FROM T"));
                assertEquals("N", t.getColumnName(1));
                assertEquals(Integer.class, t.getColumnClass(1));
                assertEquals(Double.class, t.getColumnClass(2));
                assertArrayEquals(new Object[]{"a", 1, 1.5}, row(t, 0));
                assertArrayEquals(new Object[]{"b", null, null}, row(t, 1));   // SQL NULL, not 0
            }
        } finally {
            connection.close();
        }
    }

    @Test
    public void treeMapTableModelDropsColumnsWithoutNameAndValue() {
        // Columns 2 and 3 have empty names. Column 2 is also empty in the data row, while column 3
        // holds y.
        final SimpleTableModel t = new SimpleTableModel(new TabDataReader(new StringReader(
                "Name\t\t\tCount\nString\tString\tString\tInteger\na\t\ty\t1\n")));
        assertTrue(TreeMapTableModel.containsEmptyColumn(t));

        final TreeMapTableModel shown = new TreeMapTableModel(t);
        // Only the column with neither a name nor a value is dropped, so four columns become
        // three, and Count moves from index 3 to index 2.
        assertEquals(3, shown.getColumnCount());   // the unnamed column holding y stays
        assertEquals("Count", shown.getColumnName(2));
        assertArrayEquals(new Object[]{"a", "y", 1}, row(shown, 0));
        assertFalse(TreeMapTableModel.containsEmptyColumn(shown));
    }

    @Test
    public void showsDataModel() {
        // Column 1 holds NaN, which the table shows as null.
        final DataModelTableModel t = new DataModelTableModel(new SimpleMatrixModel(new double[][]{{1, Double.NaN}}));
        assertEquals("Column 1", t.getColumnName(1));
        assertEquals(Double.class, t.getColumnClass(1));
        assertArrayEquals(new Object[]{1.0, null}, row(t, 0));
    }
}
