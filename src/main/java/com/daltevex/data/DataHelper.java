/*
 * Opens a URL, reads it through a tab-delimited reader and copies every row into a new row-major
 * model. Column names and classes are taken once from the reader, and every row shares those two
 * arrays. An IOException is logged and turned into a null result.
 */
package com.daltevex.data;

import com.daltevex.data.reader.DataReader;
import com.daltevex.data.reader.TabDataReader;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.util.logging.Logging;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Loads tab-delimited text into data models.
 */
public class DataHelper {

    /**
     * Loads a tab-delimited table with a line of names and, if present, a line of types.
     *
     * @return the table, or null if it cannot be read.
     */
    public static DataModel loadTxt(URL url) {
        // Falls back to the JVM's default charset.
        return loadTxt(url, Charset.defaultCharset().name());
    }

    public static DataModel loadTxt(URL url, String charsetName) {
        // try-with-resources closes the reader even when loading fails.
        try (Reader reader = new InputStreamReader(url.openStream(), charsetName)) {
            return load(new TabDataReader(reader, true, false));
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
            return null;
        }
    }

    private static DataModel load(DataReader reader) {
        Object[] names = new Object[reader.getColumnCount()];
        Class[] classes = new Class[reader.getColumnCount()];
        for (int column = 0; column < names.length; column++) {
            names[column] = reader.getColumnName(column);
            classes[column] = reader.getClass(column);
        }
        RowMajorDataModel dataModel = new RowMajorDataModel(names, classes);
        while (reader.hasMoreRow()) {
            reader.nextRow();
            Object[] values = new Object[names.length];
            // A short line leaves its trailing cells null; values past the last named column are
            // never read.
            for (int column = 0; column < names.length && reader.hasMoreColumn(); column++) {
                values[column] = reader.nextColumn();
            }
            dataModel.addRowModel(new SimpleRowModel(values, classes, names));
        }
        reader.close();
        return dataModel;
    }
}
