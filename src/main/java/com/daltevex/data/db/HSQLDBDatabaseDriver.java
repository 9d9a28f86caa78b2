/*
 * HSQLDB variant with the same VARBINARY-as-geometry handling as the H2 driver. It builds embedded
 * URLs without a host and upper-cases table names before the inherited drop, but keeps the
 * inherited CREATE TABLE.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * HSQLDB driver
 *
 */
public class HSQLDBDatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public Class getColumnType(ResultSetMetaData metaData, int column) throws SQLException {
    // Any VARBINARY column is reported as Geometry, so its values go through WKB decoding in
    // getColumnValue instead of the base getters.
    if ("VARBINARY".equals(metaData.getColumnTypeName(column))) {
      return Geometry.class;
    }
    return super.getColumnType(metaData, column);
  }

  @Override
  public Object getColumnValue(ResultSet resultSet, Class clazz, int column) throws SQLException {
    if (clazz == Geometry.class) {
      try {
        final byte[] bytes = resultSet.getBytes(column);
        // A SQL NULL returns null before decoding. Bytes that fail to parse are printed and also
        // end as null.
        if (bytes == null) return null;
        final WKBReader wkbReader = new WKBReader();
        return wkbReader.read(bytes);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      return null;
    } else {
      return super.getColumnValue(resultSet, clazz, column);
    }
  }

  @Override
  public String getURL(String host, String databaseName) {
    // The host argument is ignored: "mem:db" gives "jdbc:hsqldb:mem:db", and null gives
    // "jdbc:hsqldb:".
    String url = "jdbc:" + getPrefix() + ":";

    if (databaseName != null) {
      url += databaseName;
    }

    return url;
  }

  @Override
  public void dropTable(Connection connection, String table) throws SQLException {
    // HSQLDB stores unquoted names in upper case, and the inherited existence check is
    // case-sensitive.
    super.dropTable(connection, table.toUpperCase());
  }

  public static boolean exist() {
    return classExists("org.hsqldb.jdbc.JDBCDriver");
  }

  @Override
  public String getClassName() {
    return "org.hsqldb.jdbc.JDBCDriver";
  }

  @Override
  public String getPrefix() {
    return "hsqldb";
  }

  @Override
  public String toString() {
    return "HSQLDB";
  }
}
