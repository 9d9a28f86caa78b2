package com.daltevex.data.reader;

import java.io.Reader;

/**
 * Reads comma-delimited text: a line of names, a line of types, then the rows.
 */
public class CsvDataReader extends PerfectDataReader {
    public CsvDataReader(Reader reader) {
        super(reader, TokenizerFactory.getCommaDelimitedInstance());
    }
}
