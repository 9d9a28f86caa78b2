/*
 * Tab-separated form of PerfectDataReader: every constructor passes a new tab-delimited tokenizer
 * factory and forwards the remaining arguments. Header detection, type resolution, Image loading
 * and row iteration are therefore those of the superclass, and empty tab-separated fields keep
 * their column positions as null tokens.
 */
package com.daltevex.data.reader;

import com.daltevex.data.typemap.TypemapModel;

import java.io.Reader;

public class TabDataReader extends PerfectDataReader {
    public TabDataReader(Reader reader) {
        super(reader, TokenizerFactory.getTabDelimitedInstance());
    }

    public TabDataReader(Reader reader, boolean hasNameHeader, boolean hasClassHeader) {
        super(reader, TokenizerFactory.getTabDelimitedInstance(), hasNameHeader, hasClassHeader);
    }

    public TabDataReader(Reader reader, boolean hasNameHeader, boolean hasClassHeader, String defaultType) {
        super(reader, TokenizerFactory.getTabDelimitedInstance(), hasNameHeader, hasClassHeader, defaultType, 0, Integer.MAX_VALUE);
    }

    public TabDataReader(Reader reader, boolean hasNameHeader, boolean hasClassHeader, String defaultType, int startLine, int lastLine) {
        super(reader, TokenizerFactory.getTabDelimitedInstance(), hasNameHeader, hasClassHeader, defaultType, startLine, lastLine);
    }

    public TabDataReader(Reader reader, boolean hasNameHeader, boolean hasClassHeader, String defaultType, int startLine, int lastLine, int headerRowCount, TypemapModel typemap) {
        super(reader, TokenizerFactory.getTabDelimitedInstance(), hasNameHeader, hasClassHeader, defaultType, startLine, lastLine, headerRowCount, typemap);
    }
}
