/*
 * Builds a tag-cloud table model from an HTML page at a file or URL, passing the
 * progress-monitored stream and an HtmlFileFilter to TagCloudTableModel; try-with-resources closes
 * the stream whether or not parsing succeeds.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TagCloudTableModel;
import com.daltevex.util.file.filter.HtmlFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class HTMLTagCloudDataSource extends FileURLDataSource {

    public HTMLTagCloudDataSource(File file) {
        super(file);
    }

    public HTMLTagCloudDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "HTMLTagCloud";
    }

    /**
     * @inheritDoc
     */
    public TableModel load(Component parent) throws IOException, SQLException {
        try (BufferedInputStream bin = openStream(parent)) {
            return new TagCloudTableModel(bin, new HtmlFileFilter());
        }
    }
}
