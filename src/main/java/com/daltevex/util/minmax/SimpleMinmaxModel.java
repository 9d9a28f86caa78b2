/*
 * Holds a fixed minimum and maximum. They are given directly, scanned from the available values of
 * a matrix column or a vector, or merged from two other models. All work happens in the
 * constructors; the getters only return the stored values.
 */
package com.daltevex.util.minmax;

import com.daltevex.data.matrix.MatrixModel;
import com.daltevex.data.matrix.vector.VectorModel;

public class SimpleMinmaxModel implements MinmaxModel {
    private double min, max;

    public SimpleMinmaxModel(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public SimpleMinmaxModel(MatrixModel matrixModel, int columnIndex) {
        // These seeds make the first available value replace both bounds; if no value is
        // available, min stays Double.MAX_VALUE and max stays -Double.MAX_VALUE, so min is above
        // max.
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;

        for (int i = 0; i < matrixModel.getRowCount(); i++) {
            if (matrixModel.isAvailable(i, columnIndex)) {
                double value = matrixModel.getDouble(i, columnIndex);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }
    }

    public SimpleMinmaxModel(MatrixModel matrixModel, Object columnID) {
        // Resolves the column ID to an index and delegates to the index constructor.
        this(matrixModel, matrixModel.getColumnIndex(columnID));
    }

    public SimpleMinmaxModel(VectorModel vectorModel) {
        // Same scan as the column constructor, so the same seed values remain when nothing is
        // available.
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;

        for (int i = 0; i < vectorModel.getRowCount(); i++) {
            if (vectorModel.isAvailable(i)) {
                double value = vectorModel.getDouble(i);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }
    }

    /**
     * Union of two ranges: the smaller minimum and the larger maximum, e.g. 0..5 and 3..8 give
     * 0..8.
     */
    public SimpleMinmaxModel(MinmaxModel minmaxModel1, MinmaxModel minmaxModel2) {
        if (minmaxModel1.getMinimum() < minmaxModel2.getMinimum())
            min = minmaxModel1.getMinimum();
        else min = minmaxModel2.getMinimum();
        if (minmaxModel1.getMaximum() > minmaxModel2.getMaximum())
            max = minmaxModel1.getMaximum();
        else max = minmaxModel2.getMaximum();
    }

    public double getMinimum() {
        return min;
    }

    public double getMaximum() {
        return max;
    }

    public String toString() {
        return getClass().getName() + "[rangeMin=" + min + ",rangeMax=" + max + "]";
    }
}
