/*
 * Turns a file or URL into a ProjectTableModel by giving the stream from openStream and a
 * MicrosoftProjectExchangeFileFilter to its constructor. Try-with-resources closes the stream
 * right after the model is built, so all reading has to happen in that constructor.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTableModel;
import com.daltevex.util.file.filter.MicrosoftProjectExchangeFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class MicrosoftProjectExchangeDataSource extends FileURLDataSource {

    public MicrosoftProjectExchangeDataSource(File file) {
        super(file);
    }

    public MicrosoftProjectExchangeDataSource(URL url) {
        super(url);
    }

    public String getType() {
        return "MicrosoftProjectExchange";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        try (BufferedInputStream inputStream = openStream(parent)) {
            return new ProjectTableModel(inputStream, new MicrosoftProjectExchangeFileFilter());
        }
    }

}
