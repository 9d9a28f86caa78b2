/*
 * Supplies the fixed extension, without its dot, and name for text files.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Text files (*.txt).
 */
public class TextFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "txt";
    }

    public String getName() {
        return "Text";
    }

}
