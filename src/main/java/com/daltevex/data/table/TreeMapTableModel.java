/*
 * Wraps another table model and hides its empty columns, those whose name and every cell are null
 * or blank text. The constructor scans the wrapped model once and keeps the indices of the columns
 * to show. The column methods translate a visible index through that list, while rows pass
 * straight through. The column choice is fixed at construction, so later changes to the wrapped
 * model's columns are not seen.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Shows a TableModel without its empty columns: those with neither a name nor a value.
 */
public class TreeMapTableModel extends AbstractTableModel {

    private final TableModel tableModel;
    /**
     * Wrapped column index for each visible column, in ascending order; for example, with column 1
     * empty out of three, this holds [0, 2].
     */
    private final List<Integer> columnIndexes = new ArrayList<Integer>();

    public TreeMapTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            if (!isEmptyColumn(tableModel, column)) {
                columnIndexes.add(column);
            }
        }
    }

    /**
     * @return whether tableModel has a column with neither a name nor a value.
     */
    public static boolean containsEmptyColumn(TableModel tableModel) {
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            if (isEmptyColumn(tableModel, column)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmptyColumn(TableModel tableModel, int column) {
        if (!isEmpty(tableModel.getColumnName(column))) {
            return false;
        }
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (!isEmpty(tableModel.getValueAt(row, column))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmpty(Object value) {
        // Blank text counts as empty: a cell holding "  " is empty, while 0 is not, because its
        // text is "0".
        return value == null || value.toString().trim().length() == 0;
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return columnIndexes.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return tableModel.getColumnName(columnIndexes.get(columnIndex));
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return tableModel.getColumnClass(columnIndexes.get(columnIndex));
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableModel.getValueAt(rowIndex, columnIndexes.get(columnIndex));
    }
}
