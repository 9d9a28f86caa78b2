package com.daltevex.util.minmax;

/**
 * A range of values.
 */
public interface MinmaxModel {

    /**
     * The lower end of the range. getMaximum gives the upper end.
     */
    double getMinimum();

    double getMaximum();
}
