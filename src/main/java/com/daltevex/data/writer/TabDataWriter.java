package com.daltevex.data.writer;

import java.io.BufferedWriter;

/**
 * Writes tab-delimited text: a line of names, a line of types, then the rows.
 */
public class TabDataWriter extends GenericDataWriter {
    public TabDataWriter(BufferedWriter out) {
        super(out, "\t", true, true);
    }
}
