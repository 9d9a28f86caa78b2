/*
 * Gives the inherited filter both Access database extensions and a display name.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Access databases (*.mdb, *.accdb).
 */
public class MicrosoftAccessFileFilter extends AbstractFileFilter {

    private String[] extensions = new String[]{"mdb", "accdb"};

    /**
     * The default is the first element, so mdb wins over accdb, and reordering the array changes
     * it.
     */
    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getName() {
        return "Microsoft Access";
    }

}
