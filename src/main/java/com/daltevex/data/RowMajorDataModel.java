/*
 * Holds column names and classes as fixed arrays and holds rows as a growing list of row models.
 * Cell reads and availability checks go straight to the stored row model.
 */
package com.daltevex.data;

import com.daltevex.data.row.RowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A data model that keeps its values row by row, as the row models added to it.
 */
public class RowMajorDataModel extends AbstractMutableDataModel {

    private final Object[] columnNames;
    private final Class[] columnClasses;
    private final List<RowModel> rows = new ArrayList<RowModel>();

    public RowMajorDataModel(Object[] columnNames, Class[] columnClasses) {
        // Both arrays are kept as passed; the column count comes from the names, so classes needs
        // at least that many entries.
        this.columnNames = columnNames;
        this.columnClasses = columnClasses;
    }

    public void addRowModel(RowModel rowModel) {
        // The row is not checked against the column count.
        rows.add(rowModel);
    }

    public RowModel getRowModel(int rowIndex) {
        return rows.get(rowIndex);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).getObject(columnIndex);
    }

    public boolean isAvailable(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).isAvailable(columnIndex);
    }
}
