/*
 * Filter matching "txt", "tsv" or "tab" without regard to case, with "txt" as the default because
 * it is the first array entry; the boolean constructor sets directory acceptance, and equals holds
 * for any non-null object of the same class.
 */
package com.daltevex.util.file.filter;

public class TabDelimitedFileFilter extends AbstractFileFilter {

    private String[] extensions = new String[]{"txt", "tsv", "tab"};

    public TabDelimitedFileFilter() {
    }

    public TabDelimitedFileFilter(boolean directoryEnabled) {
        super(directoryEnabled);
    }

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getName() {
        return "Text (Tab delimited)";
    }

    public boolean equals(Object obj) {
        return obj != null && getClass().equals(obj.getClass());
    }
}
