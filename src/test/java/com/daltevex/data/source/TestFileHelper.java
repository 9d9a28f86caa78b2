/*
 * Static helpers shared by the data source tests. The write overloads store text, bytes or
 * streamed content in a file and return that file, so a test can create and pass it in one
 * expression. zip and serialize build other inputs. describe turns a loaded TableModel into
 * tab-separated text that the tests compare with expected strings.
 */
package com.daltevex.data.source;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.table.TableModel;

/**
 * Makes the files that the data source tests load, and shows a loaded table as text.
 */
class TestFileHelper {

    static File write(File file, String text) throws IOException {
        // Text is always encoded as UTF-8. Tests that need another encoding pass bytes instead.
        return write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    static File write(File file, byte[] bytes) throws IOException {
        // Creates the file, or truncates an existing one, before writing.
        Files.write(file.toPath(), bytes);
        return file;
    }

    static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream; without it, the buffer could miss the end of the
        // object.
        out.close();
        return bytes.toByteArray();
    }

    /** Writes a zip archive of the given entries: names and contents alternating. */
    static File zip(File file, Object... entries) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // Entries alternate name and content. An odd count makes entries[i + 1] throw, and content
        // that is neither a String nor a byte[] fails the cast.
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            Object content = entries[i + 1];
            zip.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
        }
        // Closing writes the archive's central directory, without which the zip cannot be read.
        zip.close();
        return file;
    }

    static File write(File file, Content content) throws Exception {
        OutputStream out = new FileOutputStream(file);
        content.writeTo(out);
        out.close();
        return file;
    }

    /**
     * Lets lambdas and method references such as workbook::write or document::save throw any
     * checked exception.
     */
    interface Content {
        void writeTo(OutputStream out) throws Exception;
    }

    /** The columns with their classes, then one line per row; dates as yyyy-MM-dd. */
    static String describe(TableModel table) {
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < table.getColumnCount(); column++) {
            text.append(column > 0 ? "\t" : "").append(table.getColumnName(column))
                    .append(" (").append(table.getColumnClass(column).getSimpleName()).append(")");
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            text.append("\n");
            for (int column = 0; column < table.getColumnCount(); column++) {
                Object value = table.getValueAt(row, column);
                // Array values, such as tree paths, print as [Root, Branch].
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                } else if (value instanceof Date) {
                    // A date is shortened to its day in the default time zone.
                    value = new SimpleDateFormat("yyyy-MM-dd").format(value);
                }
                // StringBuilder appends a null value as the text null, which is why the expected
                // strings contain it.
                text.append(column > 0 ? "\t" : "").append(value);
            }
        }
        return text.toString();
    }
}
