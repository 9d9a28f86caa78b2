/*
 * Computes every pairwise correlation once, in the constructor, and stores the results in an n by
 * n array for a source matrix with n columns. Later changes to the source values are not reflected
 * here; only column names are still read from the source.
 */
package com.daltevex.data.matrix.stat;

import com.daltevex.data.matrix.AbstractMatrixModel;
import com.daltevex.data.matrix.MatrixModel;

/**
 * The Pearson correlation of each pair of columns of a matrix, over the rows where both are
 * available: a square matrix with the matrix's column names.
 */
public final class ColumnCorrelationMatrixModel extends AbstractMatrixModel {

    private final MatrixModel matrix;
    private final double[][] correlations;

    public ColumnCorrelationMatrixModel(MatrixModel matrix) {
        this.matrix = matrix;
        int n = matrix.getColumnCount();
        correlations = new double[n][n];
        for (int a = 0; a < n; a++) {
            // Starting b at a covers the diagonal and each pair once, and both mirrored cells get
            // the value.
            for (int b = a; b < n; b++) {
                correlations[a][b] = correlations[b][a] = correlation(a, b);
            }
        }
    }

    private double correlation(int a, int b) {
        double sumA = 0, sumB = 0, sumAA = 0, sumBB = 0, sumAB = 0;
        int count = 0;
        for (int row = 0; row < matrix.getRowCount(); row++) {
            if (matrix.isAvailable(row, a) && matrix.isAvailable(row, b)) {
                double x = matrix.getDouble(row, a);
                double y = matrix.getDouble(row, b);
                sumA += x;
                sumB += y;
                sumAA += x * x;
                sumBB += y * y;
                sumAB += x * y;
                count++;
            }
        }
        double covariance = sumAB - sumA * sumB / count;
        // Worked example: x = 1,2,3 and y = 2,4,6 give covariance 28 - 6*12/3 = 4 and variances 2
        // and 8, so the result is 4 / sqrt(16) = 1. With no shared rows the result is NaN.
        return covariance / Math.sqrt((sumAA - sumA * sumA / count) * (sumBB - sumB * sumB / count));
    }

    public int getRowCount() {
        return correlations.length;
    }

    public int getColumnCount() {
        return correlations.length;
    }

    public double getDouble(int row, int column) {
        return correlations[row][column];
    }

    @Override
    public Object getColumnName(int column) {
        return matrix.getColumnName(column);
    }
}
