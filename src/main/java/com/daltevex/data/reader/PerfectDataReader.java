/*
 * Reads delimiter-separated text through Commons Lang StrTokenizer instances from a
 * TokenizerFactory, so quoted fields may contain delimiters and escaped quotes. The constructor
 * consumes any name header rows. When no type row is declared, it probes the next line: if every
 * non-null token names a known typemap builder and the field count matches the first name row, the
 * line becomes the type row; otherwise it is kept as the first data row. Each column gets a
 * TypemapModel.Builder that nextColumn uses to convert tokens, while Image columns are loaded
 * through ImageIO. Callers loop hasMoreRow and nextRow, then hasMoreColumn and nextColumn.
 */
package com.daltevex.data.reader;

import com.daltevex.data.header.MultilineHeaderModel;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.util.logging.Logging;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

import javax.imageio.ImageIO;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * Datasource that reads delimiter-separated files. It assumes that the field
 * separator is used consistently.
 * <p/>
 * The delimiter and quotation characters can be be used escaped inside quotation marks.
 * <p/>
 * Examples:
 * <p/>
 * 1,"aaa","bbb"	// normal case
 * 2,"ccc,ddd"  	// a delimiter inside quotation marks
 * 3,"""		// the value is "	(one double quotation mark)
 * 4,"'"			// the value is '	(one single quotation mark)
 * 5,""""			// the value is " (one double quotation mark)
 */
public class PerfectDataReader implements DataReader {

    private Object[] columnNames;
    private Class[] columnClasses;
    /**
     * Per-column converters from the typemap; an entry stays null when the type name is null or
     * unknown.
     */
    private TypemapModel.Builder[] columnBuilders;

    private final int unknownRowCount = -1;

    private int columnCount;
    private int row;
    private int column;

    private final LineNumberReader lineReader;

    private StrTokenizer rowTokenizer;
    private StrTokenizer pendingTokenizer;
    /**
     * Holds the probe line when it turned out to be data rather than types; nextRow returns it
     * first.
     */
    private StrTokenizer pendingTokenizerAfterHeader;

    private final TokenizerFactory factory;
    private String token;
    private final int startLine;
    private final int lastLine;
    /**
     * True when a type row was either declared by the caller or detected by the probe.
     */
    private boolean hasClassHeader;

    /**
     * Optional source for Image cells; without it, tokens are opened as local file paths.
     */
    private FileLoader fileLoader;

    /**
     * Limits conversion-error logging to the first failure over the reader's whole life.
     */
    private boolean errorReported = false;

    /**
     * Loads the data from a io source.
     */
    public PerfectDataReader(final Reader reader, final TokenizerFactory factory) {
        this(reader, factory, true, true);
    }

    public PerfectDataReader(final Reader reader, final TokenizerFactory factory
            , final boolean hasNameHeader, final boolean hasTypeHeader) {
        this(reader, factory, hasNameHeader, hasTypeHeader, "String");
    }

    public PerfectDataReader(final Reader reader, final TokenizerFactory factory
            , final boolean hasNameHeader, final boolean hasTypeHeader, final String defaultType) {
        this(reader, factory, hasNameHeader, hasTypeHeader, defaultType, 0, Integer.MAX_VALUE);
    }

    public PerfectDataReader(final Reader reader, final TokenizerFactory factory
            , final boolean hasNameHeader, final boolean hasClassHeader, final String defaultType
            , final int startLine, final int lastLine) {
        this(reader, factory, hasNameHeader, hasClassHeader, defaultType, startLine, lastLine, 1
                , new DefaultTypemapModel());
    }

