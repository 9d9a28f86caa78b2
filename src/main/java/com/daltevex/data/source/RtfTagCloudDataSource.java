/*
 * Builds a TagCloudTableModel from an RTF file or URL by passing the stream from openStream
 * together with an RtfFileFilter. The model is constructed inside try-with-resources, so it has to
 * finish reading before the stream is closed.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TagCloudTableModel;
import com.daltevex.util.file.filter.RtfFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class RtfTagCloudDataSource extends FileURLDataSource {

    public RtfTagCloudDataSource(File file) {
        super(file);
    }

    public RtfTagCloudDataSource(URL url) {
        super(url);
    }

    public String getType() {
        return "RTFTagCloud";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        try (BufferedInputStream inputStream = openStream(parent)) {
            return new TagCloudTableModel(inputStream, new RtfFileFilter());
        }
    }

}
