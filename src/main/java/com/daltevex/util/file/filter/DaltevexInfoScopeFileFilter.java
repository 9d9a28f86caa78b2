/*
 * Overrides the default extension with mis and the name with a label for InfoScope documents.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts InfoScope documents (*.mis).
 */
public class DaltevexInfoScopeFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "mis";
    }

    public String getName() {
        return "Daltevex InfoScope";
    }

}
