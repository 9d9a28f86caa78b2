package com.daltevex.data.matrix.vector;

import com.daltevex.data.matrix.vector.function.Function;

/**
 * A vector model applying a function to another vector model.
 */
public class FunctionVectorModel extends AbstractVectorModel {

    private final VectorModel vector;
    private final Function function;

    /**
     * Creates a new vector model applying a function to another vector model.
     *
     * @param vector   a vector model
     * @param function a function
     */
    public FunctionVectorModel(VectorModel vector, Function function) {
        super();

        this.vector = vector;
        this.function = function;
    }

    @Override
    public boolean isAvailable(int row) {
        // The source is checked first, so the function is only asked about values from available
        // rows.
        if (vector.isAvailable(row) && function.isTranformable(vector.getDouble(row))) {
            return true;
        } else {
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public double getDouble(int row) {
        // Applied without the availability test, so callers test isAvailable first. An
        // untransformable value gives whatever the function returns.
        return function.transform(vector.getDouble(row));
    }

    public Object getName() {
        return vector.getName();
    }

    public int getRowCount() {
        return vector.getRowCount();
    }
}
