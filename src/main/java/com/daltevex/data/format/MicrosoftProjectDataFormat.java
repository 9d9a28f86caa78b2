/*
 * Links the Microsoft Project format to the type string it reports and a static Project file
 * filter, and builds a fresh MicrosoftProjectDataSource for every File or URL passed in.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftProjectDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of Microsoft Project files.
 */
public class MicrosoftProjectDataFormat extends AbstractFileURLDataFormat {

    private static final AbstractFileFilter fileFilter = new MicrosoftProjectFileFilter();

    public String getType() {
        return "MicrosoftProjectDataSource";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Nothing is cached: two calls with the same file give two separate sources.
     */
    public DataSource getDataSource(File file) {
        return new MicrosoftProjectDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new MicrosoftProjectDataSource(url);
    }
}
