/*
 * Supplies the fixed extension, without its dot, and name for zip archives.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts zip archives (*.zip).
 */
public class ZipFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "zip";
    }

    public String getName() {
        return "Zip Archive";
    }

}
