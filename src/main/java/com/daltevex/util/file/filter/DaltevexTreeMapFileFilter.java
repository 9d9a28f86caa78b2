/*
 * Overrides the default extension with mtm and the name with a label for TreeMap documents.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts TreeMap documents (*.mtm).
 */
public class DaltevexTreeMapFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "mtm";
    }

    public String getName() {
        return "Daltevex TreeMap";
    }

}
