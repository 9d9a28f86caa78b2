/*
 * Builds Excel (.xls, .xlsx) and OpenDocument spreadsheets in a temporary folder and checks what
 * the data sources load from them. The tests cover which sheet is chosen, how cell values map to
 * column classes, and whether a source saved into an XML element and restored through
 * DataSourceFactory reads the same named sheet. With no sheet selected, the expected result is
 * First, the sheet after the empty one. When a sheet is selected, that sheet is loaded.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static com.daltevex.data.source.TestFileHelper.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.GregorianCalendar;

import nu.xom.Element;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

public class SpreadsheetDataSourceTest {

    /**
     * Index 0 is the empty sheet. Sheet i holds its own name and i + 0.5, so First has 1.5 and
     * Second has 2.5.
     */
    private static final String[] SHEETS = {"Empty", "First", "Second"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A workbook of an empty sheet and two sheets of a name and a number; selected: the selected sheet or -1. */
    private File workbook(String name, final Workbook workbook, int selected) throws Exception {
        for (int i = 0; i < SHEETS.length; i++) {
            Sheet sheet = workbook.createSheet(SHEETS[i]);
            // With selected -1, no sheet is marked selected.
            sheet.setSelected(i == selected);
            if (i > 0) {
                Row header = sheet.createRow(0);
                header.createCell(0).setCellValue("Name");
                header.createCell(1).setCellValue("Size");
                Row row = sheet.createRow(1);
                row.createCell(0).setCellValue(SHEETS[i]);
                row.createCell(1).setCellValue(i + 0.5);
            }
        }
        // workbook::write fits Content because Workbook.write takes an OutputStream.
        return write(new File(folder.getRoot(), name), workbook::write);
    }

    /**
     * Returns the element the source wrote itself into, ready for DataSourceFactory to rebuild
     * from.
     */
    private static Element save(DataSource dataSource) {
        Element root = new Element("TreeMap");
        dataSource.save(root);
        return root;
    }

    @Test
    public void excelWorkbooks() throws Exception {
        File xls = workbook("book.xls", new HSSFWorkbook(), -1);
        assertEquals("Name (String)\tSize (Double)\nFirst\t1.5", describe(DataSourceFactory.getDataSource(xls).load(null)));
        // A source named for Second is checked only after it has been saved and restored.
        Element root = save(new ExcelDataSource(xls, "Second"));
        assertEquals("Name (String)\tSize (Double)\nSecond\t2.5", describe(DataSourceFactory.getDataSource(root).load(null)));

        // Sheet 2 is marked selected, so Second is loaded without being named.
        File xlsx = workbook("book.xlsx", new XSSFWorkbook(), 2);
        assertEquals("Name (String)\tSize (Double)\nSecond\t2.5", describe(DataSourceFactory.getDataSource(xlsx).load(null)));
    }

    @Test
    public void excelRowGapsAndFormulas() throws Exception {
        for (Workbook workbook : new Workbook[] {new HSSFWorkbook(), new XSSFWorkbook()}) {
            Sheet sheet = workbook.createSheet("Formulas");
            Row header = sheet.createRow(0);
            String[] names = {"Name", "N", "Twice", "Shout", "Big", "Error"};
            for (int i = 0; i < names.length; i++) {
                header.createCell(i).setCellValue(names[i]);
            }
            // Only rows 1 and 3 are created. The empty row between them is left out, as the two
            // expected data rows show.
            for (int i = 1; i <= 3; i += 2) {
                Row row = sheet.createRow(i);
                // Row 1 gives n1 and 1.5, and row 3 gives n2 and 4.5. The formulas then yield 3
                // and 9, n1! and n2!, false and true, and a division error.
                row.createCell(0).setCellValue("n" + (i + 1) / 2);
                row.createCell(1).setCellValue(i * 1.5);
                row.createCell(2).setCellFormula("B" + (i + 1) + "*2");
                row.createCell(3).setCellFormula("A" + (i + 1) + "&\"!\"");
                row.createCell(4).setCellFormula("B" + (i + 1) + ">2");
                row.createCell(5).setCellFormula("1/0");
            }
            // Stores each formula's result in its cell, so the written file carries cached values
            // as well as formulas.
            workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
            File file = write(new File(folder.getRoot(), "formulas" + (workbook instanceof HSSFWorkbook ? ".xls" : ".xlsx")), workbook::write);
            // The whole-number results 3 and 9 are expected as Integer, while N stays Double. The
            // error cells load as null, in a column of class Object.
            assertEquals("Name (String)\tN (Double)\tTwice (Integer)\tShout (String)\tBig (Boolean)\tError (Object)"
                    + "\nn1\t1.5\t3\tn1!\tfalse\tnull\nn2\t4.5\t9\tn2!\ttrue\tnull",
                    describe(DataSourceFactory.getDataSource(file).load(null)));
        }
    }

    @Test
    public void odfSpreadsheet() throws Exception {
        final OdfSpreadsheetDocument document = OdfSpreadsheetDocument.newSpreadsheetDocument();
        // Removes the tables a new document comes with, so only the two sheets below exist.
        for (OdfTable table : document.getTableList()) {
            table.remove();
        }
        for (int i = 1; i < SHEETS.length; i++) {
            // a column without a name and an empty last row are left out
            OdfTable table = OdfTable.newTable(document, 3, 5);
            table.setTableName(SHEETS[i]);
            String[] header = {"Name", "Size", "", "Count", "When"};
            for (int column = 0; column < header.length; column++) {
                table.getCellByPosition(column, 0).setStringValue(header[column]);
            }
            // The padding spaces are gone in the expected First, so the cell text is trimmed.
            table.getCellByPosition(0, 1).setStringValue(" " + SHEETS[i] + " ");
            table.getCellByPosition(1, 1).setDoubleValue(i + 0.5);
            table.getCellByPosition(2, 1).setStringValue("no name");
            table.getCellByPosition(3, 1).setDoubleValue(i * 1.0);
            // Month 0 is January, so First gets 2020-01-01 and Second gets 2020-01-02.
            table.getCellByPosition(4, 1).setDateValue(new GregorianCalendar(2020, 0, i));
        }
        File ods = write(folder.newFile("book.ods"), document::save);
        String columns = "Name (String)\tSize (Double)\tCount (Integer)\tWhen (Date)\n";
        assertEquals(columns + "First\t1.5\t1\t2020-01-01", describe(DataSourceFactory.getDataSource(ods).load(null)));
        Element root = save(new ODFSpreadsheetDataSource(ods, "Second"));
        assertEquals(columns + "Second\t2.5\t2\t2020-01-02", describe(DataSourceFactory.getDataSource(root).load(null)));
    }
}
