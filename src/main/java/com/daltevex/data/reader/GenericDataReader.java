/*
 * Reads delimiter-separated text one row at a time and turns each field into an object of its
 * column's class. The constructor skips to startLine, reads any name header rows and an optional
 * type header row, and from them fixes the column count. It then resolves each column's class
 * through the typemap, along with a constructor that takes one String. Callers then loop
 * hasMoreRow and nextRow, and within each row hasMoreColumn and nextColumn; nextColumn relies on
 * nextRow having set rowTokenizer. With no headers at all, the first data line is tokenized early
 * to count columns and is kept so that nextRow returns it first.
 */
package com.daltevex.data.reader;

import com.daltevex.data.header.MultilineHeaderModel;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.tokenizer.CharTokenizerModel;
import com.daltevex.util.tokenizer.TokenizerModel;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Constructor;

/**
 * Data Reader that reads delimiter-separated files. It assumes that the field
 * separator is used consistently and does not occurs inside quotation marks.
 */
public class GenericDataReader implements DataReader {

    /**
     * Each entry is either a plain String or a MultilineHeaderModel when several name rows are
     * read.
     */
    private Object[] columnNames;
    private Class[] columnClasses;
    /**
     * Single-String constructors used by nextColumn for classes that have no dedicated parse
     * branch; an entry stays null when the class has no such constructor.
     */
    private Constructor[] columnConstructors;

    private int columnCount;
    /**
     * Both start at -1 so that the first nextRow and the first nextColumn land on index 0.
     */
    private int row;
    private int column;

    private final LineNumberReader lineReader;

    private TokenizerModel rowTokenizer;
    /**
     * Holds a data line that the constructor had to tokenize to count columns; nextRow hands it
     * out once and then clears it.
     */
    private TokenizerModel pendingTokenizer;

    private final char delimiter;
    private String token;
    /**
     * Inclusive bound checked by hasMoreRow against the count of lines already consumed.
     */
    private final int lastLine;

    /**
     * Loads the data from a io source.
     */
    public GenericDataReader(final Reader reader, final char delimiter) {
        // Expects both a name header row and a type header row.
        this(reader, delimiter, true, true);
    }

    public GenericDataReader(final Reader reader, final char delimiter
            , final boolean hasNameHeader, final boolean hasTypeHeader) {
        // Columns whose type is not given in the source default to String.
        this(reader, delimiter, hasNameHeader, hasTypeHeader, "String");
    }

    public GenericDataReader(final Reader reader, final char delimiter
            , final boolean hasNameHeader, final boolean hasTypeHeader, final String defaultType) {
        // Starts at the first line and has no practical end line.
        this(reader, delimiter, hasNameHeader, hasTypeHeader, defaultType, 0, Integer.MAX_VALUE);
    }

    public GenericDataReader(final Reader reader, final char delimiter
            , final boolean hasNameHeader, final boolean hasTypeHeader, final String defaultType
            , final int startLine, final int lastLine) {
        // Uses a single name header row and the default typemap.
        this(reader, delimiter, hasNameHeader, hasTypeHeader, defaultType, startLine, lastLine, 1
                , new DefaultTypemapModel());
    }

