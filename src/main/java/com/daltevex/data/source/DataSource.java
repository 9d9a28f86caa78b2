package com.daltevex.data.source;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;

/**
 * Data source for a TableModel.
 */
public interface DataSource {

    /**
     * Loads a TableModel of this source.
     *
     * @param component the parent Component
     * @return the TableModel
     * @throws java.io.IOException
     * @throws java.sql.SQLException
     */
    public TableModel load(Component component) throws IOException, SQLException;

    /**
     * Returns the document.
     *
     * @return the document or null.
     */
    public Document getDocument();

    /**
     * Method to store all information for loading (e.g. load()) this data source later again.
     *
     * @param parent the element to which the data source description is appended
     */
    public void save(Element parent);

}
