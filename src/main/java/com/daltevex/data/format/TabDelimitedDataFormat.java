/*
 * Ties tab-delimited text to its type string and a static file filter, and builds a new
 * TabDelimitedDataSource for each File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TabDelimitedDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TabDelimitedFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of tab-delimited text files.
 */
public class TabDelimitedDataFormat extends AbstractFileURLDataFormat {

    /**
     * Held statically, so every instance and every getFileFilter call return the same filter.
     */
    private static final AbstractFileFilter fileFilter = new TabDelimitedFileFilter();

    public String getType() {
        return "TabDelimited";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new TabDelimitedDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new TabDelimitedDataSource(url);
    }
}
