/*
 * Opens the file or URL through the inherited openStream and parses the buffered stream into a
 * TreeMLTableModel, reporting "treeml" as its type.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TreeMLTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * Data source for TreeML files.
 *
 */
public class TreeMLDataSource extends FileURLDataSource {

    public TreeMLDataSource(File file) {
        super(file);
    }

    public TreeMLDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "treeml";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        // Try-with-resources closes the stream when the constructor returns or throws, so the
        // model gets no later access to it.
        try (BufferedInputStream in = openStream(parentComponent)) {
            return new TreeMLTableModel(in);
        }
    }

}
