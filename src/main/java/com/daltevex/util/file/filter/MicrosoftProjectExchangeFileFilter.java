/*
 * Supplies the fixed extension and name for Microsoft Project Exchange files.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Microsoft Project Exchange files (*.mpx).
 */
public class MicrosoftProjectExchangeFileFilter extends AbstractFileFilter {

    /**
     * Given without its leading dot.
     */
    public String getDefaultExtension() {
        return "mpx";
    }

    public String getName() {
        return "Microsoft Project Exchange";
    }

}
