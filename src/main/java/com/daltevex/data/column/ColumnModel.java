package com.daltevex.data.column;

import com.daltevex.data.array.ArrayModel;

/**
 * A named column of objects of one class, one per row.
 */
public interface ColumnModel<O> extends ArrayModel<O> {

    Object getName();

    Class getMembership();

    int getRowCount();

    boolean isEditable();

    void setObject(int row, O object);
}
