/*
 * Builds Access databases with UCanAccess in a temporary folder and loads them through
 * MicrosoftAccessDataSource. A file with one table loads directly. With several tables, the source
 * shows a TableSelector window, which the test drives from a background thread that picks a table
 * and presses Ok or Cancel. press is called before load so that its watcher thread is already
 * polling when the selector appears.
 */
package com.daltevex.data.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MicrosoftAccessDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void oneTableLoadsItsRowsAndColumnClasses() throws Exception {
        File file = database("CREATE TABLE Sales (Product VARCHAR(20), Units LONG, Price DOUBLE)",
                "INSERT INTO Sales VALUES ('Tea', 3, 2.5)", "INSERT INTO Sales VALUES ('Jam', 1, 4.0)");
        TableModel table = new MicrosoftAccessDataSource(file).load(null);

        assertEquals(2, table.getRowCount());
        // The column classes follow the SQL types: VARCHAR gives String, LONG gives Integer and
        // DOUBLE gives Double.
        assertArrayEquals(new Object[]{String.class, Integer.class, Double.class},
                new Object[]{table.getColumnClass(0), table.getColumnClass(1), table.getColumnClass(2)});
        assertEquals("Jam", table.getValueAt(1, 0));
        // Since LONG loads as Integer, the value equals the boxed int 1.
        assertEquals(1, table.getValueAt(1, 1));
        assertEquals(4.0, table.getValueAt(1, 2));
    }

    @Test
    public void severalTablesAskThroughTableSelector() throws Exception {
        File file = database("CREATE TABLE Customers (Name VARCHAR(20))", "CREATE TABLE Orders (Item VARCHAR(20))",
                "INSERT INTO Customers VALUES ('Ann')", "INSERT INTO Orders VALUES ('Tea')");

        press("Orders", "Ok");
        TableModel table = new MicrosoftAccessDataSource(file).load(null);
        // The column name is upper-cased, so the test accepts any case of Item.
        assertEquals("ITEM", table.getColumnName(0).toUpperCase());
        assertEquals("Tea", table.getValueAt(0, 0));

        // When Cancel is pressed instead of Ok, load returns null rather than a table.
        press("Orders", "Cancel");
        assertNull(new MicrosoftAccessDataSource(file).load(null));
    }

    private File database(String... statements) throws Exception {
        File file = new File(folder.getRoot(), "test.accdb");
        // newdatabaseversion=V2010 lets UCanAccess create the missing file as an .accdb database.
        // Closing the connection in try-with-resources gets the file written before any test loads
        // it.
        try (Connection connection = DriverManager.getConnection(
                "jdbc:ucanaccess://" + file.getPath() + ";newdatabaseversion=V2010")) {
            Statement statement = connection.createStatement();
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
        return file;
    }

    /**
     * Waits in another thread for the TableSelector, selects the table and presses the button.
     */
    private static void press(final String table, final String button) {
        Thread thread = new Thread(() -> {
            try {
                Window selector = null;
                // Polls every 50 ms with no time limit. Because the thread is a daemon, a selector
                // that never appears does not keep the JVM alive.
                while (selector == null) {
                    Thread.sleep(50);
                    for (Window window : Window.getWindows()) {
                        // Only a visible selector counts, so a closed one still listed by
                        // getWindows is skipped.
                        if (window instanceof TableSelector && window.isShowing()) {
                            selector = window;
                        }
                    }
                }
                final Window dialog = selector;
                // The clicks run on the event dispatch thread, where Swing components are handled.
                SwingUtilities.invokeAndWait(() -> click(dialog, table, button));
            } catch (Exception e) {
                // The exception is thrown on this watcher thread, not in the test method.
                throw new IllegalStateException(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Walks the component tree depth-first. Every JList gets the table selected without scrolling,
     * and each button whose text equals the label is clicked. The selection is in place before the
     * click only when the list is reached before the button in this walk.
     */
    private static void click(Container container, String table, String button) {
        for (Component component : container.getComponents()) {
            if (component instanceof JList) {
                ((JList<?>) component).setSelectedValue(table, false);
            } else if (component instanceof AbstractButton && button.equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
            } else if (component instanceof Container) {
                click((Container) component, table, button);
            }
        }
    }
}
