package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static org.junit.Assert.assertEquals;

import com.daltevex.data.db.H2DatabaseDriver;

import java.sql.Connection;
import java.sql.DriverManager;

import nu.xom.Element;

import org.junit.Test;

public class JDBCDataSourceTest {

    @Test
    public void queryRestoredSource() throws Exception {
        String url = "jdbc:h2:mem:source";
        Connection connection = DriverManager.getConnection(url, "sa", "");
        connection.createStatement().execute("CREATE TABLE CITY (NAME VARCHAR(20), SIZE INT, AREA DOUBLE);"
                + "INSERT INTO CITY VALUES ('Bern', 140, 51.6), ('Basel', 170, NULL), ('Chur', 37, 54.2)");
        Element root = new Element("TreeMap");
        new JDBCDataSource(new H2DatabaseDriver(), url, "sa", "", "SELECT NAME, SIZE, AREA FROM CITY WHERE SIZE > 100").save(root);
        assertEquals("NAME (String)\tSIZE (Integer)\tAREA (Double)\nBern\t140\t51.6\nBasel\t170\tnull",
                describe(DataSourceFactory.getDataSource(root).load(null)));
        connection.close();
    }
}
