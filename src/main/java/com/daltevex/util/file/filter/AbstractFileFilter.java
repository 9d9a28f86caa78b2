/*
 * Base for extension-based file filters that work both in Swing file choosers and in java.io
 * listing calls. A subclass supplies a name and a default extension, and may widen getExtensions.
 * accept compares a file's or URL's suffix against those extensions, and getDescription builds the
 * chooser label from the name and the extensions. Equality depends only on the runtime class.
 */
package com.daltevex.util.file.filter;

import com.daltevex.util.file.FileHelper;

import java.io.File;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

public abstract class AbstractFileFilter extends FileFilter implements java.io.FileFilter {

    /**
     * Defaults to true, so the no-argument constructor lets directories through.
     */
    private boolean acceptDirectories = true;

    public AbstractFileFilter() {
    }

    public AbstractFileFilter(boolean acceptDirectories) {
        this.acceptDirectories = acceptDirectories;
    }

    public boolean accept(File file) {
        if (file != null) {
            // A directory passes here only when acceptDirectories is set; otherwise it gets the
            // same suffix test as a file.
            boolean accept = file.isDirectory() && acceptDirectories;
            if (accept) {
                return accept;
            } else {
                String suffix = FileHelper.getSuffix(file);
                for (String extension : getExtensions()) {
                    if (suffix != null && extension != null) {
                        // Case is ignored, so a suffix of "SVG" matches extension "svg"; a null
                        // suffix or null extension never matches, leaving accept false.
                        accept = suffix.compareToIgnoreCase(extension) == 0;
                        if (accept) {
                            return true;
                        }
                    }
                }

                return accept;
            }
        }

        return false;
    }

    public boolean accept(URL url) {
        if (url != null) {
            // Tests the URL's path part; unlike the File variant there is no directory check.
            String suffix = FileHelper.getSuffix(url.getFile());
            boolean accept = false;
            for (String extension : getExtensions()) {
                if (suffix != null && extension != null) {
                    accept = suffix.compareToIgnoreCase(extension) == 0;
                    if (accept) {
                        return true;
                    }
                }
            }

            return accept;
        }

        return false;
    }

    public abstract String getDefaultExtension();

    public String[] getExtensions() {
        return new String[]{getDefaultExtension()};
    }

    public abstract String getName();

    public String getDescription() {
        return buildDescription(getName());
    }

    /**
     * Joins the extensions as "*.ext" separated by semicolons, e.g. the tab-delimited filter gives
     * "Text (Tab delimited) (*.txt;*.tsv;*.tab)".
     */
    public String buildDescription(String name) {
        StringBuffer buffer = new StringBuffer(name);
        buffer.append(" (");
        boolean first = true;
        for (String extension : getExtensions()) {
            if (!first) {
                buffer.append(";");
            }
            buffer.append("*.");
            buffer.append(extension);
            first = false;
        }
        buffer.append(")");

        return buffer.toString();
    }

    /**
     * Any two instances of the same class are equal, which agrees with hashCode below.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
