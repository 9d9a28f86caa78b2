/*
 * Opens the file or URL through the inherited openStream and builds a ZipTableModel from the
 * buffered stream, reporting "Zip" as its type.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ZipTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * Features a Zip archive file.
 *
 */
public class ZipDataSource extends FileURLDataSource {

    public ZipDataSource(File file) {
        super(file);
    }

    public ZipDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "Zip";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        // The stream is closed when the constructor returns or throws, so the model's reading has
        // to finish inside its constructor.
        try (BufferedInputStream in = openStream(parentComponent)) {
            return new ZipTableModel(in);
        }
    }

}
