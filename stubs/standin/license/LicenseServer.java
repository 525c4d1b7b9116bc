// Stand-in for the licence server: answers every check on 127.0.0.1 with a refusal and its reason.
package standin.license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenseServer implements AutoCloseable {
    private final HttpServer server;

    /** Port 0 picks a free port. */
    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/license", exchange -> {
            byte[] body = "{\"valid\":false,\"reason\":\"Unknown key\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give the mod as -Dh4rt.licenseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs on the mod's default address (port 47810) until stopped. */
    public static void main(String[] args) throws IOException {
        LicenseServer s = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 47810);
        System.out.println("license stand-in refusing every key at " + s.url());
    }
}
