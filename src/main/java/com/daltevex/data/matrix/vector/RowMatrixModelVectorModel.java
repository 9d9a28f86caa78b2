/*
 * Presents one matrix row as a live vector by swapping roles: the vector's row index picks a
 * column of the fixed matrix row, and each read goes to the matrix.
 */
package com.daltevex.data.matrix.vector;

import com.daltevex.data.matrix.MatrixModel;

/**
 * One row of a matrix model as a vector: its entries are the row's columns.
 */
public class RowMatrixModelVectorModel extends AbstractVectorModel {

    private final MatrixModel matrixModel;
    private final int row;

    public RowMatrixModelVectorModel(MatrixModel matrixModel, int row) {
        this.matrixModel = matrixModel;
        this.row = row;
    }

    @Override
    public boolean isAvailable(int column) {
        return matrixModel.isAvailable(row, column);
    }

    @Override
    public double getDouble(int column) {
        return matrixModel.getDouble(row, column);
    }

    public Object getName() {
        // Zero-based, so the first row is named Row 0.
        return "Row " + row;
    }

    public int getRowCount() {
        return matrixModel.getColumnCount();
    }
}
