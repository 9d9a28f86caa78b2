package com.daltevex.data.matrix.timed;

import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.MatrixModel;
import com.daltevex.data.matrix.vector.timed.TimedVectorModel;

import java.util.Date;

/**
 * A time series: a matrix whose rows are moments in time.
 */
public interface TimedMatrixModel extends MatrixModel {

    /**
     * @return the name of the column of dates.
     */
    Object getDatesName();

    long getTime(int row);

    Date getTimestamp(int row);

    ColumnModel getTimestampColumnModel();

    ColumnModel getTimeColumnModel();

    TimedVectorModel getTimedVectorModel(int column);
}
