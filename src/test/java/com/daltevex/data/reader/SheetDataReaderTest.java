/*
 * Writes an Excel workbook in memory with POI, then parses the bytes back through `SimpleBbdModel`
 * and `SimpleBiffModel` into a `WorkbookModel`. Tests read its sheets with `SheetDataReader`: a
 * typed table into `SimpleTableModel` and a headerless sheet of numbers into `SimpleMatrixModel`.
 * A third test collects log records to check the exceptions logged for an unknown type name and
 * for a value that does not fit its column type. The workbook is built once in `writeWorkbook` and
 * shared read-only by every test.
 */
package com.daltevex.data.reader;

import com.daltevex.data.matrix.SimpleMatrixModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.util.ole.SimpleBbdModel;
import com.daltevex.util.ole.biff.SimpleBiffModel;
import com.daltevex.util.ole.biff.workbook.WorkbookModel;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;

public class SheetDataReaderTest {

    private static WorkbookModel workbook;

    @BeforeClass
    public static void writeWorkbook() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        Sheet table = poi.createSheet("table");
        // Row 0 holds names, row 1 type names, and rows 2 and 3 data. Column `bad` names an
        // unknown type, `big` has the non-number `abc`, and `code` is a String column holding
        // numeric cells.
        Object[][] cells = {
                {"name", "count", "price", "bad", "big", "id", "code"},
                {"String", "Integer", "Double", "NoSuchType", "java.math.BigDecimal", "Long", "String"},
                {"a", 3, 1.5, "q", 7, 12345678, 7},
                {"b", 4, "N/A", "r", "abc", 20, 8.5}};
        for (int r = 0; r < cells.length; r++) {
            Row row = table.createRow(r);
            for (int c = 0; c < cells[r].length; c++) {
                // Only strings are written as text; every other value, integers included, is
                // stored as a double cell.
                if (cells[r][c] instanceof String) row.createCell(c).setCellValue((String) cells[r][c]);
                else row.createCell(c).setCellValue(((Number) cells[r][c]).doubleValue());
            }
        }
        // A 100-by-3 sheet where cell (r, c) holds r*10+c+0.5.
        Sheet numbers = poi.createSheet("numbers");
        for (int r = 0; r < 100; r++) {
            Row row = numbers.createRow(r);
            for (int c = 0; c < 3; c++) row.createCell(c).setCellValue(r * 10 + c + 0.5);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        poi.write(out);
        // The bytes are parsed by the `SimpleBbdModel` and `SimpleBiffModel` readers, not by POI.
        SimpleBbdModel file = new SimpleBbdModel(new ByteArrayInputStream(out.toByteArray()));
        workbook = new SimpleBiffModel(file.getWorkbookStream()).getWorkbookModel();
    }

    private static SheetDataReader reader(int sheet, boolean headers, String defaultType) {
        // The `headers` flag drives both boolean arguments and the header line count: 1 line with
        // headers, none without.
        return new SheetDataReader(workbook.getSheetModel(sheet), headers, headers, defaultType, 0, 0, headers ? 1 : 0, new DefaultTypemapModel());
    }

    @Test
    public void readsTypedTable() {
        SimpleTableModel table = new SimpleTableModel(reader(0, true, "String"));
        // Two data rows remain after the name and type rows.
        assertEquals(2, table.getRowCount());
        assertEquals("price", table.getColumnName(2));
        assertEquals(Integer.class, table.getColumnClass(1));
        assertEquals("b", table.getValueAt(1, 0));
        // The stored 4.0 comes back as an Integer because of the `Integer` type name.
        assertEquals(4, table.getValueAt(1, 1));
        assertEquals(1.5, table.getValueAt(0, 2));
        // `N/A` in a Double column is read as missing.
        assertEquals(null, table.getValueAt(1, 2));
        // The column whose type is unknown is read with the default type String.
        assertEquals("r", table.getValueAt(1, 3));
        // The `Long` type turns the stored 12345678.0 into a Long.
        assertEquals(12345678L, table.getValueAt(0, 5));
        assertEquals(20L, table.getValueAt(1, 5));
        // Numeric cells in a String column become text without a fraction when whole: 7.0 gives
        // `"7"` and 8.5 gives `"8.5"`.
        assertEquals("7", table.getValueAt(0, 6));
        assertEquals("8.5", table.getValueAt(1, 6));
    }

    @Test
    public void readsMatrixOfNumbers() {
        // No header rows and default type Double, so all 100 rows are numeric data.
        SimpleMatrixModel matrix = new SimpleMatrixModel(reader(1, false, "Double"));
        assertEquals(100, matrix.getRowCount());
        assertEquals(3, matrix.getColumnCount());
        assertEquals(0.5, matrix.getDouble(0, 0), 0);
        // The last cell is 99*10+2+0.5 = 992.5.
        assertEquals(992.5, matrix.getDouble(99, 2), 0);
    }

    @Test
    public void logsUnknownTypesAndIncompatibleValues() {
        List<Throwable> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                // Keeps only the exception attached to each record.
                logged.add(record.getThrown());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // Attached to the `com.daltevex` logger so that records logged on its child loggers reach
        // the handler through the logger hierarchy.
        Logger logger = Logger.getLogger("com.daltevex");
        logger.addHandler(handler);
        try {
            DataReader reader = reader(0, true, "String");
            assertEquals(String.class, reader.getClass(3));
            reader.nextRow();
            for (int c = 0; c < 5; c++) reader.nextColumn();
        } finally {
            // Removed in `finally` so the handler does not keep collecting records after this
            // test.
            logger.removeHandler(handler);
        }
        assertEquals(InvalidTypeException.class, logged.get(0).getClass());
        // D is column index 3, and row 2 is the type row counted from 1.
        assertEquals("Invalid type NoSuchType in cell D2", logged.get(0).getMessage());
        Throwable last = logged.get(logged.size() - 1);
        assertEquals(IncompatibleValueException.class, last.getClass());
        // The last logged error names E4, the `abc` cell of the second data row in column index 4.
        assertEquals("Value abc of cell E4 is not compatible with type java.math.BigDecimal", last.getMessage());
    }
}
