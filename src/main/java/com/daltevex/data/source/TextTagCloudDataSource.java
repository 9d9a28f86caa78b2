/*
 * Opens the file or URL through the inherited openStream and builds a TagCloudTableModel from it
 * with a TextFileFilter, reporting "TextTagCloud" as its type.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TagCloudTableModel;
import com.daltevex.util.file.filter.TextFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * @internal
 */
public class TextTagCloudDataSource extends FileURLDataSource {

    public TextTagCloudDataSource(File file) {
        super(file);
    }

    public TextTagCloudDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "TextTagCloud";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        // The stream is closed as soon as the model constructor returns or throws, so all reading
        // of it has to happen inside that constructor.
        try (BufferedInputStream in = openStream(parentComponent)) {
            return new TagCloudTableModel(in, new TextFileFilter());
        }
    }

}
