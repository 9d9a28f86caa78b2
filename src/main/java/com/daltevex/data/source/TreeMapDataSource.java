/*
 * Turns a file or URL into a table model by peeking at its first bytes and choosing one of four
 * readers: a zip archive that may hold a serialized model and an XML description, a gzipped
 * serialized model, an XML description handed on to the data source it names, or tab-delimited
 * text. load writes its result into the tableModel field and, in the zip and XML cases, keeps the
 * parsed document in cachedDocument for getDocument. XML goes through a Builder from
 * createBuilder, and each deserialization runs under SerializedModelFilter.FILTER.
 */
package com.daltevex.data.source;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.DataModelTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.data.table.TreeMapTableModel;
import com.daltevex.util.file.CharsetToolkit;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;
import javax.xml.parsers.SAXParserFactory;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

import org.xml.sax.XMLReader;

/**
 * Provides a table model from a TreeMap file: a zip archive, a gzipped serialized model,
 * an XML description or a tab-delimited file.
 *
 */
public class TreeMapDataSource extends FileURLDataSource {
    /**
     * Result of the latest load; a branch that assigns nothing leaves the value from an earlier
     * call, or null.
     */
    private TableModel tableModel;
    /**
     * Document parsed by the latest zip or XML load; the gzip and tab-delimited branches leave it
     * untouched.
     */
    private Document cachedDocument;

    public TreeMapDataSource(File file) {
        super(file);
    }

    public TreeMapDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "TreeMap";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        BufferedInputStream in = openStream(parentComponent);
        try {

            // detect the format from the leading bytes
            in.mark(4);
            // Signatures compared with the leading bytes; the mark(4) above lets reset rewind
            // after the peek so whichever reader is chosen starts at the first byte.
            final byte[] zip = new byte[]{0x50, 0x4b, 0x03, 0x04};
            final byte[] gzip = new byte[]{0x1f, (byte) 0x8b, 0x08};
            final byte[] xml = new byte[]{0x3c, 0x3f, 0x78, 0x6d};
            final byte[] test = new byte[4];
            in.read(test);
            // The gzip signature is only three bytes long, so a three-byte copy of the peeked
            // prefix is compared against it.
            final byte[] testGzip = new byte[3];
            System.arraycopy(test, 0, testGzip, 0, testGzip.length);
            in.reset();

            if (Arrays.equals(zip, test)) {
                // Zip case: entries are scanned in order, datasource.ser becomes the table model,
                // treemap.xml becomes the cached document, and every other entry is skipped.
                final ZipInputStream zipInputStream = new ZipInputStream(in);
                final Builder builder = createBuilder();
                ZipEntry zipEntry;
                Document document = null;
                try {
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        if ("datasource.ser".equals(zipEntry.getName())) {
                            ObjectInputStream objectInput = new ObjectInputStream(zipInputStream);
                            // The ObjectInputStream reads straight from the current entry, and the
                            // filter is set before readObject so it governs the whole object
                            // graph.
                            objectInput.setObjectInputFilter(SerializedModelFilter.FILTER);
                            Object object = null;
                            try {
                                object = objectInput.readObject();
                            } catch (ClassNotFoundException e) {
                                Logging.getInstance().process(parentComponent, e);
                            }
                            // A DataModel is wrapped in DataModelTableModel, a TableModel is used
                            // as is, and anything else, including null after a logged
                            // ClassNotFoundException, clears the result.
                            if (object instanceof DataModel) {
                                tableModel = new DataModelTableModel((DataModel) object);
                            } else if (object instanceof TableModel) {
                                tableModel = (TableModel) object;
                            }else {
                                tableModel = null;
                            }
                        } else if ("treemap.xml".equals(zipEntry.getName())) {
                            try {
                                document = builder.build(zipInputStream);
                                // The break ends the scan at treemap.xml, so a datasource.ser
                                // placed after it in the archive is never read; here the document
                                // is only cached, not turned into a table model.
                                break;
                            } catch (ParsingException e) {
                                throw new IOException(e);
                            } catch (IOException e) {
                                throw e;
                            }
                        } else {
                            zipInputStream.closeEntry();
                        }
                    }
                } catch (IOException e) {
                    throw e;
                }
                cachedDocument = document;
            } else if (Arrays.equals(gzip, testGzip)) {
                // Gzip case: the whole decompressed stream is one serialized object, classified
                // the same way as the datasource.ser entry.
                ObjectInputStream objectInput = new ObjectInputStream(new GZIPInputStream(in));
                objectInput.setObjectInputFilter(SerializedModelFilter.FILTER);
                Object object = null;
                try {
                    object = objectInput.readObject();
                } catch (ClassNotFoundException e) {
                    Logging.getInstance().process(parentComponent, e);
                }
                if (object instanceof DataModel) {
                    tableModel = new DataModelTableModel((DataModel) object);
                } else if (object instanceof TableModel) {
                    tableModel = (TableModel) object;
                }else {
                    tableModel = null;
                }
            } else if (Arrays.equals(xml, test)) {
                // XML case: the root element describes another data source, which
                // DataSourceFactory builds and loads with a null parent component; its result
                // becomes this table model.
                final Builder builder = createBuilder();
                Document document = null;
                try {
                    document = builder.build(in);
                } catch (ParsingException e) {
                    throw new IOException(e);
                } catch (IOException e) {
                    throw e;
                }
                assert document != null;
                Element root = document.getRootElement();
                try {
                    // IO and SQL failures of the nested load are logged rather than thrown,
                    // leaving tableModel as it was before this call.
                    tableModel = DataSourceFactory.getDataSource(root).load(null);
                } catch (IOException e) {
                    Logging.getInstance().process(parentComponent, e);
                } catch (SQLException e) {
                    Logging.getInstance().process(parentComponent, e);
                }

                cachedDocument = document;
            } else {
                // No signature matched, so the content is read as tab-delimited text through a
                // reader from CharsetToolkit, with the file loader from createFileLoader attached
                // before SimpleTableModel is built from it.
                PerfectDataReader dataReader = new PerfectDataReader(new CharsetToolkit(in).getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
                dataReader.setFileLoader(createFileLoader());
                tableModel = new SimpleTableModel(dataReader);
                in.close();
                if (TreeMapTableModel.containsEmptyColumn(tableModel)) {
                    tableModel = new TreeMapTableModel(tableModel);
                }
            }
        } finally {
            // Closing in finally also covers every exception path and the close already done in
            // the tab-delimited branch.
            in.close();
        }
        return tableModel;
    }

    // XML parser that does not resolve external entities or DTDs
    private static Builder createBuilder() {
        try {
            // Each feature is set on the SAX reader before the Builder wraps it, so the settings
            // apply to every document this Builder parses.
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new Builder(reader, false);
        } catch (Exception e) {
            // Any failure, such as a feature name the parser rejects, falls back to a plain
            // non-validating Builder without those settings.
            return new Builder(false);
        }
    }

    /**
     * @internal
     */
    @Override
    public Document getDocument() {
        // Null until a zip or XML load has run; otherwise the document of the most recent such
        // load.
        return cachedDocument;
    }
}
