/*
 * Holds a list of symbol strings that can be rebuilt from, and written back to, a DataSource XML
 * element with one Symbol child each. load hands the symbols to the table model together with a
 * progress monitor when a display is available, and getDocument always returns null.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.YahooFinanceTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * @internal
 */
public class YahooFinanceDataSource implements DataSource {

    /**
     * Kept in the order read; the String[] constructor stores the caller's array itself, so later
     * changes to that array show up in save and load.
     */
    private final String[] symbols;

    public YahooFinanceDataSource(String[] symbols) {
        this.symbols = symbols;
    }

    public YahooFinanceDataSource(Element element) {
        // Reads the name attribute of each child whose local name is Symbol, in document order,
        // and ignores every other child.
        List<String> symbols = new ArrayList<String>();
        Elements children = element.getChildElements();
        for (int i = 0; i < children.size(); i ++) {
            Element child = children.get(i);
            if (child.getLocalName().equals("Symbol")) {
                symbols.add(child.getAttributeValue("name"));
            }
        }

        // Copies the collected names into the final array in the same order.
        this.symbols = new String[symbols.size()];
        for (int i = 0; i < this.symbols.length; i ++) {
            this.symbols[i] = symbols.get(i);
        }
    }

    public void save(Element parent) {
        // Writes the same shape the Element constructor reads, so reading the saved element back
        // yields the same symbols in the same order.
        Element element = new Element("DataSource");
        element.addAttribute(new Attribute("type", getType()));
        for (String symbol : symbols) {
            Element e = new Element("Symbol");
            e.addAttribute(new Attribute("name", symbol));
            element.appendChild(e);
        }
        parent.appendChild(element);
    }

    String getType() {
        return "YahooFinance";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        ProgressMonitor progressMonitor = null;
        // In a headless environment, or if the monitor constructor still throws HeadlessException,
        // null is passed on as the monitor.
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(parentComponent, "Retrieving indicators", "", 0, Integer.MAX_VALUE);
                // Both 50 ms settings let the dialog pop up soon after work starts.
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            } catch (HeadlessException e) {
                // headless
            }
        }

        return new YahooFinanceTableModel(symbols, progressMonitor);
    }

    public Document getDocument() {
        return null;
    }
}
