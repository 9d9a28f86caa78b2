/*
 * Tests two JDBC paths. In the first, a query source is saved into an XML element and rebuilt
 * through DataSourceFactory. In the second, a query result and its metadata produce a CREATE TABLE
 * statement. The first test runs on an in-memory H2 database. The second needs a MySQL server on
 * the local host with a test database and a root account with an empty password.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static org.junit.Assert.assertEquals;

import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.db.DatabaseDriverFactory;
import com.daltevex.data.db.H2DatabaseDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.junit.Test;

public class JDBCDataSourceTest {

    @Test
    public void queryRestoredSource() throws Exception {
        String url = "jdbc:h2:mem:source";
        // This connection stays open until the end of the test. An H2 mem database is dropped when
        // its last connection closes, so closing it earlier would lose CITY before the restored
        // source queries it.
        Connection connection = DriverManager.getConnection(url, "sa", "");
        connection.createStatement().execute("CREATE TABLE CITY (NAME VARCHAR(20), SIZE INT, AREA DOUBLE);"
                + "INSERT INTO CITY VALUES ('Bern', 140, 51.6), ('Basel', 170, NULL), ('Chur', 37, 54.2)");
        Element root = new Element("TreeMap");
        // Only the saved element is used afterwards, so the rebuilt source must get the query and
        // connection settings back from that element alone.
        new JDBCDataSource(new H2DatabaseDriver(), url, "sa", "", "SELECT NAME, SIZE, AREA FROM CITY WHERE SIZE > 100").save(root);
        // Chur (37) fails SIZE > 100 and is left out. Basel's NULL AREA loads as null, while the
        // column stays Double.
        assertEquals("NAME (String)\tSIZE (Integer)\tAREA (Double)\nBern\t140\t51.6\nBasel\t170\tnull",
                describe(DataSourceFactory.getDataSource(root).load(null)));
        connection.close();
    }

    @Test
    public void queryCopiedIntoANewTableWithItsMetaData() throws Exception {
        DatabaseDriver driver = DatabaseDriverFactory.find("MySQL");
        String url = "jdbc:mysql://127.0.0.1/test";
        Connection connection = driver.getConnection(url, "root", "");
        Statement statement = connection.createStatement();
        // Dropping both tables first lets a run start clean when an earlier run stopped before the
        // drops at its end.
        statement.execute("DROP TABLE IF EXISTS src");
        statement.execute("DROP TABLE IF EXISTS dst");
        statement.execute("CREATE TABLE src (id INT, amount DECIMAL(8,2), note VARCHAR(30))");
        statement.execute("INSERT INTO src VALUES (1, 2.50, 'a'), (2, 3.75, 'b')");
        JDBCDataSource dataSource = new JDBCDataSource(driver, url, "root", "", "SELECT * FROM src ORDER BY id");
        TableModel table = dataSource.load(null);
        String create = driver.createTable("dst", table, dataSource.getMeta());
        // The expected text is exact: DECIMAL(8,2) comes back as plain decimal while VARCHAR(30)
        // keeps its length, and the spacing around "(" and the commas must match too.
        assertEquals("CREATE TABLE dst ( id int,amount decimal,note varchar(30))", create);
        statement.execute(create);
        statement.execute("DROP TABLE src");
        statement.execute("DROP TABLE dst");
        connection.close();
    }
}