    /**
     * Reads the source.
     *
     * @param reader   Reader
     * @param factory  Factory that creates tokenizers
     * @param hasClassHeader // True iff the source has headers for the types
     *                      // of the columns
     * @param defaultType   Type in case no types are specified in the source
     */
    public PerfectDataReader(final Reader reader, final TokenizerFactory factory
            , final boolean hasNameHeader, boolean hasClassHeader, final String defaultType
            , final int startLine, final int lastLine, final int headerRowCount, final TypemapModel typemap) {
        this.factory = factory;
        this.startLine = startLine;
        this.lastLine = lastLine;

        lineReader = new LineNumberReader(reader);

        try {
            // Lines are counted from 0, so startLine is the number of lines discarded before the
            // headers.
            while (getLineNumber() < startLine) {
                if (lineReader.readLine() == null) break;
            }

            StrTokenizer[] headerTokenizers = new StrTokenizer[headerRowCount];
            StrTokenizer classTokenizer = null;

            String firstNameLine = null;

            if (hasNameHeader)
                for (int r = 0; r < headerRowCount; r++) {
                    if (firstNameLine == null) {
                        // The first name line is kept as raw text so that it can be tokenized
                        // again later to find the last named column.
                        firstNameLine = lineReader.readLine();
                        headerTokenizers[r] = factory.createTokenizer(firstNameLine);
                    } else {
                        headerTokenizers[r] = factory.createTokenizer(lineReader.readLine());
                    }
                }

            if (hasClassHeader)
                classTokenizer = factory.createTokenizer(lineReader.readLine());
            else {
                // With no declared type row, the next line is read anyway and tested for being
                // one.
                String testLine = lineReader.readLine();
                StrTokenizer testTokenizer = factory.createTokenizer(testLine);

                boolean hasTypeHeader = true;
                while (testTokenizer.hasNext() && hasTypeHeader) {
                    String token = testTokenizer.nextToken();
                    // Empty fields, which the tokenizer may return as null, do not disqualify the
                    // line as a type row.
                    if (token == null) continue;
                    if (typemap.findBuilder(token) == null) {
                        hasTypeHeader = false;
                    }
                }

                // The probe line counts as data if any token is not a known type or if its field
                // count differs from the first name row. For example, names a,b,c followed by
                // Integer,Double give 3 and 2 fields, so the line is data.
                if ((hasNameHeader && headerTokenizers[0].size() != testTokenizer.size()) || !hasTypeHeader) {
                    pendingTokenizerAfterHeader = factory.createTokenizer(testLine);
                } else {
                    hasClassHeader = true;
                    classTokenizer = factory.createTokenizer(testLine);
                }

            }

            // Records the detected state so that isHasClassHeader reflects it.
            this.hasClassHeader = hasClassHeader;

            pendingTokenizer = null;

            if (hasNameHeader && hasClassHeader) {
                // The column count is the shortest of the type row and every name row.
                columnCount = classTokenizer.size();
                for (int r = 0; r < headerRowCount; r++) {
                    columnCount = Math.min(headerTokenizers[r].size(), columnCount);
                }
            } else if (hasNameHeader) {
                columnCount = Integer.MAX_VALUE;
                for (int r = 0; r < headerRowCount; r++) {
                    columnCount = Math.min(headerTokenizers[r].size(), columnCount);
                }
            } else if (hasClassHeader) {
                columnCount = classTokenizer.size();
            } else {
                // With no headers of either kind, the probe line alone gives the count.
                columnCount = pendingTokenizerAfterHeader.size();
            }

            // Columns after the last non-empty name of the first header line are dropped.
            if (firstNameLine != null) {
                // Traces the first name row to find the index of its last non-null name. For
                // example, a,b,, with empty fields read as null has 4 fields, but the last name is
                // at index 1, so at most 2 columns are kept.
                int lastNamedColumn = -1;
                StrTokenizer tok = factory.createTokenizer(firstNameLine);
                int c = -1;
                while (tok.hasNext()) {
                    String name = tok.nextToken();
                    c++;

                    if (name != null) {
                        lastNamedColumn = c;
                    }
                }

                columnCount = Math.min(columnCount, lastNamedColumn + 1);
            }

            columnNames = new Object[getColumnCount()];
            columnClasses = new Class[getColumnCount()];
            columnBuilders = new TypemapModel.Builder[getColumnCount()];

            for (int c = 0; c < getColumnCount(); c++) {
                if (hasNameHeader) {

                    if (headerRowCount != 1) {
                        String[] names = new String[headerRowCount];

                        for (int r = 0; r < headerRowCount; r++) {
                            // StrTokenizer has already removed the quotes, so names are used as
                            // returned.
                            names[r] = headerTokenizers[r].nextToken();
                        }

                        columnNames[c] = new MultilineHeaderModel(names);
                    } else {
                        columnNames[c] = headerTokenizers[0].nextToken();
                    }

                } else {
                    columnNames[c] = "Column " + c;
                }

                String typeName;

                if (hasClassHeader) {
                    typeName = classTokenizer.nextToken();
                } else {
                    typeName = defaultType;
                }

                // Infer the type:
                if (typeName != null) {
                    try {
                        // A null type name leaves the column's builder and class null; an unknown
                        // name is logged and leaves them null too.
                        final TypemapModel.Builder builder = typemap.getBuilder(typeName);
                        columnBuilders[c] = builder;
                        columnClasses[c] = builder.getType();
                    } catch (Exception e) {
                        Logging.getInstance().process(e);
                    }
                }
            }

        } catch (IOException e) {
            // An I/O failure while reading the headers leaves the reader with zero columns.
            Logging.getInstance().process(e);
            columnCount = 0;
            columnNames = new String[0];
            columnClasses = new Class[0];
        }

        row = -1;
        column = -1;
    }

