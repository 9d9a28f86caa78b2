package com.daltevex.data.matrix.vector;

import com.daltevex.data.column.ColumnModel;

/**
 * A column of double values.
 */
public interface VectorModel extends ColumnModel {

    double getDouble(int row);
}
