/*
 * Loads a shapefile and its dBASE attribute file into one table. Both files are read whole into
 * byte buffers. The dBASE field descriptors fix the column names and classes, and each .shp record
 * then becomes a row: readShape builds the geometry for the first cell, and the other cells come
 * from the dBASE record with the same index. The .shp format mixes big-endian headers with
 * little-endian contents, so load switches the buffer's byte order around every record header.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.util.file.FileHelper;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Reads an ESRI shapefile: the geometries of the .shp file and the attribute table of the
 * dBASE file beside it (read as ISO-8859-1), one row per record with the geometry in the first column.
 */
public class ShapefileDataSource extends FileURLDataSource {

    /**
     * Used by readShape, createLines and createPolygons to build every geometry of this source.
     */
    private final GeometryFactory geometryFactory = new GeometryFactory();

    public ShapefileDataSource(File file) {
        super(file);
    }

    public ShapefileDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "Shapefile";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        // read returns a little-endian buffer, but the .shp file header starts with big-endian
        // integers, so the order is switched before the file code at offset 0 and the file length
        // at offset 24 are read.
        ByteBuffer shp = read(openStream(parent)).order(ByteOrder.BIG_ENDIAN);
        if (shp.limit() < 100 || shp.getInt(0) != 9994) {
            throw new IOException("Not a shapefile: " + getDisplayName());
        }
        // The base name comes from the file, or else from the last path segment of the URL.
        String name = file != null ? file.getName() : url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
        // The attribute file gets an upper-case suffix only when the suffix helper reports "SHP";
        // any other suffix gives ".dbf".
        String dbfName = FileHelper.getName(name) + ("SHP".equals(FileHelper.getSuffix(name)) ? ".DBF" : ".dbf");
        // The dBASE file is looked up beside the shapefile: in the same directory, or relative to
        // the same URL.
        ByteBuffer dbf = read(file != null ? new FileInputStream(new File(file.getParentFile(), dbfName)) : new URL(url, dbfName).openStream());

        // dBASE III field descriptors: 32 bytes each from offset 32 up to the 0x0D terminator
        final List<String> names = new ArrayList<String>(Arrays.asList("Geometry"));
        final List<Class<?>> classes = new ArrayList<Class<?>>(Arrays.<Class<?>>asList(Geometry.class));
        List<Integer> lengths = new ArrayList<Integer>();
        // Column 0 of the table is the geometry, so field descriptor n becomes column n + 1; names
        // and classes keep that offset, while lengths is indexed by field.
        for (int field = 32; dbf.get(field) != 0x0D; field += 32) {
            names.add(text(dbf, field, 11));
            // The length is masked as an unsigned byte, so a 200-byte field is not read as
            // negative.
            int length = dbf.get(field + 16) & 0xFF;
            int decimals = dbf.get(field + 17);
            switch (dbf.get(field + 11)) {
                case 'N':
                case 'F':
                    // A number with no decimals and at most 9 digits fits an int and becomes
                    // Integer. A length of 10 could hold 9999999999, past the int range, so such a
                    // field becomes Double, as does any field with decimals.
                    classes.add(decimals == 0 && length < 10 ? Integer.class : Double.class);
                    break;
                case 'L':
                    classes.add(Boolean.class);
                    break;
                case 'D':
                    classes.add(Date.class);
                    break;
                default:
                    classes.add(String.class);
            }
            lengths.add(length);
        }
        // These header values use the buffer's little-endian order: the record count at offset 4,
        // then the unsigned header and record lengths at 8 and 10, which place record i at
        // headerLength + i * recordLength.
        int recordCount = dbf.getInt(4);
        int headerLength = dbf.getShort(8) & 0xFFFF;
        int recordLength = dbf.getShort(10) & 0xFFFF;

