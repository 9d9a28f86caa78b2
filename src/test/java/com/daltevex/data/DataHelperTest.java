/*
 * Writes tab-separated files to a temporary folder and checks that DataHelper.loadTxt reads them
 * into a RowMajorDataModel. The first line gives column names and the second column classes, and
 * the rest are rows, read in the named encoding or, without a name, in a default one.
 */
package com.daltevex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsTypedTableInGivenEncoding() throws Exception {
        File file = folder.newFile("t.txt");
        // The bytes are UTF-16, so the load reads correctly only with that name. The last row ends
        // in an empty Size field.
        Files.write(file.toPath(), "Name\tSize\nString\tDouble\nStraße\t1.5\nWeg\t\n".getBytes(StandardCharsets.UTF_16));
        DataModel model = DataHelper.loadTxt(file.toURI().toURL(), "UTF-16");
        assertEquals(RowMajorDataModel.class, model.getClass());
        assertEquals(2, model.getRowCount());
        assertEquals("Size", model.getColumnName(1));
        assertEquals(Double.class, model.getColumnClass(1));
        assertEquals("Straße", model.getValueAt(0, 0));
        assertEquals(1.5, model.getValueAt(0, 1));
        // The empty Size field after "Weg" gives a missing value, not a number, so cell (1, 1) is
        // not available.
        assertFalse(model.isAvailable(1, 1));

        // Without a line of classes, the expected results show that "a\tb" is read as a data row
        // and the columns fall back to String.
        Files.write(file.toPath(), "Key\tValue\na\tb\n".getBytes());
        model = DataHelper.loadTxt(file.toURI().toURL());
        assertEquals(1, model.getRowCount());
        assertEquals(String.class, model.getColumnClass(1));
        assertEquals("b", model.getValueAt(0, 1));
    }
}
