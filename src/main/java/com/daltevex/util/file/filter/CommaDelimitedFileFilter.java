/*
 * Overrides the default extension with csv and the name with a label for comma-delimited text.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts comma-delimited text files (*.csv).
 */
public class CommaDelimitedFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "csv";
    }

    public String getName() {
        return "Text (Comma delimited)";
    }

}