        DefaultTableModel tableModel = new DefaultTableModel(names.toArray(), 0) {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return classes.get(columnIndex);
            }
        };
        // the records follow the 100 byte header, each after a big-endian number and length in 16 bit words
        shp.limit(Math.min(shp.limit(), shp.getInt(24) * 2));
        // The file length at offset 24 counts 16-bit words, so it was doubled before limiting;
        // bytes past that length are never read as records.
        shp.position(100);
        // The loop runs only while a full 8-byte record header remains.
        for (int record = 0; shp.remaining() >= 8; record++) {
            shp.order(ByteOrder.BIG_ENDIAN);
            shp.getInt();
            /**
             * end is the first byte after this record: the content length in words, times two,
             * past the header. A point record of 10 words gives 20 bytes: 4 for the type and 16
             * for the two coordinates.
             */
            int end = shp.getInt() * 2 + shp.position();
            /**
             * Record contents are little-endian, unlike the header just read.
             */
            shp.order(ByteOrder.LITTLE_ENDIAN);
            Object[] row = new Object[names.size()];
            row[0] = readShape(shp);
            /**
             * Jumping to end skips whatever readShape did not consume, such as the Z and M values
             * of types 11, 13, 15 or 18, and the body of a shape it returns null for.
             */
            shp.position(end);
            /**
             * .shp records beyond the dBASE record count keep null attribute cells.
             */
            if (record < recordCount) {
                int offset = headerLength + record * recordLength + 1; // after the deletion flag
                for (int column = 1; column < row.length; column++) {
                    row[column] = parse(text(dbf, offset, lengths.get(column - 1)), classes.get(column));
                    offset += lengths.get(column - 1);
                }
            }
            tableModel.addRow(row);
        }
        return new SimpleTableModel(tableModel);
    }

    /**
     * Closes the stream even when reading fails.
     */
    private static ByteBuffer read(InputStream inputStream) throws IOException {
        try {
            return ByteBuffer.wrap(inputStream.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        } finally {
            inputStream.close();
        }
    }

    private static String text(ByteBuffer buffer, int offset, int length) {
        // ISO-8859-1 maps each byte to one char, so byte offsets and lengths carry over unchanged.
        // trim drops both space and NUL padding, since it removes every char up to U+0020.
        return new String(buffer.array(), offset, length, StandardCharsets.ISO_8859_1).trim();
    }

    /**
     * Text fields are returned even when empty. Other fields give null when blank or when the text
     * does not parse.
     */
    private static Object parse(String text, Class<?> type) {
        try {
            if (type == String.class) {
                return text;
            } else if (text.isEmpty()) {
                return null;
            } else if (type == Integer.class) {
                return Integer.valueOf(text);
            } else if (type == Double.class) {
                return Double.valueOf(text);
            } else if (type == Boolean.class) {
                // Only the first character counts: T, t, Y or y give true, F, f, N or n give
                // false, and anything else, such as "?", gives null.
                return "TtYy".indexOf(text.charAt(0)) >= 0 ? Boolean.TRUE : "FfNn".indexOf(text.charAt(0)) >= 0 ? Boolean.FALSE : null;
            }
            // Reached only for Date columns. Strict parsing makes an impossible month or day fail
            // and yield null instead of rolling over.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            return format.parse(text);
        } catch (NumberFormatException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads one record body starting after its header and may stop short of the record end; load
     * repositions afterwards.
     */
    private Geometry readShape(ByteBuffer shp) {
        int shapeType = shp.getInt();
        switch (shapeType) {
            case 1:
            case 11:
            case 21:
                return geometryFactory.createPoint(new Coordinate(shp.getDouble(), shp.getDouble()));
            case 8:
            case 18:
            case 28:
                // Skips the four-double bounding box that precedes the point count.
                shp.position(shp.position() + 32); // bounding box
                return geometryFactory.createMultiPoint(readPoints(shp, shp.getInt()));
            case 3:
            case 13:
            case 23:
            case 5:
            case 15:
            case 25:
                shp.position(shp.position() + 32);
                // The part count and the point count come first, then the part start indexes, then
                // all points.
                int[] parts = new int[shp.getInt()];
                int pointCount = shp.getInt();
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = shp.getInt();
                }
                Coordinate[] points = readPoints(shp, pointCount);
                List<Coordinate[]> lines = new ArrayList<Coordinate[]>();
                for (int i = 0; i < parts.length; i++) {
                    // Each part runs from its start index up to the next part's start, and the
                    // last part runs to the point count: parts {0, 5} with 9 points give points
                    // 0–4 and 5–8.
                    lines.add(Arrays.copyOfRange(points, parts[i], i + 1 < parts.length ? parts[i + 1] : pointCount));
                }
                // Types 3, 13 and 23 leave 3 modulo 10 and become lines; 5, 15 and 25 leave 5 and
                // become polygons.
                return shapeType % 10 == 3 ? createLines(lines) : createPolygons(lines);
            default:
                return null; // null shape or multipatch
        }
    }

    private static Coordinate[] readPoints(ByteBuffer shp, int count) {
        Coordinate[] points = new Coordinate[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Coordinate(shp.getDouble(), shp.getDouble());
        }
        return points;
    }

    private Geometry createLines(List<Coordinate[]> lines) {
        // A single part stays a LineString; several parts become one MultiLineString.
        if (lines.size() == 1) {
            return geometryFactory.createLineString(lines.get(0));
        }
        LineString[] lineStrings = new LineString[lines.size()];
        for (int i = 0; i < lineStrings.length; i++) {
            lineStrings[i] = geometryFactory.createLineString(lines.get(i));
        }
        return geometryFactory.createMultiLineString(lineStrings);
    }

    // clockwise rings are shells, counterclockwise ones holes of the shell that holds them
    private Geometry createPolygons(List<Coordinate[]> rings) {
        List<Coordinate[]> shells = new ArrayList<Coordinate[]>();
        List<List<LinearRing>> holes = new ArrayList<List<LinearRing>>();
        for (Coordinate[] ring : rings) {
            // The first ring always opens a shell, even if it is counterclockwise, so every later
            // hole has an owner.
            if (shells.isEmpty() || !CGAlgorithms.isCCW(ring)) {
                shells.add(ring);
                holes.add(new ArrayList<LinearRing>());
            } else {
                // A hole joins the first shell, in reading order, that contains its first point.
                // If no shell contains it, it falls back to the last shell opened.
                int shell = shells.size() - 1;
                for (int i = 0; i < shells.size(); i++) {
                    if (CGAlgorithms.isPointInRing(ring[0], shells.get(i))) {
                        shell = i;
                        break;
                    }
                }
                holes.get(shell).add(geometryFactory.createLinearRing(ring));
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = geometryFactory.createPolygon(geometryFactory.createLinearRing(shells.get(i)),
                    holes.get(i).toArray(new LinearRing[0]));
        }
        // With no rings, the result is an empty MultiPolygon.
        return polygons.length == 1 ? polygons[0] : geometryFactory.createMultiPolygon(polygons);
    }
}
