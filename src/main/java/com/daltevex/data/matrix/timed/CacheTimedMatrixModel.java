/*
 * Copies a timed matrix into in-memory arrays once, at construction, so later reads never go back
 * to the source. It keeps values in a row-by-column grid, an optional availability grid, the
 * column and date headers, and per-row times held as longs, as Dates, or as both. The getters
 * answer from whichever time array exists and convert between long and Date on demand. The same
 * state is written and read through Externalizable in a versioned layout. The no-argument
 * constructor leaves every field empty until readExternal fills it.
 */
package com.daltevex.data.matrix.timed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/** Caches a time series in memory. */
public final class CacheTimedMatrixModel extends AbstractTimedMatrixModel implements Externalizable {

    /**
     * Externalizable writes its own body, but this id is still compared against the class
     * descriptor on reading, so changing it breaks streams already written.
     */
    static final long serialVersionUID = -4851670709070124343L;

    /** Cached values. */
    private double[][] values;
    /** An array being {@code true} when a value at the respective table coordinate is available, otherwise {@code false}. */
    private boolean[][] available;
    /** Cached timestamps if any. */
    private Date[] timestamps;
    /** Cached absolute times if any. */
    private long[] times;

    /** Date column header. */
    private Object datesName;
    /**
     * Per-column headers, copied from the source in column order; getColumnIndex searches them.
     */
    private Object[] columnNames;

    /**
     * Dimensions are fixed when the copy is made or read back, and every array is sized from them.
     */
    private int rowCount;
    private int columnCount;

    /** Creates an empty model, to be filled by deserialization. */
    public CacheTimedMatrixModel() { }

    /** Creates a new cached version of the specified time series. */
    public CacheTimedMatrixModel(TimedMatrixModel matrix) {
        // Default: no availability grid, so every cell is reported available, and times are kept
        // only as longs.
        this(matrix, true, true, false);
    }

    /** Creates a new cached version of the specified time series. */
    public CacheTimedMatrixModel(TimedMatrixModel matrix, boolean allDatasAvailable, boolean cacheTimes, boolean cacheTimestamps) {
        super();

        this.columnCount = matrix.getColumnCount();
        this.rowCount = matrix.getRowCount();
        // Cells the source reports unavailable are never written, so they keep Java's default 0.0.
        values = new double[rowCount][columnCount];
        columnNames = new Object[columnCount];

        datesName = matrix.getDatesName();
        for (int col = 0; col < matrix.getColumnCount(); col++) {
            columnNames[col] = matrix.getColumnName(col);
            for (int row = 0; row < matrix.getRowCount(); row++) {
                if (matrix.isAvailable(row, col)) {
                    values[row][col] = matrix.getDouble(row, col);
                }
            }
        }

        // Available?
        if (!allDatasAvailable) {
            // Create availability maps
            available = new boolean[rowCount][columnCount];
            for (int col = 0; col < matrix.getColumnCount(); col++) {
                for (int row = 0; row < matrix.getRowCount(); row++) {
                    available[row][col] = matrix.isAvailable(row, col);
                }
            }
        } else {
            available = null;
        }

        // The condition guarantees at least one time array exists: with both flags false, times
        // are still cached, so getTime and getTimestamp always have a source; with only
        // cacheTimestamps set, times is null and both getters use the Date array.
        if (cacheTimes || !cacheTimestamps) {
            times = new long[rowCount];
            for (int row = 0; row < matrix.getRowCount(); row++) {
                times[row] = matrix.getTimestamp(row).getTime();
            }
        } else {
            times = null;
        }

        // With both flags true, both arrays are filled; getTime then reads the longs and
        // getTimestamp reads the Dates.
        if (cacheTimestamps) {
            timestamps = new Date[rowCount];
            for (int row = 0; row < matrix.getRowCount(); row++) {
                timestamps[row] = matrix.getTimestamp(row);
            }
        } else {
            timestamps = null;
        }
    }

    /** {@inheritDoc} */
    public Date getTimestamp(int row) {
        // Without cached Dates, a new Date is built from the stored milliseconds on each call.
        return (timestamps != null) ? timestamps[row] : new Date(times[row]);
    }

