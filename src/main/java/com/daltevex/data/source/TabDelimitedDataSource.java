/*
 * Reads tab-delimited text from a file or URL into a SimpleTableModel through PerfectDataReader,
 * with CharsetToolkit choosing the character set. After the stream closes,
 * TreeMapTableModel.containsEmptyColumn checks the result; if any column is empty, the model is
 * returned wrapped in a TreeMapTableModel, and otherwise it is returned as it is.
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
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class TabDelimitedDataSource extends FileURLDataSource {

    public static final String type = "TabDelimited";

    public TabDelimitedDataSource(File file) {
        super(file);
    }

    public TabDelimitedDataSource(URL url) {
        super(url);
    }

    public String getType() {
        return type;
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        SimpleTableModel simpleTableModel;
        // The stream closes as soon as the SimpleTableModel is built, so the reader must consume
        // its input during that constructor.
        try (BufferedInputStream inputStream = openStream(parent)) {
            PerfectDataReader dataReader = new PerfectDataReader(new CharsetToolkit(inputStream).getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
            dataReader.setFileLoader(createFileLoader());
            simpleTableModel = new SimpleTableModel(dataReader);
        }

        if (TreeMapTableModel.containsEmptyColumn(simpleTableModel)) {
            return new TreeMapTableModel(simpleTableModel);
        } else {
            return simpleTableModel;
        }
    }

}
