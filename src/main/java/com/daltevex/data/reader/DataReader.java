package com.daltevex.data.reader;

/**
 * Reads a table row by row and, within a row, column by column. The names and classes of
 * the columns are known before the first row.
 */
public interface DataReader {

    int getColumnCount();

    Object getColumnName(int column);

    Class getClass(int column);

    /**
     * @return the number of rows, or -1 if it is not known in advance.
     */
    int getRowCount();

    boolean hasMoreRow();

    void nextRow();

    boolean hasMoreColumn();

    /**
     * @return the value of the next column of this row, or null for a missing value.
     */
    Object nextColumn();

    int getLineNumber();

    void close();
}
