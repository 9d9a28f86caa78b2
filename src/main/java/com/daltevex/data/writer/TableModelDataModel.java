/*
 * Adapts a Swing TableModel to the DataModel interface by passing every call straight to the
 * wrapped table with the same row and column numbers, so the view has exactly the table's shape.
 */
package com.daltevex.data.writer;

import com.daltevex.data.AbstractDataModel;

import javax.swing.table.TableModel;

/**
 * A {@link com.daltevex.data.DataModel} based on a {@link TableModel}.
 *
 * @see TableModel
 */
public class TableModelDataModel extends AbstractDataModel {

    private TableModel tableModel;

    public TableModelDataModel(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * A cell counts as available only when the table returns a non-null value, so a null cell
     * reads as not available rather than as a null value.
     */
    public boolean isAvailable(int row, int column) {
        if (tableModel.getValueAt(row, column) != null) {
            return true;
        } else {
            return false;
        }
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(row, column);
    }

    public Object getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }
}
