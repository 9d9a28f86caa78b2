/*
 * Loads `.mtm`, `.mis` and `.mpc` files in four forms through `DataSourceFactory`. The forms are a
 * zip holding a serialized model and a settings XML entry, a gzipped serialized table model, an
 * XML document that saves a tab-delimited source, and plain tab-delimited text. Each loaded table
 * is checked through `describe`, and `getDocument` is checked for the XML each form carries. Two
 * more tests check that a serialized object of another class is refused and that malformed XML
 * fails the load with a `ParsingException` cause.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static com.daltevex.data.source.TestFileHelper.serialize;
import static com.daltevex.data.source.TestFileHelper.write;
import static com.daltevex.data.source.TestFileHelper.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.AbstractDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.swing.table.DefaultTableModel;

import nu.xom.Element;
import nu.xom.ParsingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads TreeMap, InfoScope and PCoord documents in each of their forms.
 */
public class DocumentDataSourceTest {

    /**
     * Expected `describe` output: each column as name plus class in parentheses, then
     * tab-separated rows with no trailing newline.
     */
    private static final String TABLE = "Name (String)\tSize (Integer)\nA\t1\nB\t2";

    /**
     * Maps each suffix to the name of the XML entry inside its zip.
     */
    private static final String[][] DOCUMENTS = {{"mtm", "treemap.xml"}, {"mis", "infoscope.xml"}, {"mpc", "pcoord.xml"}};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A serializable DataModel of the table above. */
    public static class SerialDataModel extends AbstractDataModel implements Serializable {
        public int getRowCount() {
            return 2;
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getColumnName(int column) {
            return column == 0 ? "Name" : "Size";
        }

        public Class getColumnClass(int column) {
            return column == 0 ? String.class : Integer.class;
        }

        public Object getValueAt(int row, int column) {
            return column == 0 ? (Object) "AB".substring(row, row + 1) : (Object) (row + 1);
        }

        public boolean isAvailable(int row, int column) {
            return true;
        }
    }

    @Test
    public void documentsInEachForm() throws Exception {
        String plain = "Name\tSize\nString\tInteger\nA\t1\nB\t2\n";
        File tab = write(folder.newFile("plain.txt"), plain);
        Element root = new Element("TreeMap");
        new TabDelimitedDataSource(tab).save(root);
        // The XML form is this root with an XML declaration in front; its `DataSource` child
        // points at `plain.txt`.
        String xml = "<?xml version=\"1.0\"?>\n" + root.toXML();

        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = new GZIPOutputStream(gzip);
        // A `DefaultTableModel` reports `Object` for every column, which is why the gzip form's
        // expected types are replaced.
        gzipOut.write(serialize(new DefaultTableModel(new Object[][]{{"A", 1}, {"B", 2}}, new Object[]{"Name", "Size"})));
        gzipOut.close();

        String[][] documents = {{"mtm", "treemap.xml"}, {"mis", "infoscope.xml"}, {"mpc", "pcoord.xml"}};
        for (String[] document : documents) {
            String suffix = document[0];
            // The zip holds `datasource.ser` and a settings entry, named after the suffix, whose
            // root has `color="red"`.
            File zipped = zip(folder.newFile("zip." + suffix), "datasource.ser", serialize(new SerialDataModel()),
                    document[1], "<Settings color=\"red\"/>");
            DataSource dataSource = DataSourceFactory.getDataSource(zipped);
            assertEquals(suffix, TABLE, describe(dataSource.load(null)));
            // The document comes from the settings entry of the zip.
            assertEquals(suffix, "red", dataSource.getDocument().getRootElement().getAttributeValue("color"));

            dataSource = DataSourceFactory.getDataSource(write(folder.newFile("gzip." + suffix), gzip.toByteArray()));
            assertEquals(suffix, TABLE.replace("String", "Object").replace("Integer", "Object"), describe(dataSource.load(null)));
            // The gzip form carries no document.
            assertNull(suffix, dataSource.getDocument());

            dataSource = DataSourceFactory.getDataSource(write(folder.newFile("xml." + suffix), xml));
            assertEquals(suffix, TABLE, describe(dataSource.load(null)));
            // The file itself is the document, and the table comes from the tab file it names.
            assertEquals(suffix, root.toXML(), dataSource.getDocument().getRootElement().toXML());

            // Plain text with a document suffix is still read as a tab-delimited table.
            dataSource = DataSourceFactory.getDataSource(write(folder.newFile("plain." + suffix), plain));
            assertEquals(suffix, TABLE, describe(dataSource.load(null)));
            assertNull(suffix, dataSource.getDocument());
        }
    }

    @Test
    public void serializedModelOfAnotherClassIsRefused() throws Exception {
        // A serializable object that is not a data model.
        byte[] other = serialize(new ConcurrentHashMap<String, String>());
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = new GZIPOutputStream(gzip);
        gzipOut.write(other);
        gzipOut.close();
        for (String[] document : DOCUMENTS) {
            DataSource zipped = DataSourceFactory.getDataSource(zip(folder.newFile("zip." + document[0]),
                    "datasource.ser", other, document[1], "<Settings/>"));
            // Both the zipped and the gzipped form refuse it with `InvalidClassException`.
            assertThrows(document[0], InvalidClassException.class, () -> zipped.load(null));
            DataSource gzipped = DataSourceFactory.getDataSource(write(folder.newFile("gzip." + document[0]), gzip.toByteArray()));
            assertThrows(document[0], InvalidClassException.class, () -> gzipped.load(null));
        }
    }

    @Test
    public void malformedXmlFailsTheLoad() throws Exception {
        for (String[] document : DOCUMENTS) {
            // XML cut off inside the `DataSource` tag.
            DataSource xml = DataSourceFactory.getDataSource(write(folder.newFile("xml." + document[0]),
                    "<?xml version=\"1.0\"?>\n<TreeMap><DataSource"));
            // The load throws `IOException` with the XOM `ParsingException` as its cause.
            assertTrue(document[0], assertThrows(IOException.class, () -> xml.load(null)).getCause() instanceof ParsingException);
            DataSource zipped = DataSourceFactory.getDataSource(zip(folder.newFile("zip." + document[0]),
                    "datasource.ser", serialize(new SerialDataModel()), document[1], "<Settings"));
            assertTrue(document[0], assertThrows(IOException.class, () -> zipped.load(null)).getCause() instanceof ParsingException);
        }
    }
}
