/*
 * Builds Excel-backed DataSources from a File, a URL or an XML element. The element route resolves
 * the location in the same order as the base class, but also reads an optional sheet attribute and
 * passes it to ExcelDataSource. The sheet may be null.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ExcelDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftExcelFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import nu.xom.Element;

public class ExcelDataFormat extends AbstractFileURLDataFormat {

    /**
     * One filter instance is shared by every ExcelDataFormat, and other classes in the package can
     * reach it.
     */
    static final AbstractFileFilter fileFilter = new MicrosoftExcelFileFilter();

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
            // The path is chosen as in the base: with absolutePath present but missing and path
            // also given, the relative file is opened with the same sheet value.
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
        return "Excel";
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * This is reached through the base-class contract when no sheet is known. It builds an
     * ExcelDataSource from the file alone.
     */
    @Override
    public DataSource getDataSource(File file) {
        return new ExcelDataSource(file);
    }

    @Override
    public DataSource getDataSource(URL url) {
        return new ExcelDataSource(url);
    }

    /**
     * These are called only by the element route above and by outside callers that already know
     * the sheet name.
     */
    public DataSource getDataSource(File file, String sheet) {
        return new ExcelDataSource(file, sheet);
    }

    public DataSource getDataSource(URL url, String sheet) {
        return new ExcelDataSource(url, sheet);
    }
}
