/*
 * Maps the RTF tag-cloud format to its type string and the RTF file filter, and builds an
 * RtfTagCloudDataSource for each File or URL requested.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.RtfTagCloudDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.RtfFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of RTF files read as a tag cloud.
 */
public class RTFTagCloudDataFormat extends AbstractFileURLDataFormat {

    /**
     * One filter instance serves all RTFTagCloudDataFormat objects and every call.
     */
    private static final AbstractFileFilter fileFilter = new RtfFileFilter();

    public String getType() {
        return "RTFTagCloud";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public DataSource getDataSource(File file) {
        return new RtfTagCloudDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new RtfTagCloudDataSource(url);
    }
}
