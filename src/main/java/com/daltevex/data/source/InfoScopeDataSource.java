/*
 * Loads an InfoScope source by checking the first bytes of the stream and picking one of four
 * readers. A ZIP archive may hold a serialized model, an XML document or both; a GZIP stream holds
 * a serialized model; an XML document describes another data source; anything else is read as
 * tab-delimited text. The result is kept in tableModel and any XML read is kept in document, which
 * getDocument exposes after load. Serialized objects pass through SerializedModelFilter before
 * they are read.
 */
package com.daltevex.data.source;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.DataModelTableModel;
import com.daltevex.data.table.SimpleTableModel;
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

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

public class InfoScopeDataSource extends FileURLDataSource {

    /**
     * Holds the most recently loaded model; load returns it.
     */
    private TableModel tableModel;

    /**
     * XML read by the last load, from the archive entry or a plain XML file; null until then.
     */
    private Document document;

    public InfoScopeDataSource(File file) {
        super(file);
    }

    public InfoScopeDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "InfoScope";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        BufferedInputStream bin = openStream(parent);
        try {
            // Marking before the four-byte peek lets reset rewind, so whichever reader is chosen
            // sees the stream from its first byte.
            bin.mark(4);
            byte[] magicZIP = {0X50, 0X4B, 0X03, 0X04};
            byte[] magicGZIP = {0X1F, (byte) 0X8B, 0X08};
            byte[] magicXML = {0X3C, 0X3F, 0X78, 0X6D};
            byte[] header = new byte[4];
            bin.read(header);
            // The signature in magicGZIP is three bytes long, so only the first three header bytes
            // are compared against it.
            byte[] gzipHeader = new byte[3];
            System.arraycopy(header, 0, gzipHeader, 0, gzipHeader.length);
            bin.reset();
            if (Arrays.equals(magicZIP, header)) {
                ZipInputStream zis = new ZipInputStream(bin);
                Document indat = null;
                Builder parser = new Builder(false);

                try {
                    ZipEntry ze;
                    // Entries are read in archive order; reaching infoscope.xml ends the loop, so
                    // a datasource.ser placed after it is never read.
                    while ((ze = zis.getNextEntry()) != null) {
                        if ("datasource.ser".equals(ze.getName())) {
                            ObjectInputStream inputStream = new ObjectInputStream(zis);
                            // The object input filter limits which classes this stream may
                            // deserialize.
                            inputStream.setObjectInputFilter(SerializedModelFilter.FILTER);
                            Object object = null;
                            try {
                                object = inputStream.readObject();
                            } catch (ClassNotFoundException e) {
                                Logging.getInstance().process(parent, e);
                            }
                            // A DataModel is wrapped for table use, a TableModel is used as it is,
                            // and anything else clears the model.
                            if (object instanceof DataModel) {
                                tableModel = new DataModelTableModel((DataModel) object);
                            } else if (object instanceof TableModel) {
                                tableModel = (TableModel) object;
                            } else {
                                tableModel = null;
                            }
                        } else if ("infoscope.xml".equals(ze.getName())) {
                            try {
                                indat = parser.build(zis);
                                break;
                            } catch (ParsingException e) {
                                throw new IOException(e);
                            } catch (IOException e) {
                                throw e;
                            }
                        } else {
                            // closeEntry skips the unused entry's data before moving to the next
                            // one.
                            zis.closeEntry();
                        }
                    }
                } catch (IOException e) {
                    throw e;
                }
                // Null when the archive has no infoscope.xml entry.
                document = indat;

            } else if (Arrays.equals(magicGZIP, gzipHeader)) {
                // The GZIP stream holds a single serialized object, filtered and converted just as
                // in the archive case.
                ObjectInputStream inputStream = new ObjectInputStream(new GZIPInputStream(bin));
                inputStream.setObjectInputFilter(SerializedModelFilter.FILTER);
                Object object = null;
                try {
                    object = inputStream.readObject();
                } catch (ClassNotFoundException e) {
                    Logging.getInstance().process(parent, e);
                }
                if (object instanceof DataModel) {
                    tableModel = new DataModelTableModel((DataModel) object);
                } else if (object instanceof TableModel) {
                    tableModel = (TableModel) object;
                } else {
                    tableModel = null;
                }
            } else if (Arrays.equals(magicXML, header)) {
                Document indat = null;
                Builder parser = new Builder(false);

                try {
                    indat = parser.build(bin);
                } catch (ParsingException e) {
                    throw new IOException(e);
                } catch (IOException e) {
                    throw e;
                }

                assert indat != null;
                Element rootElement = indat.getRootElement();

                try {
                    // The XML root element describes another data source; it is rebuilt through
                    // DataSourceFactory and loaded with a null parent, so no dialog such as the
                    // Excel sheet chooser is shown.
                    tableModel = DataSourceFactory.getDataSource(rootElement).load(null);
                } catch (IOException e) {
                    throw e;
                } catch (SQLException e) {
                    throw e;
                }
                document = indat;
            } else {
                // Unrecognised content is read as tab-delimited text through the reader
                // CharsetToolkit provides, with a file loader so resources referenced by the data
                // resolve next to this source.
                PerfectDataReader reader = new PerfectDataReader(new CharsetToolkit(bin).getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
                reader.setFileLoader(createFileLoader());
                tableModel = new SimpleTableModel(reader);
                bin.close();
            }
        } finally {
            bin.close();
        }
        return tableModel;
    }

    @Override
    public Document getDocument() {
        return document;
    }
}
