/*
 * Reads a table from a binary stream with a header of a skipped leading int, row and column
 * counts, column names and column type names, followed by cell values in row order. Type names of
 * primitives map to wrapper classes read with the matching DataInputStream call. Any other type is
 * read as a UTF string and built through that class's String constructor. The caller walks the
 * cells with nextRow and nextColumn, guided by hasMoreRow and hasMoreColumn, and sentinel or
 * placeholder values come back as null.
 */
package com.daltevex.data.reader;

import com.daltevex.util.logging.Logging;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

public class BinaryDataReader implements DataReader {

    /*
    Variables
    */

    private final DataInputStream input;

    // The values by which BinaryDataWriter marks a missing number
    private static final java.util.List<Object> NOT_AVAILABLE = java.util.Arrays.<Object>asList(
            Byte.MAX_VALUE, Double.NaN, Float.NaN, Integer.MAX_VALUE, Long.MAX_VALUE, Short.MAX_VALUE);

    /**
     * Counts come from the header and bound the cursor checks in hasMoreRow and hasMoreColumn.
     */
    private int rowCount;
    private int columnCount;

    // Column
    private String[] columnNames;
    private Class[] columnClasses;
    /**
     * One String-argument constructor per column, used only for columns that are not primitive
     * wrappers; it stays null where the lookup fails.
     */
    private Constructor[] constructors;

    // Set positions
    private int rowIndex;
    /**
     * Cursor position; -1 means before the first row or before the first column of the current
     * row.
     */
    private int columnIndex;

    /*
    Methods
    */

    /**
     * All informations are stored in the stream.
     * Nothing else is needed.
     *
     * @param input InputStream
     */
    public BinaryDataReader(DataInputStream input) {
        this.input = input;

        try {
            // Read Metadata (the leading magic number is skipped)
            input.readInt();
            // Header fields must be read in this order: leading int, row count, column count, then
            // all names, then all type names.
            rowCount = input.readInt();
            columnCount = input.readInt();

            // Read ColumnNames
            columnNames = new String[getColumnCount()];
            columnClasses = new Class[getColumnCount()];
            constructors = new Constructor[getColumnCount()];

            for (int i = 0; i < getColumnCount(); ++i) {
                columnNames[i] = input.readUTF();
            }

            // A name that is not a primitive is tried first as given and then with "java.lang." in
            // front, so "String" resolves to java.lang.String; an unknown name falls back to
            // String.
            for (int i = 0; i < getColumnCount(); ++i) {
                String c = input.readUTF();
                if (c.equals("byte")) {
                    columnClasses[i] = Byte.class;
                } else if (c.equals("char")) {
                    columnClasses[i] = Character.class;
                } else if (c.equals("double")) {
                    columnClasses[i] = Double.class;
                } else if (c.equals("float")) {
                    columnClasses[i] = Float.class;
                } else if (c.equals("int")) {
                    columnClasses[i] = Integer.class;
                } else if (c.equals("long")) {
                    columnClasses[i] = Long.class;
                } else if (c.equals("short")) {
                    columnClasses[i] = Short.class;
                } else if (c.equals("boolean")) {
                    columnClasses[i] = Boolean.class;
                } else {
                    // Other class
                    try {
                        Class cls = null;
                        try {
                            cls = Class.forName(c);
                        } catch (ClassNotFoundException e) {
                            cls = Class.forName("java.lang." + c);
                        }

                        columnClasses[i] = cls;
                    } catch (ClassNotFoundException e2) {
                        Logging.getInstance().process(e2);
                        columnClasses[i] = String.class;
                    }
                }

                try {
                    // Runs for every column; for Character it fails and is logged, which does no
                    // harm because char cells are read with readChar.
                    constructors[i] = columnClasses[i].getConstructor(new Class[]{String.class});
                } catch (NoSuchMethodException e2) {
                    Logging.getInstance().process(e2);
                    // Just continue
                }
            }
        } catch (IOException e) {
            // A header failure leaves a reader with zero rows and columns, discarding any names
            // already read.
            Logging.getInstance().process(e);

            // Empty
            rowCount = 0;
            columnCount = 0;
            columnNames = new String[0];
            columnClasses = new Class[0];
        }

        // Before the first row
        rowIndex = -1;
        columnIndex = -1;
    }