    /** {@inheritDoc} */
    public long getTime(int row) {
        return (times != null) ? times[row] : timestamps[row].getTime();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAvailable(int row, int col) {
        // With no grid, every cell counts as available.
        if (available != null && !available[row][col]) {
            return false;
        } else {
            return true;
        }
    }

    public Object getDatesName() {
        return datesName;
    }

    /** {@inheritDoc} */
    @Override
    public Object getColumnName(int col) {
        return columnNames[col];
    }

    /** {@inheritDoc} */
    @Override
    public int getColumnIndex(Object name) {
        // Returns the first column whose name equals the argument, or -1 when none does.
        int index = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /** {@inheritDoc} */
    @Override
    public Class getColumnClass(int col) {
        // Every column reports Double, whatever the source's class was, because only doubles are
        // cached.
        return Double.class;
    }

    /** {@inheritDoc} */
    public int getRowCount() {
        return rowCount;
    }

    /** {@inheritDoc} */
    public int getColumnCount() {
        return columnCount;
    }

    /** {@inheritDoc} */
    public double getDouble(int row, int col) {
        try {
            return values[row][col];
        } catch (Exception e) {
            // An out-of-range index is caught here: a message goes to standard error and NaN is
            // returned instead of an exception.
            System.err.println("Error at " + row + ", " + col);
            return Double.NaN;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Format version; readExternal treats any value above 10000 as this layout.
        out.writeInt(10100);

        // Dimensions
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());

        // Has availability, timestamps, times?
        out.writeBoolean(available != null);
        // Dates are never written as objects: these flags announce no Date block and one block of
        // longs, matching the final loop.
        out.writeBoolean(false);
        out.writeBoolean(true);

        // Column names
        for (int col = 0; col < getColumnCount(); col++) {
            out.writeObject(columnNames[col]);
        }

        // Availability
        if (available != null) {
            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    out.writeBoolean(available[row][col]);
                }
            }
        }

        // Values
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < getColumnCount(); col++) {
                // Unavailable cells are skipped entirely, so a reader must rebuild the grid before
                // reading values to know which doubles follow.
                if (available == null || isAvailable(row, col)) {
                    out.writeDouble(values[row][col]);
                }
            }
        }

        // Dates header and times
        out.writeObject(datesName);
        for (int row = 0; row < getRowCount(); row++) {
            // Going through getTimestamp works whichever time array was cached; a model holding
            // only Dates still writes one long per row.
            out.writeLong(getTimestamp(row).getTime());
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Only 10000 and values above it are handled; any other leading int returns without
        // filling the fields.
        final int version = in.readInt();

        // Older layout: the availability grid is always present, there are no flags, and times are
        // stored as serialized Date objects.
        if (version == 10000) {
            rowCount = in.readInt();
            columnCount = in.readInt();
            columnNames = new Object[columnCount];
            available = new boolean[rowCount][columnCount];
            values = new double[rowCount][columnCount];

            for (int col = 0; col < columnCount; col++) {
                columnNames[col] = in.readObject();
            }

            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    available[row][col] = in.readBoolean();
                }
            }

            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    // The grid must be filled first because it decides which cells have a double
                    // in the stream.
                    if (isAvailable(row, col)) {
                        values[row][col] = in.readDouble();
                    }
                }
            }
            available = null;

            datesName = in.readObject();

            timestamps = new Date[rowCount];
            for (int row = 0; row < getRowCount(); row++) {
                // Each object is cast to Date, so a stream holding another type fails here with
                // ClassCastException.
                timestamps[row] = (Date) in.readObject();
            }

            return;
        }

        // Mirrors writeExternal field for field: dimensions, three flags, names, optional grid,
        // values, dates header, then Dates and/or longs.
        if (version > 10000) {
            rowCount = in.readInt();
            columnCount = in.readInt();
            boolean hasAvailability = in.readBoolean();
            boolean hasTimestamps = in.readBoolean();
            boolean hasTimes = in.readBoolean();
            columnNames = new Object[columnCount];
            values = new double[rowCount][columnCount];

            for (int col = 0; col < columnCount; col++) {
                columnNames[col] = in.readObject();
            }

            if (hasAvailability) {
                available = new boolean[rowCount][columnCount];
                for (int row = 0; row < getRowCount(); row++) {
                    for (int col = 0; col < getColumnCount(); col++) {
                        available[row][col] = in.readBoolean();
                    }
                }
            }

            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    // Cells without a stored double stay 0.0 and report unavailable through the
                    // grid.
                    if (available == null || isAvailable(row, col)) {
                        values[row][col] = in.readDouble();
                    }
                }
            }

            datesName = in.readObject();

            if (hasTimestamps) {
                timestamps = new Date[rowCount];
                for (int row = 0; row < getRowCount(); row++) {
                    timestamps[row] = (Date) in.readObject();
                }
            }

            // Streams from writeExternal set only hasTimes, so after a round trip timestamps is
            // null and getTimestamp builds Dates from times.
            if (hasTimes) {
                times = new long[rowCount];
                for (int row = 0; row < getRowCount(); row++) {
                    times[row] = in.readLong();
                }
            }

            return;
        }
    }

}
