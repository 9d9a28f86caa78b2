/*
 * Tests `DataSourceFactory`: the ordered list of type names, file filter lookup with its fallback,
 * and choosing a source by suffix, type name or file filter. It also covers restoring sources from
 * saved XML and failing to load a missing file. The helpers save a source under a `TreeMap`
 * element and read back the `type` attribute of its `DataSource` child, so each check compares
 * type names as the sources save them.
 */
package com.daltevex.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltevex.data.format.ExcelDataFormat;
import com.daltevex.data.format.FileURLDataFormat;
import com.daltevex.data.format.ODFSpreadsheetDataFormat;
import com.daltevex.util.file.filter.DaltevexTreeMapFileFilter;
import com.daltevex.util.file.filter.JarFileFilter;
import com.daltevex.util.file.filter.SvgFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Element;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSourceFactoryTest {

    /**
     * The exact order `getTypes` must return.
     */
    private static final List<String> TYPES = Arrays.asList("InfoScope", "TreeMap", "PCoord", "TabDelimited",
            "CommaDelimited", "Excel", "ODFSpreadsheet", "HCIL", "treeml", "MicrosoftProjectDataInterchange",
            "MicrosoftProjectExchange", "MicrosoftProjectDataSource", "Zip", "Jar", "TextTagCloud", "RTFTagCloud",
            "HTMLTagCloud", "Shapefile", "MicrosoftAccessDataSource");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Saves the source under a TreeMap root and returns that root. */
    private static Element save(DataSource dataSource) {
        Element root = new Element("TreeMap");
        dataSource.save(root);
        return root;
    }

    private static String typeOf(DataSource dataSource) {
        // Gives null when the factory found no source.
        return dataSource == null ? null : save(dataSource).getFirstChildElement("DataSource").getAttributeValue("type");
    }

    private static URL url(File file) throws IOException {
        return file.toURI().toURL();
    }

    @Test
    public void typesAndFileFilters() {
        List<String> types = new ArrayList<String>();
        for (String type : DataSourceFactory.getTypes()) {
            types.add(type);
        }
        assertEquals(TYPES, types);

        // The first filter listed belongs to `InfoScope`. An unknown or null type name gets the
        // `DaltevexTreeMapFileFilter`.
        assertEquals(DataSourceFactory.getFileFilters().iterator().next(), DataSourceFactory.getFileFilter("InfoScope"));
        assertEquals(new DaltevexTreeMapFileFilter(), DataSourceFactory.getFileFilter("Unknown"));
        assertEquals(new DaltevexTreeMapFileFilter(), DataSourceFactory.getFileFilter(null));
    }

    @Test
    public void dataSourceBySuffix() throws IOException {
        // The upper-case suffix `.MDB` still selects the Access source, while `.bin` selects none.
        String[][] cases = {{"a.MDB", "MicrosoftAccessDataSource"}, {"a.bin", null}};
        for (String[] c : cases) {
            File file = folder.newFile(c[0]);
            assertEquals(c[0], c[1], typeOf(DataSourceFactory.getDataSource(file)));
            assertEquals(c[0], c[1], typeOf(DataSourceFactory.getDataSource(url(file))));
        }
        // A null URL gives no source instead of failing.
        assertNull(DataSourceFactory.getDataSource((URL) null));
    }

    @Test
    public void dataSourceByTypeAndByFileFilter() throws Exception {
        File file = folder.newFile("data.bin");
        // Asking for `Jar` gives a source that saves itself as type `Zip`.
        assertEquals("Zip", typeOf(DataSourceFactory.getDataSource(file, "Jar")));
        assertEquals("Zip", typeOf(DataSourceFactory.getDataSource(url(file), "Jar")));
        assertEquals("Zip", typeOf(DataSourceFactory.getDataSource(file, new JarFileFilter())));
        assertEquals("Zip", typeOf(DataSourceFactory.getDataSource(url(file), new JarFileFilter())));
        // An unknown type name or an unrelated filter falls back to `TabDelimited`, but a null
        // type name gives null.
        assertEquals("TabDelimited", typeOf(DataSourceFactory.getDataSource(file, "Unknown")));
        assertEquals("TabDelimited", typeOf(DataSourceFactory.getDataSource(url(file), "Unknown")));
        assertEquals("TabDelimited", typeOf(DataSourceFactory.getDataSource(file, new SvgFileFilter())));
        assertEquals("TabDelimited", typeOf(DataSourceFactory.getDataSource(url(file), new SvgFileFilter())));
        assertNull(DataSourceFactory.getDataSource(file, (String) null));
    }

    /** Restores the saved source through the factory and through its format, and saves both again. */
    private static void assertRestores(FileURLDataFormat format, DataSource dataSource) throws IOException {
        Element root = save(dataSource);
        String xml = root.toXML();
        // Compares saved XML text, so every saved attribute must survive both restore paths.
        assertEquals(xml, save(DataSourceFactory.getDataSource(root)).toXML());
        // The format is given the `DataSource` child, not the root.
        assertEquals(xml, save(format.getDataSource(root.getFirstChildElement("DataSource"))).toXML());
    }

    @Test
    public void saveAndRestoreFileAndURLSources() throws IOException {
        FileURLDataFormat format = DataSourceFactory.getTabDelimitedDataFormat();
        File file = folder.newFile("data.txt");
        assertRestores(format, format.getDataSource(file));
        assertRestores(format, format.getDataSource(url(file)));
        File sheets = folder.newFile("sheets.bin");
        ExcelDataFormat excelFormat = new ExcelDataFormat();
        // The sheet name `Second` is only saved and restored; the empty file is never loaded.
        assertRestores(excelFormat, excelFormat.getDataSource(sheets, "Second"));
        assertRestores(excelFormat, excelFormat.getDataSource(url(sheets), "Second"));
        ODFSpreadsheetDataFormat odfFormat = new ODFSpreadsheetDataFormat();
        Element odf = save(odfFormat.getDataSource(sheets, "Second"));
        // The ODF source is restored only through its format.
        assertEquals(odf.toXML(), save(odfFormat.getDataSource(odf.getFirstChildElement("DataSource"))).toXML());
    }

    @Test
    public void restoreFallsBackToPathAndSkipsOtherElements() throws IOException {
        File file = folder.newFile("data.txt");
        Element root = save(new TabDelimitedDataSource(file));
        // An extra attribute on the root does not stop the restore.
        root.addAttribute(new Attribute("version", "2.1"));
        Element element = root.getFirstChildElement("DataSource");
        // Points `absolutePath` at a file that does not exist.
        element.getAttribute("absolutePath").setValue(new File(folder.getRoot(), "moved/data.txt").getPath());
        Element restored = save(DataSourceFactory.getDataSource(root)).getFirstChildElement("DataSource");
        // The restored source points at the real file again, so the other saved data decides when
        // `absolutePath` names a missing file.
        assertEquals(file.getAbsolutePath(), restored.getAttributeValue("absolutePath"));
        assertEquals("TabDelimited", restored.getAttributeValue("type"));

        // A `Settings` element placed before `DataSource` is skipped.
        root.insertChild(new Element("Settings"), 0);
        assertEquals("TabDelimited", typeOf(DataSourceFactory.getDataSource(root)));
        // A root without a `DataSource` child gives null, whatever the root's name.
        assertNull(DataSourceFactory.getDataSource(new Element("TreeMap")));
        assertNull(DataSourceFactory.getDataSource(new Element("PCoord")));
    }

    @Test(expected = IOException.class)
    public void missingFileFailsToLoad() throws Exception {
        // Creating a source for the missing `.txt` file succeeds; only `load` throws.
        DataSourceFactory.getDataSource(new File(folder.getRoot(), "missing.txt")).load(null);
    }
}
