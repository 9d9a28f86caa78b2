/*
 * Parameterless data source: save writes only a DataSource element carrying its type, the Element
 * constructor reads nothing back, and load builds the table model with a progress monitor owned by
 * parentComponent.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.YahooIndustryBrowserTableModel;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

/**
 * @internal
 */
public class YahooIndustryBrowserDataSource implements DataSource {

    public YahooIndustryBrowserDataSource() {
    }

    /**
     * Nothing to restore, since save stores only the type attribute.
     */
    public YahooIndustryBrowserDataSource(Element element) {

    }

    public void save(Element parent) {
        Element element = new Element("DataSource");
        element.addAttribute(new Attribute("type", getType()));
        parent.appendChild(element);
    }

    String getType() {
        return "YahooIndustryBrowser";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        ProgressMonitor progressMonitor = new ProgressMonitor(parentComponent, "Retrieving indicators", "", 0, Integer.MAX_VALUE);
        // Both 50 ms settings let the dialog pop up soon after work starts.
        progressMonitor.setMillisToDecideToPopup(50);
        progressMonitor.setMillisToPopup(50);

        return new YahooIndustryBrowserTableModel(progressMonitor);
    }

    public Document getDocument() {
        return null;
    }
}
