package com.daltevex.data.db;

/**
 * JDBC-ODBC bridge, URLs jdbc:odbc:datasource; the database name is the ODBC data source name.
 */
public class ODBCDatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public String getURL(String host, String databaseName) {
    String url = "jdbc:" + getPrefix() + ":";

    if (databaseName != null) {
      url += databaseName;
    }

    return url;
  }

  public static boolean exist() {
    return classExists("sun.jdbc.odbc.JdbcOdbcDriver");
  }

  @Override
  public String getClassName() {
    return "sun.jdbc.odbc.JdbcOdbcDriver";
  }

  @Override
  public String getPrefix() {
    return "odbc";
  }

  @Override
  public String toString() {
    return "ODBC";
  }
}
