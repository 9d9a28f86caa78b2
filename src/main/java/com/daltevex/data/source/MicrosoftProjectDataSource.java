/*
 * Builds a ProjectTableModel from a file or URL, passing the stream from openStream along with a
 * MicrosoftProjectFileFilter. The stream is opened in try-with-resources and closed once the
 * constructor returns, so the model must finish reading during construction.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTableModel;
import com.daltevex.util.file.filter.MicrosoftProjectFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class MicrosoftProjectDataSource extends FileURLDataSource {

    public MicrosoftProjectDataSource(File file) {
        super(file);
    }

    public MicrosoftProjectDataSource(URL url) {
        super(url);
    }

    public String getType() {
        return "MicrosoftProjectDataSource";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        try (BufferedInputStream inputStream = openStream(parent)) {
            return new ProjectTableModel(inputStream, new MicrosoftProjectFileFilter());
        }
    }

}
