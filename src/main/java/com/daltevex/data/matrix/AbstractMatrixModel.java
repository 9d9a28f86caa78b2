/*
 * Base for read-only numeric matrices that expresses the generic data-model calls through the
 * subclass's getDouble. Cells are boxed as Double, a NaN cell counts as missing, and columns get
 * default names. Row and column vector views are built on top of this model.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.matrix.vector.ColumnMatrixModelVectorModel;
import com.daltevex.data.matrix.vector.RowMatrixModelVectorModel;
import com.daltevex.data.matrix.vector.VectorModel;

public abstract class AbstractMatrixModel extends AbstractDataModel implements MatrixModel {

    public Object getValueAt(int rowIndex, int columnIndex) {
        // A new Double is created on every call; the cell is not cached.
        return new Double(getDouble(rowIndex, columnIndex));
    }

    public boolean isAvailable(int rowIndex, int columnIndex) {
        // NaN is the only marker of a missing cell here; subclasses that track availability
        // separately override this.
        return !Double.isNaN(getDouble(rowIndex, columnIndex));
    }

    public Object getColumnName(int columnIndex) {
        return "Column " + columnIndex;
    }

    /**
     * This is a linear scan that returns the first match or -1. With the default names, "Column 2"
     * maps to 2.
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

    public Class getColumnClass(int columnIndex) {
        return Double.class;
    }


    /**
     * The returned vectors are views that read through this model rather than copies.
     */
    public VectorModel getColumnVectorModel(int columnIndex) {
        return new ColumnMatrixModelVectorModel(this, columnIndex);
    }


    public VectorModel getRowVectorModel(int rowIndex) {
        return new RowMatrixModelVectorModel(this, rowIndex);
    }
}
