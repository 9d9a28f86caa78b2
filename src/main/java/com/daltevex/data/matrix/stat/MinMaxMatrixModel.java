package com.daltevex.data.matrix.stat;

import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.MatrixModel;

/** Stores the minima and maxima of a matrix. */
public final class MinMaxMatrixModel extends AbstractMatrixModel {

    private double[] mins;
    private double[] maxs;
    private MatrixModel matrix;

    /**
     * Creates a matrix model containing the minima and maxima of the specified matrix.
     * @param matrix a matrix model
     */
    public MinMaxMatrixModel(MatrixModel matrix) {
        super();

        this.matrix = matrix;

        // The arrays are sized once from the source's column count, but getColumnCount asks the
        // source again, so the source must keep its width.
        mins = new double[matrix.getColumnCount()];
        maxs = new double[matrix.getColumnCount()];
        for (int col = 0; col < matrix.getColumnCount(); col++) {
            // Opposite extremes let the first available value replace both bounds. A column with
            // no available value keeps these, so its range comes out negative.
            mins[col] = Double.MAX_VALUE;
            maxs[col] = -Double.MAX_VALUE;
        }

        for (int row = 0; row < matrix.getRowCount(); row++) {
            for (int col = 0; col < matrix.getColumnCount(); col++) {
                // Unavailable cells are skipped. An available NaN fails both comparisons and
                // leaves the bounds unchanged.
                if (matrix.isAvailable(row, col)) {
                    double v = this.matrix.getDouble(row, col);
                    if (mins[col] > v) {
                        mins[col] = v;
                    }
                    if (maxs[col] < v) {
                        maxs[col] = v;
                    }
                }
            }
        }
    }

    /**
     * Creates a matrix model containing the specified minima and maxima.
     * @param matrix a matrix model
     * @param min minimum values, for each column
     * @param max maximum values, for each column
     */
    public MinMaxMatrixModel(MatrixModel matrix, double min, double max) {
        super();

        this.matrix = matrix;

        mins = new double[matrix.getColumnCount()];
        maxs = new double[matrix.getColumnCount()];
        // Every column gets the same fixed bounds; the source is used only for its column count
        // and names.
        for (int col = 0; col < matrix.getColumnCount(); col++) {
            mins[col] = min;
            maxs[col] = max;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAvailable(int row, int col) {
        return true;
    }

    /** {@inheritDoc} */
    public int getRowCount() {
        // Row 0 holds the maxima and row 1 the minima, as getDouble maps them.
        return 2;
    }

    /** {@inheritDoc} */
    public int getColumnCount() {
        return matrix.getColumnCount();
    }

    /** {@inheritDoc} */
    public double getDouble(int row, int col) {
        if (row == 0) {
            return getMax(col);
        } else {  // any other row holds the minima
            return getMin(col);
        }
    }

    /**
     * Returns the minimum for the specified column.
     * @param col column index
     * @return minimum
     */
    public double getMin(int col) {
        return mins[col];
    }

    /**
     * Returns the maximum for the specified column.
     * @param col column index
     * @return maximum
     */
    public double getMax(int col) {
        return maxs[col];
    }

    /**
     * Returns the range for the specified column.
     * @param col column index
     * @return range (maximum - minimum)
     */
    public double getRange(int col) {
        // For example, min 2 and max 5 give 3.
        return maxs[col] - mins[col];
    }

    /** {@inheritDoc} */
    @Override
    public Object getColumnName(int col) {
        return matrix.getColumnName(col);
    }

    /** {@inheritDoc} */
    @Override
    public int getColumnIndex(Object name) {
        int index = -1;
        // The scan does not stop at a match, so with duplicate names the last matching column
        // wins; -1 if none match.
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(name)) {
                index = i;
            }
        }
        return index;
    }

}
