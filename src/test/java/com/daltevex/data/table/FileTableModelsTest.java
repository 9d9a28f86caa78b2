package com.daltevex.data.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.table.TableModel;

import org.junit.Test;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

public class FileTableModelsTest {

    private static InputStream stream(String text) throws Exception {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    private static Object[] row(TableModel t, int row) {
        final Object[] values = new Object[t.getColumnCount()];
        for (int column = 0; column < values.length; column++) {
            values[column] = t.getValueAt(row, column);
        }
        return values;
    }

    private static Date date(String yyyyMMdd) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd);
    }

    @Test
    public void readsTm3() throws Exception {
        final Tm3TableModel t = new Tm3TableModel(stream("Name\tCount\tWeight\tWhen\n"
                + "STRING\tINTEGER\tFLOAT\tDATE\n"
                + "Paris\t3\t1.5\t01/02/2003\tEurope\tFrance\n"
                + "Oslo\t\theavy\t\tEurope\tNorway\t\n"));
        assertEquals(2, t.getRowCount());
        assertEquals("Path", t.getColumnName(4));
        assertEquals(String[].class, t.getColumnClass(4));
        assertEquals(Date.class, t.getColumnClass(3));
        assertArrayEquals(new Object[]{"Paris", 3, 1.5, date("2003-01-02"), new String[]{"Europe", "France"}}, row(t, 0));
        assertArrayEquals(new Object[]{"Oslo", null, null, null, new String[]{"Europe", "Norway"}}, row(t, 1));
    }

    @Test
    public void readsTreeMLWithoutLoadingItsDtd() throws Exception {
        final TreeMLTableModel t = new TreeMLTableModel(stream("<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE tree SYSTEM \"treeml.dtd\">\n"
                + "<tree><declarations><attributeDecl name=\"name\" type=\"String\"/>"
                + "<attributeDecl name=\"size\" type=\"Int\"/><attributeDecl name=\"born\" type=\"Date\"/></declarations>"
                + "<branch><attribute name=\"name\" value=\"root\"/>"
                + "<branch><attribute name=\"name\" value=\"docs\"/>"
                + "<leaf><attribute name=\"name\" value=\"a\"/><attribute name=\"size\" value=\"12\"/>"
                + "<attribute name=\"born\" value=\"2020-01-02\"/></leaf></branch>"
                + "<leaf><attribute name=\"name\" value=\"b\"/></leaf></branch></tree>"));
        assertEquals(2, t.getRowCount());
        assertEquals(Integer.class, t.getColumnClass(1));
        assertArrayEquals(new Object[]{"a", 12, date("2020-01-02"), new String[]{"root", "docs"}}, row(t, 0));
        assertArrayEquals(new Object[]{"b", null, null, new String[]{"root"}}, row(t, 1));
    }

    @Test
    public void readsZipWithSizesOfStreamedEntries() throws Exception {
        final long time = new GregorianCalendar(2020, 0, 2, 10, 20, 30).getTimeInMillis();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("docs/"));
        final ZipEntry entry = new ZipEntry("docs/readme.txt");
        entry.setTime(time);
        zip.putNextEntry(entry);
        zip.write(new byte[1000]);
        zip.close();

        final ZipTableModel t = new ZipTableModel(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(1, t.getRowCount());   // folders are no rows
        assertArrayEquals(new Object[]{new String[]{"docs"}, "readme", "txt", 1000L}, new Object[]{
                t.getValueAt(0, 0), t.getValueAt(0, 1), t.getValueAt(0, 2), t.getValueAt(0, 3)});
        assertTrue((Long) t.getValueAt(0, 4) < 1000L);
        assertEquals(new Date(time), t.getValueAt(0, 5));
    }

    @Test
    public void readsJar() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final JarOutputStream jar = new JarOutputStream(bytes, new Manifest());
        jar.putNextEntry(new ZipEntry("com/acme/Main.class"));
        jar.write(new byte[]{(byte) 0xCA, (byte) 0xFE});
        jar.close();

        final ZipTableModel t = new ZipTableModel(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(2, t.getRowCount());
        assertArrayEquals(new String[]{"META-INF"}, (String[]) t.getValueAt(0, 0));
        assertArrayEquals(new Object[]{new String[]{"com", "acme"}, "Main", "class", 2L}, new Object[]{
                t.getValueAt(1, 0), t.getValueAt(1, 1), t.getValueAt(1, 2), t.getValueAt(1, 3)});
    }

    @Test
    public void readsOdsTable() throws Exception {
        final OdfSpreadsheetDocument document = OdfSpreadsheetDocument.newSpreadsheetDocument();
        final OdfTable sheet = document.getTableList().get(0);
        final String[] header = {"Name", "", "Count", "Weight", "When"};
        for (int column = 0; column < header.length; column++) {
            sheet.getCellByPosition(column, 0).setStringValue(header[column]);
        }
        final Calendar when = new GregorianCalendar(2020, 0, 2);
        sheet.getCellByPosition(0, 1).setStringValue(" a ");
        sheet.getCellByPosition(1, 1).setStringValue("no header");
        sheet.getCellByPosition(2, 1).setDoubleValue(3.0);
        sheet.getCellByPosition(3, 1).setDoubleValue(1.0);
        sheet.getCellByPosition(4, 1).setDateValue(when);
        sheet.getCellByPosition(2, 2).setDoubleValue(4.0);
        sheet.getCellByPosition(3, 2).setDoubleValue(4.5);
        sheet.getCellByPosition(0, 3);   // an empty last row
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        document.save(bytes);

        final OdfSpreadsheetDocument loaded = OdfSpreadsheetDocument.loadDocument(new ByteArrayInputStream(bytes.toByteArray()));
        final SimpleTableModel t = new SimpleTableModel(new ODFTableTableModel(loaded.getTableList().get(0)));
        assertEquals(4, t.getColumnCount());
        assertEquals(2, t.getRowCount());
        assertArrayEquals(new Object[]{"Name", "Count", "Weight", "When"}, new Object[]{
                t.getColumnName(0), t.getColumnName(1), t.getColumnName(2), t.getColumnName(3)});
        assertArrayEquals(new Object[]{String.class, Integer.class, Double.class, Date.class}, new Object[]{
                t.getColumnClass(0), t.getColumnClass(1), t.getColumnClass(2), t.getColumnClass(3)});
        assertArrayEquals(new Object[]{"a", 3, 1.0, when.getTime()}, row(t, 0));
        assertArrayEquals(new Object[]{null, 4, 4.5, null}, row(t, 1));
    }
}
