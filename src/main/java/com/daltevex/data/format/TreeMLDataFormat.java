/*
 * Binds the TreeML format to its lower-case type string and its file filter, and makes a fresh
 * TreeMLDataSource from each File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TreeMLDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TreeMLTreeMapFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of TreeML files.
 */
public class TreeMLDataFormat extends AbstractFileURLDataFormat {

    /**
     * A single static filter is returned by every instance.
     */
    private static final AbstractFileFilter fileFilter = new TreeMLTreeMapFileFilter();

    public String getType() {
        return "treeml";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new TreeMLDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new TreeMLDataSource(url);
    }
}
