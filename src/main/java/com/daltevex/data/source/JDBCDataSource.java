/*
 * Runs one SQL query over a JDBC connection obtained from a DatabaseDriver and turns the result
 * set into a SimpleTableModel, and stores its connection settings as attributes of a DataSource
 * XML element. The XML constructor reads the same attribute names that save writes. The driver is
 * written as its toString value and looked up again by that string through
 * DatabaseDriverFactory.find. load gets its statement and connection from createPreparedStatement,
 * builds the model, and keeps the result's metadata for getMeta.
 */
package com.daltevex.data.source;

import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.db.DatabaseDriverFactory;
import com.daltevex.data.db.OracleDatabaseDriver;
import com.daltevex.data.table.SimpleTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class JDBCDataSource implements DataSource {

    private final String url;

    private final String username;

    private final String password;

    private final String query;

    private final DatabaseDriver driver;

    private ResultSetMetaData metaData;

    public JDBCDataSource(DatabaseDriver driver, String urlString, String username, String password, String query) {
        this.driver = driver;
        this.url = urlString;
        this.username = username;
        this.password = password;
        this.query = query;
    }

    /**
     * Reads the attributes that save writes; XOM's getAttributeValue returns null for a missing
     * attribute, so an absent one leaves the matching field null.
     */
    public JDBCDataSource(Element element) {
        url = element.getAttributeValue("url");
        username = element.getAttributeValue("username");
        password = element.getAttributeValue("password");
        query = element.getAttributeValue("query");

        this.driver = DatabaseDriverFactory.find(element.getAttributeValue("driver"));
    }

    /**
     * Appends a new DataSource child to the given element rather than filling in the element
     * itself.
     */
    public void save(Element element) {
        Element dataSource = new Element("DataSource");

        dataSource.addAttribute(new Attribute("type", getType()));
        dataSource.addAttribute(new Attribute("url", url));
        dataSource.addAttribute(new Attribute("username", username));
        dataSource.addAttribute(new Attribute("password", password));
        dataSource.addAttribute(new Attribute("query", query));
        dataSource.addAttribute(new Attribute("driver", driver.toString()));

        element.appendChild(dataSource);
    }

    String getType() {
        return "JDBC";
    }

    /**
     * Shows a one-step progress monitor when a display exists, runs the query and returns the
     * model; on an SQLException or RuntimeException the connection is closed and the same
     * exception is rethrown.
     */
    public TableModel load(Component parent) throws IOException, SQLException {
        int progress = 0;
        ProgressMonitor monitor = null;
        // In headless mode no monitor is made; if the constructor still throws HeadlessException,
        // monitor stays null and the progress step below is skipped.
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                monitor = new ProgressMonitor(parent, "Scanning file system", "", 0, Integer.MAX_VALUE);
                monitor.setMillisToDecideToPopup(50);
                monitor.setMillisToPopup(50);
                // With a maximum of 1, the single increment after the query reaches the maximum,
                // and ProgressMonitor closes itself at that point.
                monitor.setMaximum(1);
            } catch (HeadlessException e) {
                // ignore
            }
        }


        final PreparedStatement statement = createPreparedStatement();
        final TableModel tableModel;
        // Taken before the query runs so the failure path can still close the connection.
        final Connection connection = statement.getConnection();
        try {
            final ResultSet resultSet = statement.executeQuery();
            tableModel = new SimpleTableModel(driver, resultSet);
            metaData = resultSet.getMetaData();
            // Comes only after the model and metadata are taken, because closing a statement also
            // closes its result set.
            statement.close();
        } catch (SQLException | RuntimeException e) {
            connection.close();
            throw e;
        }

        progress++;
        if (monitor != null) {
            monitor.setProgress(progress);
        }
        
        return tableModel;
    }

    /**
     * Opens a new connection on every call; the caller gets the statement and reaches its
     * connection through getConnection.
     */
    public PreparedStatement createPreparedStatement() throws SQLException {
        final Connection connection = driver.getConnection(url, username, password);
        return connection.prepareStatement(query);
    }

    /**
     * No XML document backs this source, so this always returns null.
     */
    public Document getDocument() {
        return null;
    }

    /**
     * Null until a load has got past reading the metadata.
     */
    public ResultSetMetaData getMeta() {
        return metaData;
    }

    /**
     * Manual check against an Oracle server: lists databases and tables, then runs a sample query,
     * printing any SQLException or IOException instead of propagating it.
     */
    public static void main(String[] args) {
        OracleDatabaseDriver driver = new OracleDatabaseDriver();

        try {
            for (String s : driver.getDatabases("192.168.1.49", "HR", "hr")) {
                System.err.println(s);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            for (String s : driver.getTables(driver.getURL("192.168.1.49", "HR"), "HR", "HR", "hr")) {
                System.err.println(s);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        JDBCDataSource dataSource = new JDBCDataSource(driver, "jdbc:oracle:thin:@192.168.1.49", "HR", "hr", "SELECT * FROM EPR");
        try {
            dataSource.load(null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
