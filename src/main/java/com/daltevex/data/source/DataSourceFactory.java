/*
 * Maps files, URLs, format type names and saved XML descriptions to DataSource instances through
 * one fixed list of format objects. Lookups by file or URL ask each format's file filter to accept
 * the input. Lookups by a chosen FileFilter compare filters with equals, and lookups by type
 * compare getType strings. Each walks the formats array from the start and takes the first match,
 * so that array's order sets priority. Unmatched filters and type names fall back to a
 * tab-delimited source, while unmatched files and URLs yield null; getDataSource(Element) reads
 * back the DataSource element a source's save method writes.
 */
package com.daltevex.data.source;

import com.daltevex.application.SimpleVersionModel;
import com.daltevex.data.format.CommaDelimitedDataFormat;
import com.daltevex.data.format.ExcelDataFormat;
import com.daltevex.data.format.FileURLDataFormat;
import com.daltevex.data.format.HCILDataFormat;
import com.daltevex.data.format.HTMLTagCloudDataFormat;
import com.daltevex.data.format.InfoScopeDataFormat;
import com.daltevex.data.format.JarDataFormat;
import com.daltevex.data.format.MicrosoftAccessDataFormat;
import com.daltevex.data.format.MicrosoftProjectDataFormat;
import com.daltevex.data.format.MicrosoftProjectDataInterchangeDataFormat;
import com.daltevex.data.format.MicrosoftProjectExchangeDataFormat;
import com.daltevex.data.format.ODFSpreadsheetDataFormat;
import com.daltevex.data.format.PCoordDataFormat;
import com.daltevex.data.format.RTFTagCloudDataFormat;
import com.daltevex.data.format.ShapefileDataFormat;
import com.daltevex.data.format.TabDelimitedDataFormat;
import com.daltevex.data.format.TextTagCloudDataFormat;
import com.daltevex.data.format.TreeMLDataFormat;
import com.daltevex.data.format.TreeMapDataFormat;
import com.daltevex.data.format.ZipDataFormat;
import com.daltevex.util.file.filter.AbstractFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * Factory to create DataSource instances.
 */
public class DataSourceFactory {
    /**
     * Each format is created once when the class loads and is shared by all lookups; the named
     * getters below hand out these same instances.
     */
    final private static FileURLDataFormat tabDelimitedFormat = new TabDelimitedDataFormat();
    final private static FileURLDataFormat commaDelimitedFormat = new CommaDelimitedDataFormat();
    final private static FileURLDataFormat excelFormat = new ExcelDataFormat();
    final private static FileURLDataFormat odfSpreadsheetFormat = new ODFSpreadsheetDataFormat();
    final private static FileURLDataFormat infoScopeFormat = new InfoScopeDataFormat();
    final private static FileURLDataFormat treeMapFormat = new TreeMapDataFormat();
    final private static FileURLDataFormat pcoordFormat = new PCoordDataFormat();
    final private static FileURLDataFormat hcilFormat = new HCILDataFormat();
    final private static FileURLDataFormat treeMLFormat = new TreeMLDataFormat();
    final private static FileURLDataFormat msProjectExchangeFormat = new MicrosoftProjectExchangeDataFormat();
    final private static FileURLDataFormat msProjectInterchangeFormat = new MicrosoftProjectDataInterchangeDataFormat();
    final private static FileURLDataFormat msProjectFormat = new MicrosoftProjectDataFormat();
    final private static FileURLDataFormat zipFormat = new ZipDataFormat();
    final private static FileURLDataFormat jarFormat = new JarDataFormat();
    final private static FileURLDataFormat textTagCloudFormat = new TextTagCloudDataFormat();
    final private static FileURLDataFormat rtfTagCloudFormat = new RTFTagCloudDataFormat();
    final private static FileURLDataFormat htmlTagCloudFormat = new HTMLTagCloudDataFormat();
    final private static FileURLDataFormat shapefileFormat = new ShapefileDataFormat();
    final private static FileURLDataFormat msAccessFormat = new MicrosoftAccessDataFormat();

