/*
 * Reads a SheetModel spreadsheet cell by cell through the same row and column iteration as the
 * text readers. The constructor uses row as a cursor starting at startRow: it takes column names
 * from headerRowCount rows, then type names from the next row when hasTypeHeader is set, and
 * resolves each to a class and builder through the typemap. The column count always comes from the
 * sheet. nextColumn turns the cell at the current position into text and builds the value with
 * that column's builder, logging failures with spreadsheet-style cell references.
 */
package com.daltevex.data.reader;

import com.daltevex.data.header.MultilineHeaderModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.ole.biff.sheet.SheetModel;

import java.lang.reflect.InvocationTargetException;

public class SheetDataReader implements DataReader {
    private final SheetModel sheet;

    private Object[] columnNames;
    private Class[] columnClasses;
    private String[] columnTypeNames;
    private TypemapModel.Builder[] columnBuilders;

    private int column;
    private int row;

    /**
     * The row count of the data area, without the header rows.
     */
    private final int rowCount;

    public SheetDataReader(final SheetModel sheet, boolean hasNameHeader, boolean hasTypeHeader, String defaultType, final int startRow, int rowOffset, int headerRowCount, final TypemapModel typemap) {
        this.sheet = sheet;

        // The row serves as a cursor through the header rows before data iteration begins.
        this.row = startRow;
        this.column = -1;

        this.rowCount = sheet.getRowCount() - startRow - (hasTypeHeader ? 1 : 0) - headerRowCount;

        columnNames = new Object[getColumnCount()];
        columnClasses = new Class[getColumnCount()];
        columnTypeNames = new String[getColumnCount()];
        columnBuilders = new TypemapModel.Builder[getColumnCount()];

        for (int c = 0; c < getColumnCount(); c++) {
            if (hasNameHeader) {

                if (headerRowCount != 1) {
                    String[] names = new String[headerRowCount];

                    for (int r = 0; r < headerRowCount; r++) {
                        // Empty cells in multi-row headers stay null in the combined name.
                        if (sheet.getObject(row + r, c) != null)
                            names[r] = sheet.getObject(row + r, c).toString();
                        else
                            names[r] = null;
                    }

                    columnNames[c] = new MultilineHeaderModel(names);
                } else {
                    // With a single name row, the cell object itself is used as the name, without
                    // conversion to String.
                    columnNames[c] = sheet.getObject(row, c);

                }
            } else {
                columnNames[c] = "Column " + c;
            }
        }

        // Moves past the name rows even when hasNameHeader is false.
        row += headerRowCount;

        for (int c = 0; c < getColumnCount(); c++) {
            String typeName;
            if (hasTypeHeader) {
                // An empty type cell falls back to defaultType.
                if (sheet.getObject(row, c) != null)
                    typeName = sheet.getObject(row, c).toString();
                else
                    typeName = defaultType;
            } else {
                typeName = defaultType;
            }

            columnTypeNames[c] = typeName;

            try {
                columnClasses[c] = typemap.getClass(typeName);
                columnBuilders[c] = typemap.getBuilder(typeName);
            } catch (Exception e) {
                // Cell references use letters for the column and one-based rows; for example,
                // column 2 at row 4 is reported as C5. The column then falls back to String.
                Logging.getInstance().process(new InvalidTypeException("Invalid type " + typeName + " in cell " + columnLabel(c) + (row + 1), e));
                columnClasses[c] = String.class;
                columnBuilders[c] = typemap.findBuilder("String");
            }
        }

        if (hasTypeHeader) row++;
    }

    public Object getColumnName(int column) {
        return columnNames[column];
    }

    public Class getClass(int column) {
        return columnClasses[column];
    }

    public int getColumnCount() {
        return sheet.getColumnCount();
    }

    public int getRowCount() {
        return rowCount;
    }

    public void nextRow() {
        column = -1;
        row++;
    }

    public Object nextColumn() {
        column++;

        final Object cell = sheet.getObject(row, column);
        // Double cells go through BigDecimal with trailing zeros stripped and in plain notation,
        // so 3.0 becomes 3 and 1.5E10 becomes 15000000000, which lets integer builders parse whole
        // numbers. Any other cell uses toString, and a null cell stays null.
        final String token = cell instanceof Double d ? java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString() : java.util.Objects.toString(cell, null);

        Object value = null;

        // Unlike the text readers, a single space also counts as missing, and the infinity markers
        // do not.
        if (token == null
                || token.equals("")
                || token.equals(" ")
                || token.equals("n.a.")
                || token.equals("N/A")
                || token.equals("x")
                || token.equals("NaN")
                || token.equals("---")) {

            value = null;

        } else {


            try {
                value = columnBuilders[column].create(token);

                // A null result is turned into an exception so that the general handler below logs
                // it.
                if (value == null)
                    throw new NoSuchFieldException("Instantiation failed for " + token + " as " + columnBuilders[column] + " at row " + row);

            } catch (InvocationTargetException e) {
                // A builder whose conversion threw is reported as an incompatible value, with its
                // cell reference and the column's type name.
                Logging.getInstance().process(new IncompatibleValueException("Value " + token + " of cell " + columnLabel(column) + (row + 1) + " is not compatible with type " + columnTypeNames[column], e));
            } catch (Exception e) {
                Logging.getInstance().process(e);
            }
        }

        return value;
    }

    /**
     * Spreadsheet-style label of a column (A, B, ..., Z, AA, AB, ...).
     */
    private static String columnLabel(int c) {
        // For example, 0 gives A, 25 gives Z, and 27 gives i = 1 and j = 1, hence AB.
        String str = null;

        int i = c % 26;
        int j = c / 26;

        char first = (char) ('A' + i);
        char second = (char) ('A' + j - 1);

        if (j == 0) {
            str = "" + first;
        } else {
            str = "" + second + first;

        }

        return str;
    }


    public boolean hasMoreRow() {
        // More rows remain while the cursor is before the last sheet row index.
        if (row < (sheet.getRowCount() - 1)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasMoreColumn() {
        // Each row is iterated across the sheet's full column count.
        if (column < (sheet.getColumnCount() - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * There is no stream to release.
     */
    public void close() {
    }

    /**
     * The current line number. Returns the current row.
     *
     * @return The current row
     */
    public int getLineNumber() {
        return row;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public boolean isHasClassHeader() {
        return true;
    }

}
