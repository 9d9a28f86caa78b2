/*
 * Reads a zip stream to its end at construction and keeps one row per file entry, skipping
 * directories; the table methods then only read those stored rows. Each entry name is split on
 * slashes into its folder path and its file name. FileHelper then splits the file name further
 * into the name and type columns.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Returns the file entries of a zip or jar stream.
 * <p/>
 * Table:
 * <code><pre>
 * row | column                      | column name             | column type
 * ---------------------------------------------------------------------------
 * *   | 0                           | Path                    | String[]
 * *   | 1                           | Name                    | String
 * *   | 2                           | Type                    | String
 * *   | 3                           | Size                    | Long
 * *   | 4                           | Compressed Size         | Long
 * *   | 5                           | Modified                | Date
 * ---------------------------------------------------------------------------
 * </pre></code>
 *
 * @see DirectoryStructureTableModel
 */
public class ZipTableModel extends AbstractTableModel {

    /**
     * One array of six values per file entry, in the order the entries appear in the stream.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();

    public ZipTableModel(InputStream in) throws IOException {
        // The caller's stream is read to its end but is not closed here.
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // the sizes of a streamed entry are known once it has been read
            zip.closeEntry();
            if (entry.isDirectory()) {
                continue;
            }
            // For example, "docs/img/logo.png" gives the path [docs, img] and the file name
            // logo.png, while a top-level "a.txt" gives an empty path.
            String[] names = entry.getName().split("/");
            String fileName = names[names.length - 1];
            // The size and compressed size are -1 when the entry does not record them; a time of
            // -1 likewise means unknown and is kept as null.
            rows.add(new Object[]{
                    Arrays.copyOf(names, names.length - 1),
                    FileHelper.getName(fileName),
                    FileHelper.getSuffix(fileName),
                    entry.getSize(),
                    entry.getCompressedSize(),
                    entry.getTime() != -1 ? new Date(entry.getTime()) : null
            });
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 6;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: return "Path";
            case 1: return "Name";
            case 2: return "Type";
            case 3: return "Size";
            case 4: return "Compressed Size";
            case 5: return "Modified";
        }
        // Indices outside 0 to 5 get a null name here, and a null class below.
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String[].class;
            case 1: return String.class;
            case 2: return String.class;
            case 3: return Long.class;
            case 4: return Long.class;
            case 5: return Date.class;
        }
        return null;
    }
}
