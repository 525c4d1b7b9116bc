// Stand-in for DonutSMP's public API (auction listings), served on 127.0.0.1 only.
package standin.donut;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Comparator;
import java.util.Set;

/** GET /v1/auction/list/{page}, body {"search"}: 45 a page, cheapest first; unknown keys get 401. */
public final class DonutApiServer implements AutoCloseable {
    private final HttpServer server;
    private final Set<String> keys;
    private final JsonArray listings = new JsonArray();

    public DonutApiServer(int port, Set<String> keys) throws IOException {
        this.keys = keys;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/auction/list/", this::list);
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized void add(String itemId, int count, double price, String seller) {
        listings.add(JsonParser.parseString("{item:{id:'" + itemId + "',count:" + count + "},price:" + price
                + ",seller:{name:'" + seller + "'}}"));
    }

    private synchronized void list(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int code = auth != null && keys.contains(auth.replaceFirst("^Bearer ", "")) ? 200 : 401;
        JsonObject out = new JsonObject();
        if (code == 200) {
            String search = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes()))
                    .getAsJsonObject().get("search").getAsString().replace(' ', '_');
            int page = Integer.parseInt(ex.getRequestURI().getPath().replaceAll(".*/", ""));
            JsonArray result = new JsonArray();
            listings.asList().stream().map(JsonObject.class::cast)
                    .filter(o -> o.getAsJsonObject("item").get("id").getAsString().contains(search))
                    .sorted(Comparator.comparingDouble(o -> o.get("price").getAsDouble()))
                    .skip((page - 1L) * 45).limit(45).forEach(result::add);
            out.add("result", result);
        }
        byte[] body = out.toString().getBytes();
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @Override
    public void close() { server.stop(0); }
}