    public boolean isHasClassHeader() {
        return hasClassHeader;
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
        return unknownRowCount;
    }

    /**
     * Reads the next row.
     */
    public void nextRow() {
        try {
            // pendingTokenizer is only ever null here, so the probe line buffered after the
            // headers is the first to be handed out.
            if (pendingTokenizer != null) {
                rowTokenizer = pendingTokenizer;
                pendingTokenizer = null;
            } else if (pendingTokenizerAfterHeader != null) {
                rowTokenizer = pendingTokenizerAfterHeader;
                pendingTokenizerAfterHeader = null;
            } else {
                final String line = lineReader.readLine();
                if (line != null) {
                    if (rowTokenizer == null) {
                        rowTokenizer = factory.createTokenizer(line);
                    } else {
                        // Later lines reuse the existing tokenizer by resetting it with the new
                        // text, which keeps the factory's settings.
                        rowTokenizer.reset(line);
                    }
                } else {
                    rowTokenizer = null;
                }
            }

            row++;
            column = -1;
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    /**
     * Reads the next column in this row. It has to be called after nextRow();
     *
     * @return The value created by the builder of the column, or null for a
     *         missing value.
     */
    public Object nextColumn() {
        column++;
        token = rowTokenizer.nextToken();

        Object value = null;

        // A null token, an empty one, or any of these marker strings means a missing value, and no
        // conversion is attempted.
        if (token == null || token.equals("")
                || token.equals("n.a.")
                || token.equals("N/A")
                || token.equals("x")
                || token.equals("NaN")
                || token.equals("---")
                || token.equals("Infinity")
                || token.equals("-Infinity")
                || token.equals("NULL")
                || token.equals("#VALUE!")) {

            value = null;

        } else if (column < columnCount) {

            try {
                // Image columns read the token as a name, through the FileLoader if one is set or
                // otherwise as a file path, and decode it with ImageIO.
                if (columnClasses[column] == Image.class) {
                    if (fileLoader != null) {
                        value = ImageIO.read(fileLoader.load(token));
                    } else {
                        value = ImageIO.read(new File(token));
                    }
                } else {
                    // Every other column is converted by its typemap builder.
                    value = columnBuilders[column].create(token);
                }

            } catch (Exception e) {
                // Only the first failure is logged; later failures quietly return null.
                if (!errorReported) {
                    errorReported = true;
                    Logging.getInstance().process(new Exception("Instantiation failed for column " + getColumnName(column) + " of " + token + " as " + columnBuilders[column] + " at line " + lineReader.getLineNumber(), e));
                }
            }
        }

        return value;
    }

    public boolean hasMoreRow() {
        try {
            // A buffered probe line counts as a remaining row even when the stream is already
            // exhausted.
            if (getLineNumber() <= lastLine && (pendingTokenizer != null || pendingTokenizerAfterHeader != null || !atEnd())) {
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
            // A StringIndexOutOfBoundsException raised while tokenizing is logged with the row and
            // column, and the row counts as exhausted.
            if (rowTokenizer != null && rowTokenizer.hasNext()) {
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
        return lineReader.getLineNumber();
    }

    public void setFileLoader(FileLoader fileLoader) {
        // Must be set before rows with Image columns are read in order to take effect.
        this.fileLoader = fileLoader;
    }
}
