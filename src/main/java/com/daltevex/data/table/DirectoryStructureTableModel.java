/*
 * Walks a directory tree once at construction and stores one row of twelve values per regular
 * file, with subdirectories contributing only to the path column. collectFiles records each
 * directory's files first and then recurses into its folders, while an optional ProgressMonitor
 * gets one unit per folder found plus one for the root, and a cancel stops further descent. The
 * rows never change afterwards; getValueAt, getColumnName and getColumnClass all use the fixed
 * column order that createRow fills.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileSystemView;

/**
 * Returns meta data of files in a directory.
 * <p/>
 * Table:
 * <code><pre>
 * row | column                      | column name             | column type
 * ---------------------------------------------------------------------------
 * *   | 0                           | Path                    | String[]
 * *   | 1                           | Name                    | String
 * *   | 2                           | Type                    | String
 * *   | 3                           | Size                    | Long
 * *   | 4                           | Modified                | Date
 * *   | 5                           | Year                    | Integer
 * *   | 6                           | Month                   | Integer
 * *   | 7                           | Day                     | Integer
 * *   | 8                           | Day of Week             | Integer
 * *   | 9                           | Hour                    | Integer
 * *   | 10                          | Icon                    | Icon
 * *   | 11                          | Path                    | String
 * ---------------------------------------------------------------------------
 * </pre></code>
 *
 * @see com.daltevex.util.file.FileHelper
 */
public class DirectoryStructureTableModel extends AbstractTableModel {

    /**
     * One Object[] per file, in the order collectFiles reaches them.
     */
    private final List<Object[]> rows;
    private final FileSystemView fileSystemView;
    private final ProgressMonitor progressMonitor;
    /**
     * Count of finished directories: one per subfolder after its subtree, plus one for the root at
     * the end of the constructor.
     */
    private int progress = 0;
    /**
     * Shared by all rows; createRow resets it to each file's modification time before reading any
     * field.
     */
    private final Calendar calendar = Calendar.getInstance();

    public DirectoryStructureTableModel(File file, ProgressMonitor progressMonitor) {
        rows = new ArrayList<Object[]>();
        this.progressMonitor = progressMonitor;

        fileSystemView = FileSystemView.getFileSystemView();
        // The maximum starts at 1 for the root and grows by each folder count; for a root holding
        // two empty subfolders it becomes 3, progress reaches 1 and 2 after them and 3 after the
        // walk.
        if (progressMonitor != null) {
            progressMonitor.setMaximum(1);
        }
        // The root adds no path element, so files directly inside it get an empty path array.
        collectFiles(file, new String[0]);
        progress ++;
        if (progressMonitor != null) {
            progressMonitor.setProgress(progress);
        }
    }

    private void collectFiles(File root, String[] path) {
        // Cancel is checked only on entry, so a cancelled walk keeps the rows already collected
        // and stops before the next directory.
        if (progressMonitor != null && progressMonitor.isCanceled()) {
            return;
        }
        List<File> folders = new ArrayList<File>();
        File[] files = root.listFiles();
        // listFiles returns null when root is not a directory or cannot be read; such a folder
        // adds no rows but still counts as progress in the caller.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                folders.add(file);
            } else {
                Icon icon = null;
                try {
                    // A file that no longer exists, or whose icon lookup throws a
                    // RuntimeException, gets a null icon.
                    if (file.exists()) {
                        icon = fileSystemView.getSystemIcon(file);
                    }
                } catch (RuntimeException e) {
                    // no icon available
                }
                rows.add(createRow(path, file, icon));
            }
        }

        if (progressMonitor != null) {
            // Raising the maximum before descending keeps progress from ever exceeding it.
            progressMonitor.setMaximum(progressMonitor.getMaximum() + folders.size());
        }

        for (File folder : folders) {
            if (progressMonitor != null) {
                progressMonitor.setNote(folder.getName());
            }
            // Each folder gets a fresh array one longer than its parent's, so sibling and parent
            // rows never share a path array.
            String[] newPath = new String[path.length + 1];
            System.arraycopy(path, 0, newPath, 0, path.length);
            newPath[newPath.length - 1] = folder.getName();
            collectFiles(folder, newPath);
            progress ++;
            if (progressMonitor != null) {
                progressMonitor.setProgress(progress);
            }
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 12;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }

    @Override
    public String getColumnName(int column) {
        // Columns 0 and 11 both answer Path, so findColumn returns 0 for that name; indexes
        // outside 0 to 11 return null here and in getColumnClass.
        switch (column) {
            case 0: return "Path";
            case 1: return "Name";
            case 2: return "Type";
            case 3: return "Size";
            case 4: return "Modified";
            case 5: return "Year";
            case 6: return "Month";
            case 7: return "Day";
            case 8: return "Day of Week";
            case 9: return "Hour";
            case 10: return "Icon";
            case 11: return "Path";
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String[].class;
            case 1: return String.class;
            case 2: return String.class;
            case 3: return Long.class;
            case 4: return Date.class;
            case 5: return Integer.class;
            case 6: return Integer.class;
            case 7: return Integer.class;
            case 8: return Integer.class;
            case 9: return Integer.class;
            case 10: return Icon.class;
            case 11: return String.class;
        }
        return null;
    }

    private Object[] createRow(String[] path, File file, Icon icon) {
        // Calendar.MONTH is zero-based and DAY_OF_WEEK counts Sunday as 1, so a file changed on a
        // Monday in March gets Month 2 and Day of Week 2, in the default time zone.
        calendar.setTimeInMillis(file.lastModified());
        return new Object[]{
                path,
                FileHelper.getName(file.getName()),
                FileHelper.getSuffix(file.getName()),
                file.length(),
                new Date(file.lastModified()),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.get(Calendar.HOUR_OF_DAY),
                icon,
                FileHelper.getPath(file.getAbsolutePath())
        };
    }
}
