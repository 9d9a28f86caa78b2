/*
 * Pairs the MSPDI format with its type name and file filter, and creates one
 * MicrosoftProjectDataInterchangeDataSource per request, over either a File or a URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftProjectDataInterchangeDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectDataInterchangeFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of Microsoft Project data interchange (MSPDI) files.
 */
public class MicrosoftProjectDataInterchangeDataFormat extends AbstractFileURLDataFormat {

    /**
     * Static, so every instance of this format returns the same filter object.
     */
    private static final AbstractFileFilter fileFilter = new MicrosoftProjectDataInterchangeFileFilter();

    public String getType() {
        return "MicrosoftProjectDataInterchange";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * The File and URL overloads differ only in which constructor of the source they call.
     */
    public DataSource getDataSource(File file) {
        return new MicrosoftProjectDataInterchangeDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new MicrosoftProjectDataInterchangeDataSource(url);
    }
}