    /**
     * Reads the source.
     *
     * @param reader        Reader
     * @param delimiter     Delimiter
     * @param hasNameHeader True iff the source has headers for the columns
     * @param hasTypeHeader True iff the source has headers for the types
     *                      of the columns
     * @param defaultType   Type in case no types are specified in the source
     */
    public GenericDataReader(final Reader reader, final char delimiter
            , final boolean hasNameHeader, final boolean hasTypeHeader, final String defaultType
            , final int startLine, final int lastLine, final int headerRowCount, final TypemapModel typemap) {
        this.delimiter = delimiter;
        this.lastLine = lastLine;

        lineReader = new LineNumberReader(reader);

        try {

            // LineNumberReader counts lines consumed from 0, so a startLine of 3 discards three
            // lines; the loop stops early if the input ends first.
            while (getLineNumber() < startLine) {
                if (lineReader.readLine() == null) break;
            }

            TokenizerModel[] headerTokenizers = new TokenizerModel[headerRowCount];
            TokenizerModel typeTokenizer = null;

            if (hasNameHeader)
                for (int r = 0; r < headerRowCount; r++) {
                    // The name rows are read back to back, so the type row, if present, must
                    // follow the last of them.
                    headerTokenizers[r] = new CharTokenizerModel(lineReader.readLine(), delimiter);
                }

            if (hasTypeHeader)
                typeTokenizer = new CharTokenizerModel(lineReader.readLine(), delimiter);

            pendingTokenizer = null;

            if (hasNameHeader && hasTypeHeader) {
                // The column count is the shortest of all header rows. For example, name rows with
                // 5 and 4 fields and a type row with 6 give 4 columns, and the extra fields of the
                // longer rows are ignored.
                columnCount = typeTokenizer.countTokens();
                for (int r = 0; r < headerRowCount; r++) {
                    columnCount = Math.min(headerTokenizers[r].countTokens(), columnCount);
                }
            } else if (hasNameHeader) {
                // Starting from Integer.MAX_VALUE lets the minimum pick the shortest name row.
                columnCount = Integer.MAX_VALUE;
                for (int r = 0; r < headerRowCount; r++) {
                    columnCount = Math.min(headerTokenizers[r].countTokens(), columnCount);
                }
            } else if (hasTypeHeader) {
                columnCount = typeTokenizer.countTokens();
            } else {
                // With no header, the first data line both sets the column count and is kept for
                // nextRow, so it is not lost.
                pendingTokenizer = new CharTokenizerModel(lineReader.readLine(), delimiter);
                columnCount = pendingTokenizer.countTokens();
            }

            // The arrays can only be sized once the column count is known.
            columnNames = new Object[getColumnCount()];
            columnClasses = new Class[getColumnCount()];
            columnConstructors = new Constructor[getColumnCount()];

            for (int c = 0; c < getColumnCount(); c++) {
                if (hasNameHeader) {

                    if (headerRowCount != 1) {
                        String[] names = new String[headerRowCount];

                        for (int r = 0; r < headerRowCount; r++) {
                            String name = headerTokenizers[r].nextToken();

                            // Removes one pair of surrounding double quotes, so a field of "Age"
                            // in quotes becomes Age.
                            if (name.startsWith("\"") && name.endsWith("\""))
                                name = name.substring(1, name.length() - 1);

                            names[r] = name;
                        }

                        // The names from every header row for column c are combined into one
                        // header object.
                        columnNames[c] = new MultilineHeaderModel(names);
                    } else {
                        String name = headerTokenizers[0].nextToken();

                        if (name.startsWith("\"") && name.endsWith("\""))
                            name = name.substring(1, name.length() - 1);

                        columnNames[c] = name;
                    }

                } else {
                    // Unnamed columns are called Column 0, Column 1, and so on.
                    columnNames[c] = "Column " + c;
                }

                String typeName;

                if (hasTypeHeader) {
                    typeName = typeTokenizer.nextToken();
                } else {
                    typeName = defaultType;
                }

                // Infer the type:
                try {
                    // The typemap maps the type name to a class; any failure is logged and the
                    // column falls back to String.
                    columnClasses[c] = typemap.getClass(typeName);
                } catch (Exception e) {
                    Logging.getInstance().process(e);
                    columnClasses[c] = String.class;
                }

                try {

                    @SuppressWarnings({"unchecked"})
                    // The String constructor
                            Class[] parameterTypes = {
                            String.class
                    };

                    // Looks up a public constructor taking one String for nextColumn's generic
                    // branch; if it is missing, the failure is logged and the entry stays null.
                    columnConstructors[c] = columnClasses[c].getConstructor(parameterTypes);

                } catch (NoSuchMethodException e) {
                    Logging.getInstance().process(e);
                }
            }

        } catch (IOException e) {
            // An I/O failure while reading the headers leaves the reader with zero columns and
            // empty name and class arrays.
            Logging.getInstance().process(e);
            columnCount = 0;
            columnNames = new String[0];
            columnClasses = new Class[0];
        }

        row = -1;
        column = -1;
    }

    /**
     * Returns true whatever header flags were passed to the constructor.
     */
    public boolean isHasClassHeader() {
        return true;
    }


    public Object getColumnName(int column) {
        return columnNames[column];
    }

