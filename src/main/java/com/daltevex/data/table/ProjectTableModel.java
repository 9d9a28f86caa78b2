/*
 * Reads a whole Microsoft Project file in the constructor and keeps one eight-value row per task.
 * The class of the file filter picks the MPXJ reader, and the parsed tasks are taken in the order
 * getAllTasks returns them. Each row holds its values in the same column order that getColumnName
 * and getColumnClass use, so those two switches, getColumnCount and the row layout must change
 * together.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectDataInterchangeFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectExchangeFileFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.mpxj.Duration;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpx.MPXReader;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.reader.ProjectReader;

/**
 * Returns the tasks of a Microsoft Project file, read by MPXJ in the format the file filter names:
 * MPX for a {@link MicrosoftProjectExchangeFileFilter}, MSPDI XML for a
 * {@link MicrosoftProjectDataInterchangeFileFilter}, MPP otherwise.
 * <p/>
 * Table:
 * <code><pre>
 * row | column                      | column name             | column type
 * ---------------------------------------------------------------------------
 * *   | 0                           | Path                    | String[]
 * *   | 1                           | Name                    | String
 * *   | 2                           | Start                   | Date
 * *   | 3                           | Finish                  | Date
 * *   | 4                           | Duration (days)         | Double
 * *   | 5                           | % Complete              | Double
 * *   | 6                           | Cost                    | Double
 * *   | 7                           | Work (hours)            | Double
 * ---------------------------------------------------------------------------
 * </pre></code>
 * The path holds the names of the task's summary tasks, outermost first.
 */
public class ProjectTableModel extends AbstractTableModel {

    /**
     * Each array holds the eight values in column order; values MPXJ does not supply stay null.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();

    public ProjectTableModel(InputStream in, AbstractFileFilter fileFilter) throws IOException {
        ProjectReader reader;
        // The filter is tested by class only; any other filter, null included, selects the MPP
        // reader.
        if (fileFilter instanceof MicrosoftProjectExchangeFileFilter) {
            reader = new MPXReader();
        } else if (fileFilter instanceof MicrosoftProjectDataInterchangeFileFilter) {
            reader = new MSPDIReader();
        } else {
            reader = new MPPReader();
        }
        ProjectFile project;
        try {
            project = reader.read(in);
        } catch (MPXJException e) {
            // Parse failures are rethrown as IOException, so callers handle one exception type.
            throw new IOException(e);
        }

        ProjectProperties properties = project.getProjectProperties();
        for (Task task : project.getAllTasks()) {
            List<String> path = new ArrayList<String>();
            // Walking up the parent chain and inserting each name at the front puts the outermost
            // summary first: a task under B under A gets {"A", "B"}, and a top-level task gets an
            // empty array.
            for (Task parent = task.getParentTask(); parent != null; parent = parent.getParentTask()) {
                path.add(0, parent.getName());
            }
            rows.add(new Object[]{
                    path.toArray(new String[path.size()]),
                    task.getName(),
                    task.getStart(),
                    task.getFinish(),
                    toDouble(task.getDuration(), TimeUnit.DAYS, properties),
                    toDouble(task.getPercentageComplete()),
                    toDouble(task.getCost()),
                    toDouble(task.getWork(), TimeUnit.HOURS, properties)
            });
        }
    }

    /**
     * Keeps null as null rather than 0, so a missing percentage or cost stays missing.
     */
    private static Double toDouble(Number number) {
        return number == null ? null : number.doubleValue();
    }

    /**
     * Converts the duration into the given unit using the project's properties, which supply how
     * many hours a day or week holds, then returns its amount; a null duration gives null.
     */
    private static Double toDouble(Duration duration, TimeUnit unit, ProjectProperties properties) {
        return duration == null ? null : duration.convertUnits(unit, properties).getDuration();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // Must match the length of every row array.
        return 8;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: return "Path";
            case 1: return "Name";
            case 2: return "Start";
            case 3: return "Finish";
            case 4: return "Duration (days)";
            case 5: return "% Complete";
            case 6: return "Cost";
            case 7: return "Work (hours)";
        }
        // Indexes outside 0 to 7 give no name.
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String[].class;
            case 1: return String.class;
            case 2: return Date.class;
            case 3: return Date.class;
            case 4: return Double.class;
            case 5: return Double.class;
            case 6: return Double.class;
            case 7: return Double.class;
        }
        // Indexes outside 0 to 7 give no class.
        return null;
    }
}
