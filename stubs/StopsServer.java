// Stand-in for the city's open-data server that StationSyncService.JSON_URL names, which no run
// here can reach. It listens on 127.0.0.1 and answers GET /daten/geo (whatever the query) with the
// GeoJSON FeatureCollection read from the given file, as application/json, or 404 when that file
// can't be read. Run alone: java stubs/StopsServer.java PORT FILE
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StopsServer {
    /** Starts serving file on port (0 picks a free one); the file is read anew for each request. */
    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/daten/geo", exchange -> {
            byte[] body;
            int status = 200;
            String type = "application/json";
            try {
                body = Files.readAllBytes(file);
            } catch (IOException e) {
                body = ("cannot read " + file).getBytes(StandardCharsets.UTF_8);
                status = 404;
                type = "text/plain";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:"
                + server.getAddress().getPort() + "/daten/geo");
    }
}
