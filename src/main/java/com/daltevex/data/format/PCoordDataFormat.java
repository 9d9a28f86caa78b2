/*
 * Connects the PCoord data file format to the shared file/URL handling. It names the type
 * "PCoord", supplies its file filter, and wraps files and URLs in PCoordDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.PCoordDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexPCoordFileFilter;

import java.io.File;
import java.net.URL;

public class PCoordDataFormat extends AbstractFileURLDataFormat {

    /**
     * This filter is created once and shared by all instances.
     */
    private static final AbstractFileFilter fileFilter = new DaltevexPCoordFileFilter();

    public String getType() {
        return "PCoord";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Both factory methods are what AbstractFileURLDataFormat calls after it resolves an element's
     * location.
     */
    public DataSource getDataSource(File file) {
        return new PCoordDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new PCoordDataSource(url);
    }
}
