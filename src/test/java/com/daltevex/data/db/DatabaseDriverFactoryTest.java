package com.daltevex.data.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vividsolutions.jts.geom.Geometry;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseDriverFactoryTest {
  static {
    // Derby writes its log where it is told, not into the work tree
    System.setProperty("derby.stream.error.file", new File(System.getProperty("java.io.tmpdir"), "derby.log").getPath());
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void listsPresentDriversInOrderAndFindsThemByName() {
    final List<String> names = new ArrayList<String>();
    // The expected list fixes the order in which getDatabaseDrivers returns its drivers and the
    // name each toString gives.
    for (DatabaseDriver driver : DatabaseDriverFactory.getDatabaseDrivers()) {
      names.add(driver.toString());
    }
    // ODBC is there through the stand-in JdbcOdbcDriver of stubs/
    assertEquals(Arrays.asList("ODBC", "MySQL", "PostgreSQL", "PostGIS", "Derby", "H2", "HSQLDB"), names);
    assertTrue(DatabaseDriverFactory.find("H2") instanceof H2DatabaseDriver);
    // For a known name, find and get return the same instance. For an unknown name, find gives
    // null while get falls back to getDefault.
    assertSame(DatabaseDriverFactory.find("PostGIS"), DatabaseDriverFactory.get("PostGIS"));
    assertNull(DatabaseDriverFactory.find("Oracle"));
    assertSame(DatabaseDriverFactory.getDefault(), DatabaseDriverFactory.get("Oracle"));
  }

  @Test
  public void h2() throws Exception {
    final String path = folder.getRoot() + "/h2";
    // Embedded H2 needs no host. Its binary column receives the point as a hex WKB literal, and
    // srid 0 is the SRID check expects on the Geometry read back.
    check("H2", null, path, "jdbc:h2:" + path, "sa", "VARBINARY(100)", "X'" + POINT_WKB + "'", 0);
  }

  @Test
  public void listingsCloseTheirConnectionsAndUnknownTypesFail() throws Exception {
    final String url = "jdbc:h2:mem:dd_sessions";
    // The anonymous driver returns the in-memory URL from getURL whatever host and database it is
    // given, so getDatabases with a null host reaches the same database.
    final JDBCDatabaseDriver driver = new H2DatabaseDriver() {
      @Override
      public String getURL(String host, String databaseName) {
        return url;
      }
    };
    final Connection connection = driver.getConnection(url, "sa", "");
    driver.getDatabases(null, "sa", "");
    driver.getTables(url, null, "sa", "");
    // After both listings, only this test's own connection may remain. A session count of 1 shows
    // that getDatabases and getTables closed the connections they opened.
    final ResultSet sessions = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
    assertTrue(sessions.next());
    assertEquals(1, sessions.getInt(1));
    connection.close();
    try {
      // Object has no column type in SQL, so getColumnType must throw. fail() throws an
      // AssertionError, which the catch of Exception does not take, so the test fails if nothing
      // is thrown.
      driver.getColumnType(Object.class, 0);
      fail();
    } catch (Exception e) {
      // the caller learns of the type it cannot store
      assertTrue(e instanceof SQLException);
    }
  }

  @Test
  public void hsqldb() throws Exception {
    // HSQLDB takes a "file:" path and the upper-case user SA. The geometry goes into a binary
    // column as in H2.
    final String path = "file:" + folder.getRoot() + "/hsqldb";
    check("HSQLDB", null, path, "jdbc:hsqldb:" + path, "SA", "VARBINARY(100)", "X'" + POINT_WKB + "'", 0);
  }

  @Test
  public void derby() throws Exception {
    final String path = folder.getRoot() + "/derby";
    // Derby's URL adds ";create=true" so the database is made on first use. No geometry column is
    // made, so geometryType and geometryValue are null.
    check("Derby", null, path, "jdbc:derby:" + path + ";create=true", "sa", null, null, 0);
  }

  @Test
  public void postgreSQL() throws Exception {
    // getDatabases must list at least "test" and "postgres", compared in lower case.
    check("PostgreSQL", "127.0.0.1", "test", "jdbc:postgresql://127.0.0.1/test", "postgres", null, null, 0);
    assertTrue(lowerCase(DatabaseDriverFactory.find("PostgreSQL").getDatabases("127.0.0.1", "postgres", ""))
        .containsAll(Arrays.asList("test", "postgres")));

    // bytea, which the driver reports as BINARY, is read as bytes and created as bytea
    final JDBCDatabaseDriver driver = (JDBCDatabaseDriver) DatabaseDriverFactory.find("PostgreSQL");
    final Connection connection = driver.getConnection("jdbc:postgresql://127.0.0.1/test", "postgres", "");
    final ResultSet bytes = connection.createStatement().executeQuery("SELECT '\\x0102'::bytea");
    assertTrue(bytes.next());
    // getColumnType maps the bytea column to a byte-array class and getColumnValue reads the bytes
    // 1 and 2. Asking for the column type of that class, with size 0, gives "bytea" back.
    final Class type = driver.getColumnType(bytes.getMetaData(), 1);
    assertArrayEquals(new byte[]{1, 2}, (byte[]) driver.getColumnValue(bytes, type, 1));
    assertEquals("bytea", driver.getColumnType(type, 0));
    connection.close();
  }

  @Test
  public void postGIS() throws Exception {
    // PostGIS has its own URL scheme. The point is created with SRID 4326, which check expects on
    // the Geometry read back.
    check("PostGIS", "127.0.0.1", "test", "jdbc:postgresql_postGIS://127.0.0.1/test", "postgres",
        "geometry", "ST_GeomFromText('POINT(1 2)', 4326)", 4326);
  }

  @Test
  public void mySQL() throws Exception {
    // MySQL stores the point in a GEOMETRY column with SRID 4326.
    check("MySQL", "127.0.0.1", "test", "jdbc:mysql://127.0.0.1/test", "root",
        "GEOMETRY", "ST_GeomFromText('POINT(1 2)', 4326)", 4326);
    assertTrue(lowerCase(DatabaseDriverFactory.find("MySQL").getDatabases("127.0.0.1", "root", ""))
        .containsAll(Arrays.asList("test", "mysql")));

    // a table of another database is neither listed nor dropped
    final DatabaseDriver driver = DatabaseDriverFactory.find("MySQL");
    final Connection connection = driver.getConnection("jdbc:mysql://127.0.0.1/test", "root", "");
    final Statement statement = connection.createStatement();
    statement.execute("CREATE DATABASE IF NOT EXISTS dd_other");
    statement.execute("CREATE TABLE IF NOT EXISTS dd_other.dd_elsewhere (i INT)");
    // getTables is asked for database "test", so the table in dd_other must not be listed.
    // dropTable on that name then runs on a connection to test, and DROP DATABASE removes dd_other
    // with its table, leaving the server as it was.
    assertFalse(lowerCase(driver.getTables("jdbc:mysql://127.0.0.1/test", "test", "root", "")).contains("dd_elsewhere"));
    driver.dropTable(connection, "dd_elsewhere");
    statement.execute("DROP DATABASE dd_other");
    connection.close();
  }

  /** POINT(1 2) as little-endian WKB */
  private static final String POINT_WKB = "0101000000000000000000F03F0000000000000040";

  /**
   * Runs the jobs of the named driver against one database: a table of the mapped column types
   * (and a geometry column where geometryType is given) and a view over it.
   */
  private static void check(String name, String host, String database, String url, String user,
                            String geometryType, String geometryValue, int srid) throws Exception {
    // name picks the driver, and the remaining arguments describe one database and the geometry
    // column, if any, for it.
    final DatabaseDriver driver = DatabaseDriverFactory.find(name);
    // The URL the driver builds from host and database must equal the one the test connects with.
    assertEquals(url, driver.getURL(host, database));
    final Connection connection = driver.getConnection(url, user, "");
    final Statement statement = connection.createStatement();
    // Clears objects left over from an earlier run before dd_source and dd_view are created.
    dropAll(statement);
    // geometry is ", g" or empty, so the later column lists include g only when a geometry type
    // was given.
    final String geometry = geometryType == null ? "" : ", g";
    statement.execute("CREATE TABLE dd_source (i INT, s VARCHAR(20), d DOUBLE PRECISION, n DECIMAL(10,2), b BOOLEAN,"
        + " dt DATE, l BIGINT, sm SMALLINT, ts TIMESTAMP" + (geometryType == null ? "" : ", g " + geometryType) + ")");
    statement.execute("INSERT INTO dd_source VALUES (7, 'abc', 1.5, 2.50, TRUE, '2024-01-02', 8, 9,"
        + " '2024-01-02 03:04:05'" + (geometryType == null ? "" : ", " + geometryValue) + ")");
    statement.execute("CREATE VIEW dd_view AS SELECT i, s FROM dd_source");
    // Names are lower-cased before comparing, because some databases report unquoted names in
    // upper case.
    assertTrue(lowerCase(driver.getTables(url, database, user, "")).containsAll(Arrays.asList("dd_source", "dd_view")));

    final ResultSet resultSet = statement.executeQuery("SELECT * FROM dd_source");
    final ResultSetMetaData metaData = resultSet.getMetaData();
    assertTrue(resultSet.next());
    final List<String> values = new ArrayList<String>();
    // JDBC columns count from 1. Each value must be an instance of the class the driver chose for
    // its column. The joined list fixes the mapping, for example DECIMAL(10,2) to BigDecimal 2.50
    // and SMALLINT to Short 9.
    for (int c = 1; c <= metaData.getColumnCount(); c++) {
      final Class type = driver.getColumnType(metaData, c);
      final Object value = driver.getColumnValue(resultSet, type, c);
      assertTrue(type + " " + value, type.isInstance(value));
      values.add(type.getSimpleName() + " " + value + (value instanceof Geometry ? " " + ((Geometry) value).getSRID() : ""));
    }
    // A geometry value is a JTS Geometry, printed as WKT with its SRID appended.
    assertEquals("[Integer 7, String abc, Double 1.5, BigDecimal 2.50, Boolean true, Date 2024-01-02, Long 8, Short 9,"
        + " Timestamp 2024-01-02 03:04:05.0" + (geometryType == null ? "" : ", Geometry POINT (1 2) " + srid) + "]",
        values.toString());

    // a copy of the columns, as a table model of the query would give them
    final Statement query = connection.createStatement();
    // This second query's metadata goes to createTable together with a table model of the mapped
    // classes.
    final ResultSetMetaData copyData = query.executeQuery("SELECT i, s, d, n, b, dt, l, sm, ts" + geometry + " FROM dd_source").getMetaData();
    final Class[] types = new Class[copyData.getColumnCount()];
    for (int c = 0; c < types.length; c++) {
      types[c] = driver.getColumnType(copyData, c + 1);
    }
    // An empty table model whose column classes are the mapped types, as a table model of the
    // query would report them.
    final DefaultTableModel model = new DefaultTableModel(0, types.length) {
      @Override
      public Class<?> getColumnClass(int column) {
        return types[column];
      }
    };
    // dd_copy must keep the source column names and order, and s must come back as varchar with
    // precision 20, so createTable takes the size from the metadata.
    statement.execute(driver.createTable("dd_copy", model, copyData));
    // query is closed only after createTable has read its metadata.
    query.close();
    final ResultSet copy = statement.executeQuery("SELECT * FROM dd_copy");
    final ResultSetMetaData created = copy.getMetaData();
    final List<String> columns = new ArrayList<String>();
    for (int c = 1; c <= created.getColumnCount(); c++) {
      columns.add(created.getColumnName(c).toLowerCase());
    }
    assertEquals("i, s, d, n, b, dt, l, sm, ts" + geometry, String.join(", ", columns));
    assertEquals("varchar", created.getColumnTypeName(2).toLowerCase());
    assertEquals(20, created.getPrecision(2));
    copy.close();

    // the statement that drops the table is closed
    final List<Statement> made = new ArrayList<Statement>();
    // The proxy passes every call to the real connection and records each Statement it returns, so
    // the test can see that dropTable closed the first one it made.
    driver.dropTable((Connection) Proxy.newProxyInstance(DatabaseDriverFactoryTest.class.getClassLoader(),
        new Class[]{Connection.class}, (proxy, method, args) -> {
          final Object result = method.invoke(connection, args);
          if (result instanceof Statement) made.add((Statement) result);
          return result;
        }), "dd_copy");
    assertTrue(made.get(0).isClosed());
    // dd_copy must no longer be listed once dropTable has run.
    assertFalse(lowerCase(driver.getTables(url, database, user, "")).contains("dd_copy"));
    // Drops the source table and view so the next run starts empty. dd_copy is already gone, and
    // dropAll ignores that failure.
    dropAll(statement);
    connection.close();
  }

  private static void dropAll(Statement statement) {
    // Each DROP runs on its own and any SQLException is ignored, so a missing object does not stop
    // the remaining drops.
    for (String drop : new String[]{"DROP VIEW dd_view", "DROP TABLE dd_source", "DROP TABLE dd_copy"}) {
      try {
        statement.execute(drop);
      } catch (SQLException e) {
        // not there
      }
    }
  }

  /**
   * Copies the names into a new list in lower case, so comparisons do not depend on how the
   * database cases identifiers.
   */
  private static List<String> lowerCase(Iterable<String> names) {
    final List<String> list = new ArrayList<String>();
    for (String name : names) {
      list.add(name.toLowerCase());
    }
    return list;
  }
}
