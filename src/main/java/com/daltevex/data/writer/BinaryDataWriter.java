package com.daltevex.data.writer;

import com.daltevex.data.DataModel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes a {@link DataModel} to an {@link java.io.OutputStream}. The
 * format is useful to export a <tt>DataModel</tt> fast and efficiently,
 * preserving all its column classes and indicating 'n.a.' of the model.
 * <p/>
 * The file format is approximately as follows:
 * <pre>
 *  0                   4 bytes
 * --------------------------------------------
 * | 299792          (Magic number)           |
 * --------------------------------------------
 * | Row count        (4 bytes)          int  |
 * --------------------------------------------
 * | Column count     (4 bytes)          int  |
 * --------------------------------------------
 * -------------------------------------------- *
 * | Name Column #1   (UTF)              UTF   |
 * --------------------------------------------
 * | Name Column #2   (UTF)              UTF   |
 * --------------------------------------------
 * |       ...                           UTF   |
 * --------------------------------------------
 * -------------------------------------------- *
 * | Column Class #1  (UTF)              UTF   |
 * --------------------------------------------
 * | Column Class #2  (UTF)              UTF   |
 * --------------------------------------------
 * |       ...                           UTF   |
 * --------------------------------------------
 * -------------------------------------------- *
 * | Value Column #1  (UTF, int, short   X     |
 * |                etc. or 'n.a.')            |
 * --------------------------------------------
 * | Value Column #2  (UTF, int, short   X     |
 * |                etc. or 'n.a.')            |
 * --------------------------------------------
 * |       ...                           X     |
 * --------------------------------------------
 * | Value Column #1  (UTF, int, short   X     |
 * |                  etc. or 'n.a.')          |
 * --------------------------------------------
 * | Value Column #2  (UTF, int, short   X     |
 * |                  etc. or 'n.a.')          |
 * --------------------------------------------
 * |        ...                          X     |
 * --------------------------------------------
 * -------------------------------------------- *
 * </pre>
 */
public class BinaryDataWriter implements DataWriter {

    // The underlying output stream.
    private final DataOutputStream out;
    /**
     * Position of the cell being written, -1 before write starts. After write, row equals the row
     * count and column equals the column count.
     */
    private int row;
    private int column;
    /**
     * Counts lines of the layout: 1 for the counts, 2 for the names, 3 for the classes, then one
     * per data row. After write it holds 3 plus the row count.
     */
    private int lineNumber;

    /**
     * Creates a new instance.
     *
     * @param out the output stream.
     */
    public BinaryDataWriter(DataOutputStream out) {
        this.out = out;
        this.row = -1;
        this.column = -1;
        this.lineNumber = 0;
    }

