/*
 * Creates zip and jar archives and a directory in the temporary folder with `TestFileHelper`,
 * loads them through `DataSourceFactory` and checks one row per regular file. The first four
 * columns of each row are checked: parent path segments, name without suffix, suffix and size.
 * Directory entries produce no rows. The directory case first saves its source into a `TreeMap`
 * element and restores it from that element through the factory.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.write;
import static com.daltevex.data.source.TestFileHelper.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.GregorianCalendar;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lists the files of zip and jar archives and of a directory.
 */
public class ArchiveDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Column 0 holds the parent directories as an array, empty at the top level, and column 3 the
     * size as a long.
     */
    private static void assertFile(TableModel table, int row, String[] path, String name, String type, long size) {
        assertArrayEquals((Object[]) path, (Object[]) table.getValueAt(row, 0));
        assertEquals(name, table.getValueAt(row, 1));
        assertEquals(type, table.getValueAt(row, 2));
        assertEquals(size, table.getValueAt(row, 3));
    }

    @Test
    public void zipAndJarArchives() throws Exception {
        // deflated entries are streamed: their sizes follow their data
        for (String suffix : new String[]{"zip", "jar"}) {
            // Arguments after the file are name and content pairs. `docs/` with empty content is a
            // directory entry.
            File archive = zip(folder.newFile("archive." + suffix), "top.txt", "hello", "docs/", "", "docs/sub/notes.csv", "a,b");
            // The factory picks the source from the file suffix.
            TableModel table = DataSourceFactory.getDataSource(archive).load(null);
            // Two rows: the `docs/` directory entry is left out.
            assertEquals(2, table.getRowCount());
            assertFile(table, 0, new String[0], "top", "txt", 5);
            // `docs/sub/notes.csv` splits into path `docs`, `sub`, name `notes`, suffix `csv`, and
            // 3 bytes for `a,b`.
            assertFile(table, 1, new String[]{"docs", "sub"}, "notes", "csv", 3);
        }
    }

    @Test
    public void directory() throws Exception {
        // The modification time is set to 15:30 on a fixed day so that column 9 can be checked
        // against 15.
        write(folder.newFile("top.txt"), "hello").setLastModified(new GregorianCalendar(2020, 0, 1, 15, 30).getTimeInMillis());
        folder.newFolder("docs");
        write(folder.newFile("docs/notes.csv"), "a,b");
        Element root = new Element("TreeMap");
        // The directory source is saved into the XML element, and the table is then loaded from
        // the source the factory rebuilds out of that element.
        new DirectoryDataSource(folder.getRoot()).save(root);
        TableModel table = DataSourceFactory.getDataSource(root).load(null);
        assertEquals(2, table.getRowCount());
        assertFile(table, 0, new String[0], "top", "txt", 5);
        assertFile(table, 1, new String[]{"docs"}, "notes", "csv", 3);
        // A directory source gives 12 columns.
        assertEquals(12, table.getColumnCount());
        assertEquals(15, table.getValueAt(0, 9));
    }
}
