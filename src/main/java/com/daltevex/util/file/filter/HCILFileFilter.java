/*
 * Overrides the default extension with tm3 and the name with a label for HCIL files.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts HCIL TM3 files (*.tm3).
 */
public class HCILFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "tm3";
    }

    public String getName() {
        return "HCIL TM3";
    }

}
