/*
 * A stand-in for Yahoo's CSV services, which are gone: the quotes service
 * (http://download.finance.yahoo.com/d/quotes.csv?s=<symbols>&f=<fields>) and the industry browser
 * (http://biz.yahoo.com/p/csv/<code>conameu.csv). It answers on 127.0.0.1:80 from the data files
 * beside it, read at start from stubs/com/daltevex/stubs/yahoo below the working directory (the
 * project root); the host names resolve to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts.
 * Alone: java stubs/com/daltevex/stubs/yahoo/YahooCsvServer.java
 */
package com.daltevex.stubs.yahoo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers Yahoo's quotes and industry browser CSV requests from quotes.csv (first line the field
 * codes, then one quote a line) and conameu.csv (first line the column names, then an industry code
 * and a company's values a line).
 */
public class YahooCsvServer {

    static final File DATA = new File("stubs/com/daltevex/stubs/yahoo");

    private static final Pattern FIELD = Pattern.compile("[a-z][0-9]?");
    private static final Pattern INDUSTRY = Pattern.compile("/p/csv/(\\d+)conameu\\.csv");
    // A comma outside double quotes
    private static final String COMMA = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";

    public static void main(String[] args) throws IOException {
        start(80);
        System.out.println("Yahoo CSV stand-in listening on 127.0.0.1:80");
    }

    public static HttpServer start(int port) throws IOException {
        // Without it every answer waits for the client's delayed acknowledgement
        System.setProperty("sun.net.httpserver.nodelay", "true");
        // Both data files are read once here, so every answer stays the same while the server
        // runs, unlike Yahoo's services, which served current market data.
        List<String> quoteLines = read("quotes.csv");
        List<String> companyLines = read("conameu.csv");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/d/quotes.csv", exchange -> quotes(exchange, quoteLines));
        server.createContext("/p/csv/", exchange -> industry(exchange, companyLines));
        server.start();
        return server;
    }

    private static void quotes(HttpExchange exchange, List<String> lines) throws IOException {
        String symbols = "";
        String fields = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
            if (pair[0].equals("s")) {
                symbols = value;
            } else if (pair[0].equals("f")) {
                fields = value;
            }
        }

        List<String> codes = Arrays.asList(lines.get(0).split(","));
        int symbolColumn = codes.indexOf("s");
        StringBuilder answer = new StringBuilder();
        for (String symbol : symbols.trim().split("[ ,]+")) {
            if (symbol.isEmpty()) {
                continue;
            }
            String[] quote = null;
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split(COMMA, -1);
                if (values[symbolColumn].replace("\"", "").equalsIgnoreCase(symbol)) {
                    quote = values;
                }
            }
            List<String> row = new ArrayList<String>();
            Matcher field = FIELD.matcher(fields);
            while (field.find()) {
                int column = codes.indexOf(field.group());
                if (quote != null && column >= 0) {
                    row.add(quote[column]);
                } else if (field.group().equals("s")) {
                    row.add("\"" + symbol.toUpperCase() + "\"");
                } else {
                    row.add("N/A");
                }
            }
            answer.append(String.join(",", row)).append("\r\n");
        }
        send(exchange, 200, answer.toString());
    }

    private static void industry(HttpExchange exchange, List<String> lines) throws IOException {
        Matcher path = INDUSTRY.matcher(exchange.getRequestURI().getPath());
        if (!path.matches()) {
            send(exchange, 404, "Not found\n");
            return;
        }
        String code = path.group(1);
        List<String> companies = new ArrayList<String>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", 2);
            if (values[0].equals(code)) {
                companies.add(values[1]);
            }
        }
        StringBuilder answer = new StringBuilder();
        answer.append(lines.get(0).split(",", 2)[1]).append("\n");
        answer.append("Industry,").append(code).append("\n");
        answer.append("Companies,").append(companies.size()).append("\n");
        for (String company : companies) {
            answer.append(company).append("\n");
        }
        send(exchange, 200, answer.toString());
    }

    private static List<String> read(String name) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/csv");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
