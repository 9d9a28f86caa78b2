/*
 * Describes zip archives by a type string and a shared zip file filter, and builds a ZipDataSource
 * for each File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ZipDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ZipFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of zip archives.
 */
public class ZipDataFormat extends AbstractFileURLDataFormat {

    /**
     * Static, so all instances hand out the same filter object.
     */
    private static final AbstractFileFilter fileFilter = new ZipFileFilter();

    public String getType() {
        return "Zip";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new ZipDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new ZipDataSource(url);
    }
}
