/*
 * Adapts the base JDBC driver to PostgreSQL. getDatabases connects to the "postgres" database and
 * reads the names of the non-template databases from pg_database. getColumnType maps Java classes
 * to PostgreSQL column types, and table names are lower-cased before the base drop. The PostGIS
 * driver extends this class and reuses these steps.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * PostgreSQL driver, URLs jdbc:postgresql://host/database
 */
public class PostgreSQLDatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public Iterable<String> getDatabases(String host, String user, String pwd) throws SQLException {
    // "postgres" is the database every server has for such requests.
    final Connection connection = getConnection(getURL(host, "postgres"), user, pwd);
    try {
      final List<String> list = new ArrayList<String>();
      // "NOT datistemplate" leaves out template databases such as template0 and template1, and
      // ORDER BY returns the names sorted.
      final ResultSet databases = connection.createStatement().executeQuery(
          "SELECT datname FROM pg_database WHERE NOT datistemplate ORDER BY datname");
      while (databases.next()) {
        list.add(databases.getString(1));
      }
      return list;
    } finally {
      // The connection is closed in finally, so it does not stay open when the query throws.
      connection.close();
    }
  }

  @Override
  public String getColumnType(Class type, int precision) throws SQLException {
    if (type == Double.class) {
      return "double precision";
    } else if (type == Geometry.class || type == byte[].class) {
      // Geometry and byte[] both map to the binary type "bytea", and char[] maps to the unbounded
      // "text".
      return "bytea";
    } else if (type == char[].class) {
      return "text";
    }
    return super.getColumnType(type, precision);
  }

  @Override
  public void dropTable(Connection connection, String table) throws SQLException {
    // PostgreSQL lower-cases the name where the Oracle and MaxDB drivers upper-case it, e.g.
    // "Sales" becomes "sales".
    super.dropTable(connection, table.toLowerCase());
  }

  public static boolean exist() {
    return classExists("org.postgresql.Driver");
  }

  @Override
  public String getClassName() {
    return "org.postgresql.Driver";
  }

  @Override
  public String getPrefix() {
    return "postgresql";
  }

  @Override
  public String toString() {
    return "PostgreSQL";
  }
}
