/*
 * Base for column models that are read-only unless a subclass overrides isEditable and setObject,
 * counting one object per row.
 */
package com.daltevex.data.column;

public abstract class AbstractColumnModel<O> implements ColumnModel<O> {

    public boolean isEditable() {
        return false;
    }

    public void setObject(int row, O object) {
        throw new RuntimeException("Operation not allowed");
    }

    public int getObjectCount() {
        return getRowCount();
    }

    /**
     * Rows "a", unavailable, "c" print as the class name followed by [a, NaN, c].
     */
    public String toString() {
        String s = getClass().getName() + "[";
        for (int i = 0; i < getRowCount(); i++) {
            if (isAvailable(i)) {
                s += getObject(i);
            } else {
                s += "NaN";
            }

            if (i < getRowCount() - 1) {
                s += ", ";
            }
        }

        s += "]";

        return s;
    }
}
