/*
 * Copies a spreadsheet table into memory once, in the constructor. Row 0 supplies the column
 * names, the later rows supply the values, and each column's class is then inferred from the
 * values it holds. Only sheet columns with a non-empty header become model columns, and
 * columnIndexes maps each model column back to its sheet column while rows are read. After that
 * the model answers from its own lists and no longer touches the table.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.odftoolkit.odfdom.doc.table.OdfTable;
import org.odftoolkit.odfdom.doc.table.OdfTableCell;

/**
 * A TableModel wrapping a table of an OpenDocument spreadsheet: the first row names
 * the columns, and each column is typed by the value types of its cells.
 *
 * @see ExcelXTableModel
 */
public class ODFTableTableModel extends AbstractTableModel {

    private final List<String> columnNames = new ArrayList<String>();
    private final List<Class> columnClasses = new ArrayList<Class>();
    private final List<Object[]> rows = new ArrayList<Object[]>();

    public ODFTableTableModel(OdfTable table) {
        List<Integer> columnIndexes = new ArrayList<Integer>();
        // A table without rows gets no columns and no data.
        if (table.getRowCount() > 0) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                // Headers also go through convertCell, so a numeric header 1 becomes the name
                // "1.0".
                Object header = convertCell(table.getCellByPosition(column, 0));
                if (header != null && !header.equals("")) {
                    columnNames.add(header.toString());
                    columnIndexes.add(column);
                }
            }
        }

        for (int r = 1; r < table.getRowCount(); r++) {
            Object[] row = new Object[columnIndexes.size()];
            for (int column = 0; column < row.length; column++) {
                Object value = convertCell(table.getCellByPosition(columnIndexes.get(column), r));
                // Empty strings are stored as null, so blank cells count as missing both in type
                // inference and in the trailing-row check.
                row[column] = "".equals(value) ? null : value;
            }
            rows.add(row);
        }
        // trailing empty rows of the sheet are no data
        while (!rows.isEmpty() && Arrays.equals(rows.get(rows.size() - 1), new Object[columnIndexes.size()])) {
            // Each pass compares the last row with an all-null row of the same width, so trimming
            // stops at the first row that holds any value; empty rows inside the data stay.
            rows.remove(rows.size() - 1);
        }

        for (int column = 0; column < columnIndexes.size(); column++) {
            // A column takes the class of its first non-null value. A value of another class turns
            // the column into Object, and a column with no values ends as Object too.
            Class columnClass = null;
            boolean integers = true;
            for (Object[] row : rows) {
                Object value = row[column];
                if (value != null) {
                    if (columnClass == null) {
                        columnClass = value.getClass();
                    } else if (value.getClass() != columnClass) {
                        columnClass = Object.class;
                    }
                    // Stays true only while every value is a Double equal to its int part: 3.0
                    // passes, 3.5 fails, and 3e9 fails because intValue caps it at 2147483647.
                    integers &= value instanceof Double && ((Double) value).intValue() == (Double) value;
                }
            }
            // Whole-number Double columns become Integer, and their cells are converted in place
            // so that class and values agree.
            if (columnClass == Double.class && integers) {
                columnClass = Integer.class;
                for (Object[] row : rows) {
                    if (row[column] != null) {
                        row[column] = ((Double) row[column]).intValue();
                    }
                }
            }
            columnClasses.add(columnClass != null ? columnClass : Object.class);
        }
    }

    /**
     * Chooses the Java value by the cell's declared value type. A cell with no value type gives
     * null, and any type not listed, text among them, gives the trimmed string.
     */
    private static Object convertCell(OdfTableCell cell) {
        String valueType = cell.getValueType();
        if (valueType == null) {
            return null;
        } else if (valueType.equals("float")) {
            return cell.getDoubleValue();
        } else if (valueType.equals("percentage")) {
            return cell.getPercentageValue();
        } else if (valueType.equals("currency")) {
            return cell.getCurrencyValue();
        } else if (valueType.equals("boolean")) {
            return cell.getBooleanValue();
        } else if (valueType.equals("date")) {
            // Date and time cells give the getTime value of their calendar, or null when the cell
            // holds none.
            return cell.getDateValue() != null ? cell.getDateValue().getTime() : null;
        } else if (valueType.equals("time")) {
            return cell.getTimeValue() != null ? cell.getTimeValue().getTime() : null;
        }
        String s = cell.getStringValue();
        return s != null ? s.trim() : null;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames.get(columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses.get(columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }
}
