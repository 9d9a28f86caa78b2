package com.daltevex.data.matrix.vector;

/**
 * A vector model applying the logarithm to another vector model.
 */
public class LogVectorModel extends AbstractVectorModel {

    private final VectorModel vector;

    /**
     * Creates a new vector model applying the logarithm to another vector model.
     *
     * @param vector a vector model
     */
    public LogVectorModel(VectorModel vector) {
        super();

        this.vector = vector;
    }

    @Override
    public boolean isAvailable(int row) {
        // Only positive values count: the log of 0 is -Infinity and the log of a negative is NaN.
        if (vector.isAvailable(row) && vector.getDouble(row) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public double getDouble(int row) {
        // This is the natural logarithm; a value of e squared gives 2.
        return Math.log(vector.getDouble(row));
    }

    public Object getName() {
        return vector.getName();
    }

    public int getRowCount() {
        return vector.getRowCount();
    }
}
