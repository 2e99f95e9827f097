// Stand-in for the shop's outside services, answering from server-data.json on loopback.
package replacement;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    private final Data data;
    private final HttpServer server;

    static class Data { List<Map<String, Object>> products, pages; Map<String, List<Double>> ratings; Map<String, String> kiwi; }

    private ReplacementServer(int port) throws IOException {
        data = new Gson().fromJson(Files.readString(Path.of("stubs/replacement/server-data.json")), Data.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ReplacementServer start(int port) throws IOException { return new ReplacementServer(port); }
    public int getPort() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath(), body = new String(ex.getRequestBody().readAllBytes(), UTF_8), out = "";
        requests.add(ex.getRequestMethod() + " " + uri);
        // Reads only the handle and productId arguments from the query text and answers with fixed
        // fields, ignoring the selection set and all headers, whereas the real Storefront API
        // returns only the selected fields and needs an access token header.
        if (path.equals("/api/graphql")) {
            // field(arg:"value"), quotes maybe escaped
            String arg = "\\s*\\(\\s*\\w+\\s*:\\s*\\\\?\"([^\"\\\\]*)", handle = match(body, "pageByHandle" + arg), id = match(body, "productRecommendations" + arg);
            Map<String, Object> result = new HashMap<>();
            if (handle != null) result.put("pageByHandle", data.pages.stream().filter(p -> handle.equals(p.get("handle"))).findFirst().orElse(null));
            if (id != null) {
                Object type = data.products.stream().filter(p -> id.equals(p.get("id"))).findFirst().orElse(Map.of()).get("productType");
                result.put("productRecommendations", data.products.stream().filter(p -> !id.equals(p.get("id")) && p.get("productType").equals(type))
                        .map(p -> Map.of("id", p.get("id"), "title", p.get("title"), "featuredImage", p.get("featuredImage"))).toArray());
            }
            out = new GsonBuilder().serializeNulls().create().toJson(Map.of("data", result));
        } else if (path.equals("/api/integrations/reviews/summary")) {
            List<Double> r = data.ratings.getOrDefault(match(uri.toString(), "[?&]productId=(\\d+)"), List.of());
            out = "{\"averageRating\":" + r.stream().mapToDouble(d -> d).average().orElse(0) + ",\"reviewCount\":" + r.size() + "}";
        } else if (path.equals("/size")) {
            out = data.kiwi.getOrDefault(match(uri.toString(), "[?&]product=(\\d+)"), "");
        } else if (path.equals("/track")) {
            String event = new String(Base64.getDecoder().decode(body.trim()), UTF_8);
            trackedEvents.add(event);
            System.out.println(event);
        }
        byte[] bytes = out.getBytes(UTF_8);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getPort());
    }
}
