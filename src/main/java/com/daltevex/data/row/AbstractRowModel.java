package com.daltevex.data.row;

/**
 * A row model that writes itself as its values.
 */
public abstract class AbstractRowModel implements RowModel {

    public String toString() {
        String s = getClass().getName() + "[";
        for (int i = 0; i < getColumnCount(); i++) {
            s += isAvailable(i) ? getObject(i) : "NaN";
            if (i < getColumnCount() - 1) {
                s += ", ";
            }
        }
        return s + "]";
    }
}
