/*
 * Stand-in for the catalog server at https://catalog.example/, which can't be had here. A JDK
 * HTTPS server on 127.0.0.1:443 (the app's JVM maps catalog.example there through
 * -Djdk.net.hosts.file=stubs/catalog/hosts and trusts target/catalog/truststore.p12, both made by
 * the build) answers from catalog.tsv beside this file: /api/json.php?search=KEY lists every item
 * whose title contains KEY, ignoring case; any other path serves the file under www/.
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CatalogServer {
    private static final Path ROOT = Paths.get("stubs/catalog");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer server;

    public static synchronized HttpsServer start() throws Exception {
        if (server != null) return server;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/catalog/server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", CatalogServer::serve);
        server.start();
        return server;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = ROOT.resolve("www" + path);
        int status = 200;
        byte[] body;
        if (path.equals("/api/json.php")) {
            body = search(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String search(String query) throws IOException {
        String key = "";
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith("search=")) key = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
        }
        List<String> lines = Files.readAllLines(ROOT.resolve("catalog.tsv"));
        String[] names = lines.get(0).split("\t");
        StringJoiner results = new StringJoiner(",");
        int num = 0;
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            if (!values[0].toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) continue;
            StringJoiner item = new StringJoiner(",", "{", "}");
            for (int i = 0; i < names.length; i++) item.add(quote(names[i]) + ":" + quote(values[i]));
            results.add(item.toString());
            num++;
        }
        if (num == 0) return "{\"info\":\"fail\",\"num\":0}";
        return "{\"info\":\"success\",\"num\":" + num + ",\"result\":[" + results + "]}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
