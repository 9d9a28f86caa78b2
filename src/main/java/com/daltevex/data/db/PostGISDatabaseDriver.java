/*
 * Extends the PostgreSQL driver for the PostGIS wrapper driver, so that geometry columns travel as
 * JTS Geometry objects. A column whose database type name is "geometry" is reported as
 * Geometry.class. getColumnValue then decodes that column's hex text into a Geometry, and
 * getColumnType(Class, int) maps Geometry back to the "geometry" column type. Every other class is
 * handled by the PostgreSQL driver.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * PostgreSQL with PostGIS through the PostGIS wrapper driver, URLs jdbc:postgresql_postGIS://host/database.
 * Geometry columns become JTS geometries.
 */
public class PostGISDatabaseDriver extends PostgreSQLDatabaseDriver {

  @Override
  public Class getColumnType(ResultSetMetaData metaData, int column) throws SQLException {
    // Only the exact type name "geometry" is tested; any other type name goes to the superclass.
    if ("geometry".equals(metaData.getColumnTypeName(column))) {
      return Geometry.class;
    }
    return super.getColumnType(metaData, column);
  }

  @Override
  public Object getColumnValue(ResultSet resultSet, Class clazz, int column) throws SQLException {
    if (clazz == Geometry.class) {
      // PostGIS sends a geometry as hex encoded (E)WKB
      final String hex = resultSet.getString(column);
      // An SQL NULL arrives as null text and stays null, with no parsing attempted.
      if (hex == null) return null;
      try {
        // hexToBytes turns each pair of hex digits into one byte, and WKBReader then builds the
        // geometry from those bytes.
        return new WKBReader().read(WKBReader.hexToBytes(hex));
      } catch (ParseException e) {
        // A value that is not valid WKB is printed and read as null, so one bad cell does not stop
        // the rest of the result.
        e.printStackTrace();
      }
      return null;
    } else {
      return super.getColumnValue(resultSet, clazz, column);
    }
  }

  @Override
  public String getColumnType(Class type, int precision) throws SQLException {
    if (type == Geometry.class) {
      return "geometry";
    }
    return super.getColumnType(type, precision);
  }

  public static boolean exist() {
    return classExists("org.postgis.DriverWrapper");
  }

  @Override
  public String getClassName() {
    return "org.postgis.DriverWrapper";
  }

  @Override
  public String getPrefix() {
    return "postgresql_postGIS";
  }

  @Override
  public String toString() {
    return "PostGIS";
  }
}
