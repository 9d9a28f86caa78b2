/*
 * Holds a table in memory: an array of column names, an array of column classes and a list of
 * Object rows. A constructor fills these once, and afterwards they are only read. Each of the
 * three constructors fills the same fields from a different source: a DataReader walked row by row
 * and column by column, another TableModel copied cell by cell, or a JDBC ResultSet read through
 * an optional DatabaseDriver. The accessors answer from these structures, with rows kept in the
 * order they were read.
 */
package com.daltevex.data.table;

import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.db.JDBCTypes;
import com.daltevex.data.reader.DataReader;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * A TableModel that keeps its names, classes and values in memory, read from a
 * DataReader, copied from another TableModel or read from a JDBC ResultSet.
 */
public class SimpleTableModel extends AbstractTableModel {

    /**
     * The length of this array gives the column count; an entry is null when the source gives no
     * name.
     */
    private final String[] columnNames;
    private final Class[] columnClasses;
    /**
     * Each row array has one slot per column, and a slot that is never filled stays null.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();

    /**
     * Reads all rows of reader; an unknown row count (-1) reads until no rows remain.
     * A failure of the reader is thrown as an IllegalStateException.
     */
    public SimpleTableModel(DataReader reader) {
        final int columnCount = reader.getColumnCount();
        columnNames = new String[columnCount];
        columnClasses = new Class[columnCount];
        for (int column = 0; column < columnCount; column++) {
            final Object name = reader.getColumnName(column);
            columnNames[column] = name != null ? name.toString() : null;
            columnClasses[column] = reader.getClass(column);
        }

        try {
            // A row count of -1 means the count is unknown, so rows are read while hasMoreRow
            // holds; otherwise exactly getRowCount rows are read.
            if (reader.getRowCount() == -1) {
                while (reader.hasMoreRow()) {
                    // In this branch nextRow moves onto a row before its columns are read, whereas
                    // the known-count branch reads the columns first and calls nextRow afterwards.
                    reader.nextRow();

                    // A row with no columns ends the reading and is not added to the rows.
                    if (!reader.hasMoreColumn()) {
                        break;
                    }

                    final Object[] row = new Object[columnCount];
                    // A short row stops at its last value, e.g. 2 values for 4 columns leave slots
                    // 2 and 3 null.
                    for (int column = 0; column < columnCount && reader.hasMoreColumn(); column++) {
                        row[column] = reader.nextColumn();
                    }
                    rows.add(row);
                }
            } else {
                // getRowCount is called again on every pass of this loop.
                for (int r = 0; r < reader.getRowCount(); r++) {
                    final Object[] row = new Object[columnCount];
                    for (int column = 0; column < columnCount; column++) {
                        row[column] = reader.nextColumn();
                    }
                    rows.add(row);
                    reader.nextRow();
                }
            }
        } catch (Exception e) {
            // Any exception, checked or unchecked, is wrapped with the reader's current line
            // number, e.g. "Error in reading line number 12", and the original is kept as the
            // cause.
            throw new IllegalStateException("Error in reading line number " + reader.getLineNumber(), e);
        }
    }

    /**
     * Copies the names, classes and values of tableModel.
     */
    public SimpleTableModel(TableModel tableModel) {
        final int columnCount = tableModel.getColumnCount();
        columnNames = new String[columnCount];
        columnClasses = new Class[columnCount];
        for (int column = 0; column < columnCount; column++) {
            columnNames[column] = tableModel.getColumnName(column);
            columnClasses[column] = tableModel.getColumnClass(column);
        }
        // The row arrays hold the references returned by getValueAt.
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            final Object[] row = new Object[columnCount];
            for (int column = 0; column < columnCount; column++) {
                row[column] = tableModel.getValueAt(r, column);
            }
            rows.add(row);
        }
    }

    /**
     * Reads the rows of resultSet, typed by driver; without a driver the JDBC types
     * give the classes and getObject the values.
     */
    public SimpleTableModel(DatabaseDriver driver, ResultSet resultSet) throws SQLException {
        final ResultSetMetaData metaData = resultSet.getMetaData();
        final int columnCount = metaData.getColumnCount();
        columnNames = new String[columnCount];
        columnClasses = new Class[columnCount];
        for (int column = 0; column < columnCount; column++) {
            // JDBC columns count from 1, so array slot column reads JDBC column column + 1. The
            // label includes any alias given in the query.
            columnNames[column] = metaData.getColumnLabel(column + 1);
            if (driver != null) {
                // With a driver, the driver chooses the class, e.g. PostGISDatabaseDriver gives
                // Geometry.class for a "geometry" column; without one, JDBCTypes maps the
                // java.sql.Types code.
                columnClasses[column] = driver.getColumnType(metaData, column + 1);
            } else {
                columnClasses[column] = JDBCTypes.getType(metaData.getColumnType(column + 1));
            }
        }
        while (resultSet.next()) {
            final Object[] row = new Object[columnCount];
            for (int column = 0; column < columnCount; column++) {
                if (driver != null) {
                    // The driver receives the class chosen for this column above, so each value is
                    // read as the class its column reports.
                    row[column] = driver.getColumnValue(resultSet, columnClasses[column], column + 1);
                } else {
                    row[column] = resultSet.getObject(column + 1);
                }
                // wasNull reports on the last value read, so a cell that was SQL NULL ends up null
                // even if the driver returned something else for it.
                if (resultSet.wasNull()) {
                    row[column] = null;
                }
            }
            rows.add(row);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row index selects an entry of the list and the column index a slot of that row's
        // array; an index out of range throws.
        return rows.get(rowIndex)[columnIndex];
    }
}
