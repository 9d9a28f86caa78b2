package com.daltevex.data.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.daltevex.stubs.yahoo.YahooCsvServer;
import com.sun.net.httpserver.HttpServer;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the stand-in of Yahoo's CSV services (stubs/com/daltevex/stubs/yahoo).
 */
public class YahooTableModelTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = YahooCsvServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static Object[] row(TableModel model, int row) {
        Object[] values = new Object[model.getColumnCount()];
        for (int column = 0; column < values.length; column++) {
            values[column] = model.getValueAt(row, column);
        }
        return values;
    }

    @Test
    public void readsTheCompaniesOfEveryIndustry() {
        YahooIndustryBrowserTableModel model = new YahooIndustryBrowserTableModel(null);
        assertEquals(6, model.getRowCount());
        assertArrayEquals(new Object[]{"CVR Partners, LP", "Agricultural Chemicals", "Basic Materials",
                540.2e6, -1.18, null, -7.86, 6.45, 0.79, 0.89, -25.40, 12.50}, row(model, 1));
        assertArrayEquals(new Object[]{"Tiny Utility Corp.", "Diversified Utilities", "Utilities",
                850.0e3, 0.0, 8.40, 5.10, 4.20, 1.35, 0.75, 6.20, null}, row(model, 5));
    }

    @Test
    public void readsTheQuotesOfTheSymbolsInTheirOrder() throws Exception {
        YahooFinanceTableModel model = new YahooFinanceTableModel(new String[]{"TSLA", "IBM", "NONE"}, null);
        assertEquals(3, model.getRowCount());
        Date date = new GregorianCalendar(2017, 5, 2).getTime();
        assertArrayEquals(new Object[]{"TSLA", "Tesla, Inc.", "NMS", 339.85, date, 0.07, 0.02, 339.77, 342.88, 335.93,
                5581000L, 56.07e9, null, null}, row(model, 0));
        assertEquals(-0.41, model.getValueAt(1, 6));
        assertArrayEquals(new Object[]{"NONE", null, null, null, null, null, null, null, null, null, null, null, null, null},
                row(model, 2));
    }
}
