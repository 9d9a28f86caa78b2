/*
 * Checks that a Yahoo finance source and a Yahoo industry browser source can be saved to a XOM
 * element and rebuilt through DataSourceFactory. It also checks that the rebuilt source still
 * loads its table. A local HTTP server from YahooCsvServer is started once before all tests and
 * stopped after them, so each load reads from that server. The two tests share only that server.
 */
package com.daltevex.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltevex.stubs.yahoo.YahooCsvServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.GregorianCalendar;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads the sources restored by DataSourceFactory from the stand-in of Yahoo's CSV services.
 */
public class YahooDataSourceTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // One static server serves every test in the class and is never restarted between them.
        server = YahooCsvServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 makes HttpServer.stop close at once instead of waiting for open exchanges
        // to finish.
        server.stop(0);
    }

    @Test
    public void restoredFinanceSourceLoadsItsSymbols() throws Exception {
        // The source is first saved and rebuilt, so this checks both the saved state and the load
        // of the rebuilt instance.
        TableModel table = restore(new YahooFinanceDataSource(new String[]{"IBM", "TSLA"})).load(null);
        assertEquals(2, table.getRowCount());
        assertEquals("IBM", table.getValueAt(0, 0));
        assertEquals(new GregorianCalendar(2017, 5, 2).getTime(), table.getValueAt(0, 4));
        assertEquals(-0.41, table.getValueAt(0, 6));
        assertEquals(3227000L, table.getValueAt(0, 10));
        assertEquals("Tesla, Inc.", table.getValueAt(1, 1));
        assertEquals(56.07e9, table.getValueAt(1, 11));
        // A field the server sends as not available must load as null and not as a number or a
        // string.
        assertNull(table.getValueAt(1, 12));   // N/A
    }

    @Test
    public void restoredIndustryBrowserLoadsTheCompanies() throws Exception {
        TableModel table = restore(new YahooIndustryBrowserDataSource()).load(null);
        assertEquals(6, table.getRowCount());
        assertEquals("Monsanto Co.", table.getValueAt(0, 0));
        assertEquals("Agricultural Chemicals", table.getValueAt(0, 1));
        assertEquals(540.2e6, table.getValueAt(1, 3));
        assertNull(table.getValueAt(1, 5));   // NA
        assertEquals(850.0e3, table.getValueAt(5, 3));
    }

    /**
     * Round-trips a source: it writes its settings into a fresh element, then DataSourceFactory
     * chooses and builds a source from that element alone.
     */
    private static DataSource restore(DataSource source) throws IOException {
        Element root = new Element("TreeMap");
        source.save(root);
        return DataSourceFactory.getDataSource(root);
    }
}
