/*
 * Builds every vector operation on the subclass's single per-row getDouble: availability is
 * derived as not-NaN, boxed values come from it, and toString lists all rows.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.column.AbstractColumnModel;

/**
 * An abstract vector model implementation where rows are available
 * if they are not {@code Double.NaN}.
 */
public abstract class AbstractVectorModel extends AbstractColumnModel implements VectorModel {

    /** {@inheritDoc} */
    public boolean isAvailable(int row) {
        // NaN is the marker for a missing row; subclasses with other rules override this.
        return !Double.isNaN(getDouble(row));
    }

    /** {@inheritDoc} */
    public abstract double getDouble(int row);

    /** {@inheritDoc} */
    public Class getMembership() {
        return Double.class;
    }

    /** {@inheritDoc} */
    public Object getObject(int row) {
        return new Double(getDouble(row));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        String s = getClass().getName() + "[";
        for (int row = 0; row < getRowCount(); row++) {
            if (isAvailable(row)) {
                s += getDouble(row);
            } else {
                // Unavailable rows print as NaN even when getDouble would return a number.
                s += "NaN";
            }
            // The separator is omitted after the last row, so three rows print as "a, b, c".
            if (row < getRowCount() - 1) {
                s += ", ";
            }
        }
        s += "]";

        return s;
    }

}
