/*
 * Maps the HCIL format to its type name and a shared file filter, and builds a fresh
 * HCILDataSource for each file or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.HCILDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HCILFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of HCIL TM3 files.
 */
public class HCILDataFormat extends AbstractFileURLDataFormat {

    private static final AbstractFileFilter fileFilter = new HCILFileFilter();

    public String getType() {
        return "HCIL";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Each call builds a new source; nothing is cached between calls or between the two overloads.
     */
    public DataSource getDataSource(File file) {
        return new HCILDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new HCILDataSource(url);
    }
}
