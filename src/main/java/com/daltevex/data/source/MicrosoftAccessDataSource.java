/*
 * Opens a Microsoft Access database file through the JDBC-ODBC bridge and loads one table or view
 * into a SimpleTableModel. Table and view names come from the connection's metadata. If there is
 * exactly one, it is loaded without asking; if there are several, a TableSelector dialog asks the
 * user. Any exception is passed to the logging service together with the parent component and
 * becomes a null result. Callers therefore get null on an error, when there are no tables and when
 * no table is selected.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class MicrosoftAccessDataSource extends FileURLDataSource {

    public MicrosoftAccessDataSource(File file) {
        super(file);
    }

    public MicrosoftAccessDataSource(URL url) {
        super(url);
    }

    public String getType() {
        return "MicrosoftAccessDataSource";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        TableModel tableModel = null;
        try {
            // Loads the bridge driver class so DriverManager can handle the jdbc:odbc URL; if the
            // class is missing, the catch below logs the error and returns null.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            try (Connection connection = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=" + file.getPath())) {
                List<String> names = new ArrayList<String>();
                ResultSet tableNames = connection.getMetaData().getTables(null, null, null, new String[]{"TABLE", "VIEW"});
                while (tableNames.next()) {
                    names.add(tableNames.getString("TABLE_NAME"));
                }

                String selection = null;
                // Zero names leave selection null, one name is taken directly, and two or more
                // open the selector; if the selector returns null, nothing is loaded either.
                switch (names.size()) {
                    case 0:
                        // do nothing
                        break;

                    case 1:
                        selection = names.get(0);
                        break;

                    default:
                        TableSelector tableSelector = new TableSelector(names);
                        tableSelector.setSize(300, 400);
                        tableSelector.setLocationRelativeTo(parent);
                        tableSelector.setVisible(true);
                        selection = tableSelector.getSelected();
                        break;
                }

                if (selection != null) {
                    Statement statement = connection.createStatement();
                    // Backquotes around the name let Access table names that contain spaces be
                    // queried.
                    ResultSet resultSet = statement.executeQuery("SELECT * FROM `" + selection + "`");

                    // No driver is passed to SimpleTableModel, and the model is built before the
                    // statement closes, since closing the statement closes its result set.
                    tableModel = new SimpleTableModel(null, resultSet);
                    statement.close();
                }
            }
        } catch (Exception e) {
            Logging.getInstance().process(parent, e);
            return null;
        }
        return tableModel;
    }

    /**
     * Manual check: loads Sales.accdb from the working directory and prints each row with tabs
     * between cells and a newline after the last column.
     */
    public static void main(String[] args) {
        MicrosoftAccessDataSource dataSource = new MicrosoftAccessDataSource(new File("Sales.accdb"));
        try {
            TableModel tableModel = dataSource.load(null);
            for (int row = 0; tableModel != null && row < tableModel.getRowCount(); row++) {
                for (int column = 0; column < tableModel.getColumnCount(); column++) {
                    System.out.print(tableModel.getValueAt(row, column) + (column + 1 < tableModel.getColumnCount() ? "\t" : "\n"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
