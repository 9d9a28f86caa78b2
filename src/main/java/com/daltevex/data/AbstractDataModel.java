/*
 * Gives a table subclass column lookup, row views and toString, built only from the subclass's own
 * counts, names, classes, cell values and availability.
 */
package com.daltevex.data;

import com.daltevex.data.row.AbstractRowModel;
import com.daltevex.data.row.RowModel;

/**
 * Finds columns by name and shows rows as row models for the subclasses, which give the values.
 */
public abstract class AbstractDataModel implements DataModel {

    /**
     * Scans the columns in order with equals, so when two columns share a name the first one wins.
     */
    public int getColumnIndex(Object columnName) {
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a live view, not a copy: each call on it reads this model again at the captured row
     * index.
     */
    public RowModel getRowModel(final int rowIndex) {
        return new AbstractRowModel() {
            public int getColumnCount() {
                // The outer reference avoids calling the anonymous class's own getColumnCount,
                // which would recurse without end.
                return AbstractDataModel.this.getColumnCount();
            }

            public Object getName(int column) {
                return getColumnName(column);
            }

            public Class getMembership(int column) {
                return getColumnClass(column);
            }

            public Object getObject(int column) {
                return getValueAt(rowIndex, column);
            }

            public boolean isAvailable(int column) {
                return AbstractDataModel.this.isAvailable(rowIndex, column);
            }
        };
    }

    public String toString() {
        return getClass().getName() + "[rowCount=" + getRowCount() + ",columnCount=" + getColumnCount() + "]";
    }
}
