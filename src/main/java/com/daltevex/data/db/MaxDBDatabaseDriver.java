/*
 * Adapts the base JDBC driver to SAP MaxDB: it names the driver class and the URL prefix, maps a
 * few Java classes to MaxDB column types and upper-cases table names before dropping them, leaving
 * every other step to the superclass.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * SAP MaxDB driver, URLs jdbc:sapdb://host/database
 */
public class MaxDBDatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public String getColumnType(Class type, int precision) throws SQLException {
    if (type == Double.class) {
      return "double precision";
    } else if (type == Geometry.class || type == byte[].class) {
      return "long byte";
    }
    return super.getColumnType(type, precision);
  }

  @Override
  public void dropTable(Connection connection, String table) throws SQLException {
    // The name is upper-cased before the base drop runs, e.g. "sales" becomes "SALES".
    super.dropTable(connection, table.toUpperCase());
  }

  public static boolean exist() {
    return classExists("com.sap.dbtech.jdbc.DriverSapDB");
  }

  @Override
  public String getClassName() {
    return "com.sap.dbtech.jdbc.DriverSapDB";
  }

  @Override
  public String getPrefix() {
    return "sapdb";
  }

  @Override
  public String toString() {
    return "MaxDB";
  }
}
