/*
 * Base TableModel that keeps a plain list of listeners and turns the usual change notifications
 * into TableModelEvents delivered to them in registration order. Subclasses supply row and column
 * counts and values; by default columns are named with spreadsheet-style letters, typed as Object
 * and read-only.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class AbstractTableModel implements TableModel {

    /**
     * Registration order is delivery order; the same listener added twice is called twice, and
     * remove drops only its first copy.
     */
    protected List<TableModelListener> listeners = new ArrayList<TableModelListener>();


    @Override
    public String getColumnName(int columnIndex) {
        String result = "";
        // Builds letters from the right in bijective base 26: index 0 gives A and 25 gives Z,
        // while 26 gives j=0, so A, then 26/26-1=0, A again, so AA.
        while (columnIndex >= 0) {
            int j = columnIndex % 26;
            result = (char)(j+65) + result;
            columnIndex = columnIndex / 26 - 1;
        }
        return result;
    }

    /**
     * Linear scan through getColumnName, so names from subclass overrides are matched; returns the
     * first match or -1, and a null name throws NullPointerException.
     */
    public int findColumn(String columnName) {
        for (int i = 0; i < getColumnCount(); i ++) {
            if (columnName.equals(getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Ignores writes, matching isCellEditable returning false for every cell.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    protected void fireTableDataChanged() {
        fireTableChanged(new TableModelEvent(this));
    }

    protected void fireTableStructureChanged() {
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    protected void fireTableRowsInserted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    protected void fireTableRowsUpdated(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    protected void fireTableRowsDeleted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    protected void fireTableCellUpdated(int row, int column) {
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }

    public void fireTableChanged(TableModelEvent e) {
        // Listeners run synchronously on the calling thread; adding or removing a listener from
        // inside tableChanged makes the list iterator throw ConcurrentModificationException.
        for (TableModelListener listener : listeners) {
            listener.tableChanged(e);
        }
    }

}
