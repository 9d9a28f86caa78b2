/*
 * Tests the tab-delimited, generic-delimiter and multi-line-header readers. The cases are header
 * and type lines, quoting, missing-value markers, a start line past the end, input that arrives in
 * parts, and fields beyond the column count. The `rows` helper drains any reader through the
 * `hasMoreRow`/`nextRow`/`hasMoreColumn`/`nextColumn` protocol and then closes it, and `text`
 * wraps a string as a byte-backed reader.
 */
package com.daltevex.data.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.header.MultilineHeaderModel;
import com.daltevex.data.typemap.DefaultTypemapModel;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataReaderTest {

    /** Reads all rows of the reader, a list of values per row. */
    static List<Object[]> rows(DataReader reader) {
        List<Object[]> rows = new ArrayList<Object[]>();
        while (reader.hasMoreRow()) {
            reader.nextRow();
            // A row with no columns ends the read instead of adding an empty array.
            if (!reader.hasMoreColumn()) {
                break;
            }
            Object[] row = new Object[reader.getColumnCount()];
            // Reads at most `getColumnCount` values, and slots the row does not fill stay null.
            for (int c = 0; c < row.length && reader.hasMoreColumn(); c++) {
                row[c] = reader.nextColumn();
            }
            rows.add(row);
        }
        reader.close();
        return rows;
    }

    /** A reader that, like a file's, is no longer ready at its end. */
    static Reader text(String text) {
        // Encoding and decoding both use the platform charset, so the round trip holds for the
        // ASCII texts used here.
        return new InputStreamReader(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void tabReaderWithTypeLineQuotesAndMissingValues() {
        TabDataReader reader = new TabDataReader(text(
                "Name\tCount\tShare\nString\tInteger\tDouble\n\"a\tb\"\t3\t0.5\nc\tN/A\tn.a.\nd\tNULL\tNaN\n"));
        // The single-argument constructor finds the type line on its own.
        assertTrue(reader.isHasClassHeader());
        assertEquals("Count", reader.getColumnName(1));
        assertEquals(Integer.class, reader.getClass(1));
        assertEquals(Double.class, reader.getClass(2));
        List<Object[]> rows = rows(reader);
        assertEquals(3, rows.size());
        assertArrayEquals(new Object[]{"a\tb", 3, 0.5}, rows.get(0));
        // Both missing-value markers become null, in the Integer column and in the Double column.
        assertArrayEquals(new Object[]{"c", null, null}, rows.get(1));
        assertArrayEquals(new Object[]{"d", null, null}, rows.get(2));
    }

    @Test
    public void typeLineIsDetectedOnlyWhenEveryTokenIsAType() {
        TabDataReader typed = new TabDataReader(text("A\tB\nString\tDouble\nu\t1\n"), true, false);
        assertTrue(typed.isHasClassHeader());
        assertEquals(Double.class, typed.getClass(1));

        // The second line `u 1` is not made of type names, so it stays data and every column
        // defaults to String.
        TabDataReader untyped = new TabDataReader(text("A\tB\nu\t1\ny\t2\n"), true, false);
        assertFalse(untyped.isHasClassHeader());
        assertEquals(String.class, untyped.getClass(1));
        List<Object[]> rows = rows(untyped);
        assertEquals(2, rows.size());
        // With String columns, `1` stays the text `"1"`.
        assertArrayEquals(new Object[]{"u", "1"}, rows.get(0));
    }

    @Test
    public void headerOfSeveralLines() {
        PerfectDataReader reader = new PerfectDataReader(text("a\tb\n1\t2\nString\tInteger\nu\t7\n"),
                TokenizerFactory.getTabDelimitedInstance(), true, true, "String", 0, Integer.MAX_VALUE, 2,
                new DefaultTypemapModel());
        // Column 1's name combines the tokens of both header lines, `b` then `2`.
        assertEquals(new MultilineHeaderModel(new String[]{"b", "2"}), reader.getColumnName(1));
        // `7` is converted to Integer by the type line that follows the two header lines.
        assertArrayEquals(new Object[]{"u", 7}, rows(reader).get(0));
    }

    @Test
    public void readerWithoutHeadersKeepsTheLinesInOrder() {
        // Without headers every line is data, and every value is a String.
        List<Object[]> rows = rows(new TabDataReader(text("1\t2\n3\t4\n5\t6\n"), false, false));
        assertEquals(3, rows.size());
        assertArrayEquals(new Object[]{"1", "2"}, rows.get(0));
        assertArrayEquals(new Object[]{"3", "4"}, rows.get(1));
        // A last line with no trailing newline is still read.
        assertArrayEquals(new Object[]{"5", "6"}, rows(new TabDataReader(text("5\t6"), false, false)).get(0));
    }

    @Test
    public void genericReaderWithoutHeadersReadsASingleLine() {
        List<Object[]> rows = rows(new GenericDataReader(text("5;6"), ';', false, false));
        assertEquals(1, rows.size());
        assertArrayEquals(new Object[]{"5", "6"}, rows.get(0));
    }

    @Test
    public void genericReaderSplitsAtEachDelimiter() {
        // The quotes around `q` are stripped. The empty field between two semicolons becomes null
        // in the Integer column, and `2.5` is read as Double.
        GenericDataReader reader = new GenericDataReader(text("A;B;C\nString;Integer;Double\n\"q\";;2.5\n"), ';');
        assertEquals(3, reader.getColumnCount());
        Object[] row = rows(reader).get(0);
        assertEquals("q", row[0]);
        assertNull(row[1]);
        assertEquals(2.5, row[2]);
    }

    /**
     * The timeout bounds the test to ten seconds, so a reader that never reports its end fails
     * instead of hanging.
     */
    @Test(timeout = 10000)
    public void startLineAfterTheLastLineGivesNoRows() {
        assertEquals(0, rows(new TabDataReader(text("A\tB\n1\t2\n"), true, true, "String", 5, Integer.MAX_VALUE)).size());
        assertEquals(0, rows(new GenericDataReader(text("A;B\n1;2\n"), ';', true, true, "String", 5, Integer.MAX_VALUE)).size());
    }

    @Test
    public void rowsThatArriveLaterAreStillRead() {
        // the second part is not ready while the first is read, as on a pipe
        Reader reader = new InputStreamReader(new SequenceInputStream(
                new ByteArrayInputStream("A\tB\nString\tInteger\nu\t1\n".getBytes()),
                new ByteArrayInputStream("v\t2\n".getBytes())));
        // Row `v 2` comes from the second stream and is still read and converted by the type line.
        List<Object[]> rows = rows(new TabDataReader(reader));
        assertEquals(2, rows.size());
        assertArrayEquals(new Object[]{"v", 2}, rows.get(1));
    }

    @Test
    public void fieldsBeyondTheColumnsAreNull() {
        // The data row has a third field `w`, beyond the two columns.
        for (DataReader reader : new DataReader[]{new TabDataReader(text("A\tB\nString\tString\nu\tv\tw\n")),
                new GenericDataReader(text("A;B\nString;String\nu;v;w\n"), ';')}) {
            reader.nextRow();
            // The third `nextColumn` gives null instead of `w`.
            assertArrayEquals(new Object[]{"u", "v", null},
                    new Object[]{reader.nextColumn(), reader.nextColumn(), reader.nextColumn()});
        }
    }

    @Test
    public void genericReaderHeaderRowsOfOtherWidthsAndAnUnknownType() {
        // Two header lines, the second one three fields wide, followed by a three-field type line
        // and a three-field data row.
        GenericDataReader rows = new GenericDataReader(text("A;B\na;b;c\nString;String;String\nu;v;w\n"), ';',
                true, true, "String", 0, Integer.MAX_VALUE, 2, new DefaultTypemapModel());
        // The column count follows the first header line's two fields.
        assertEquals(2, rows.getColumnCount());
        assertEquals(new MultilineHeaderModel(new String[]{"B", "b"}), rows.getColumnName(1));

        // `NoSuchType` is not a known type, so column 1 falls back to String and the value `v` is
        // kept.
        GenericDataReader unknown = new GenericDataReader(text("A;B\nString;NoSuchType\nu;v\n"), ';');
        assertEquals(String.class, unknown.getClass(1));
        assertArrayEquals(new Object[]{"u", "v"}, rows(unknown).get(0));
    }
}
