/*
 * Adapts the base JDBC driver to Microsoft SQL Server. getURL adds the database to the URL as a
 * databaseName property. getDatabases connects without naming a database and lists the server's
 * catalogs through JDBC metadata. getColumnType maps Java classes to SQL Server column types and
 * falls back to the base mapping for the rest.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Microsoft SQL Server driver, URLs jdbc:sqlserver://host[:port];databaseName=database
 */
public class SQLServerDatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public String getURL(String host, String databaseName) {
    String url = "jdbc:" + getPrefix() + "://" + host;

    if (databaseName != null) {
      url += ";databaseName=" + databaseName;
    }

    return url;
  }

  @Override
  public Iterable<String> getDatabases(String host, String user, String pwd) throws SQLException {
    // Passing null leaves databaseName out of the URL, so no database is named for this
    // connection.
    final Connection connection = getConnection(getURL(host, null), user, pwd);
    try {
      final List<String> list = new ArrayList<String>();
      final ResultSet catalogs = connection.getMetaData().getCatalogs();
      while (catalogs.next()) {
        list.add(catalogs.getString(1));
      }
      return list;
    } finally {
      // The connection is closed in finally, even when getCatalogs throws.
      connection.close();
    }
  }

  @Override
  public String getColumnType(Class type, int precision) throws SQLException {
    if (type == Boolean.class) {
      // Boolean maps to "bit" and Double to "float"; Timestamp maps to "datetime2".
      return "bit";
    } else if (type == Double.class) {
      return "float";
    } else if (type == Timestamp.class) {
      return "datetime2";
    } else if (type == Geometry.class || type == byte[].class) {
      // Geometry and byte[] share "varbinary(max)", and char[] gets "varchar(max)", so neither has
      // a fixed length limit.
      return "varbinary(max)";
    } else if (type == char[].class) {
      return "varchar(max)";
    }
    return super.getColumnType(type, precision);
  }

  public static boolean exist() {
    return classExists("com.microsoft.sqlserver.jdbc.SQLServerDriver");
  }

  @Override
  public String getClassName() {
    return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
  }

  @Override
  public String getPrefix() {
    return "sqlserver";
  }

  @Override
  public String toString() {
    return "SQL Server";
  }
}
