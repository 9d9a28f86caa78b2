/*
 * H2 variant that reads VARBINARY columns as JTS geometries decoded from WKB bytes. It writes its
 * own CREATE TABLE, which quotes a few reserved column names and turns dots into underscores. It
 * builds embedded URLs without a host and upper-cases table names before the inherited drop.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * Integration for h2 database
 *
 */
public class H2DatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public String createTable(String table, TableModel tableModel, ResultSetMetaData metaData) throws SQLException {
    StringBuffer create = new StringBuffer();
    StringBuffer pk = new StringBuffer();
    create.append("CREATE TABLE ");
    create.append(table);
    create.append(" ( ");

    for (int c = 0; c < tableModel.getColumnCount(); c++) {
      // JDBC metadata columns are 1-based while the TableModel is 0-based, so model column c pairs
      // with metadata column c+1. The comma goes before every column except the first.
      final int columnIndex = c+1;

      if (columnIndex != 1) {
        create.append(',');
      }

      // Some reserved words are quoted; dots in column names become underscores.
      String colName= metaData.getColumnName(columnIndex);
      if ( colName.equalsIgnoreCase("location") ||
              colName.equalsIgnoreCase("case") ||
              colName.equalsIgnoreCase("group") ||
              colName.equalsIgnoreCase("check") ||
              colName.equalsIgnoreCase("comment")) {
        // A quoted name keeps its exact case in H2, so "group" stays lower case while unquoted
        // names are stored in upper case. For example, "slot1.index" becomes slot1_index.
        create.append("\"" + colName.replace('.', '_') + "\"");  // slot1.index ->slot1_index
      } else {
        create.append(colName.replace('.', '_'));
      }
      create.append(' ');
      // The type comes from the model's column class; precision matters only for String columns,
      // for example precision 40 gives varchar(40) and 0 gives plain varchar.
      create.append(getColumnType(tableModel.getColumnClass(c), metaData.getPrecision(columnIndex)));
    }

    create.append(")");

    return create.toString();
  }

  @Override
  public Class getColumnType(ResultSetMetaData metaData, int column) throws SQLException {
    // Every VARBINARY column is treated as geometry. Returning Geometry.class sends getColumnValue
    // into the WKB branch, and createTable maps it back to "binary".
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
        // SQL NULL gives null without calling the reader. A parse failure is printed and also
        // gives null, so callers cannot tell the two cases apart.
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
    // No host part is used: "test" gives "jdbc:h2:test", and a null name gives "jdbc:h2:".
    String url = "jdbc:" + getPrefix() + ":";

    if (databaseName != null) {
      url += databaseName;
    }

    return url;
  }

  @Override
  public void dropTable(Connection connection, String table) throws SQLException {
    // Upper-casing lets the case-sensitive existence check in the inherited drop match H2's stored
    // names for unquoted tables.
    super.dropTable(connection, table.toUpperCase());
  }

  public static boolean exist() {
    return classExists("org.h2.Driver");
  }

  @Override
  public String getClassName() {
    return "org.h2.Driver";
  }

  @Override
  public String getPrefix() {
    return "h2";
  }

  @Override
  public String toString() {
    return "H2";
  }
}
