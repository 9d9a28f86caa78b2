/*
 * Adapts the base JDBC driver to Oracle's thin driver. getURL builds the URL from the host alone.
 * getTables narrows the listing by passing the database name as the schema pattern of the JDBC
 * metadata call, so a chosen database acts as a schema. getColumnType maps Java classes to Oracle
 * column types, and table names are upper-cased before the base drop.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

/**
 * Oracle thin driver, URLs jdbc:oracle:thin:@host, jdbc:oracle:thin:@host:port:SID or
 * jdbc:oracle:thin:@//host:port/service. Its databases are the schemas of the server.
 */
public class OracleDatabaseDriver extends JDBCDatabaseDriver {

  @Override
  public String getURL(String host, String databaseName) {
    // the database (schema) is chosen in getTables, not in the URL
    return "jdbc:" + getPrefix() + ":@" + host;
  }

  @Override
  public Iterable<String> getTables(String url, String databaseName, String user, String pwd) throws SQLException {
    final Connection connection = getConnection(url, user, pwd);
    try {
      final List<String> list = new ArrayList<String>();
      // The catalog and table-name patterns are null, so they match all; only the schema pattern
      // databaseName narrows the list, and only objects of type TABLE or VIEW are returned.
      final ResultSet rs = connection.getMetaData().getTables(null, databaseName, null, new String[]{"TABLE", "VIEW"});
      while (rs.next()) {
        list.add(rs.getString("TABLE_NAME"));
      }
      return list;
    } finally {
      // The connection is closed in finally, even when the metadata query throws; the list being
      // returned is already complete at this point.
      connection.close();
    }
  }

  @Override
  public String getColumnType(Class type, int precision) throws SQLException {
    if (type == Boolean.class) {
      // number(1) holds the values of a Boolean column.
      return "number(1)";
    } else if (type == Long.class) {
      // Nineteen digits hold every long, since Long.MAX_VALUE, 9223372036854775807, has 19 digits.
      return "number(19)";
    } else if (type == Double.class) {
      return "double precision";
    } else if (type == String.class) {
      // A precision of 0 or less falls back to 4000, e.g. precision 0 gives "varchar2(4000)" and
      // precision 50 gives "varchar2(50)".
      return "varchar2(" + (precision > 0 ? precision : 4000) + ")";
    } else if (type == Time.class) {
      return "date";
    } else if (type == Geometry.class) {
      return "blob";
    }
    return super.getColumnType(type, precision);
  }

  @Override
  public void dropTable(Connection connection, String table) throws SQLException {
    super.dropTable(connection, table.toUpperCase());
  }

  public static boolean exist() {
    return classExists("oracle.jdbc.OracleDriver");
  }

  @Override
  public String getClassName() {
    return "oracle.jdbc.OracleDriver";
  }

  @Override
  public String getPrefix() {
    return "oracle:thin";
  }

  @Override
  public String toString() {
    return "Oracle";
  }
}
