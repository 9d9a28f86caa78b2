package com.daltevex.data.matrix.vector;

/**
 * A vector model adding two other vector models.
 */
public class AddVectorModel extends AbstractVectorModel {

    private final VectorModel left;
    private final VectorModel right;

    /**
     * Creates a new vector model adding two vectors.
     *
     * @param left  left vector
     * @param right right vector
     */
    public AddVectorModel(VectorModel left, VectorModel right) {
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
        // Availability is not checked here; callers test isAvailable first.
        return left.getDouble(row) + right.getDouble(row);
    }

    public Object getName() {
        return left.getName();
    }

    public int getRowCount() {
        // The sum is as long as the shorter operand; 5 and 3 rows give 3.
        return Math.min(left.getRowCount(), right.getRowCount());
    }
}
