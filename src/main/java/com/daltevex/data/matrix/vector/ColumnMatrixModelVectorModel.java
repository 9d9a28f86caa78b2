/*
 * Presents one column of a matrix as a live vector: every value, availability check, name and row
 * count is read from the matrix on each call, so nothing is copied.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.matrix.MatrixModel;

/**
 * One column of a matrix model as a vector.
 */
public class ColumnMatrixModelVectorModel extends AbstractVectorModel {

    private final MatrixModel matrixModel;
    private final int column;

    public ColumnMatrixModelVectorModel(MatrixModel matrixModel, int column) {
        this.matrixModel = matrixModel;
        this.column = column;
    }

    @Override
    public boolean isAvailable(int row) {
        return matrixModel.isAvailable(row, column);
    }

    @Override
    public double getDouble(int row) {
        return matrixModel.getDouble(row, column);
    }

    public Object getName() {
        return matrixModel.getColumnName(column);
    }

    public int getRowCount() {
        // The vector has one entry per matrix row.
        return matrixModel.getRowCount();
    }
}
