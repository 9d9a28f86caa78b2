/*
 * Loads a table model from a file or URL whose format is detected from its first bytes: a zip
 * archive, a gzip-compressed Java serialized object, an XML document describing another data
 * source, or, when none of these match, tab-delimited text. Serialized objects are read with
 * SerializedModelFilter.FILTER applied. A DataModel is wrapped in a DataModelTableModel, another
 * TableModel is used as it is, and any other object gives null. The zip and XML branches also
 * store the parsed XML in document, which getDocument returns.
 */
package com.daltevex.data.source;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.DataModelTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.util.file.CharsetToolkit;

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

public class PCoordDataSource extends FileURLDataSource {

    /**
     * Set by the branches of load and returned at its end; a zip without a datasource.ser entry
     * leaves the value from an earlier load unchanged.
     */
    private TableModel tableModel;

    /**
     * Set only by the zip and XML branches; a zip without a pcoord.xml entry sets it to null, and
     * the other branches leave it unchanged.
     */
    private Document document;

    public PCoordDataSource(File file) {
        super(file);
    }

    public PCoordDataSource(URL url) {
        super(url);
    }

    public String getType() {
        return "PCoord";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        BufferedInputStream inputStream = openStream(parent);
        try {
            // A mark limit of 4 covers the signature read, so reset rewinds to the first byte and
            // each branch reads the whole stream.
            inputStream.mark(4);

            byte[] zipSignature = new byte[]{0x50, 0x4B, 0x3, 0x4};
            byte[] gzipSignature = new byte[]{31, -117, 8};
            byte[] xmlSignature = new byte[]{0x3c, 0x3f, 0x78, 0x6d};

            byte[] signature = new byte[4];
            inputStream.read(signature);
            // The gzip check compares only the first three bytes, matching its shorter signature.
            byte[] gzip = new byte[3];
            System.arraycopy(signature, 0, gzip, 0, gzip.length);

            inputStream.reset();

            if (Arrays.equals(zipSignature, signature)) { //Check for zip format
                ZipInputStream zipEntries = new ZipInputStream(inputStream);
                Builder builder = createBuilder();
                Document document = null;

                try {
                    ZipEntry nextEntry;
                    // Entries are read in order: datasource.ser sets the model, pcoord.xml sets
                    // the document and ends the scan, and any other entry is skipped, so a
                    // datasource.ser placed after pcoord.xml is never read.
                    while ((nextEntry = zipEntries.getNextEntry()) != null) {
                        if ("datasource.ser".equals(nextEntry.getName())) {
                            // The filter has to be set before readObject, because
                            // ObjectInputStream accepts no new filter once reading has begun.
                            ObjectInputStream objectStream = new ObjectInputStream(zipEntries);
                            objectStream.setObjectInputFilter(SerializedModelFilter.FILTER);
                            Object result = null;
                            try {
                                result = objectStream.readObject();
                            } catch (ClassNotFoundException e) {
                                throw new IOException(e);
                            }
                            if (result instanceof DataModel) {
                                tableModel = new DataModelTableModel((DataModel) result);
                            } else if (result instanceof TableModel) {
                                tableModel = (TableModel) result;
                            } else {
                                tableModel = null;
                            }
                        } else if ("pcoord.xml".equals(nextEntry.getName())) {
                            try {
                                document = builder.build(zipEntries);
                                break;
                            } catch (ParsingException e) {
                                throw new IOException(e);
                            } catch (IOException e) {
                                throw e;
                            }
                        } else {
                            zipEntries.closeEntry();
                        }
                    }
                } catch (IOException e) {
                    throw e;
                }
                this.document = document;
            } else if (Arrays.equals(gzipSignature, gzip)) { //Check for gzip format
                ObjectInputStream objectStream = new ObjectInputStream(new GZIPInputStream(inputStream));
                objectStream.setObjectInputFilter(SerializedModelFilter.FILTER);
                Object result = null;
                try {
                    result = objectStream.readObject();
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
                if (result instanceof DataModel) {
                    tableModel = new DataModelTableModel((DataModel) result);
                } else if (result instanceof TableModel) {
                    tableModel = (TableModel) result;
                } else {
                    tableModel = null;
                }
            } else if (Arrays.equals(xmlSignature, signature)) {
                Builder builder = createBuilder();
                Document document = null;
                try {
                    document = builder.build(inputStream);
                } catch (ParsingException e) {
                    throw new IOException(e);
                } catch (IOException e) {
                    throw e;
                }
                assert document != null;
                Element element = document.getRootElement();
                try {
                    // The root element goes to DataSourceFactory, and the source it describes is
                    // loaded with a null parent; an ODF spreadsheet source, for example, then
                    // takes its first non-empty sheet without a dialog.
                    tableModel = DataSourceFactory.getDataSource(element).load(null);
                } catch (IOException e) {
                    throw e;
                } catch (SQLException e) {
                    throw e;
                }

                this.document = document;
            } else {
                // Fallback for any other signature: the same tab-delimited reader setup as
                // TabDelimitedDataSource, with CharsetToolkit choosing the character set.
                PerfectDataReader reader = new PerfectDataReader(new CharsetToolkit(inputStream).getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
                reader.setFileLoader(createFileLoader());
                tableModel = new SimpleTableModel(reader);
                inputStream.close();
            }
        } finally {
            inputStream.close();
        }
        return tableModel;
    }

    // Non-validating builder that does not resolve external entities or DTDs
    private static Builder createBuilder() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new Builder(reader, false);
        } catch (Exception e) {
            // If creating or configuring the SAX parser throws, XOM's own non-validating Builder
            // is used instead.
            return new Builder(false);
        }
    }

    /**
     * Null until a zip with a pcoord.xml entry or an XML file has been loaded.
     */
    public Document getDocument() {
        return document;
    }
}
