package com.daltevex.data;

import com.daltevex.data.row.RowModel;

/**
 * A table of values: rows and named, typed columns, where a value may be missing.
 */
public interface DataModel {

    int getRowCount();

    int getColumnCount();

    Object getColumnName(int columnIndex);

    /**
     * @return the index of the column with that name, or -1 if there is none.
     */
    int getColumnIndex(Object columnName);

    Class getColumnClass(int columnIndex);

    Object getValueAt(int rowIndex, int columnIndex);

    boolean isAvailable(int rowIndex, int columnIndex);

    /**
     * @return the row as a row model.
     */
    RowModel getRowModel(int rowIndex);
}
