package com.daltevex.data.matrix.vector.function;

/**
 * A function of one double value.
 */
public interface Function {

    /**
     * @return true if the value lies in the function's domain.
     */
    boolean isTranformable(double value);

    double transform(double value);
}
