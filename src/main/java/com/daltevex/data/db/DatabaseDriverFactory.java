/*
 * Builds, once when the class is initialized, the registry of usable drivers and looks them up by
 * display name. Each candidate is tried in a fixed order: its static exist() checks whether the
 * JDBC driver class can be found, and only then is an instance created and appended. The first
 * registered driver becomes the default. get falls back to that default for an unknown name, while
 * find returns null, so callers choose which behaviour they need.
 */
package com.daltevex.data.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for all available Driver implementations.
 *
 */
public class DatabaseDriverFactory {
  /**
   * First entry of the drivers list, or null when no driver was registered; it is set once in the
   * static block.
   */
  private static DatabaseDriver defaultDriver;
  /**
   * Filled only by the static block, in registration order; that order decides the default and the
   * search order of get and find.
   */
  private static final List<DatabaseDriver> drivers = new ArrayList<DatabaseDriver>();

  static {
    try {
      if (ODBCDatabaseDriver.exist()) {
        drivers.add(new ODBCDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (MySQLDatabaseDriver.exist()) {
        drivers.add(new MySQLDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (OracleDatabaseDriver.exist()) {
        drivers.add(new OracleDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (SQLServerDatabaseDriver.exist()) {
        drivers.add(new SQLServerDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    }catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (PostgreSQLDatabaseDriver.exist()) {
        drivers.add(new PostgreSQLDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (DB2DatabaseDriver.exist()) {
        drivers.add(new DB2DatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (MaxDBDatabaseDriver.exist()) {
        drivers.add(new MaxDBDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (PostGISDatabaseDriver.exist()) {
        drivers.add(new PostGISDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (DerbyDatabaseDriver.exist()) {
        drivers.add(new DerbyDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (H2DatabaseDriver.exist()) {
        drivers.add(new H2DatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      if (HSQLDBDatabaseDriver.exist()) {
        drivers.add(new HSQLDBDatabaseDriver());
      }
    } catch (NoClassDefFoundError e) {
    } catch (Throwable t) {
      t.printStackTrace();
    }

    // For example, if only the H2 and HSQLDB classes are present, the default is H2. With no
    // drivers the default is null, and get and getDefault then return null too.
    if (drivers.size() > 0) {
      defaultDriver = drivers.get(0);
    } else {
      defaultDriver = null;
    }
  }


  /**
   * @return Default driver
   */
  public static DatabaseDriver getDefault() {
    return defaultDriver;
  }

  public static Iterable<DatabaseDriver> getDatabaseDrivers() {
    // Returns the shared static list itself.
    return drivers;
  }

  /**
   * @param name Name of the driver
   * @return Driver instance
   */
  public static DatabaseDriver get(String name) {
    // Matching is exact and case-sensitive against toString: "H2" finds the H2 driver, but "h2"
    // falls through to the default.
    for (final DatabaseDriver driver : drivers) {
      if (driver.toString().equals(name)) {
        return driver;
      }
    }
    return getDefault();
  }

  /**
   * @param name Name of the driver
   * @return Driver instance or null
   */
  public static DatabaseDriver find(String name) {
    // Same search as get, but a miss gives null, which lets a caller tell that the name is
    // unknown.
    for (final DatabaseDriver driver : drivers) {
      if (driver.toString().equals(name)) {
        return driver;
      }
    }
    return null;
  }
}
