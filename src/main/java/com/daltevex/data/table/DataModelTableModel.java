package com.daltevex.data.table;

import com.daltevex.data.DataModel;

/**
 * Shows a DataModel as a TableModel: its column names as text, its column classes and
 * its values, where an unavailable value is null.
 */
public class DataModelTableModel extends AbstractTableModel {

    private final DataModel dataModel;

    public DataModelTableModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public int getRowCount() {
        return dataModel.getRowCount();
    }

    public int getColumnCount() {
        return dataModel.getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex) {
        final Object name = dataModel.getColumnName(columnIndex);
        return name != null ? name.toString() : null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return dataModel.getColumnClass(columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (dataModel.isAvailable(rowIndex, columnIndex)) {
            return dataModel.getValueAt(rowIndex, columnIndex);
        }
        return null;
    }
}
