package com.daltevex.data.writer;

import java.io.BufferedWriter;

/**
 * Writes comma-delimited text: a line of names, a line of types, then the rows.
 */
public class CsvDataWriter extends GenericDataWriter {
    public CsvDataWriter(BufferedWriter out) {
        super(out, ",", true, true);
    }
}
