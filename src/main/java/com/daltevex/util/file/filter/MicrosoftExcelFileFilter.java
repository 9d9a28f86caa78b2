/*
 * Gives the inherited filter both Excel extensions and a display name.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Excel files (*.xls, *.xlsx).
 */
public class MicrosoftExcelFileFilter extends AbstractFileFilter {

    private String[] extensions = new String[]{"xls", "xlsx"};

    /**
     * The default is the first element, so xls wins over xlsx, and reordering the array changes
     * it.
     */
    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getName() {
        return "Microsoft Excel";
    }

}