    public Object getColumnName(int i) {
        return columnNames[i];
    }


    public Class getClass(int i) {
        return columnClasses[i];
    }


    public int getColumnCount() {
        return columnCount;
    }


    public int getRowCount() {
        return rowCount;
    }


    public void nextRow() {
        // Reads nothing from the stream; every column of the current row must be consumed through
        // nextColumn first, or later values are read out of alignment.
        rowIndex += 1;
        columnIndex = -1;
    }


    public Object nextColumn() {
        // There is no bounds check, so calling past the last column throws
        // ArrayIndexOutOfBoundsException.
        columnIndex += 1;

        Object obj = null;

        // Instantiate
        try {
            if (columnClasses[columnIndex] == Byte.class) {
                obj = new Byte(input.readByte());
            } else if (columnClasses[columnIndex] == Character.class) {
                obj = new Character(input.readChar());
            } else if (columnClasses[columnIndex] == Double.class) {
                obj = new Double(input.readDouble());
            } else if (columnClasses[columnIndex] == Float.class) {
                obj = new Float(input.readFloat());
            } else if (columnClasses[columnIndex] == Integer.class) {
                obj = new Integer(input.readInt());
            } else if (columnClasses[columnIndex] == Long.class) {
                obj = new Long(input.readLong());
            } else if (columnClasses[columnIndex] == Short.class) {
                obj = new Short(input.readShort());
            } else if (columnClasses[columnIndex] == Boolean.class) {
                obj = new Boolean(input.readBoolean());
            } else {
                // Other class
                String value = input.readUTF();

                Object[] parameter = new Object[]{value};

                // Check if value is real value
                if (value != null && !value.equals("") && !value.equals("n.a.") && !value.equals("N/A") &&
                        !value.equals("x") && !value.equals("NaN") && !value.equals("---")) {
                    try {
                        // For a java.math.BigDecimal column, "1.5" becomes new BigDecimal("1.5");
                        // if the constructor lookup failed, the null constructor throws here, the
                        // failure is logged, and obj stays null.
                        obj = constructors[columnIndex].newInstance(parameter);

                        if (obj == null) {
                            System.err.println("Instantiation failed for " + value + " as " + constructors[columnIndex]);
                            throw new NoSuchFieldException("Instantiation failed for " + value + ",constructor=" + constructors[columnIndex]);
                        }
                    } catch (Exception e) {
                        Logging.getInstance().process(e);

                        System.err.println("Instantiation failed for " + value + " as " + constructors[columnIndex]);
                    }
                } else {
                    // Value in dataset is invalid.
                    obj = null;
                }
            }
        } catch (IOException e) {
            // A read failure logs and returns null, but the column index has already advanced.
            Logging.getInstance().process(e);
        }

        // contains uses equals, which also checks the wrapper type: a Byte 127 or Double NaN
        // becomes null, but an Integer 127 does not.
        if (NOT_AVAILABLE.contains(obj)) {
            obj = null;
        }
        return obj;
    }


    public boolean hasMoreRow() {
        // With 3 rows this is true at indexes -1, 0 and 1 and false at 2, so a loop calls nextRow
        // only while it returns true.
        if (rowIndex < getRowCount() - 1) {
            return true;
        }
        return false;
    }


    public boolean hasMoreColumn() {
        if (columnIndex < getColumnCount() - 1) {
            return true;
        }
        return false;
    }


    public void close() {
        try {
            input.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }


    public int getRow() {
        return rowIndex;
    }


    public int getColumn() {
        return columnIndex;
    }


    public int getLineNumber() {
        // The binary format keeps no line positions, so this is always -1.
        return -1;
    }


    public boolean isHasClassHeader() {
        // Column types always come from the stream header.
        return true;
    }
}