    public Class getClass(int column) {
        return columnClasses[column];
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * The row count is not known in advance.
     *
     * @return Returns and "unknown" row count -1.
     */
    public int getRowCount() {
        // Rows are read lazily from the stream, so their count is never known.
        return -1;
    }

    /**
     * Reads the next row.
     */
    public void nextRow() {
        try {
            // A line buffered by the constructor is returned before reading resumes from the
            // stream.
            if (pendingTokenizer == null) {
                final String line = lineReader.readLine();
                if (line != null) {
                    rowTokenizer = new CharTokenizerModel(line, delimiter);
                } else {
                    // At end of input there is no tokenizer, so hasMoreColumn reports false for
                    // this row.
                    rowTokenizer = null;
                }
            } else {
                rowTokenizer = pendingTokenizer;
                pendingTokenizer = null;
            }

            // The row advances and the column resets whether or not a line was read.
            row++;
            column = -1;
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    /**
     * Reads the next column in this row. It has to be called after nextRow();
     *
     * @return The value converted to the class of the column, or null for a
     *         missing value.
     */
    public Object nextColumn() {
        // The column index is advanced first so that it matches the token just taken.
        column++;
        token = rowTokenizer.nextToken();

        Object value = null;

        // A null token, an empty one, or any of these marker strings gives a null value without
        // conversion; for example, N/A in an Integer column yields null rather than a parse error.
        if (token == null || token.equals("")
                || token.equals("n.a.")
                || token.equals("N/A")
                || token.equals("x")
                || token.equals("NaN")
                || token.equals("---")
                || token.equals("Infinity")
                || token.equals("-Infinity")
                || token.equals("NULL")
                || token.equals("#VALUE!")
           ) {

            value = null;

        } else if (column < columnCount) {
            // Only reached for columns within columnCount; tokens beyond it are consumed but give
            // null. One pair of surrounding quotes is stripped, as in the header.
            if (token.startsWith("\"") && token.endsWith("\"")) {
                token = token.substring(1, token.length() - 1);
            }

            try {

                // Common wrapper classes are parsed with their static parse methods, so 42 in an
                // Integer column gives Integer 42.
                if (columnClasses[column] == String.class)
                    value = token;
                else if (columnClasses[column] == Byte.class)
                    value = Byte.parseByte(token);
                else if (columnClasses[column] == Double.class)
                    value = Double.parseDouble(token);
                else if (columnClasses[column] == Float.class)
                    value = Float.parseFloat(token);
                else if (columnClasses[column] == Integer.class)
                    value = Integer.parseInt(token);
                else if (columnClasses[column] == Long.class)
                    value = Long.parseLong(token);
                else if (columnClasses[column] == Short.class)
                    value = Short.parseShort(token);
                else {
                    // Any other class is built through the String constructor found in the
                    // constructor.
                    Object[] args = {token};

                    value = columnConstructors[column].newInstance(args);
                }

                if (value == null)
                    Logging.getInstance().process(new NoSuchFieldException("Instantiation failed for " + token + " as " + columnConstructors[column] + " at line " + lineReader.getLineNumber()));

            } catch (Exception e) {
                // A parse or construction failure is logged with the column name, token,
                // constructor and current line, and the method then returns null.
                Logging.getInstance().process(new Exception("Instantiation failed for column " + getColumnName(column) + " of " + token + " as " + columnConstructors[column] + " at line " + lineReader.getLineNumber(), e));
            }
        }

        return value;
    }

    public boolean hasMoreRow() {
        try {
            // Because getLineNumber counts lines already consumed, a lastLine of 10 still lets the
            // line at zero-based index 10 be read, and reading stops after it.
            if (getLineNumber() <= lastLine && (pendingTokenizer != null || !atEnd())) {
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            Logging.getInstance().process(e);
            return false;
        }
    }

    private boolean atEnd() throws IOException {
        // Peeks at one character and resets, so the next readLine still sees it.
        lineReader.mark(1);
        final boolean atEnd = lineReader.read() == -1;
        lineReader.reset();
        return atEnd;
    }

    public boolean hasMoreColumn() {
        try {
            // A StringIndexOutOfBoundsException from the tokenizer is logged with the row and
            // column, and the row is treated as exhausted.
            if (rowTokenizer != null && rowTokenizer.hasMoreTokens()) {
                return true;
            }
        } catch (StringIndexOutOfBoundsException e) {
            Logging.getInstance().process(new Exception("Row:" + row + ", column:" + column, e));
        }

        return false;
    }

    public void close() {
        try {
            lineReader.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getLineNumber() {
        // Counts every line consumed so far, including skipped lines and header lines.
        return lineReader.getLineNumber();
    }


    public void setClasses(Class[] classes) {
        // Stores the given array itself; it must have at least getColumnCount entries, and each
        // column's String constructor is looked up again for the new classes.
        this.columnClasses = classes;

        for (int c = 0; c < getColumnCount(); c++) {
            try {

                @SuppressWarnings({"unchecked"})
                // The String constructor
                        Class[] parameterTypes = {
                        String.class
                };

                columnConstructors[c] = classes[c].getConstructor(parameterTypes);

            } catch (NoSuchMethodException e) {
                Logging.getInstance().process(e);
            }
        }
    }
}
