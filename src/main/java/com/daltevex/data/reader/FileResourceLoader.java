/*
 * Opens named files inside one fixed directory and returns a stream that the caller must close.
 */
package com.daltevex.data.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileResourceLoader implements FileLoader {

    /*
    Variables
    */

    private final File directory;

    /*
    Methods
    */

    public FileResourceLoader(File directory) {
        this.directory = directory;
    }

    public InputStream load(String name) {
        InputStream inputStream = null;

        // Any FileNotFoundException, including a missing or unreadable file, results in null
        // rather than an exception.
        try {
            inputStream = new FileInputStream(new File(directory.getAbsolutePath() + File.separator + name));
        } catch (FileNotFoundException e) {
            // Ignore
        }

        return inputStream;
    }


}
