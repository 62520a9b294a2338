/*
 * Stand-in for the two servers the app talks to, on 127.0.0.1 (port: setting stubs.port).
 * Dictionary server: answers SearchClient's POST "?rt=inside&query=<Base64>" by decoding the query's
 * fields, taking the word of Line at character index ci and looking it up for target tlngs in the
 * word list stubs/data/words.tsv (word, target code, translation; tab-separated).
 * Language-file server: GET /tessdata/android/<code>.zip answers a zip holding <code>.traineddata
 * from Debian's tessdata folder (setting stubs.tessdata), or 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServers {

    /** Starts both servers once a JVM (Robolectric may load this class in several sandboxes). */
    public static synchronized void start() throws IOException {
        if (System.getProperty("stubs.running") != null) {
            return;
        }
        int port = Integer.parseInt(System.getProperty("stubs.port", "18080"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServers::lookUp);
        server.createContext("/tessdata/android/", StandInServers::languageFile);
        server.start();
        System.setProperty("stubs.running", "true");
    }

    static void lookUp(HttpExchange exchange) throws IOException {
        Map<String, String> params = fields(exchange.getRequestURI().getRawQuery());
        String html;
        if (!"POST".equals(exchange.getRequestMethod()) || !params.containsKey("query")) {
            html = "<html><body><div class=\"error\">Bad request</div></body></html>";
        } else {
            Map<String, String> request = fields(new String(Base64.getDecoder().decode(params.get("query")), StandardCharsets.ISO_8859_1));
            String line = URLDecoder.decode(request.getOrDefault("Line", ""), StandardCharsets.UTF_8);
            int index = Math.min(Integer.parseInt(request.getOrDefault("ci", "0")), line.length());
            int end = line.indexOf(' ', index);
            String word = line.substring(index, end < 0 ? line.length() : end).replaceAll("[\\p{Punct}]", "");
            String translation = translate(word.toLowerCase(), request.get("tlngs"));
            html = translation == null
                    ? "<html><body><div class=\"noresult\">No entry for " + escape(word) + "</div></body></html>"
                    : "<html><body><div class=\"term\">" + escape(word) + "</div><div class=\"definition tl" + request.get("tlngs")
                    + "\">" + escape(translation) + "</div></body></html>";
        }
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void languageFile(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        String code = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : "";
        Path data = Paths.get(System.getProperty("stubs.tessdata", "/usr/share/tesseract-ocr/5/tessdata"), code + ".traineddata");
        if (code.isEmpty() || code.contains("..") || !Files.isRegularFile(data)) {
            send(exchange, 404, "text/plain", ("No language " + code).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry(code + ".traineddata"));
            Files.copy(data, zip);
            zip.closeEntry();
        }
        send(exchange, 200, "application/zip", zipped.toByteArray());
    }

    static String translate(String word, String target) throws IOException {
        Path list = Paths.get(System.getProperty("stubs.data", "stubs/data"), "words.tsv");
        for (String row : Files.readAllLines(list, StandardCharsets.UTF_8)) {
            String[] cells = row.split("\t");
            if (cells.length == 3 && cells[0].equals(word) && cells[1].equals(target)) {
                return cells[2];
            }
        }
        return null;
    }

    static Map<String, String> fields(String query) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return fields;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
