/*
 * Fetches quotes for a list of symbols from a CSV web service in one request and keeps each
 * answered line as a typed row. The constructor builds the query, reads the answer line by line,
 * hands each line's CSV tokens to parseRow and reports progress to an optional monitor. parseRow
 * turns each token into its column's class, using parseDouble for numbers with units. All rows are
 * read at construction, so the table methods only read the stored arrays.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.ProgressMonitor;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * Returns the quotes of stock symbols from Yahoo Finance's quotes CSV service, one row a symbol
 * in the order the service answers. Values the service has not ("N/A") are null.
 * <p/>
 * Table:
 * <code><pre>
 * row | column | column name            | column type | quotes.csv field
 * ------------------------------------------------------------------------
 * *   | 0      | Symbol                 | String      | s
 * *   | 1      | Name                   | String      | n
 * *   | 2      | Stock Exchange         | String      | x
 * *   | 3      | Last Trade             | Double      | l1
 * *   | 4      | Last Trade Date        | Date        | d1
 * *   | 5      | Change                 | Double      | c1
 * *   | 6      | Change %               | Double      | p2
 * *   | 7      | Open                   | Double      | o
 * *   | 8      | Day's High             | Double      | h
 * *   | 9      | Day's Low              | Double      | g
 * *   | 10     | Volume                 | Long        | v
 * *   | 11     | Market Capitalization  | Double      | j1
 * *   | 12     | P/E Ratio              | Double      | r
 * *   | 13     | Dividend Yield %       | Double      | y
 * ------------------------------------------------------------------------
 * </pre></code>
 */
public class YahooFinanceTableModel extends AbstractTableModel {

    /**
     * Field codes in column order. FIELDS, NAMES and CLASSES must keep the same length and order,
     * because the query asks for fields in this order and each answer token is typed by its
     * position.
     */
    private static final String[] FIELDS = new String[]{"s", "n", "x", "l1", "d1", "c1", "p2", "o", "h", "g", "v", "j1", "r", "y"};
    private static final String[] NAMES = new String[]{"Symbol", "Name", "Stock Exchange", "Last Trade", "Last Trade Date",
            "Change", "Change %", "Open", "Day's High", "Day's Low", "Volume", "Market Capitalization", "P/E Ratio", "Dividend Yield %"};
    private static final Class<?>[] CLASSES = new Class<?>[]{String.class, String.class, String.class, Double.class, Date.class,
            Double.class, Double.class, Double.class, Double.class, Double.class, Long.class, Double.class, Double.class, Double.class};

    private final List<Object[]> rows = new ArrayList<Object[]>();
    /**
     * Parses dates given as month/day/year, where the month and day may have one or two digits.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy", Locale.US);

    public YahooFinanceTableModel(String[] symbols, ProgressMonitor monitor) throws IOException {
        StringBuilder query = new StringBuilder("http://download.finance.yahoo.com/d/quotes.csv?s=");
        // Symbols are encoded before being joined with '+', so a '+' inside a symbol is sent as
        // %2B and cannot split it; for example, {A, B} gives s=A+B.
        for (int i = 0; i < symbols.length; i++) {
            if (i > 0) {
                query.append('+');
            }
            query.append(URLEncoder.encode(symbols[i], "UTF-8"));
        }
        query.append("&f=");
        for (String field : FIELDS) {
            query.append(field);
        }
        query.append("&e=.csv");

        if (monitor != null) {
            // Progress counts answered lines against the number of symbols asked for.
            monitor.setMaximum(symbols.length);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(query.toString()).openStream(), "UTF-8"));
        try {
            String line;
            // Cancelling stops reading before the next line; the rows read so far stay in the
            // model and no exception is raised.
            while ((monitor == null || !monitor.isCanceled()) && (line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    Object[] row = parseRow(StrTokenizer.getCSVInstance(line).getTokenArray());
                    rows.add(row);
                    if (monitor != null) {
                        monitor.setNote((String) row[0]);
                        monitor.setProgress(rows.size());
                    }
                }
            }
        } finally {
            // Runs also when a line fails to parse, closing the stream and then the monitor.
            reader.close();
            if (monitor != null) {
                monitor.close();
            }
        }
    }

    private Object[] parseRow(String[] tokens) throws IOException {
        Object[] row = new Object[FIELDS.length];
        // Tokens beyond the fourteen columns are ignored and missing ones stay null, so a short
        // line yields a row with trailing nulls.
        for (int i = 0; i < row.length && i < tokens.length; i++) {
            String s = tokens[i].trim();
            if (s.length() == 0 || s.equals("N/A")) {
                continue;
            }
            try {
                if (CLASSES[i] == String.class) {
                    row[i] = s;
                } else if (CLASSES[i] == Date.class) {
                    row[i] = dateFormat.parse(s);
                } else if (CLASSES[i] == Long.class) {
                    row[i] = Long.parseLong(s);
                } else {
                    row[i] = parseDouble(s);
                }
            } catch (ParseException | NumberFormatException e) {
                // A value that cannot be read as its column's class fails the whole constructor,
                // and the message names the column and the text.
                throw new IOException("Bad " + NAMES[i] + ": " + s, e);
            }
        }
        return row;
    }

    // Numbers may end with a percent sign or a K, M or B unit
    private static Double parseDouble(String s) {
        // s is never empty here, because parseRow skips empty tokens before calling; the
        // last-character lookup relies on that.
        double factor = 1;
        switch (s.charAt(s.length() - 1)) {
            case '%':
                // A percent sign is only dropped, not divided out: "2.3%" gives 2.3.
                break;
            case 'K':
                factor = 1e3;
                break;
            case 'M':
                factor = 1e6;
                break;
            case 'B':
                factor = 1e9;
                break;
            default:
                return Double.parseDouble(s);
        }
        // The unit letter is cut off and applied as a factor: "1.5B" gives 1.5 * 1e9 = 1.5e9, and
        // "250K" gives 250000.
        return Double.parseDouble(s.substring(0, s.length() - 1)) * factor;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return FIELDS.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }

    @Override
    public String getColumnName(int column) {
        return NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return CLASSES[columnIndex];
    }
}
