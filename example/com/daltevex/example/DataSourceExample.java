/*
 * Looks up a data source in the factory, loads one table through it and writes the table to
 * standard output as tab-separated text. The first line holds the column names with their simple
 * class names, and each later line holds one row. A missing argument, a lookup that finds nothing
 * or a load that gives no table ends the process with exit status 1.
 */
package com.daltevex.example;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;

import java.io.File;
import java.util.Arrays;

import javax.swing.table.TableModel;

/**
 * Loads the file given on the command line, by its suffix or by the type given after it,
 * and prints the table's columns with their classes and then its rows.
 */
public class DataSourceExample {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: DataSourceExample file [type]; types: " + DataSourceFactory.getTypes());
            System.exit(1);
        }
        File file = new File(args[0]);
        // With a second argument, the type picks the source; otherwise the factory gets only the
        // file.
        DataSource dataSource = args.length > 1 ? DataSourceFactory.getDataSource(file, args[1]) : DataSourceFactory.getDataSource(file);
        TableModel tableModel = dataSource == null ? null : dataSource.load(null);
        if (tableModel == null) {
            System.err.println("No table in " + file);
            System.exit(1);
        }
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            System.out.print((column > 0 ? "\t" : "") + tableModel.getColumnName(column) + " (" + tableModel.getColumnClass(column).getSimpleName() + ")");
        }
        System.out.println();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            for (int column = 0; column < tableModel.getColumnCount(); column++) {
                Object value = tableModel.getValueAt(row, column);
                // An array cell prints its elements, for example [a, b]; a null cell prints as
                // null.
                System.out.print((column > 0 ? "\t" : "") + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
            }
            System.out.println();
        }
    }
}