    /**
     * Writes the counts, the column names, the column classes and then every value row by row, in
     * the layout above. Counts are read again on every loop, so the model must not change while
     * this runs. I/O failures are rethrown as UncheckedIOException.
     */
    public void write(DataModel dataModel) {
        try {
            lineNumber++;
            // Fixed value that opens every stream, as in the layout above.
            out.writeInt(299792);
            nextColumn();
            out.writeInt(dataModel.getRowCount());
            nextColumn();
            out.writeInt(dataModel.getColumnCount());
            lineNumber++;
            for (column = 0; column < dataModel.getColumnCount(); column++) {
                writeColumnName(dataModel.getColumnName(column));
                // Hooks are called only between fields, never after the last field of a line, so
                // an override sees the same calls as in GenericDataWriter.
                if (column + 1 < dataModel.getColumnCount()) {
                    nextColumn();
                }
            }
            nextRow();
            lineNumber++;
            for (column = 0; column < dataModel.getColumnCount(); column++) {
                writeClass(dataModel.getColumnClass(column));
                if (column + 1 < dataModel.getColumnCount()) {
                    nextColumn();
                }
            }
            nextRow();
            for (row = 0; row < dataModel.getRowCount(); row++) {
                lineNumber++;
                for (column = 0; column < dataModel.getColumnCount(); column++) {
                    // A missing cell is written as a sentinel of the column's type, so the value
                    // keeps the same width as a real one.
                    if (dataModel.isAvailable(row, column)) {
                        writeValue(dataModel.getValueAt(row, column), dataModel.getColumnClass(column));
                    } else {
                        writeNotAvailable(dataModel.getColumnClass(column));
                    }
                    if (column + 1 < dataModel.getColumnCount()) {
                        nextColumn();
                    }
                }
                nextRow();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes a column name.
     *
     * @param columnName column name.
     */
    public void writeColumnName(Object columnName) {
        try {
            // writeUTF writes a two-byte length followed by modified UTF-8. A name over 65535
            // encoded bytes fails with UTFDataFormatException, which is wrapped here.
            out.writeUTF(columnName.toString());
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
        try {
            // The wrapper classes get short names that match the encodings in writeValue and
            // writeNotAvailable. The three methods must check the same classes.
            if (clazz == Byte.class) {
                out.writeUTF("byte");
            } else if (clazz == Character.class) {
                out.writeUTF("char");
            } else if (clazz == Double.class) {
                out.writeUTF("double");
            } else if (clazz == Float.class) {
                out.writeUTF("float");
            } else if (clazz == Integer.class) {
                out.writeUTF("int");
            } else if (clazz == Long.class) {
                out.writeUTF("long");
            } else if (clazz == Short.class) {
                out.writeUTF("short");
            } else if (clazz == Boolean.class) {
                out.writeUTF("boolean");
            } else {
                final String s = clazz.getName();
                // For example, java.lang.String becomes String, while java.util.Date keeps its
                // full name.
                String className = s.startsWith("java.lang.") ? s.substring("java.lang.".length()) : s;
                out.writeUTF(className);
            }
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
        // For a listed wrapper class the value must be an instance of that class. It is unboxed
        // and written at a fixed width, for example 4 bytes for Integer and 8 for Double. Any
        // other class is written as toString text.
        try {
            if (clazz == Byte.class) {
                out.writeByte((Byte) value);
            } else if (clazz == Character.class) {
                out.writeChar((Character) value);
            } else if (clazz == Double.class) {
                out.writeDouble((Double) value);
            } else if (clazz == Float.class) {
                out.writeFloat((Float) value);
            } else if (clazz == Integer.class) {
                out.writeInt((Integer) value);
            } else if (clazz == Long.class) {
                out.writeLong((Long) value);
            } else if (clazz == Short.class) {
                out.writeShort((Short) value);
            } else if (clazz == Boolean.class) {
                out.writeBoolean((Boolean) value);
            } else if (value == null) {
                writeNotAvailable(clazz);
            } else {
                out.writeUTF(value.toString());
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes a 'not available' value.
     *
     * @param clazz the class of the value.
     */
    public void writeNotAvailable(Class clazz) {
        // Each sentinel has the width of a real value. A real value equal to the sentinel, such as
        // Integer.MAX_VALUE or false, writes the same bytes.
        try {
            if (clazz == Byte.class) {
                out.writeByte(Byte.MAX_VALUE);
            } else if (clazz == Character.class) {
                out.writeChar(0);
            } else if (clazz == Double.class) {
                out.writeDouble(Double.NaN);
            } else if (clazz == Float.class) {
                out.writeFloat(Float.NaN);
            } else if (clazz == Integer.class) {
                out.writeInt(Integer.MAX_VALUE);
            } else if (clazz == Long.class) {
                out.writeLong(Long.MAX_VALUE);
            } else if (clazz == Short.class) {
                out.writeShort(Short.MAX_VALUE);
            } else if (clazz == Boolean.class) {
                out.writeBoolean(Boolean.FALSE);
            } else {
                out.writeUTF("n.a.");
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * This method is called when the end of a row is reached.
     */
    public void nextRow() {
    }

    /**
     * This method is called when the end of a column is reached.
     */
    public void nextColumn() {
    }

    public void close() {
        try {
            // Also closes the stream given to the constructor.
            out.close();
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
