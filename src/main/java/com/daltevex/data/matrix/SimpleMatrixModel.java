/*
 * Dense in-memory matrix holding a double per cell plus a parallel availability flag. It can be
 * built by copying another MatrixModel, wrapping a double[][], filling with a constant, pulling
 * the numeric columns out of a DataModel, or reading a DataReader. The values, available and
 * columnNames arrays must match rowCount and columnCount, because the accessors index them
 * directly with no bounds checks. The matrix is Externalizable, with writeExternal and
 * readExternal sharing one custom layout.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.DataReader;
import com.daltevex.util.logging.Logging;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public final class SimpleMatrixModel extends AbstractMatrixModel implements Externalizable {

    /**
     * This ties the serialized form to this class; a mismatching stream is rejected during
     * deserialization.
     */
    static final long serialVersionUID = -4851670709070124342L;

    /**
     * The data
     */
    private double[][] values;

    /**
     * This flag array, not a NaN test, is what isAvailable reads. A cell whose flag is false keeps
     * whatever is in values, usually 0.0.
     */
    private boolean[][] available;

    /**
     * One name is held per column and returned as is by getColumnName.
     */
    private Object[] columnNames;

    private int rowCount;

    private int columnCount;


    /**
     * Externalizable needs this public no-argument constructor. The arrays stay null and both
     * counts stay 0 until readExternal fills them.
     */
    public SimpleMatrixModel() {
    }


    /**
     * This is a deep copy: counts are taken once, and each available source cell is copied with
     * its flag. Unavailable cells keep the default 0.0.
     */
    public SimpleMatrixModel(MatrixModel matrixModel) {
        columnCount = matrixModel.getColumnCount();
        rowCount = matrixModel.getRowCount();
        values = new double[rowCount][columnCount];
        available = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];
        for (int column = 0; column < matrixModel.getColumnCount(); column++) {
            columnNames[column] = matrixModel.getColumnName(column);
            for (int row = 0; row < matrixModel.getRowCount(); row++) {
                if (matrixModel.isAvailable(row, column)) {
                    values[row][column] = matrixModel.getDouble(row, column);
                    available[row][column] = true;
                } else {
                    available[row][column] = false;
                }
            }
        }
    }

    /**
     * Every cell starts unavailable with value 0.0 and a default name. In this file it is used
     * only by the initial-value constructor, which then overwrites every cell.
     */
    private SimpleMatrixModel(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        values = new double[rowCount][columnCount];
        available = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];
        for (int column = 0; column < getColumnCount(); column++) {
            columnNames[column] = "Column " + column;
            for (int row = 0; row < getRowCount(); row++) {
                available[row][column] = false;
            }
        }
    }

    /**
     * The array is kept by reference, and the column count comes from the first row. Every row
     * must therefore have at least values[0].length entries.
     */
    public SimpleMatrixModel(double[][] values) {
        this.values = values;

        rowCount = values.length;
        if (getRowCount() > 0) {
            columnCount = values[0].length;

            available = new boolean[rowCount][columnCount];
            columnNames = new Object[columnCount];
            for (int column = 0; column < getColumnCount(); column++) {
                columnNames[column] = "Column " + column;
                for (int row = 0; row < getRowCount(); row++) {
                    // super.isAvailable calls getDouble on the values just assigned, so a NaN cell
                    // becomes unavailable. For example, {{1, NaN}, {3, 4}} gives flags [[true,
                    // false], [true, true]].
                    available[row][column] = super.isAvailable(row, column);
                }
            }
        } else {
            // An empty outer array gives a 0 x 0 matrix with empty flag and name arrays.
            columnCount = 0;

            available = new boolean[rowCount][columnCount];
            columnNames = new Object[columnCount];
        }
    }


    /**
     * Create a new double matrix with rowCount rows and columnCount columns.
     */
    public SimpleMatrixModel(int rowCount, int columnCount, double initialValue) {
        // Delegating gives the arrays and default names. The loops then mark every cell available
        // with the given value.
        this(rowCount, columnCount);
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = 0; j < getColumnCount(); j++) {
                values[i][j] = initialValue;
                available[i][j] = true;
            }
        }
    }


    /**
     * Create a matrix form the number columns of dataModel.
     */
    public SimpleMatrixModel(DataModel dataModel) {
        // A first pass counts the Number-typed columns to size the arrays, and a second pass
        // copies them into compacted indices. With column classes [String, Double, Integer],
        // columnCount is 2, and source columns 1 and 2 land in 0 and 1.
        int count = 0;
        for (int column = 0; column < dataModel.getColumnCount(); column++) {
            if (Number.class.isAssignableFrom(dataModel.getColumnClass(column))) {
                count++;
            }
        }
        this.columnCount = count;
        this.rowCount = dataModel.getRowCount();

        values = new double[rowCount][columnCount];
        available = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];

        int col2 = 0;
        for (int column = 0; column < dataModel.getColumnCount(); column++) {
            if (Number.class.isAssignableFrom(dataModel.getColumnClass(column))) {
                columnNames[col2] = dataModel.getColumnName(column);
                for (int row = 0; row < dataModel.getRowCount(); row++) {
                    if (dataModel.isAvailable(row, column)) {
                        // Available cells in a Number-typed column are expected to hold Number
                        // objects; each is converted with doubleValue.
                        values[row][col2] = ((Number) dataModel.getValueAt(row, column)).doubleValue();
                        available[row][col2] = true;
                    } else {
                        available[row][col2] = false;
                    }
                }
                col2++;
            }
        }

    }

    /**
     * Create a matrix from the rows read by reader; an unknown row count (-1) reads until no rows remain.
     */
    public SimpleMatrixModel(DataReader reader) {
        // Rows are buffered here because, when the reader reports -1 rows, the array sizes are
        // known only after reading ends.
        Vector lines = new Vector();
        try {
            columnNames = new Object[reader.getColumnCount()];
            Class[] columnClasses = new Class[reader.getColumnCount()];

            for (int col = 0; col < reader.getColumnCount(); col++) {
                columnNames[col] = reader.getColumnName(col);
                columnClasses[col] = reader.getClass(col);
            }

            if (reader.getRowCount() == -1) {
                while (reader.hasMoreRow()) {
                    reader.nextRow();

                    // A row that offers no columns ends reading, so any rows after it are never
                    // read.
                    if (!reader.hasMoreColumn()) {
                        break;
                    }

                    Vector curLine = new Vector(reader.getColumnCount());
                    for (int col = 0; col < reader.getColumnCount(); col++) {
                        // Short rows are padded with null, which becomes an unavailable cell. With
                        // 3 columns, a row holding 1 and 2 gives [1, 2, unavailable].
                        if (reader.hasMoreColumn()) {
                            curLine.addElement(reader.nextColumn());
                        } else {
                            curLine.addElement(null);
                        }
                    }

                    lines.addElement(curLine);
                }

                // The arrays are sized from the buffered row count and filled column by column
                // from the saved row vectors.
                values = new double[lines.size()][reader.getColumnCount()];
                available = new boolean[lines.size()][reader.getColumnCount()];
                for (int col = 0; col < reader.getColumnCount(); col++) {
                    for (int row = 0; row < lines.size(); row++) {
                        Object value = ((Vector) lines.elementAt(row)).elementAt(col);
                        if (value != null) {
                            values[row][col] = ((Number) value).doubleValue();
                            available[row][col] = true;
                        } else {
                            available[row][col] = false;
                        }
                    }
                }
                this.rowCount = lines.size();
                this.columnCount = reader.getColumnCount();
            } else {
                // When the count is known, exactly that many rows are read. Here the columns of a
                // row are taken before nextRow is called, the reverse of the order in the branch
                // above.
                values = new double[reader.getRowCount()][reader.getColumnCount()];
                available = new boolean[reader.getRowCount()][reader.getColumnCount()];

                for (int row = 0; row < reader.getRowCount(); row++) {
                    for (int col = 0; col < reader.getColumnCount(); col++) {
                        Object value = reader.nextColumn();
                        if (value != null) {
                            values[row][col] = ((Number) value).doubleValue();
                            available[row][col] = true;
                        } else {
                            available[row][col] = false;
                        }
                    }
                    reader.nextRow();
                }

                this.rowCount = reader.getRowCount();
                this.columnCount = reader.getColumnCount();
            }

        } catch (Exception e) {
            // Any failure, including a ClassCastException from a non-numeric value, is logged and
            // printed with the reader's line number. The counts are then zeroed and the failure is
            // rethrown as a RuntimeException with the cause attached.
            Logging.getInstance().process(e);
            System.out.println("Error in reading line number " + reader.getLineNumber());
            this.rowCount = 0;
            this.columnCount = 0;
            throw new RuntimeException("Error in reading line number " + reader.getLineNumber(), e);
        }
    }

    /**
     * This overrides the NaN test in the base with the stored flag.
     */
    public boolean isAvailable(int rowIndex, int columnIndex) {
        return available[rowIndex][columnIndex];
    }

    public Object getColumnName(int columnIndex) {
        // An out-of-range index prints a message to standard error and returns null instead of
        // throwing.
        try {
            return columnNames[columnIndex];
        } catch (Exception e) {
            System.err.println("Invalid column: " + columnIndex);
            return null;
        }
    }

    /**
     * The stored names are scanned in order; the first equal name wins, and -1 means no match.
     */
    public int getColumnIndex(Object columnName) {
        int result = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                result = i;
                break;
            }
        }
        return result;
    }

    public int getRowCount() {
        return rowCount;
    }


    public int getColumnCount() {
        return columnCount;
    }


    public double getDouble(int rowIndex, int columnIndex) {
        return values[rowIndex][columnIndex];
    }


    /**
     * Only the class name and dimensions are printed, never cell values.
     */
    public String toString() {
        return getClass().getName() + "[rowCount=" + rowCount + ",columnCount=" + columnCount + "]";
    }

    /**
     * The layout is: an int marker of 10000, the row count, the column count, each column name as
     * an object, then rowCount*columnCount booleans in row-major order. After that comes one
     * double for each available cell only. A 2x2 matrix with one unavailable cell writes 4
     * booleans and 3 doubles.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        int magicNumber = 10000;
        out.writeInt(magicNumber);
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());
        for (int column = 0; column < getColumnCount(); column++) {
            out.writeObject(columnNames[column]);
        }
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                out.writeBoolean(available[row][column]);
            }
        }
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                if (isAvailable(row, column)) {
                    out.writeDouble(values[row][column]);
                }
            }
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Any positive marker is accepted. A zero or negative marker reads nothing further and
        // leaves the object as the no-argument constructor left it.
        int magicNumber = in.readInt();
        if (magicNumber > 0) {
            rowCount = in.readInt();
            columnCount = in.readInt();
            columnNames = new Object[columnCount];
            available = new boolean[rowCount][columnCount];
            values = new double[rowCount][columnCount];
            for (int column = 0; column < columnCount; column++) {
                columnNames[column] = in.readObject();
            }
            // The flags must be read before the values, because isAvailable decides which doubles
            // are in the stream. Unavailable cells come back as 0.0.
            for (int row = 0; row < getRowCount(); row++) {
                for (int column = 0; column < getColumnCount(); column++) {
                    available[row][column] = in.readBoolean();
                }
            }
            for (int row = 0; row < getRowCount(); row++) {
                for (int column = 0; column < getColumnCount(); column++) {
                    if (isAvailable(row, column)) {
                        values[row][column] = in.readDouble();
                    }
                }
            }
        }
    }
}
