/*
 * Stand-in for the service's file host: serves the files the app downloads (profile and
 * portfolio images, voices, videos, the update package, book sound packs) from data/files over
 * HTTP on 127.0.0.1. The port comes from the setting standin.files.port (0 = any free port).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class FileServer {

    private static FileServer instance;
    private final HttpServer server;

    private FileServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = FileServer.class.getResourceAsStream("/stubs/files" + exchange.getRequestURI().getPath());
                if (in == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = in.readAllBytes();
                    in.close();
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized FileServer start() {
        if (instance == null) {
            try {
                instance = new FileServer(Integer.getInteger("standin.files.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }
}
