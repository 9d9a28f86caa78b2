/*
 * Filter for the "mpc" extension, labelled "Daltevex PCoord"; it accepts directories.
 */
package com.daltevex.util.file.filter;

public class DaltevexPCoordFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "mpc";
    }

    public String getName() {
        return "Daltevex PCoord";
    }

}
