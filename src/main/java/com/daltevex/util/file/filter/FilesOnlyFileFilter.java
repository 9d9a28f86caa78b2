package com.daltevex.util.file.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects only Files that are accepted by a delegate javax.swing.filechooser.FileFilter.
 */
public class FilesOnlyFileFilter implements FileFilter {

    /**
     * The delegate's own directory handling never matters, because directories are rejected first.
     */
    private final javax.swing.filechooser.FileFilter filter;

    public FilesOnlyFileFilter(javax.swing.filechooser.FileFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean accept(File file) {
        // The file must not be null: isDirectory on null throws NullPointerException.
        return !file.isDirectory() && filter.accept(file);
    }
}
