/*
 * Base for data sources read from either a local file or a URL: exactly one of the two fields is
 * set, and every helper branches on whether file is null. Subclasses supply getType and the
 * parsing; they open data through openStream(parent), which adds a progress dialog when a display
 * is available, and use createFileLoader to resolve further resources next to the main one.
 */
package com.daltevex.data.source;

import com.daltevex.data.reader.FileLoader;
import com.daltevex.data.reader.FileResourceLoader;
import com.daltevex.data.reader.URLResourceLoader;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ProgressMonitorInputStream;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public abstract class FileURLDataSource implements DataSource {

    /**
     * Set by the File constructor with url left null; the URL constructor does the reverse.
     */
    protected final File file;

    protected final URL url;

    FileURLDataSource(File file) {
        super();
        this.file = file;
        this.url = null;
    }

    FileURLDataSource(URL url) {
        super();
        this.file = null;
        this.url = url;
    }

    /**
     * @inheritDoc
     */
    public void save(Element parentElement) {
        Element dataSourceElement = new Element("DataSource");
        dataSourceElement.addAttribute(new Attribute("type", getType()));
        if (file != null) {
            dataSourceElement.addAttribute(new Attribute("path", file.getPath()));
            dataSourceElement.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
        } else {
            dataSourceElement.addAttribute(new Attribute("url", url.toExternalForm()));
        }
        parentElement.appendChild(dataSourceElement);
    }

    protected abstract String getType();

    BufferedInputStream openStream() throws IOException {
        InputStream inputStream;
        if (file != null) {
            inputStream = new FileInputStream(file);
        } else {
            inputStream = url.openStream();
        }
        return new BufferedInputStream(inputStream);
    }

    /**
     * Wraps the raw stream in a ProgressMonitorInputStream when a display exists; the monitor
     * decides after 50 ms and pops up then, so only slow reads show a dialog.
     */
    BufferedInputStream openStream(Component parent) throws IOException {
        InputStream inputStream = openStream();
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                ProgressMonitorInputStream progressMonitorInputStream = new ProgressMonitorInputStream(
                        parent,
                        "Reading " + getDisplayName(),
                        inputStream);
                progressMonitorInputStream.getProgressMonitor().setMillisToDecideToPopup(50);
                progressMonitorInputStream.getProgressMonitor().setMillisToPopup(50);
                return new BufferedInputStream(progressMonitorInputStream);
            } catch (HeadlessException e) {
                return new BufferedInputStream(inputStream);
            }
        } else {
            return new BufferedInputStream(inputStream);
        }
    }

    String getDisplayName() {
        if (file != null) {
            return file.getName();
        }
        // For a URL this is its file part, the path plus any query.
        return url.getFile();
    }

    /**
     * Relative resources resolve against the file's parent directory or, for a URL source, against
     * the URL itself.
     */
    FileLoader createFileLoader() {
        if (file != null) {
            return new FileResourceLoader(file.getParentFile());
        } else {
            return new URLResourceLoader(url);
        }
    }

    /**
     * Sources without an attached document return null; InfoScopeDataSource overrides this.
     */
    public Document getDocument() {
        return null;
    }

}
