package com.daltevex.data.source;

import static org.junit.Assert.assertEquals;

import com.daltevex.stubs.yahoo.YahooCsvServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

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
        server = YahooCsvServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void restoredFinanceSourceLoadsItsSymbols() throws Exception {
        TableModel table = restore(new YahooFinanceDataSource(new String[]{"IBM", "AAPL"})).load(null);
        assertEquals(2, table.getRowCount());
        assertEquals("IBM", table.getValueAt(0, 0));
        assertEquals("Apple Inc.", table.getValueAt(1, 1));
    }

    @Test
    public void restoredIndustryBrowserLoadsTheCompanies() throws Exception {
        TableModel table = restore(new YahooIndustryBrowserDataSource()).load(null);
        assertEquals(6, table.getRowCount());
        assertEquals("Monsanto Co.", table.getValueAt(0, 0));
        assertEquals("Agricultural Chemicals", table.getValueAt(0, 1));
    }

    private static DataSource restore(DataSource source) throws IOException {
        Element root = new Element("TreeMap");
        source.save(root);
        return DataSourceFactory.getDataSource(root);
    }
}
