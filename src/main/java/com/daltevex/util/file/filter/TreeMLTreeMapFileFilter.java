/*
 * Filter for the "xml" extension, labelled "TreeML"; it accepts directories.
 */
package com.daltevex.util.file.filter;

public class TreeMLTreeMapFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "xml";
    }

    public String getName() {
        return "TreeML";
    }

}
