/*
 * Supplies the fixed extension and name for Microsoft Project files.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Project files (*.mpp).
 */
public class MicrosoftProjectFileFilter extends AbstractFileFilter {

    /**
     * Given without its leading dot.
     */
    public String getDefaultExtension() {
        return "mpp";
    }

    public String getName() {
        return "Microsoft Project";
    }

}
