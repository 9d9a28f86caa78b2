/*
 * Loads an HCIL source from a file or URL by handing the progress-monitored stream to
 * Tm3TableModel, which does the parsing; the stream is closed whether the model is built or
 * construction fails.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.Tm3TableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class HCILDataSource extends FileURLDataSource {

    public HCILDataSource(File file) {
        super(file);
    }

    public HCILDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "HCIL";
    }

    /**
     * @inheritDoc
     */
    public TableModel load(Component parent) throws IOException, SQLException {
        try (BufferedInputStream bin = openStream(parent)) {
            return new Tm3TableModel(bin);
        }
    }
}
