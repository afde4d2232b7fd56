// Stands in for the camera maker's licence server: an HTTP server on loopback that reads the report and always refuses.
package licenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServerStub {
    private final HttpServer server;

    private LicenceServerStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the loopback port (0: a free one); its address is url(). */
    public static LicenceServerStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/lic", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                while (in.read() != -1) {
                    // the report is read and dropped
                }
                byte[] answer = "{\"result\":-1}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return new LicenceServerStub(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lic";
    }

    public void stop() {
        server.stop(0);
    }
}
