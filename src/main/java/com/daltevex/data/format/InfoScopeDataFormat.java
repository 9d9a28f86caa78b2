/*
 * Describes the InfoScope format by a type string and a file filter kept in one static field, and
 * wraps a given File or URL in a new InfoScopeDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.InfoScopeDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexInfoScopeFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of InfoScope documents.
 */
public class InfoScopeDataFormat extends AbstractFileURLDataFormat {

    private static final AbstractFileFilter fileFilter = new DaltevexInfoScopeFileFilter();

    public String getType() {
        return "InfoScope";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * File and URL inputs build the same source class, each through its matching constructor.
     */
    public DataSource getDataSource(File file) {
        return new InfoScopeDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new InfoScopeDataSource(url);
    }
}
