package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import nu.xom.Element;

/**
 * A format of files or URLs: its type, the file filter that recognizes it and the data sources reading it.
 */
public interface FileURLDataFormat {

    /**
     * Returns the type, equal to the type its data sources save.
     *
     * @return the type
     */
    public String getType();

    /**
     * Returns the file filter accepting files of this format.
     *
     * @return the file filter
     */
    public AbstractFileFilter getFileFilter();

    /**
     * Creates a data source reading the given file.
     *
     * @param file the file
     * @return the data source
     */
    public DataSource getDataSource(File file);

    /**
     * Creates a data source reading the given URL.
     *
     * @param url the URL
     * @return the data source
     */
    public DataSource getDataSource(URL url);

    /**
     * Creates a data source from the element a data source of this format has saved.
     *
     * @param element the DataSource element
     * @return the data source
     * @throws IOException if the saved URL is malformed
     */
    public DataSource getDataSource(Element element) throws IOException;
}
