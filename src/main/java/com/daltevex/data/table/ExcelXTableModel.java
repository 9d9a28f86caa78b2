/*
 * Exposes one Apache POI sheet as a table whose header is the sheet's first row and whose rows are
 * the later rows that exist. The constructor maps model columns to sheet columns with a usable
 * header, maps model rows to non-null sheet rows, infers a class per column from the values, and
 * then narrows whole-number numeric columns to Integer. Values are not cached: each getValueAt
 * locates the cell through the index lists and converts it with convertCell, whose numeric result
 * depends on the column class chosen during construction.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * A TableModel wrapping an Excel spreadsheet.
 *
 */
public class ExcelXTableModel extends AbstractTableModel {

    /**
     * Read on every getValueAt, and changed in place by the constructor when empty strings are
     * cleared.
     */
    private Sheet sheet;
    /**
     * Parallel to columnNames and columnClasses: entry i is the sheet column index behind model
     * column i.
     */
    private List<Integer> columnIndexes;
    /**
     * Sheet row numbers behind model rows; sheet rows that do not exist are left out.
     */
    private List<Integer> rowIndexes;
    private List<String> columnNames;
    /**
     * Starts as Object for every column and is replaced by the inferred class; convertCell reads
     * it to choose between int and Double.
     */
    private List<Class> columnClasses;

