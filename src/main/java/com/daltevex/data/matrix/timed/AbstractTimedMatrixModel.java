package com.daltevex.data.matrix.timed;

import com.daltevex.data.column.AbstractColumnModel;
import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.vector.timed.AbstractTimedVectorModel;
import com.daltevex.data.matrix.vector.timed.TimedVectorModel;

import java.util.Date;

/**
 * Exposes the row times as column models and each column as a timed vector. All of them are views
 * that read through to this matrix on every call.
 */
public abstract class AbstractTimedMatrixModel extends AbstractMatrixModel implements TimedMatrixModel {

    /** {@inheritDoc} */
    public ColumnModel getTimestampColumnModel() {
        // A new view is built on each call; it holds no values of its own.
        return new TimestampColumnModel();
    }

    /** {@inheritDoc} */
    public ColumnModel getTimeColumnModel() {
        return new TimeColumnModel();
    }

    /** {@inheritDoc} */
    public TimedVectorModel getTimedVectorModel(final int column) {
        // The column index is not checked here; an out-of-range index fails only when the vector
        // is read.
        return new AbstractTimedVectorModel() {

            @Override
            public double getDouble(int row) {
                // The anonymous class declares getDouble, getName and getRowCount itself, which
                // hides the outer methods of the same names. So the outer ones are reached through
                // the private helpers.
                return AbstractTimedMatrixModel.this.valueAt(row, column);
            }

            public Object getName() {
                return AbstractTimedMatrixModel.this.columnNameAt(column);
            }

            public int getRowCount() {
                return AbstractTimedMatrixModel.this.rowCount();
            }

            public long getTime(int row) {
                return AbstractTimedMatrixModel.this.timeAt(row);
            }

            public Date getTimestamp(int row) {
                return AbstractTimedMatrixModel.this.timestampAt(row);
            }

        };
    }

    // Helpers used by the inner classes.

    /** Returns a value in this matrix. */
    private double valueAt(int row, int col) {
        return getDouble(row, col);
    }

    /** Returns the number of rows in this time series. */
    private int rowCount() {
        return getRowCount();
    }

    /** Returns the column header at the specified column. */
    private Object columnNameAt(int col) {
        return getColumnName(col);
    }

    /** Returns the time at the specified row in this time series. */
    private long timeAt(int row) {
        return getTime(row);
    }

    /** Returns the date and time at the specified row in this time series. */
    private Date timestampAt(int row) {
        return getTimestamp(row);
    }

    /** The timestamps as a column model. */
    private class TimestampColumnModel extends AbstractColumnModel {

        public Class getMembership() {
            // Every row reports available, so getTimestamp must give a value for every row.
            return Date.class;
        }

        public Object getName() {
            return AbstractTimedMatrixModel.this.getDatesName();
        }

        public Object getObject(int row) {
            return AbstractTimedMatrixModel.this.getTimestamp(row);
        }

        public int getRowCount() {
            return AbstractTimedMatrixModel.this.rowCount();
        }

        public boolean isAvailable(int row) {
            return true;
        }

    }

    /** The times as a mathematical column model. */
    private class TimeColumnModel extends AbstractColumnModel {

        public Class getMembership() {
            return Long.class;
        }

        public Object getName() {
            // Both time columns use the dates header as their name.
            return AbstractTimedMatrixModel.this.getDatesName();
        }

        public Object getObject(int row) {
            // Boxes the epoch milliseconds to match the declared Long membership.
            return new Long(AbstractTimedMatrixModel.this.getTime(row));
        }

        public int getRowCount() {
            return AbstractTimedMatrixModel.this.rowCount();
        }

        public boolean isAvailable(int row) {
            return true;
        }

    }

}
