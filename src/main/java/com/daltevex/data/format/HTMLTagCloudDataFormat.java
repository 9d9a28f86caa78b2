/*
 * Connects the HTML tag-cloud format to its type string and the HTML file filter, and creates a
 * new HTMLTagCloudDataSource for each File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.HTMLTagCloudDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HtmlFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of HTML files read as a tag cloud.
 */
public class HTMLTagCloudDataFormat extends AbstractFileURLDataFormat {

    /**
     * A single static filter serves every instance of this format.
     */
    private static final AbstractFileFilter fileFilter = new HtmlFileFilter();

    public String getType() {
        return "HTMLTagCloud";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new HTMLTagCloudDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new HTMLTagCloudDataSource(url);
    }
}
