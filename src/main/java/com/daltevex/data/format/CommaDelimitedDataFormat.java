/*
 * Binds the comma-delimited format to its type string and its file filter, and builds a new
 * CommaDelimitedDataSource for each File or URL handed in.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.CommaDelimitedDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.CommaDelimitedFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of comma-delimited text files.
 */
public class CommaDelimitedDataFormat extends AbstractFileURLDataFormat {

    /**
     * One filter, built when the class loads, is returned by the getFileFilter call of every
     * instance.
     */
    private static final AbstractFileFilter fileFilter = new CommaDelimitedFileFilter();

    public String getType() {
        return "CommaDelimited";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new CommaDelimitedDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new CommaDelimitedDataSource(url);
    }
}
