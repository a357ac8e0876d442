// Stand-in for the ad-settings server behind Constants.BASEURL (not to be had here). Run from the
// project root: java stubs/AdInfoServer.java PORT. GET /?package=P answers stubs/P.json, or 404.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdInfoServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String pkg = "";
            for (String pair : query == null ? new String[0] : query.split("&"))
                if (pair.startsWith("package="))
                    pkg = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            Path file = Paths.get("stubs", pkg + ".json");
            boolean found = "GET".equals(exchange.getRequestMethod()) && !pkg.contains("/")
                    && !pkg.isEmpty() && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ad settings on http://127.0.0.1:" + args[0] + "/");
    }
}
