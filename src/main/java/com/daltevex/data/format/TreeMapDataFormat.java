/*
 * Maps the TreeMap document format to a type name and one static file filter, and builds a new
 * TreeMapDataSource for every File or URL it is given.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TreeMapDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of TreeMap documents.
 */
public class TreeMapDataFormat extends AbstractFileURLDataFormat {

    private static final AbstractFileFilter fileFilter = new DaltevexTreeMapFileFilter();

    public String getType() {
        return "TreeMap";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * The two overloads differ only in which source constructor they call.
     */
    public DataSource getDataSource(File file) {
        return new TreeMapDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new TreeMapDataSource(url);
    }
}
