package com.daltevex.data.writer;

import com.daltevex.data.DataModel;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes a {@link com.daltevex.data.DataModel} to a <tt>BufferedWriter</tt>. This class writes character-separated
 * values (CSV).
 */
public class GenericDataWriter implements DataWriter {

    // The underlying output stream.
    private final BufferedWriter writer;
    // The separator string.
    private final String separator;
    // true if a header line has to be written. The header includes the column names.
    private final boolean writeHeader;
    // true if the names of the types of the columns has to be written.
    private final boolean writeClassNames;
    // String that is used if a value is not available.
    private final String notAvailableString;
    // The current row.
    private int row;
    // The current column.
    private int column;
    // The current line.
    private int lineNumber;

    /**
     * Creates a new instance. This constructor calls {@link #GenericDataWriter(java.io.BufferedWriter, String,
     * boolean, boolean, String)} and uses "NaN" as not-available string.
     *
     * @param out             the output writer.
     * @param separator       string.
     * @param writeHeader     true if the column names should be written at the beginning of the file.
     * @param writeClassNames true if the class names should be written at the beginning of the file
     */
    public GenericDataWriter(BufferedWriter out, String separator, boolean writeHeader, boolean writeClassNames) {
        this(out, separator, writeHeader, writeClassNames, "NaN");
    }

    /**
     * Creates a new instance.
     *
     * @param out                 the output writer.
     * @param separator           string.
     * @param writeHeader         true if the column names should be written at the beginning of the file.
     * @param writeClassNames     true if the class names should be written at the beginning of the file
     * @param notAvailableString  the string that is used if a value is not available.
     */
    public GenericDataWriter(BufferedWriter out, String separator, boolean writeHeader, boolean writeClassNames, String notAvailableString) {
        this.writer = out;
        this.separator = separator;
        this.writeHeader = writeHeader;
        this.writeClassNames = writeClassNames;
        this.row = -1;
        this.column = -1;
        // Starts at -1, so the first line written is number 0.
        this.lineNumber = -1;
        this.notAvailableString = notAvailableString;
    }

    /**
     * Writes the optional header line, the optional class-name line and then one line per row.
     * Only lines that are written are counted. With both header lines and 5 rows, getLineNumber
     * ends at 6.
     */
    public void write(DataModel dataModel) {
        try {
            if (writeHeader) {
                lineNumber++;
                for (column = 0; column < dataModel.getColumnCount(); column++) {
                    writeColumnName(dataModel.getColumnName(column));
                    if (column + 1 < dataModel.getColumnCount()) {
                        nextColumn();
                    }
                }
                nextRow();
            }
            if (writeClassNames) {
                lineNumber++;
                for (column = 0; column < dataModel.getColumnCount(); column++) {
                    writeClass(dataModel.getColumnClass(column));
                    if (column + 1 < dataModel.getColumnCount()) {
                        nextColumn();
                    }
                }
                nextRow();
            }
            for (row = 0; row < dataModel.getRowCount(); row++) {
                lineNumber++;
                for (column = 0; column < dataModel.getColumnCount(); column++) {
                    if (dataModel.isAvailable(row, column)) {
                        writeValue(dataModel.getValueAt(row, column), dataModel.getColumnClass(column));
                    } else {
                        // A missing cell is written as notAvailableString, which is "NaN" with the
                        // four-argument constructor.
                        writeNotAvailable();
                    }
                    if (column + 1 < dataModel.getColumnCount()) {
                        nextColumn();
                    }
                }
                nextRow();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Writes a column name.
     *
     * @param columnName column name.
     */
    public void writeColumnName(Object columnName) {
        try {
            if (columnName != null) {
                // A null name writes nothing, which leaves an empty field between separators.
                writer.write(columnName.toString());
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes a class.
     *
     * @param clazz class.
     */
    public void writeClass(Class clazz) {
        String className;
        // A null class is written as Object.
        if (clazz == null) {
            className = Object.class.getName();
        } else {
            className = clazz.getName();
        }
        if (className.startsWith("java.lang.")) {
            className = className.substring("java.lang.".length());
        }
        try {
            writer.write(className);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes a value.
     *
     * @param value the value.
     * @param clazz the class of the value.
     */
    public void writeValue(Object value, Class clazz) {
        // The class is not used. Every non-null value is written as its toString text, without
        // quoting or escaping.
        if (value == null) {
            writeNotAvailable();
        } else {
            try {
                writer.write(value.toString());
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }

        }
    }

    /**
     * Writes a 'not available' value.
     */
    public void writeNotAvailable() {
        try {
            writer.write(notAvailableString);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * This method is called when the end of a row is reached.
     */
    public void nextRow() {
        try {
            // newLine uses the platform line separator, so output differs between systems.
            writer.newLine();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * This method is called when the end of a column is reached.
     */
    public void nextColumn() {
        try {
            // Called only between fields, so no line ends with a separator.
            writer.write(separator);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void close() {
        try {
            // Closing flushes buffered text and closes the underlying writer.
            writer.close();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
