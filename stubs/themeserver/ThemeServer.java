// Stand-in for the theme server, which cannot be reached from here: a small HTTP server on this
// machine that serves the theme list XML, its version JSON and the theme pictures from a folder.
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the files of one folder under the theme server's path: GET {base}themes_list.xml,
 * {base}themes_list_version.json and {base}name.png answer with the file of that name in the
 * folder, 404 where there is none. The app takes the address from net.ServiceAddress, service
 * ServiceAddress.THEME_LIST: point it here with ServiceAddress.set(context,
 * ServiceAddress.THEME_LIST, server.getBaseUrl()), or for a run -Dservice.theme_list=BASE. Its
 * lists name no picture server of their own (no "server" attribute), so the pictures come from here.
 * <p>
 * Tests start it on a free port (port 0) and stop it; for a run: java themeserver.ThemeServer
 * FOLDER [PORT] (port 8092 by default; stubs/themeserver/files holds a list of version 2 with two
 * online pictures).
 */
public class ThemeServer {
    public static final String PATH = "/file/bgresource/mediatabmenu/";

    private final File folder;
    private HttpServer server;

    public ThemeServer(File folder) {
        this.folder = folder;
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free one. */
    public ThemeServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base address of the list and pictures, ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(PATH.length());
            File file = new File(folder, name);
            if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("/")
                    || name.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(name));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".xml")) {
            return "text/xml; charset=utf-8";
        } else if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ThemeServer FOLDER [PORT]");
            System.exit(2);
        }
        ThemeServer server = new ThemeServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8092);
        System.out.println("theme server: " + server.getBaseUrl());
    }
}
