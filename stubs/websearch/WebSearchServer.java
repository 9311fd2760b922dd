// Replacement for the web searches that the app opens and cannot reach from here: the picture
// search of the artwork searches (ActivityArtworkSearch, NetAlbumSource) and the web music search
// (ActivityYoutubeMusic). It runs on this machine for runs and tests and serves the files of the
// folder it is given: point the app at it with
// net.ServiceAddress.set(context, ServiceAddress.IMAGE_SEARCH or MUSIC_SEARCH, server.getBaseUrl()),
// or for a run with -Dservice.image_search=<address> (main prints the address).
package websearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A small HTTP server on the loopback address, at a free port:
 * <ul>
 * <li>{@code GET /search?q=words} answers an HTML page with one {@code <img>} for each picture of
 * the folder whose file name holds every word of q (letters and digits, case ignored), in name
 * order; an empty q finds every picture.</li>
 * <li>{@code GET /results?search_query=words} answers an HTML page with one link for each file of
 * the folder, of any kind, whose name holds every word.</li>
 * <li>{@code GET /files/<file name>} answers that file's bytes.</li>
 * </ul>
 */
public class WebSearchServer {

    private final File folder;
    private HttpServer server;

    public WebSearchServer(File folder) {
        this.folder = folder;
    }

    /**
     * For runs: serves the folder given until stopped, on the port given or a free one, and prints
     * the base address to give the app (-Dservice.image_search=... or -Dservice.music_search=...).
     */
    public static void main(String[] args) throws IOException {
        WebSearchServer server = new WebSearchServer(new File(args[0]));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.getBaseUrl());
    }

    public WebSearchServer start() throws IOException {
        return start(0);
    }

    public WebSearchServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", this::search);
        server.createContext("/results", this::results);
        server.createContext("/files/", this::file);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address to give the app as the search service's base address. */
    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    /** The address at which this server serves the named file. */
    public String fileUrl(String fileName) {
        return getBaseUrl() + "/files/" + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * The files of the folder whose names (less the extension) hold every word of the query, in
     * name order; pictures alone or files of any kind.
     */
    public List<String> find(String query, boolean picturesOnly) {
        List<String> found = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return found;
        }
        Arrays.sort(files);
        List<String> words = words(query);
        for (File file : files) {
            if (!file.isFile() || (picturesOnly && contentType(file.getName()) == null)) {
                continue;
            }
            List<String> nameWords = words(file.getName().replaceFirst("\\.[^.]*$", ""));
            if (nameWords.containsAll(words)) {
                found.add(file.getName());
            }
        }
        return found;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text != null) {
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    private void search(HttpExchange exchange) throws IOException {
        String query = parameter(exchange, "q");
        StringBuilder html = page(query);
        for (String name : find(query, true)) {
            html.append("<a href=\"").append(fileUrl(name)).append("\"><img src=\"").append(fileUrl(name))
                    .append("\" alt=\"").append(escape(name)).append("\"></a>\n");
        }
        send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>\n").toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private void results(HttpExchange exchange) throws IOException {
        String query = parameter(exchange, "search_query");
        StringBuilder html = page(query);
        for (String name : find(query, false)) {
            html.append("<p><a href=\"").append(fileUrl(name)).append("\">").append(escape(name)).append("</a></p>\n");
        }
        send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>\n").toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String parameter(HttpExchange exchange, String key) {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static StringBuilder page(String query) {
        return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(query == null ? "" : query)).append("</title></head><body>\n");
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(folder, name);
        String type = contentType(name);
        if (type == null) {
            type = "application/octet-stream";
        }
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
