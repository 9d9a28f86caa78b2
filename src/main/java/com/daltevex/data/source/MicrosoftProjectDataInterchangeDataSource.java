/*
 * Loads a file or URL held by the base class into a ProjectTableModel, handing it the stream from
 * openStream together with a MicrosoftProjectDataInterchangeFileFilter. The constructor runs
 * inside try-with-resources, so the stream closes as soon as the model has been built, and the
 * model has to read everything it needs during construction.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTableModel;
import com.daltevex.util.file.filter.MicrosoftProjectDataInterchangeFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class MicrosoftProjectDataInterchangeDataSource extends FileURLDataSource {

    public MicrosoftProjectDataInterchangeDataSource(File file) {
        super(file);
    }

    public MicrosoftProjectDataInterchangeDataSource(URL url) {
        super(url);
    }

    public String getType() {
        return "MicrosoftProjectDataInterchange";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        try (BufferedInputStream inputStream = openStream(parent)) {
            return new ProjectTableModel(inputStream, new MicrosoftProjectDataInterchangeFileFilter());
        }
    }

}
