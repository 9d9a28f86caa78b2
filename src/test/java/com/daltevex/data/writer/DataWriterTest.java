/*
 * Checks the data writers on a two-row table with a String, an Integer and a Double column, where
 * one Integer is null. The text writers' output is compared line by line after line endings are
 * made plain. The binary writer's output is read back with BinaryDataReader. A last test checks
 * that a stream failing during a write is reported as an UncheckedIOException.
 */
package com.daltevex.data.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.BinaryDataReader;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DataWriterTest {

    /**
     * getColumnClass is overridden because DefaultTableModel reports Object for every column, and
     * the writers print the column types.
     */
    private final DataModel table = new TableModelDataModel(new DefaultTableModel(
            new Object[][]{{"a", 1, 2.5}, {"b", null, 3.0}}, new Object[]{"Name", "Count", "Value"}) {
        public Class getColumnClass(int column) {
            return new Class[]{String.class, Integer.class, Double.class}[column];
        }
    });

    /**
     * close must come before toString, since the BufferedWriter may still hold text. Line
     * separators are turned into \n so that the expected strings hold on any platform.
     */
    private String write(GenericDataWriter writer, StringWriter out) {
        writer.write(table);
        writer.close();
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void textWritersWriteNamesTypesAndValues() {
        StringWriter tab = new StringWriter();
        // The null Count in row b is written as NaN by both the tab and the CSV writers.
        assertEquals("Name\tCount\tValue\nString\tInteger\tDouble\na\t1\t2.5\nb\tNaN\t3.0\n",
                write(new TabDataWriter(new BufferedWriter(tab)), tab));
        StringWriter csv = new StringWriter();
        assertEquals("Name,Count,Value\nString,Integer,Double\na,1,2.5\nb,NaN,3.0\n",
                write(new CsvDataWriter(new BufferedWriter(csv)), csv));
        StringWriter plain = new StringWriter();
        // With the two false flags the name and type lines are left out, and "-" takes the place
        // of the missing value.
        assertEquals("a;1;2.5\nb;-;3.0\n",
                write(new GenericDataWriter(new BufferedWriter(plain), ";", false, false, "-"), plain));
    }

    @Test
    public void binaryReaderReadsWhatBinaryWriterWrote() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new BinaryDataWriter(new DataOutputStream(bytes)).write(table);
        BinaryDataReader reader = new BinaryDataReader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, reader.getRowCount());
        assertEquals("Count", reader.getColumnName(1));
        assertEquals(Integer.class, reader.getClass(1));
        Object[][] values = new Object[2][3];
        for (int row = 0; row < 2; row++) {
            reader.nextRow();
            for (int column = 0; column < 3; column++) {
                values[row][column] = reader.nextColumn();
            }
        }
        assertEquals("a", values[0][0]);
        assertEquals(1, values[0][1]);
        // The null written for Count reads back as null and not as NaN.
        assertEquals(null, values[1][1]);
        assertEquals(3.0, values[1][2]);
    }

    @Test
    public void binaryWriterReportsAFailingStream() {
        // a stream that takes the header and then fails, as a full disk would
        OutputStream failing = new OutputStream() {
            // Counts the bytes taken so far. From the thirteenth byte on, every write throws.
            private int count;

            public void write(int b) throws IOException {
                if (++count > 12) {
                    throw new IOException("disk full");
                }
            }
        };
        try {
            new BinaryDataWriter(new DataOutputStream(failing)).write(table);
            fail("the failure was not reported");
        } catch (UncheckedIOException e) {
            // The IOException from the stream is kept as the cause, so its message can be checked.
            assertEquals("disk full", e.getCause().getMessage());
        }
    }
}
