/*
 * Gives the inherited filter two HTML extensions and a display name.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts HTML files (*.html, *.htm).
 */
public class HtmlFileFilter extends AbstractFileFilter {

    private String[] extensions = new String[]{"html", "htm"};

    /**
     * The default is the first element, so html wins over htm, and reordering the array changes
     * it.
     */
    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getName() {
        return "HTML";
    }

}
