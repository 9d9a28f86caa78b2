/*
 * Loads a comma-delimited text file or URL into a table model, wrapping it in a tree-map table
 * model when any column is empty.
 */
package com.daltevex.data.source;

import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.data.table.TreeMapTableModel;
import com.daltevex.util.file.CharsetToolkit;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * A DataSource for comma-delimited TableModels.
 */
public class CommaDelimitedDataSource extends FileURLDataSource {

    public CommaDelimitedDataSource(File file) {
        super(file);
    }

    public CommaDelimitedDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "CommaDelimited";
    }

    /**
     * The stream is closed by try-with-resources as soon as the reader has filled the
     * SimpleTableModel. The reader decodes through a CharsetToolkit given ISO-8859-1 and gets its
     * file loader from createFileLoader.
     */
    public TableModel load(Component comp) throws IOException, SQLException {
        SimpleTableModel tableModel;
        try (BufferedInputStream is = openStream(comp)) {
            PerfectDataReader clReader = new PerfectDataReader(
                    new CharsetToolkit(is, Charset.forName("iso-8859-1")).getReader(),
                    TokenizerFactory.getCommaDelimitedInstance(), true, false, "String");
            clReader.setFileLoader(createFileLoader());
            tableModel = new SimpleTableModel(clReader);
        }
        // A table with at least one empty column is wrapped in a TreeMapTableModel; otherwise the
        // plain model is returned.
        if (TreeMapTableModel.containsEmptyColumn(tableModel)) {
            return new TreeMapTableModel(tableModel);
        } else {
            return tableModel;
        }
    }
}
