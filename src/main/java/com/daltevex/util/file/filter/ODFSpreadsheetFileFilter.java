/*
 * Filter for the single extension "ods", held in an array that getExtensions returns directly and
 * whose first entry is the default; the boolean constructor sets directory acceptance.
 */
package com.daltevex.util.file.filter;

public class ODFSpreadsheetFileFilter extends AbstractFileFilter {

    private String[] extensions = new String[]{"ods"};

    public ODFSpreadsheetFileFilter() {
    }

    public ODFSpreadsheetFileFilter(boolean directoryEnabled) {
        super(directoryEnabled);
    }

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getName() {
        return "ODF Spreadsheet";
    }

}
