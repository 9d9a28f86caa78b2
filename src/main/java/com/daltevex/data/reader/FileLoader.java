package com.daltevex.data.reader;

import java.io.InputStream;

/**
 * Opens the files that a table names, e.g. its images, relative to where the table lies.
 */
public interface FileLoader {

    /**
     * @return the file's stream, or null if it cannot be opened.
     */
    InputStream load(String name);
}
