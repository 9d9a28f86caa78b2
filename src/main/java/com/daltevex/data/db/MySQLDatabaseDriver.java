/*
 * MySQL variant that reports GEOMETRY columns as JTS geometries, decoding the raw column bytes
 * with a WKB reader. It lists databases as catalogs through a connection opened with a property
 * set, and uses the base host/database URL form with the "mysql" prefix.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * MySQL database driver
 */
public class MySQLDatabaseDriver extends JDBCDatabaseDriver {

  public static boolean exist() {
    return classExists("com.mysql.jdbc.Driver");
  }

  @Override
  public String getClassName() {
    return "com.mysql.jdbc.Driver";
  }


  @Override
  public Class getColumnType(ResultSetMetaData metaData, int column) throws SQLException {
    // The check is on MySQL's type name rather than the JDBC code, so only true GEOMETRY columns
    // take the geometry path.
    if ("GEOMETRY".equals(metaData.getColumnTypeName(column))) {
      return Geometry.class;
    }else {
      return super.getColumnType(metaData, column);
    }
  }

  @Override
  public Object getColumnValue(ResultSet resultSet, Class clazz, int column) throws SQLException {
    if (clazz == Geometry.class) {
      // getObject returns the raw value, and convert2JTS turns byte arrays into a Geometry.
      return convert2JTS(resultSet.getObject(column));
    } else {
      return super.getColumnValue(resultSet, clazz, column);
    }
  }

  @Override
  public Iterable<String> getDatabases(String host, String user, String pwd) throws SQLException {
    final Properties props = new Properties();
    if (user != null)
          props.put("user", user);
    if (pwd != null)
        props.put("password", pwd);
    // Null user or password is simply not set. useInformationSchema is a MySQL Connector/J option
    // that makes metadata queries use INFORMATION_SCHEMA.
    props.setProperty("useInformationSchema", "true");

    final Connection connection = DriverManager.getConnection(getURL(host, null), props);
    try {
      final List<String> list = new ArrayList<String>();

      // MySQL exposes databases as catalogs, so catalogs are listed here where the base class
      // lists schemas.
      final ResultSet catalogs = connection.getMetaData().getCatalogs();
          while (catalogs.next()) {
            list.add(catalogs.getString(1));
          }

      return list;
    } finally {
      connection.close();
    }
    }


  @Override
  public String getPrefix() {
    return "mysql";
  }

  @Override
  public String toString() {
    return "MySQL";
  }

  public Geometry convert2JTS(Object value) {
    if (value == null) return null;
    // Only byte arrays are decoded; null or any other value type gives null.
    if (value instanceof byte[]) {
      final byte[] bytes = (byte[]) value;
      try {
        final MyWKBReader wkbReader = new MyWKBReader();
        // A parse failure is printed and gives null, the same result as a SQL NULL.
        return wkbReader.read(bytes);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      return null;
    } else {
      return null;
    }
  }

}
