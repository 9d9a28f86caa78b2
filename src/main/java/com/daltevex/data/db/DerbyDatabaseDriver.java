/*
 * Derby embedded variant: it builds a URL without a host and upper-cases table names before the
 * inherited drop.
 */
package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Derby drivers
 *
 */
public class DerbyDatabaseDriver extends JDBCDatabaseDriver {
  @Override
  public String getURL(String host, String databaseName) {
    String url = "jdbc:" + getPrefix() + ":";

    if (databaseName != null) {
      url += databaseName;
      // With create=true, Derby creates the database if it is missing. For example, "db1" gives
      // "jdbc:derby:db1;create=true", while a null name leaves plain "jdbc:derby:".
      url += ";create=true";
    }

    return url;
  }

  @Override
  public void dropTable(Connection connection, String table) throws SQLException {
    // The inherited drop compares against metadata names, which Derby stores in upper case for
    // unquoted identifiers, so "orders" must become "ORDERS" to match.
    super.dropTable(connection, table.toUpperCase());
  }

  public static boolean exist() {
    return classExists("org.apache.derby.jdbc.EmbeddedDriver");
  }

  @Override
  public String getClassName() {
    return "org.apache.derby.jdbc.EmbeddedDriver";
  }

  @Override
  public String getPrefix() {
    return "derby";
  }

  @Override
  public String toString() {
    return "Derby";
  }
}
