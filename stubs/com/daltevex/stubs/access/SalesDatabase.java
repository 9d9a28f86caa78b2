// Stand-in for an Access database of sales: writes Sales.accdb in the working directory through UCanAccess.
package com.daltevex.stubs.access;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Writes Sales.accdb in the working directory: one table Sales of regions, products, units and amounts.
 */
public class SalesDatabase {

    public static void main(String[] args) throws SQLException {
        File file = new File("Sales.accdb");
        file.delete();
        try (Connection connection = DriverManager.getConnection(
                "jdbc:ucanaccess://" + file.getAbsolutePath() + ";newdatabaseversion=V2010");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE Sales (Region VARCHAR(20), Product VARCHAR(20), Units LONG, Amount DOUBLE)");
            statement.execute("INSERT INTO Sales VALUES ('North', 'Tea', 12, 30.0)");
            statement.execute("INSERT INTO Sales VALUES ('North', 'Jam', 5, 20.0)");
            statement.execute("INSERT INTO Sales VALUES ('South', 'Tea', 8, 20.0)");
        }
        System.out.println("Wrote " + file);
    }
}
