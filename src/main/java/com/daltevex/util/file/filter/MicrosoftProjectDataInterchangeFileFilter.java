package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Project Data Interchange files (*.xml).
 */
public class MicrosoftProjectDataInterchangeFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        // Given without a leading dot, like the other filters.
        return "xml";
    }

    public String getName() {
        return "Microsoft Project Data Interchange";
    }

}
