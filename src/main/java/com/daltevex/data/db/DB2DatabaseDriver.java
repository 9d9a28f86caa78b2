/*
 * Adapts the generic JDBC driver to the DB2 JCC driver class and the db2 URL prefix.
 */
package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * IBM DB2 driver (JCC), URLs jdbc:db2://host[:port]/database
 */
public class DB2DatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public void dropTable(Connection connection, String table) throws SQLException {
    // DB2 stores unquoted table names in upper case, so the name is upper-cased before the drop.
    super.dropTable(connection, table.toUpperCase());
  }

  public static boolean exist() {
    return classExists("com.ibm.db2.jcc.DB2Driver");
  }

  @Override
  public String getClassName() {
    return "com.ibm.db2.jcc.DB2Driver";
  }

  @Override
  public String getPrefix() {
    return "db2";
  }

  @Override
  public String toString() {
    return "DB2";
  }
}
