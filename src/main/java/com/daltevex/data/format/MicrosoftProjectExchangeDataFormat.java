/*
 * Gives the MPX format a type name and a single shared file filter, and builds a new
 * MicrosoftProjectExchangeDataSource from each File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftProjectExchangeDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectExchangeFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of Microsoft Project exchange (MPX) files.
 */
public class MicrosoftProjectExchangeDataFormat extends AbstractFileURLDataFormat {

    /**
     * Created when the class is loaded and shared by every instance.
     */
    private static final AbstractFileFilter fileFilter = new MicrosoftProjectExchangeFileFilter();

    public String getType() {
        return "MicrosoftProjectExchange";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new MicrosoftProjectExchangeDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new MicrosoftProjectExchangeDataSource(url);
    }
}
