/*
 * Connects the shapefile format to its type name and a shapefile file filter, and creates a
 * ShapefileDataSource for each File or URL given.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ShapefileDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ShapefileFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Format of ESRI shapefiles.
 */
public class ShapefileDataFormat extends AbstractFileURLDataFormat {

    private static final AbstractFileFilter fileFilter = new ShapefileFileFilter();

    public String getType() {
        return "Shapefile";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Each call returns a distinct source object; none is reused.
     */
    public DataSource getDataSource(File file) {
        return new ShapefileDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new ShapefileDataSource(url);
    }
}
