package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * Interface for Database drivers.
 *
 */
public interface DatabaseDriver {

  /**
   * @param host         Host name
   * @param databaseName Database name
   * @return URL
   */
  String getURL(String host, String databaseName);

  /**
   * @param sql SQL query
   * @return Query text
   */
  String getQuery(String sql);

  /**
   * @param host Host name
   * @param user User name
   * @param pwd  Password
   * @return List of databases
   * @throws SQLException SQLException
   */
  Iterable<String> getDatabases(String host, String user, String pwd) throws SQLException;

  /**
   * @param url  URL of database
   * @param user User name
   * @param pwd  Password
   * @return List of tables
   * @throws SQLException SQLException
   */
  Iterable<String> getTables(String url, String databaseName, String user, String pwd) throws SQLException;

  /**
   * @param metaData Meta data of a ResultSet
   * @param column   Column
   * @return Class
   * @throws SQLException SQLException
   */
  Class getColumnType(ResultSetMetaData metaData, int column) throws SQLException;

  /**
   * @param resultSet Result Set
   * @param clazz     Clazz of the value
   * @param column    Column
   * @return Value
   * @throws SQLException SQLException
   */
  Object getColumnValue(ResultSet resultSet, Class clazz, int column) throws SQLException;

  /**
   * @param table     Table name
   * @param tableModel Table model
   * @param metaData      Meta data
   * @return SQL statement to create the table
   * @throws SQLException SQLException
   */
  String createTable(String table, TableModel tableModel, ResultSetMetaData metaData) throws SQLException;

  /**
   * @param connection Connection
   * @param table      Table name
   * @throws SQLException SQLException
   */
  void dropTable(Connection connection, String table) throws SQLException;

  /**
   * @param url  URL of the database
   * @param user User
   * @param pwd  Password
   * @return Connection
   * @throws SQLException SQLException
   */
  Connection getConnection(String url, String user, String pwd) throws SQLException;

  /**
   * @param column Column name
   * @return SQL statement to parse a date
   */
  String generateParseDate(String column);

  /**
   * @param column Column
   * @return SQL statement to check if a the value of a column is null
   */
  String generateIsNull(String column);
}
