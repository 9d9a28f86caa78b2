package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads MySQL's internal geometry values: a 4-byte little-endian SRID followed by WKB.
 */
public class MyWKBReader {
  private final WKBReader wkbReader = new WKBReader();

  /**
   * @param bytes Geometry value as MySQL stores it
   * @return Geometry carrying the stored SRID
   * @throws ParseException if the value is too short or its WKB is invalid
   */
  public Geometry read(byte[] bytes) throws ParseException {
    if (bytes.length < 4) {
      throw new ParseException("MySQL geometry value needs at least 4 bytes, got " + bytes.length);
    }
    final int srid = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    final Geometry geometry = wkbReader.read(Arrays.copyOfRange(bytes, 4, bytes.length));
    geometry.setSRID(srid);
    return geometry;
  }
}
