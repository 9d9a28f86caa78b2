/*
 * Joins the Access database format to the type string below and the Access file filter, and builds
 * a new MicrosoftAccessDataSource for each File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftAccessDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftAccessFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of Microsoft Access databases.
 */
public class MicrosoftAccessDataFormat extends AbstractFileURLDataFormat {

    /**
     * Built once when the class loads and handed out by every getFileFilter call.
     */
    private static final AbstractFileFilter fileFilter = new MicrosoftAccessFileFilter();

    public String getType() {
        return "MicrosoftAccessDataSource";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new MicrosoftAccessDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new MicrosoftAccessDataSource(url);
    }
}
