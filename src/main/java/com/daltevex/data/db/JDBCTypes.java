/*
 * Maps a java.sql.Types code to the Java class used for a result column.
 * JDBCDatabaseDriver.getColumnType calls it, and the class it returns later drives getColumnValue
 * and the SQL type chosen by createTable.
 */
package com.daltevex.data.db;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A simple class to return a field's class based on the JDBC type.
 */
public class JDBCTypes {
  
  public static Class getType(int jdbcType) {
    switch (jdbcType) {

      case Types.BINARY:
      case Types.LONGVARBINARY:
      // All binary kinds map to byte[], which createTable turns into "blob" and getColumnValue
      // reads with getObject.
      case Types.VARBINARY: return byte[].class;

      case Types.CHAR:
      case Types.LONGVARCHAR: return String.class;
      case Types.NUMERIC:
      case Types.DECIMAL: return BigDecimal.class;
      case Types.BIT: return Boolean.class;
      case Types.TINYINT: return Byte.class;
      case Types.SMALLINT: return Short.class;
      case Types.INTEGER: return Integer.class;
      case Types.BIGINT: return Long.class;
      case Types.REAL:
      // REAL and FLOAT both map to Float, so they are read with getFloat.
      case Types.FLOAT: return Float.class;
      case Types.DOUBLE: return Double.class;
      case Types.VARCHAR: return String.class;

      case Types.BOOLEAN: return Boolean.class;
      case Types.TIMESTAMP: return Timestamp.class;
      case Types.DATE: return Date.class;
      case Types.TIME: return Time.class;
      case Types.BLOB: return byte[].class;
      case Types.CLOB: return char[].class;

      // Structured and vendor types map to Object silently. createTable rejects Object with an
      // SQLException.
      case Types.ARRAY:
      case Types.NULL:
      case Types.OTHER:
      case Types.JAVA_OBJECT:
      case Types.DISTINCT:
      case Types.STRUCT:
      case Types.REF:
      case Types.DATALINK: return Object.class;

      default: {
        // Codes not listed, such as Types.NCHAR or NVARCHAR, also become Object but are logged.
        // Their values are then read with getObject and logged again per value.
        System.err.println("Unsupported JDBC type; type is unknown, so mapping to Object.class. Type value was " + jdbcType);
        return Object.class;
      }

    }

  }

}
