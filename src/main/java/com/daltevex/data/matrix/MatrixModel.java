/*
 * Extends the table interface with double-valued cells and with views of a single column or a
 * single row as vectors.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.DataModel;
import com.daltevex.data.matrix.vector.VectorModel;

/**
 * A data model of double values.
 */
public interface MatrixModel extends DataModel {

    double getDouble(int rowIndex, int columnIndex);

    VectorModel getColumnVectorModel(int columnIndex);

    VectorModel getRowVectorModel(int rowIndex);
}
