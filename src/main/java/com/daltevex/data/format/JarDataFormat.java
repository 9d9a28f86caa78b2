/*
 * Plugs jar files into the file/URL format scheme. It reports type "Jar", offers a jar file
 * filter, and opens both files and URLs as ZipDataSource. Element parsing is inherited from
 * AbstractFileURLDataFormat.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ZipDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.JarFileFilter;

import java.io.File;
import java.net.URL;

public class JarDataFormat extends AbstractFileURLDataFormat {

    /**
     * This single filter instance is shared by all JarDataFormat objects.
     */
    private static final AbstractFileFilter fileFilter = new JarFileFilter();

    @Override
    public String getType() {
        return "Jar";
    }

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Jar input is opened through the zip-based data source, for both the file and the URL
     * overload.
     */
    @Override
    public DataSource getDataSource(File file) {
        return new ZipDataSource(file);
    }

    @Override
    public DataSource getDataSource(URL url) {
        return new ZipDataSource(url);
    }
}
