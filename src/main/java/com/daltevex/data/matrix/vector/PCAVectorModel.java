package com.daltevex.data.matrix.vector;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import com.daltevex.data.matrix.MatrixModel;
import com.daltevex.data.matrix.stat.ColumnCorrelationMatrixModel;

/**
 * A PCA vector. Call {@link #getName()} to obtain the name of this vector. By default the vector is
 * built from the matrix model provided using a {@link com.daltevex.data.matrix.stat.ColumnCorrelationMatrixModel}.
 */
public class PCAVectorModel extends AbstractVectorModel {

    private MatrixModel matrix;
    private double[][] eigenvectors;
    private double[] eigenvalues;
    private int component;

    private Object name;

    /**
     * Creates a new PCA vectors from the specified matrix model.
     * @param model a matrix model
     */
    public PCAVectorModel(MatrixModel model) {
        this("PCA", model);
    }

    /**
     * Creates a new PCA vectors from the specified matrix model.
     * @param name  the name of the column to be exposed
     * @param model a matrix model
     */
    public PCAVectorModel(Object name, MatrixModel model) {
        // The correlation matrix of the model's columns is used, with the leading component 0.
        this(name, model, new ColumnCorrelationMatrixModel(model), 0);
    }

    /**
     * Creates a new PCA vectors from the specified matrix model.
     * @param name  the name of the column to be exposed
     * @param model a matrix model
     * @param component a PCA component
     */
    public PCAVectorModel(Object name, MatrixModel model, int component) {
        this(name, model, new ColumnCorrelationMatrixModel(model), component);
    }

    /**
     * Creates a new PCA vectors from the specified matrix model and correlation matrix.
     * @param name the name of the resulting column
     * @param matrix a matrix model
     * @param correlationMatrix a correlation matrix model as obtained from {@link com.daltevex.data.matrix.stat.ColumnCorrelationMatrixModel}.
     * @param component a PCA component
     */
    public PCAVectorModel(Object name, MatrixModel matrix, MatrixModel correlationMatrix, int component) {
        this.matrix = matrix;
        this.component = component;
        this.name = name;

        // The correlation matrix must be square, one row and column per column of the source
        // matrix.
        Matrix m = new Matrix(correlationMatrix.getRowCount(), correlationMatrix.getColumnCount());
        for (int row = 0; row < correlationMatrix.getRowCount(); row++) {
            for (int col = 0; col < correlationMatrix.getColumnCount(); col++) {
                m.set(row, col, correlationMatrix.getDouble(row, col));
            }
        }

        // Compute eigenvectors
        final EigenvalueDecomposition decomp = new EigenvalueDecomposition(m);
        // For a symmetric matrix Jama returns the eigenvalues in ascending order, with the
        // eigenvectors as columns of V. Transposing makes each row one eigenvector.
        eigenvalues = decomp.getRealEigenvalues();
        eigenvectors = decomp.getV().transpose().getArray();

        // Reverse the order of eigenvalues and eigenvectors
        int len = eigenvalues.length;
        // Reversing puts the largest eigenvalue first, so component 0 is the leading one; for
        // example [0.2, 0.8, 2.0] becomes [2.0, 0.8, 0.2]. Only swapped entries are made absolute,
        // so with an odd count the middle one keeps its sign.
        for (int i = 0; i < len / 2; i++) {
            double tmp = eigenvalues[i];
            eigenvalues[i] = Math.abs(eigenvalues[len - i - 1]);
            eigenvalues[len - i - 1] = Math.abs(tmp);

            double[] tmpv = eigenvectors[i];
            eigenvectors[i] = eigenvectors[len - i - 1];
            eigenvectors[len - i - 1] = tmpv;
        }
    }

    /** {@inheritDoc} */
    @Override
    public double getDouble(int row) {
       double v = 0;
       double e = 0;
       // Raw cell values are projected, not standardized ones, and every cell is read regardless
       // of availability.
       for (int col = 0; col < matrix.getColumnCount(); col++) {
           v += eigenvectors[component][col] * matrix.getDouble(row, col);
           // e is the squared length of the eigenvector; dividing by it makes the projection
           // independent of the vector's scale.
           e += eigenvectors[component][col] * eigenvectors[component][col];
       }

       // For example, v 0.5, e 1 and eigenvalue 4 give 1.0.
       return v / e * Math.sqrt(eigenvalues[component]);
    }

    /** {@inheritDoc} */
    public Object getName() {
        return name;
    }

    /** {@inheritDoc} */
    public int getRowCount() {
        return matrix.getRowCount();
    }
}
