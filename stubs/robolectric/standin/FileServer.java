/*
 * Stand-in for the service's file host: serves the files the app downloads (profile and
 * portfolio images, voices, videos, the update package, book sound packs) from data/files over
 * HTTP on 127.0.0.1. The port comes from the setting standin.files.port (0 = any free port).
 * Files the app uploads (PUT) are kept in a temporary directory and served from there; an empty
 * upload is refused with the service's message.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileServer {

    static final String EMPTY_UPLOAD = "빈 파일은 올릴 수 없습니다.";

    private static FileServer instance;
    private final HttpServer server;
    private final File uploads = Files.createTempDirectory("standin-files").toFile();

    private FileServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File uploaded = new File(uploads, exchange.getRequestURI().getPath());
                if (exchange.getRequestMethod().equals("PUT")) {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    if (body.length == 0) {
                        byte[] message = EMPTY_UPLOAD.getBytes(StandardCharsets.UTF_8);
                        exchange.sendResponseHeaders(400, message.length);
                        exchange.getResponseBody().write(message);
                    } else {
                        uploaded.getParentFile().mkdirs();
                        Files.write(uploaded.toPath(), body);
                        exchange.sendResponseHeaders(201, -1);
                    }
                    exchange.close();
                    return;
                }
                InputStream in = uploaded.isFile() ? new FileInputStream(uploaded)
                        : FileServer.class.getResourceAsStream("/stubs/files" + exchange.getRequestURI().getPath());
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
