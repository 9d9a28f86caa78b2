/*
 * Assembles an ESRI shapefile byte by byte: a .shp of four shapes and a matching dBASE .dbf. It
 * checks that the loaded table has a WKT geometry column followed by one typed column per
 * attribute field, both when read from a File and from a URL. addShape appends each numbered
 * record to the shared records buffer. Shapes must therefore be added before the .shp header is
 * built, because the header's file length comes from that buffer's size.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static com.daltevex.data.source.TestFileHelper.write;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapefileDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds every record added so far. JUnit makes a new instance for each test, so each test
     * starts with an empty buffer and a record number of 0.
     */
    private final ByteArrayOutputStream records = new ByteArrayOutputStream();

    /**
     * Record numbers start at 1, because the counter is incremented before it is written.
     */
    private int recordNumber;

    /** Adds a record of a point (no parts), a multipoint (null parts) or a polyline or polygon. */
    private void addShape(int type, int[] parts, double... xy) {
        // Room for the 8-byte record header, plus 44 bytes for the type, bounding box, part count
        // and point count, plus 4 bytes per part index and 8 per coordinate. A polyline with 2
        // parts and 8 coordinates takes 8+44+8+64=124 bytes. A point uses fewer bytes, and only up
        // to position is written out.
        ByteBuffer shape = ByteBuffer.allocate(8 + 44 + 4 * (parts == null ? 0 : parts.length) + 8 * xy.length);
        // The record number and content length are big-endian and the rest is little-endian. The
        // length is written as 0 here and filled in once the size is known.
        shape.order(ByteOrder.BIG_ENDIAN).putInt(++recordNumber).putInt(0).order(ByteOrder.LITTLE_ENDIAN).putInt(type);
        if (type != 1) {
            shape.position(shape.position() + 32); // bounding box
            if (parts != null) {
                shape.putInt(parts.length);
            }
            // The point count is half the number of coordinates.
            shape.putInt(xy.length / 2);
            for (int part : parts == null ? new int[0] : parts) {
                shape.putInt(part);
            }
        }
        for (double value : xy) {
            shape.putDouble(value);
        }
        // The content length counts 16-bit words and excludes the 8-byte record header. A point
        // has 4+16 bytes of content, so its length is 10.
        shape.order(ByteOrder.BIG_ENDIAN).putInt(4, (shape.position() - 8) / 2);
        records.write(shape.array(), 0, shape.position());
    }

    /**
     * Each field is given as "NAME TYPE LENGTH DECIMALS". The record size comes from records[0]
     * plus one deletion-flag byte, so all records must be as long as the first. Everything must
     * fit in 1024 bytes.
     */
    private static byte[] dbf(String[] fields, String... records) {
        ByteBuffer dbf = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        // Version byte 3, three zero date bytes, the record count, then the header length. That
        // length is 32 bytes of header, 32 per field descriptor and 1 for the terminator. The
        // descriptors start at offset 32.
        dbf.put((byte) 3).put(new byte[3]).putInt(records.length).putShort((short) (33 + 32 * fields.length))
                .putShort((short) (1 + records[0].length())).position(32);
        for (String field : fields) { // name, type, length and decimals
            String[] descriptor = field.split(" ");
            // The name is zero-padded to 11 bytes. A name longer than 11 characters makes the
            // padding size negative and throws.
            dbf.put(descriptor[0].getBytes(StandardCharsets.ISO_8859_1)).put(new byte[11 - descriptor[0].length()])
                    .put((byte) descriptor[1].charAt(0)).put(new byte[4]).put(Byte.parseByte(descriptor[2]))
                    .put(Byte.parseByte(descriptor[3])).put(new byte[14]);
        }
        dbf.put((byte) 0x0D);
        for (String record : records) {
            // The leading space marks each record as not deleted.
            dbf.put((byte) ' ').put(record.getBytes(StandardCharsets.ISO_8859_1));
        }
        dbf.put((byte) 0x1A);
        // Copying up to position drops the unused rest of the buffer.
        return Arrays.copyOf(dbf.array(), dbf.position());
    }

    @Test
    public void shapesAndAttributes() throws Exception {
        addShape(1, null, 1, 2);
        addShape(8, null, 1, 2, 3, 4);
        addShape(3, new int[]{0, 2}, 0, 0, 1, 1, 5, 5, 6, 6);
        // two clockwise shells, then a counterclockwise hole inside the first one
        addShape(5, new int[]{0, 5, 10}, 0, 0, 0, 10, 10, 10, 10, 0, 0, 0,
                20, 0, 20, 5, 25, 5, 25, 0, 20, 0,
                2, 2, 4, 2, 4, 4, 2, 4, 2, 2);
        ByteBuffer header = ByteBuffer.allocate(100);
        // File code 9994 goes at offset 0. The total length goes at offset 24 in 16-bit words: 50
        // for the 100-byte header plus half the record bytes. Then version 1000 and shape type 5
        // are written little-endian.
        header.putInt(9994).putInt(24, 50 + records.size() / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
        ByteArrayOutputStream shp = new ByteArrayOutputStream();
        shp.write(header.array());
        records.writeTo(shp);
        write(folder.newFile("shapes.shp"), shp.toByteArray());
        // Each record is 6+4+7+1+8=26 characters wide, matching the record size of 27 with the
        // flag byte.
        write(folder.newFile("shapes.dbf"), dbf(new String[]{"NAME C 6 0", "COUNT N 4 0", "AREA N 7 2", "OK L 1 0", "DAY D 8 0"},
                "point   12   1.50T20240131",
                "many    -3       F        ",
                "line             ?00000000",
                "area  1000 100.25y19991231"));

        // In the expected rows, blank numbers, "?" and blank or zero dates load as null, y and T
        // as true, and F as false. The polyline's two parts become a MULTILINESTRING, and the
        // counterclockwise ring is placed as a hole in the first shell.
        String table = "Geometry (Geometry)\tNAME (String)\tCOUNT (Integer)\tAREA (Double)\tOK (Boolean)\tDAY (Date)\n"
                + "POINT (1 2)\tpoint\t12\t1.5\ttrue\t2024-01-31\n"
                + "MULTIPOINT ((1 2), (3 4))\tmany\t-3\tnull\tfalse\tnull\n"
                + "MULTILINESTRING ((0 0, 1 1), (5 5, 6 6))\tline\tnull\tnull\tnull\tnull\n"
                + "MULTIPOLYGON (((0 0, 0 10, 10 10, 10 0, 0 0), (2 2, 4 2, 4 4, 2 4, 2 2)), ((20 0, 20 5, 25 5, 25 0, 20 0)))"
                + "\tarea\t1000\t100.25\ttrue\t1999-12-31";
        File file = new File(folder.getRoot(), "shapes.shp");
        assertEquals(table, describe(DataSourceFactory.getDataSource(file).load(null)));
        // The URL form must give the same attributes, so shapes.dbf has to be found next to the
        // URL as it is next to the file.
        assertEquals(table, describe(DataSourceFactory.getDataSource(file.toURI().toURL()).load(null)));
    }

    @Test(expected = IOException.class)
    public void otherFileFailsToLoad() throws Exception {
        // Tab-separated text saved under a .shp name is not read as a table: loading it fails with
        // an IOException.
        DataSourceFactory.getDataSource(write(folder.newFile("text.shp"), "Name\tSize\n")).load(null);
    }
}
