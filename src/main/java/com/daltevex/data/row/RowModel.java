package com.daltevex.data.row;

/**
 * One row: a value, its class and its name for each column.
 */
public interface RowModel {

    int getColumnCount();

    Object getName(int column);

    Class getMembership(int column);

    Object getObject(int column);

    boolean isAvailable(int column);
}
