/*
 * Supplies the fixed extension and name for ESRI Shapefile files.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts ESRI Shapefile files (*.shp).
 */
public class ShapefileFileFilter extends AbstractFileFilter {

    /**
     * Given without its dot.
     */
    public String getDefaultExtension() {
        return "shp";
    }

    public String getName() {
        return "ESRI Shapefile";
    }

}
