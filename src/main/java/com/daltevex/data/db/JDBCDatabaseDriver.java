/*
 * Shared base for the JDBC drivers. It maps JDBC column types to Java classes and back to SQL type
 * names, reads typed values from result sets, and builds URLs, CREATE TABLE text and simple SQL
 * fragments. Table and database listing uses DatabaseMetaData on a connection opened through
 * DriverManager and closed before returning. Subclasses supply the driver class name and the URL
 * prefix and override pieces such as geometry handling or URL layout. The class pair of
 * getColumnType(metaData, column) is what getColumnValue and createTable later dispatch on.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Abstract implementation for JDBC database drivers.
 *
 */
public abstract class JDBCDatabaseDriver implements DatabaseDriver {

  JDBCDatabaseDriver() {
    try {
      // Loading the named class runs its static initializer, which is how JDBC drivers register
      // themselves with DriverManager. Failures are only printed, so the object is still built.
      // This calls the overridden getClassName during construction, so subclasses must return a
      // constant that does not depend on their own fields.
      Class.forName(getClassName()).newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Relies on the driver class loaded in the constructor having been registered with
   * DriverManager.
   */
  public Connection getConnection(String databaseURL, String user, String pwd) throws SQLException {
    return DriverManager.getConnection(databaseURL, user, pwd);
  }

  /**
   * Fully qualified JDBC driver class, used by the constructor and matched by the subclass's
   * static exist check.
   */
  protected abstract String getClassName();

  /**
   * URL scheme part placed after "jdbc:", for example "mysql".
   */
  protected abstract String getPrefix();

  public Class getColumnType(ResultSetMetaData metaData, int column) throws SQLException {
    // The class comes from the generic JDBC type code; subclasses intercept vendor type names
    // first.
    return JDBCTypes.getType(metaData.getColumnType(column));
  }

  /**
   * This is the reverse of the class mapping, used by createTable. Any class not listed, including
   * Object, throws an SQLException, so a table with such a column cannot be created.
   */
  public String getColumnType(Class type, int precision) throws SQLException {
    if (type == Boolean.class) {
      return "boolean";
    } else if (type == Integer.class) {
      return "int";
    } else if (type == Byte.class || type == Short.class) {
      return "smallint";
    } else if (type == Long.class) {
      return "bigint";
    } else if (type == Float.class) {
      return "real";
    } else if (type == Double.class) {
      return "double";
    } else if (type == BigDecimal.class) {
      return "decimal";
    } else if (type == String.class) {
      // Zero or negative precision leaves the length off, for example plain "varchar".
      if (precision > 0) {
        return "varchar(" + precision + ")";
      } else {
        return "varchar";
      }
    } else if (type == Date.class) {
      return "date";
    } else if (type == Timestamp.class) {
      return "timestamp";
    } else if (type == Time.class) {
      return "time";
    } else if (type == Geometry.class) {
      // Geometry is stored as raw binary, which matches the WKB decoding used by the embedded
      // subclasses when reading.
      return "binary";
    } else if (type == byte[].class) {
      return "blob";
    } else if (type == char[].class) {
      return "clob";
    } else {
      throw new SQLException("Unknown type " + type);
    }
  }

  /**
   * Chooses the ResultSet getter from the class given by getColumnType. Classes without their own
   * branch, such as Time, byte[] and char[], fall back to getObject.
   */
  public Object getColumnValue(ResultSet resultSet, final Class clazz, int column) throws SQLException {
    final Object value;
    {
      if (clazz.equals(String.class)) {
        value = resultSet.getString(column);
      } else if (clazz.equals(Integer.class)) {
        // Primitive getters return 0 or false for SQL NULL, so Integer, Byte, Short, Long, Float,
        // Double and Boolean columns never yield null here.
        value = resultSet.getInt(column);
      } else if (clazz.equals(Byte.class)) {
        value = resultSet.getByte(column);
      } else if (clazz.equals(Short.class)) {
        value = resultSet.getShort(column);
      } else if (clazz.equals(Long.class)) {
        value = resultSet.getLong(column);
      } else if (clazz.equals(Float.class)) {
        value = resultSet.getFloat(column);
      } else if (clazz.equals(Double.class)) {
        value = resultSet.getDouble(column);
      } else if (clazz.equals(BigDecimal.class)) {
        value = resultSet.getBigDecimal(column);
      } else if (clazz.equals(Boolean.class)) {
        value = resultSet.getBoolean(column);
      } else if (clazz.equals(Date.class)) {
        value = resultSet.getDate(column);
      } else if (clazz.equals(Timestamp.class)) {
        value = resultSet.getTimestamp(column);
      } else {
        // The value is still returned; the message only records the unexpected class pairing.
        value = resultSet.getObject(column);
        final Class valueClass = value != null ? value.getClass() : null;
        System.err.println("Unknown class " + clazz + " for value " + valueClass);
      }
    }
    return value;
  }

  static boolean classExists(String className) {
    Class<?> c;
    try {
      // Passing false for initialize means no static initializer runs here, so probing does not
      // register a driver. The context class loader is used for the lookup.
      c = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
    }
    catch (ClassNotFoundException nfe) {
      return false;
    }
    return (c != null);
  }

  public String getURL(String host, String databaseName) {
    String url = "jdbc:" + getPrefix() + ":";

    if (host != null) {
      url += "//";
      url += host;
    }
    if (databaseName != null) {
      url += "/";
      url += databaseName;
    }

    return url;
  }

  public String getQuery(String sql) {
    // For example, "select 1" becomes "select 1;".
    return sql + ";";
  }

  public Iterable<String> getDatabases(String host, String user, String pwd) throws SQLException {
    final Connection connection = DriverManager.getConnection(getURL(host, null), user, pwd);
    try {
      final List<String> list = new ArrayList<String>();

      // Lists schemas, and column 1 of that result is the schema name. The connection is closed in
      // finally even when listing fails.
      final ResultSet catalogs = connection.getMetaData().getSchemas();
      while (catalogs.next()) {
        list.add(catalogs.getString(1));
      }

      return list;
    } finally {
      connection.close();
    }
  }


  @Override
  public Iterable<String> getTables(String url, String databaseName, String user, String pwd) throws SQLException {
    // Connects with the full URL given, then lists both tables and views; the connection is always
    // closed afterwards.
    final Connection connection = DriverManager.getConnection(url, user, pwd);
    try {
      return getTableNames(connection, new String[]{"TABLE", "VIEW"});
    } finally {
      connection.close();
    }
  }


  private List<String> getTableNames(final Connection connection, final String[] types) throws SQLException {
    final List<String> list = new ArrayList<String>();
    final DatabaseMetaData metaData = connection.getMetaData();
    // Null catalog, schema pattern and name pattern mean no filtering, so names from every schema
    // are returned and may repeat.
    final ResultSet rs = metaData.getTables(null, null, null, types);
    try {
      while (rs.next()) {
        list.add(rs.getString("TABLE_NAME"));
      }
    } finally {
      rs.close();
    }
    return list;
  }

  public String createTable(String table, TableModel tableModel, ResultSetMetaData metaData) throws SQLException {
    StringBuffer create = new StringBuffer();
    StringBuffer pk = new StringBuffer();
    create.append("CREATE TABLE ");
    // The table name and column names are inserted as given, without quoting.
    create.append(table);
    create.append(" ( ");

    for (int c = 0; c < tableModel.getColumnCount(); c++) {
      final int columnIndex = c + 1;

      if (columnIndex != 1) {
        create.append(',');
      }

      create.append(metaData.getColumnName(columnIndex));
      create.append(' ');
      // Precision is read from metadata column c+1, the same column whose name was written just
      // before.
      create.append(getColumnType(tableModel.getColumnClass(c), metaData.getPrecision(columnIndex)));
    }

    create.append(")");

    return create.toString();
  }

  public void dropTable(Connection connection, String table) throws SQLException {
    // The drop happens only when the exact name appears among TABLE entries, so a missing table or
    // a view is silently skipped. The match is case-sensitive, which is why the embedded
    // subclasses upper-case the name first.
    if (getTableNames(connection, new String[]{"TABLE"}).contains(table)) {
      PreparedStatement dropStatement = connection.prepareStatement("DROP TABLE " + table);
      try {
        dropStatement.execute();
      } finally {
        dropStatement.close();
      }
    }
  }

  public String generateParseDate(String column) {
    // The text is placed inside single quotes with a fixed pattern, for example "d" gives
    // PARSEDATETIME('d', 'yyyy-MM-dd').
    return "PARSEDATETIME('" + column + "', 'yyyy-MM-dd')";
  }

  public String generateIsNull(String column) {
    return column + " IS NULL";
  }
}
