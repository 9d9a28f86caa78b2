/*
 * Describes a directory whose file structure is scanned into a table model, and writes and reads
 * that description as a DataSource XML element.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.DirectoryStructureTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

/**
 * A DataSource that reads the structure of a directory.
 */
public class DirectoryDataSource implements DataSource {

    final private File directory;

    public DirectoryDataSource(File directory) {
        this.directory = directory;
    }

    /**
     * Reads the attributes written by save: absolutePath is used if that file exists, otherwise
     * path.
     */
    public DirectoryDataSource(Element el) {
        String path = el.getAttributeValue("path");
        String absolutePath = el.getAttributeValue("absolutePath");

        File file = new File(absolutePath);
        if (file.exists()) {
            this.directory = file;
        } else {
            this.directory = new File(path);
        }
    }

    public void save(Element parent) {
        Element el = new Element("DataSource");
        // The type attribute is what DataSourceFactory dispatches on when it reads the element
        // back.
        el.addAttribute(new Attribute("type", getType()));
        el.addAttribute(new Attribute("path", directory.getPath()));
        el.addAttribute(new Attribute("absolutePath", directory.getAbsolutePath()));
        parent.appendChild(el);
    }

    String getType() {
        return "Directory";
    }

    /**
     * Shows a progress monitor only when a display exists, with range 0 to Integer.MAX_VALUE and
     * 50 ms delays; the table model receives null when headless.
     */
    public TableModel load(Component comp) throws IOException, SQLException {
        ProgressMonitor progressMonitor = null;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(comp, "Scanning file system", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            } catch (HeadlessException he) {
                // we are in server environment ...
            }
        }
        return new DirectoryStructureTableModel(directory, progressMonitor);
    }

    /**
     * No XML document is kept for this source, so this is always null.
     */
    public Document getDocument() {
        return null;
    }
}
