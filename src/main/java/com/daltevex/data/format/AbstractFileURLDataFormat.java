/*
 * Turns an XML element that describes where data lives into a DataSource. It picks between the
 * element's url, absolutePath and path attributes. It then hands the chosen File or URL to the
 * getDataSource(File) or getDataSource(URL) overload, which a subclass supplies.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import nu.xom.Element;

public abstract class AbstractFileURLDataFormat implements FileURLDataFormat {

    /**
     * The url attribute is used only when neither path attribute is present. When both paths are
     * given, the absolute one wins only if it exists on disk.
     */
    public DataSource getDataSource(Element element) throws IOException {

        element.getAttributeValue("type");
        String urlString = element.getAttributeValue("url");
        String pathString = element.getAttributeValue("path");
        String absolutePathString = element.getAttributeValue("absolutePath");

        DataSource dataSource;
        if (pathString == null && absolutePathString == null) {
            URL url = new URL(urlString);
            dataSource = getDataSource(url);
        } else {
            // Prefer the absolute path when it exists or is the only one, otherwise fall back to the relative path
            File file = absolutePathString != null ? new File(absolutePathString) : null;
            // For example, absolutePath="/d/a.csv" missing on disk with path="a.csv" opens the
            // relative a.csv. With no path attribute, the absolute file is used even though it
            // does not exist.
            if (file != null && (file.exists() || pathString == null)) {
                dataSource = getDataSource(file);
            } else {
                file = new File(pathString);
                dataSource = getDataSource(file);
            }
        }
        return dataSource;
    }

}
