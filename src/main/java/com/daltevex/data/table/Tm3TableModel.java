/*
 * Parses a whole TM3 stream in the constructor. The first line gives the attribute names and the
 * second their types. Each later line becomes a row of typed attribute values, plus a trailing
 * Path array built from the extra fields. The column arrays are one longer than the attribute
 * count to hold that Path column, and every row array has the same length.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.CharsetToolkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Reads the HCIL Treemap TM3 format: tab-delimited, the first line names the attributes,
 * the second gives their types (STRING, INTEGER, FLOAT, DATE as MM/dd/yyyy), then each
 * line is a node: its attribute values followed by its hierarchy path.
 * <p/>
 * Table: one column a typed attribute, then the column "Path" (String[]).
 */
public class Tm3TableModel extends AbstractTableModel {

    private final String[] columnNames;
    private final Class[] columnClasses;
    private final List<Object[]> rows = new ArrayList<Object[]>();
    /**
     * Shared by every Date column during construction.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    public Tm3TableModel(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new CharsetToolkit(in).getReader());
        String nameLine = reader.readLine();
        // The type line is read before the name line is checked; without a type line every
        // attribute is a String.
        String typeLine = reader.readLine();
        if (nameLine == null) {
            throw new IOException("No TM3 header");
        }
        // The -1 limit keeps trailing empty fields, so "a\tb\t" names three columns, the last with
        // an empty name.
        String[] names = nameLine.split("\t", -1);
        String[] types = typeLine != null ? typeLine.split("\t", -1) : new String[0];

        int attributeCount = names.length;
        columnNames = Arrays.copyOf(names, attributeCount + 1);
        columnNames[attributeCount] = "Path";
        columnClasses = new Class[attributeCount + 1];
        for (int column = 0; column < attributeCount; column++) {
            // Type names are matched after trimming and upper-casing, so "float" counts; an
            // unknown or missing type gives String.
            String type = column < types.length ? types[column].trim().toUpperCase() : "";
            if (type.equals("INTEGER")) {
                columnClasses[column] = Integer.class;
            } else if (type.equals("FLOAT")) {
                columnClasses[column] = Double.class;
            } else if (type.equals("DATE")) {
                columnClasses[column] = Date.class;
            } else {
                columnClasses[column] = String.class;
            }
        }
        columnClasses[attributeCount] = String[].class;

        String line;
        while ((line = reader.readLine()) != null) {
            // Blank lines are skipped rather than stored as empty rows.
            if (line.trim().length() == 0) {
                continue;
            }
            String[] tokens = line.split("\t", -1);
            Object[] row = new Object[attributeCount + 1];
            // A line with fewer fields than attributes leaves the remaining cells null.
            for (int column = 0; column < attributeCount && column < tokens.length; column++) {
                row[column] = parse(tokens[column].trim(), columnClasses[column]);
            }
            List<String> path = new ArrayList<String>();
            // Fields past the attributes form the path, with empty ones dropped: with two
            // attributes, "a\t3\tX\t\tY" gives {"a", 3, {"X", "Y"}}.
            for (int i = attributeCount; i < tokens.length; i++) {
                if (tokens[i].trim().length() > 0) {
                    path.add(tokens[i].trim());
                }
            }
            row[attributeCount] = path.toArray(new String[path.size()]);
            rows.add(row);
        }
    }

    /**
     * An empty token, or one that does not parse as its column's class, gives null. Tokens arrive
     * already trimmed by the caller.
     */
    private Object parse(String token, Class columnClass) {
        if (token.length() == 0) {
            return null;
        }
        try {
            if (columnClass == Integer.class) {
                return Integer.valueOf(token);
            } else if (columnClass == Double.class) {
                return Double.valueOf(token);
            } else if (columnClass == Date.class) {
                return dateFormat.parse(token);
            }
            return token;
        } catch (NumberFormatException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }
}
