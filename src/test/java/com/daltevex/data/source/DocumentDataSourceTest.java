package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static com.daltevex.data.source.TestFileHelper.serialize;
import static com.daltevex.data.source.TestFileHelper.write;
import static com.daltevex.data.source.TestFileHelper.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltevex.data.AbstractDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

import javax.swing.table.DefaultTableModel;

import nu.xom.Element;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads TreeMap, InfoScope and PCoord documents in each of their forms.
 */
public class DocumentDataSourceTest {

    private static final String TABLE = "Name (String)\tSize (Integer)\nA\t1\nB\t2";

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
        String xml = "<?xml version=\"1.0\"?>\n" + root.toXML();

        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = new GZIPOutputStream(gzip);
        gzipOut.write(serialize(new DefaultTableModel(new Object[][]{{"A", 1}, {"B", 2}}, new Object[]{"Name", "Size"})));
        gzipOut.close();

        String[][] documents = {{"mtm", "treemap.xml"}, {"mis", "infoscope.xml"}, {"mpc", "pcoord.xml"}};
        for (String[] document : documents) {
            String suffix = document[0];
            File zipped = zip(folder.newFile("zip." + suffix), "datasource.ser", serialize(new SerialDataModel()),
                    document[1], "<Settings color=\"red\"/>");
            DataSource dataSource = DataSourceFactory.getDataSource(zipped);
            assertEquals(suffix, TABLE, describe(dataSource.load(null)));
            assertEquals(suffix, "red", dataSource.getDocument().getRootElement().getAttributeValue("color"));

            dataSource = DataSourceFactory.getDataSource(write(folder.newFile("gzip." + suffix), gzip.toByteArray()));
            assertEquals(suffix, TABLE.replace("String", "Object").replace("Integer", "Object"), describe(dataSource.load(null)));
            assertNull(suffix, dataSource.getDocument());

            dataSource = DataSourceFactory.getDataSource(write(folder.newFile("xml." + suffix), xml));
            assertEquals(suffix, TABLE, describe(dataSource.load(null)));
            assertEquals(suffix, root.toXML(), dataSource.getDocument().getRootElement().toXML());

            dataSource = DataSourceFactory.getDataSource(write(folder.newFile("plain." + suffix), plain));
            assertEquals(suffix, TABLE, describe(dataSource.load(null)));
            assertNull(suffix, dataSource.getDocument());
        }
    }
}