    public ExcelXTableModel(Sheet sheet) {
        this.sheet = sheet;

        try {
            columnIndexes = new ArrayList<Integer>();
            rowIndexes = new ArrayList<Integer>();
            columnNames = new ArrayList<String>();
            columnClasses = new ArrayList<Class>();
            // Header cells that are blank or convert to null, such as error cells, yield no
            // column, so model columns can skip sheet columns: headers only in A and C give two
            // columns mapped to 0 and 2.
            for (Cell cell : sheet.getRow(sheet.getFirstRowNum())) {
                if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
                    Object header = convertCell(cell.getColumnIndex(), cell);
                    if (header != null) {
                        columnNames.add(header.toString());
                        columnIndexes.add(cell.getColumnIndex());
                        columnClasses.add(Object.class);
                    }
                }
            }

            // With the header in sheet row 0 and data only in rows 1 and 3, rowIndexes becomes [1,
            // 3] and the model has two rows.
            for (int i = sheet.getFirstRowNum() + 1; i <= sheet.getLastRowNum(); i++) {
                if (sheet.getRow(i) != null) {
                    rowIndexes.add(i);
                }
            }

            if (getRowCount() > 0) {
                for (int column = 0; column < getColumnCount(); column ++) {
                    // The class of the first non-null, non-empty value becomes the column class,
                    // and any non-empty value of another class turns it into Object; Double 1.0,
                    // an empty string and Double 2.0 give Double, while adding the string n/a
                    // gives Object.
                    Class columnClass = getColumnClass(column);
                    for (int row = 0; row < getRowCount(); row ++) {
                        Object value = getValueAt(row, column);
                        if (value != null && !value.equals("")) {
                            columnClass = value.getClass();
                            break;
                        }
                    }
                    for (int row = 0; row < getRowCount(); row ++) {
                        Object value = getValueAt(row, column);
                        if (value != null && (!value.equals("")) && value.getClass() != columnClass) {
                            columnClass = Object.class;
                            break;
                        }
                    }

                    // In columns not typed String, cells holding an empty string are overwritten
                    // in the sheet itself with a null string value.
                    if (columnClass != String.class) {
                        for (int row = 0; row < getRowCount(); row ++) {
                            Object value = getValueAt(row, column);
                            if (value != null && value.equals("")) {
                                Cell cell = getCell(row, column);

                                cell.setCellValue((String) null);
                            }
                        }
                    }

                    columnClasses.set(column, columnClass);
                }
            }

            // Runs after inference so only columns already typed as a Number class are tested.
            detectIntegerColumns();
            
        } catch (Exception e) {
            // Any failure, such as a missing header row, is rethrown as IllegalArgumentException
            // naming the sheet.
            throw new IllegalArgumentException("Cannot read sheet " + sheet.getSheetName(), e);
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses.get(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return columnIndexes.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames.get(columnIndex);
    }

    @Override
    public int getRowCount() {
        return rowIndexes.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Converted on every call with the current column class, so values of a column read as
        // Double before detectIntegerColumns and as Integer after it retypes that column.
        Cell cell = getCell(rowIndex, columnIndex);
        return convertCell(columnIndex, cell);
    }

    private Object convertCell(int columnIndex, Cell cell) {
        if (cell != null) {
            // Blank and error cells and a null cell give null; strings are trimmed, so a cell of
            // spaces reads as an empty string.
            switch (cell.getCellType()) {
                case Cell.CELL_TYPE_BLANK:
                    return null;
                case Cell.CELL_TYPE_BOOLEAN:
                    return cell.getBooleanCellValue();
                case Cell.CELL_TYPE_ERROR:
                    return null;
                case Cell.CELL_TYPE_NUMERIC:
                    // Date-formatted numbers become Date; other finite numbers become int,
                    // truncated by the cast, when the column is typed Integer, else Double, and
                    // the size check lets this run while the header is built and columnClasses is
                    // still short.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        return cell.getDateCellValue();
                    }
                    double d = cell.getNumericCellValue();
                    if (!Double.isInfinite(d)) {
                        if (columnClasses.size() > columnIndex && columnClasses.get(columnIndex) == Integer.class) {
                            return (int) d;
                        } else {
                            return d;
                        }
                    }

                    // Infinite numbers are printed to standard error and returned as null.
                    System.err.println(cell + " " + cell.getNumericCellValue());
                    return null;
                case Cell.CELL_TYPE_FORMULA:
                    // Formulas are not re-evaluated: the cached result is used, numeric first,
                    // then boolean, then string, and any other cached type, such as an error,
                    // gives null.
                    double formulaValue = cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC ? cell.getNumericCellValue() : Double.NaN;
                    if (!Double.isNaN(formulaValue)) {
                        if (columnClasses.size() > columnIndex && columnClasses.get(columnIndex) == Integer.class) {
                            return (int) formulaValue;
                        } else {
                            return formulaValue;
                        }
                    }

                    if (cell.getCachedFormulaResultType() == Cell.CELL_TYPE_BOOLEAN) {
                        return cell.getBooleanCellValue();
                    }
                    RichTextString richText = cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING ? cell.getRichStringCellValue() : null;
                    if (richText != null) {
                        return richText.getString();
                    }
                    return null;
                case Cell.CELL_TYPE_STRING:
                    String s = cell.getRichStringCellValue().getString();
                    if (s != null) {
                        s = s.trim();
                    }
                    return s;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    private Cell getCell(int rowIndex, int columnIndex) {
        // The row always exists because rowIndexes holds only non-null rows, but the cell may be
        // absent, which gives null.
        Row row = sheet.getRow(rowIndexes.get(rowIndex));
        return row.getCell(columnIndexes.get(columnIndex));
    }

    private void detectIntegerColumns() {
        boolean integerColumns = false;
        // Each column that isIntegerColumn accepts is retyped to Integer, after which convertCell
        // returns int values for it.
        for (int i = 0; i < getColumnCount(); i ++) {
            if (isIntegerColumn(i)) {
                setIntegerColumn(i);
            }
        }

        if (integerColumns) {
            fireTableDataChanged();
        }
    }

    private void setIntegerColumn(int column) {
        columnClasses.set(column, Integer.class);
    }

    private boolean isIntegerColumn(int column) {
        Class columnClass = getColumnClass(column);
        // Only Number-typed columns not yet Integer qualify; Date, String, Boolean and Object
        // columns are rejected at once.
        if (columnClass == Integer.class || !Number.class.isAssignableFrom(columnClass)) {
            return false;
        }
        // Every non-null value must equal its int conversion: 3.0 and 4.0 pass, 2.5 fails, 1e10
        // fails because intValue saturates at Integer.MAX_VALUE, and NaN fails since its intValue
        // of 0 never equals it.
        for (int i = 0; i < getRowCount(); i ++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof Number) {
                    Number number = (Number) value;
                    if (number.intValue() != number.doubleValue()) {
                        return false;
                    }
                } else if (!(value instanceof Integer)) {
                    return false;
                }
            }
        }
        return true;
    }
}
