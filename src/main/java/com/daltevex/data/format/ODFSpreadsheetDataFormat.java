/*
 * Builds OpenDocument spreadsheet DataSources from a File, a URL or an XML element. The element
 * route follows the base class's url/absolutePath/path choice. It also carries the optional sheet
 * attribute, which may be null, into ODFSpreadsheetDataSource through the two-argument factories.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ODFSpreadsheetDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ODFSpreadsheetFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import nu.xom.Element;

public class ODFSpreadsheetDataFormat extends AbstractFileURLDataFormat {

    /**
     * One filter instance is shared by all ODFSpreadsheetDataFormat objects and is visible within
     * the package.
     */
    static final AbstractFileFilter fileFilter = new ODFSpreadsheetFileFilter();

    @Override
    public DataSource getDataSource(Element element) throws IOException {
        element.getAttributeValue("type");
        String urlString = element.getAttributeValue("url");
        String pathString = element.getAttributeValue("path");
        String absolutePathString = element.getAttributeValue("absolutePath");
        String sheet = element.getAttributeValue("sheet");

        DataSource dataSource;
        if (pathString == null && absolutePathString == null) {
            URL url = new URL(urlString);
            dataSource = getDataSource(url, sheet);
        } else {
            // Prefer the absolute path when it exists or is the only one, otherwise fall back to the relative path
            File file = absolutePathString != null ? new File(absolutePathString) : null;
            // The absolute file is taken when it exists or when no relative path was given.
            // Otherwise the relative path is opened, with the same sheet.
            if (file != null && (file.exists() || pathString == null)) {
                dataSource = getDataSource(file, sheet);
            } else {
                file = new File(pathString);
                dataSource = getDataSource(file, sheet);
            }
        }
        return dataSource;
    }

    public String getType() {
        return "ODFSpreadsheet";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * These single-argument overloads satisfy the base contract and open the data without a sheet
     * name.
     */
    public DataSource getDataSource(File file) {
        return new ODFSpreadsheetDataSource(file);
    }

    public DataSource getDataSource(URL url) {
        return new ODFSpreadsheetDataSource(url);
    }

    /**
     * This is used by the element route; sheet is passed through exactly as read, so null when the
     * attribute is absent.
     */
    public DataSource getDataSource(File file, String sheet) {
        return new ODFSpreadsheetDataSource(file, sheet);
    }

    public DataSource getDataSource(URL url, String sheet) {
        return new ODFSpreadsheetDataSource(url, sheet);
    }
}
