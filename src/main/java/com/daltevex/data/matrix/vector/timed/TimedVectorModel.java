package com.daltevex.data.matrix.vector.timed;

import com.daltevex.data.matrix.vector.VectorModel;

import java.util.Date;

/**
 * A vector whose rows are moments of a time series.
 */
public interface TimedVectorModel extends VectorModel {

    /**
     * The row's time as a long. getTimestamp gives it as a Date.
     */
    long getTime(int row);

    Date getTimestamp(int row);
}
