package com.daltevex.data.matrix.vector;

/**
 * A vector model subtracting two other vectors models. A row is available if and only if both vector models
 * have that row available.
 */
public class SubVectorModel extends AbstractVectorModel {

    private final VectorModel left;
    private final VectorModel right;

    /**
     * Creates a new vector model subtracting two vectors.
     *
     * @param left  left vector
     * @param right right vector
     */
    public SubVectorModel(VectorModel left, VectorModel right) {
        super();

        this.left = left;
        this.right = right;
    }

    @Override
    public boolean isAvailable(int row) {
        // A row is missing if either operand lacks it.
        if (left.isAvailable(row) && right.isAvailable(row)) {
            return true;
        } else {
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public double getDouble(int row) {
        // This is left minus right, so 5 and 3 give 2. Availability is not checked here.
        return left.getDouble(row) - right.getDouble(row);
    }

    public Object getName() {
        // The result takes the left operand's name.
        return left.getName();
    }

    public int getRowCount() {
        // The difference is as long as the shorter operand; 5 and 3 rows give 3.
        return Math.min(left.getRowCount(), right.getRowCount());
    }
}