    /**
     * Order matters: every lookup returns at the first matching format, so if two filters accept
     * the same file the one listed earlier wins. getTypes and getFileFilters also follow this
     * order.
     */
    final private static FileURLDataFormat[] formats = {
            infoScopeFormat,
            treeMapFormat,
            pcoordFormat,
            tabDelimitedFormat,
            commaDelimitedFormat,
            excelFormat,
            odfSpreadsheetFormat,
            hcilFormat,
            treeMLFormat,
            msProjectInterchangeFormat,
            msProjectExchangeFormat,
            msProjectFormat,
            zipFormat,
            jarFormat,
            textTagCloudFormat,
            rtfTagCloudFormat,
            htmlTagCloudFormat,
            shapefileFormat,
            msAccessFormat
    };

    /**
     * Returns all available DataFormats.
     *
     * @return the available data formats
     */
    public static FileURLDataFormat[] getDataFormats() {
        // Returns the shared array itself, which every lookup in this class iterates; reordering
        // or replacing its entries changes which format wins.
        return formats;
    }

    public static FileURLDataFormat getTabDelimitedDataFormat() {
        return tabDelimitedFormat;

    }

    public static FileURLDataFormat getTreeMapDataFormat() {
        return treeMapFormat;
    }

    public static FileURLDataFormat getPCCoordDataFormat() {
        return pcoordFormat;
    }

    /**
     * One type name per format, in array order, in a newly built list on each call.
     */
    public static Iterable<String> getTypes() {
        List<String> typeList = new ArrayList<String>();
        for (FileURLDataFormat fileURLDataFormat : formats) {
            typeList.add(fileURLDataFormat.getType());
        }
        return typeList;
    }

    /**
     * A null or unknown type falls back to the tree-map format's filter rather than null; for
     * example an unknown name returns the same filter as treeMapFormat.getFileFilter().
     */
    public static AbstractFileFilter getFileFilter(String type) {
        if (type != null) {

            for (FileURLDataFormat fileURLDataFormat : formats) {
                if (fileURLDataFormat.getType().equals(type)) {
                    return fileURLDataFormat.getFileFilter();
                }
            }
        }
        return treeMapFormat.getFileFilter();
    }

    /**
     * Collects each format's filter in array order into a newly built list on each call.
     */
    public static Iterable<AbstractFileFilter> getFileFilters() {
        List<AbstractFileFilter> fileFilters = new ArrayList<AbstractFileFilter>();
        for (FileURLDataFormat fileURLDataFormat : formats) {
            fileFilters.add(fileURLDataFormat.getFileFilter());
        }
        return fileFilters;
    }

    /**
     * Returns a suitable DataSource for given file.
     *
     * @param url the URL to load.
     * @return the DataSource.
     */
    public static DataSource getDataSource(URL url) {
        // A null URL returns null before any filter is asked.
        if (url == null) {
            return null;
        }
        // The first filter whose accept(URL) is true picks the format; a URL that no filter
        // accepts yields null.
        for (FileURLDataFormat fileURLDataFormat : formats) {
            if (fileURLDataFormat.getFileFilter().accept(url)) {
                return fileURLDataFormat.getDataSource(url);
            }
        }
        return null;
    }


    /**
     * Compares the given filter with each format's filter by equals; a filter equal to none of
     * them falls back to a tab-delimited source, and a null url returns null.
     */
    public static DataSource getDataSource(URL url, FileFilter fileFilter) {
        if (url == null) {
            return null;
        }
        for (FileURLDataFormat fileURLDataFormat : formats) {
            if (fileFilter.equals(fileURLDataFormat.getFileFilter())) {
                return fileURLDataFormat.getDataSource(url);
            }
        }
        return new TabDelimitedDataSource(url);
    }

    /**
     * Same first-accepting-filter rule as the URL variant; a file that no filter accepts yields
     * null.
     */
    public static DataSource getDataSource(File file) {
        for (FileURLDataFormat fileURLDataFormat : formats) {
            if (fileURLDataFormat.getFileFilter().accept(file)) {
                return fileURLDataFormat.getDataSource(file);
            }
        }
        return null;
    }


    /**
     * Same equals-based filter match as the URL variant, with the same tab-delimited fallback; a
     * null file returns null.
     */
    public static DataSource getDataSource(File file, FileFilter fileFilter) {
        if (file == null) {
            return null;
        }
        for (FileURLDataFormat fileURLDataFormat : formats) {
            if (fileFilter.equals(fileURLDataFormat.getFileFilter())) {
                return fileURLDataFormat.getDataSource(file);
            }
        }
        return new TabDelimitedDataSource(file);
    }

