// Stand-in for the JDBC-ODBC bridge (gone since Java 8): Access URLs go to UCanAccess.
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC-ODBC bridge for Microsoft Access URLs,
 * <code>jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=path</code>:
 * opens the file of DBQ through UCanAccess.
 */
public class JdbcOdbcDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        int dbq = url.toUpperCase().indexOf("DBQ=");
        if (dbq < 0) {
            throw new SQLException("No DBQ in " + url);
        }
        return DriverManager.getConnection("jdbc:ucanaccess://" + url.substring(dbq + 4), info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:odbc:");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
