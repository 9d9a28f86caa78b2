/*
 * Associates the text tag-cloud format with its type name and the plain-text file filter, and
 * builds a new TextTagCloudDataSource for each File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TextTagCloudDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TextFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of text files read as a tag cloud.
 */
public class TextTagCloudDataFormat extends AbstractFileURLDataFormat {

    /**
     * Created once for the class and shared by all its instances.
     */
    private static final AbstractFileFilter fileFilter = new TextFileFilter();

    public String getType() {
        return "TextTagCloud";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new TextTagCloudDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new TextTagCloudDataSource(url);
    }
}