    /**
     * Type names are compared with equals against each format's getType. A null type returns null,
     * an unknown type falls back to a tab-delimited source, and the file is passed on without a
     * null check.
     */
    public static DataSource getDataSource(File file, String type) {
        if (type == null) {
            return null;
        }
        for (FileURLDataFormat fileURLDataFormat : formats) {
            if (type.equals(fileURLDataFormat.getType())) {
                return fileURLDataFormat.getDataSource(file);
            }
        }
        return new TabDelimitedDataSource(file);
    }

    /**
     * URL counterpart of the file-and-type lookup, with the same null and fallback rules.
     */
    public static DataSource getDataSource(URL url, String type) {
        if (type == null) {
            return null;
        }
        for (FileURLDataFormat fileURLDataFormat : formats) {
            if (type.equals(fileURLDataFormat.getType())) {
                return fileURLDataFormat.getDataSource(url);
            }
        }
        return new TabDelimitedDataSource(url);


    }

    /**
     * Creates and returns a suitable DataSource for given document.
     *
     * @param element the root element of the document
     * @return the suitable DataSource
     */
    public static DataSource getDataSource(Element element) throws IOException {
        // Only a root named TreeMap is read; any other root, or one without a DataSource child,
        // yields null.
        if (element.getLocalName().equals("TreeMap")) {
            Attribute versionAttribute = element.getAttribute("version");
            if (versionAttribute != null) {
                new SimpleVersionModel(versionAttribute.getValue());
            } else {
                new SimpleVersionModel(1, 0, 0, 0);
            }


            // Children are scanned in document order, and the first DataSource element decides the
            // result; later ones are ignored.
            Elements entries = element.getChildElements();
            for (int i = 0; i < entries.size(); i++) {
                Element entryElement = entries.get(i);
                if (entryElement.getLocalName().equals("DataSource")) {
                    String type = entryElement.getAttributeValue("type");

                    // These types rebuild themselves from the element's attributes; "Directory",
                    // for example, matches the type attribute DirectoryDataSource.save writes.
                    if ("JDBC".equals(type)) {
                        return new JDBCDataSource(entryElement);
                    } else if ("Directory".equals(type)) {
                        return new DirectoryDataSource(entryElement);
                    } else if ("YahooFinance".equals(type)) {
                        return new YahooFinanceDataSource(entryElement);
                    } else if ("YahooIndustryBrowser".equals(type)) {
                        return new YahooIndustryBrowserDataSource(entryElement);
                    } else if ("Excel".equals(type)) {
                        // Excel also needs the sheet attribute, so it is built here rather than
                        // through the type lookup.
                        String url = entryElement.getAttributeValue("url");
                        String path = entryElement.getAttributeValue("path");
                        String absolutePath = entryElement.getAttributeValue("absolutePath");
                        String sheet = entryElement.getAttributeValue("sheet");
                        // With neither path attribute present, the url attribute is used.
                        // Otherwise absolutePath is tried first, and path is the fallback,
                        // resolved against the working directory when relative.
                        if (path == null && absolutePath == null) {
                            return new ExcelDataSource(new URL(url), sheet);
                        } else {
                            File file = new File(absolutePath);
                            if (file.exists()) {
                                return new ExcelDataSource(file, sheet);
                            } else {
                                return new ExcelDataSource(new File(path), sheet);
                            }
                        }
                    } else if (odfSpreadsheetFormat.getType().equals(type)) {
                        // The spreadsheet format builds its source from the whole element through
                        // its format object.
                        return odfSpreadsheetFormat.getDataSource(entryElement);
                    } else {
                        // All remaining types go through the file-or-URL type lookup with the same
                        // url, absolutePath and path precedence, so a type no format knows becomes
                        // a tab-delimited source.
                        String url = entryElement.getAttributeValue("url");
                        String path = entryElement.getAttributeValue("path");
                        String absolutePath = entryElement.getAttributeValue("absolutePath");
                        if (path == null && absolutePath == null) {
                            return getDataSource(new URL(url), type);
                        } else {
                            File file = new File(absolutePath);
                            if (file.exists()) {
                                return getDataSource(file, type);
                            } else {
                                return getDataSource(new File(path), type);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
