/*
 * Static entry points for loading and saving MatrixModels as tab-separated text, CSV or binary.
 * Each overload wraps its argument one layer, such as File to Reader to BufferedReader, until it
 * reaches a DataReader or DataWriter. Loading always ends in load(), which builds a
 * SimpleMatrixModel and then closes the reader. Failures are handled unevenly: file-based loads
 * log and return null, the URL load throws RuntimeException, and saves log and return normally.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.reader.BinaryDataReader;
import com.daltevex.data.reader.CsvDataReader;
import com.daltevex.data.reader.DataReader;
import com.daltevex.data.reader.TabDataReader;
import com.daltevex.data.writer.BinaryDataWriter;
import com.daltevex.data.writer.CsvDataWriter;
import com.daltevex.data.writer.TabDataWriter;
import com.daltevex.util.logging.Logging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

public class MatrixHelper {

    /**
     * Callers must handle null. If the FileReader cannot be opened, the exception is logged and
     * null is returned. Nothing here closes the FileReader; the only close on this path is
     * dataReader.close() in load.
     */
    public static MatrixModel loadTxt(File file) {
        try {
            return loadTxt(new FileReader(file));
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
            return null;
        }
    }

    /**
     * The stream is closed in finally even if parsing throws. An IOException from opening or
     * closing becomes a RuntimeException whose message carries only the URL.
     */
    public static MatrixModel loadTxt(URL url) {
        try {
            InputStream is = url.openStream();
            try {
                return loadTxt(new InputStreamReader(is));
            } finally {
                is.close();
            }
        } catch (IOException ioe) {
            throw new RuntimeException("Cannot read URL " + url);
        }
    }

    /**
     * Any Reader is buffered before parsing so the tab reader gets a BufferedReader.
     */
    public static MatrixModel loadTxt(Reader reader) {
        return loadTxt(new BufferedReader(reader));
    }

    public static MatrixModel loadTxt(BufferedReader reader) {
        return load(new TabDataReader(reader));
    }


    /**
     * This works like loadTxt(File), but the data goes through CsvDataReader. An unopenable file
     * is logged and yields null.
     */
    public static MatrixModel loadCsv(File file) {
        try {
            return loadCsv(new FileReader(file));
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
            return null;
        }
    }

    /**
     * Buffering happens here so that loadCsv(BufferedReader) always receives buffered input.
     */
    public static MatrixModel loadCsv(Reader reader) {
        return loadCsv(new BufferedReader(reader));
    }

    public static MatrixModel loadCsv(BufferedReader reader) {
        return load(new CsvDataReader(reader));
    }


    /**
     * The file stream is buffered before being wrapped in a DataInputStream. A
     * FileNotFoundException is logged and null is returned.
     */
    public static MatrixModel loadBinary(File file) {
        try {
            return loadBinary(new BufferedInputStream(new FileInputStream(file)));
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
            return null;
        }
    }

    /**
     * A plain InputStream is adapted to DataInputStream for BinaryDataReader.
     */
    public static MatrixModel loadBinary(InputStream is) {
        return loadBinary(new DataInputStream(is));
    }

    public static MatrixModel loadBinary(DataInputStream dis) {
        return load(new BinaryDataReader(dis));
    }


    /**
     * The whole matrix is read eagerly by the SimpleMatrixModel constructor. The finally block
     * closes the reader whether construction succeeds or throws its RuntimeException, so a parse
     * error propagates only after the close.
     */
    public static MatrixModel load(DataReader dataReader) {
        try {
            return new SimpleMatrixModel(dataReader);
        } finally {
            dataReader.close();
        }
    }


    /**
     * The string is treated as a file path and then handled as in saveTxt(File).
     */
    public static void saveTxt(MatrixModel matrixModel, String path) {
        saveTxt(matrixModel, new File(path));
    }


    /**
     * The FileWriter is closed in finally. The flush inside saveTxt(BufferedWriter) is what moves
     * buffered text into it first, because closing fw alone would not drain the BufferedWriter
     * wrapped around it.
     */
    public static void saveTxt(MatrixModel matrixModel, File file) {
        try {
            FileWriter fw = new FileWriter(file);
            try {
                saveTxt(matrixModel, fw);
            } finally {
                fw.close();
            }
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
        }
    }

    /**
     * The writer is buffered so that TabDataWriter writes through a BufferedWriter.
     */
    public static void saveTxt(MatrixModel matrixModel, Writer writer) {
        saveTxt(matrixModel, new BufferedWriter(writer));
    }

    /**
     * The data is written and then flushed, but the writer is left open, so the caller still owns
     * it. A flush failure is logged, not thrown.
     */
    public static void saveTxt(MatrixModel matrixModel, BufferedWriter writer) {
        new TabDataWriter(writer).write(matrixModel);
        try {
            writer.flush();
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
        }
    }


    /**
     * This follows the same open, write, flush and close order as saveTxt(File), with CSV output.
     * An IOException is logged and the method returns normally.
     */
    public static void saveCsv(MatrixModel matrixModel, File file) {
        try {
            FileWriter fw = new FileWriter(file);
            try {
                saveCsv(matrixModel, fw);
            } finally {
                fw.close();
            }
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
        }
    }

    /**
     * Any Writer is buffered before the CSV writer sees it.
     */
    public static void saveCsv(MatrixModel matrixModel, Writer writer) {
        saveCsv(matrixModel, new BufferedWriter(writer));
    }

    /**
     * The writer is flushed but not closed; closing remains with the caller.
     */
    public static void saveCsv(MatrixModel matrixModel, BufferedWriter writer) {
        new CsvDataWriter(writer).write(matrixModel);
        try {
            writer.flush();
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
        }
    }



    /**
     * The FileOutputStream is closed in finally after saveBinary(DataOutputStream) flushes. That
     * flush passes through the BufferedOutputStream, so its buffered bytes reach the file before
     * close.
     */
    public static void saveBinary(MatrixModel matrixModel, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                saveBinary(matrixModel, new BufferedOutputStream(fos));
            } finally {
                fos.close();
            }
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
        }
    }

    /**
     * A plain OutputStream is wrapped so that BinaryDataWriter gets a DataOutputStream.
     */
    public static void saveBinary(MatrixModel matrixModel, OutputStream os) {
        saveBinary(matrixModel, new DataOutputStream(os));
    }

    /**
     * Flushing here is what pushes data through any buffering layers below dos. The stream itself
     * is left open.
     */
    public static void saveBinary(MatrixModel matrixModel, DataOutputStream dos) {
        new BinaryDataWriter(dos).write(matrixModel);
        try {
            dos.flush();
        } catch (IOException ioe) {
            Logging.getInstance().process(ioe);
        }
    }

}
