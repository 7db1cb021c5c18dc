// Stand-in for the school's WordPress site (REST API) and the app-state document, on this machine.
// All answers come from <dataDir>/site.json (re-read at each request) and the images beside it.
package site;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NoticesSite {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer server;
    private final ExecutorService pool;
    private final File dataDir;

    private NoticesSite(HttpServer server, ExecutorService pool, File dataDir) {
        this.server = server; this.pool = pool; this.dataDir = dataDir;
    }

    public static NoticesSite start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "notices-site");
            t.setDaemon(true);
            return t;
        });
        NoticesSite site = new NoticesSite(server, pool, dataDir);
        server.createContext("/", site::handle);
        server.setExecutor(pool);
        server.start();
        return site;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/site/data");
        NoticesSite site = start(args.length > 1 ? Integer.parseInt(args[1]) : 8089, dir);
        System.out.println("NoticesSite serving " + dir + " at " + site.base());
    }

    private String base() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Any method other than GET ends in the no-route 404, whereas WordPress answers, for
            // example, an unauthenticated POST to posts with 401.
            String path = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getPath().replaceAll("/+$", "") : "";
            JsonNode data = JSON.readTree(new File(dataDir, "site.json"));
            String base = base();
            if (path.equals("/wp-json/wp/v2/posts")) {
                List<JsonNode> posts = new ArrayList<>();
                data.path("posts").forEach(posts::add);
                // Every post goes out in one response, and page, per_page and other query
                // arguments are ignored; WordPress sends 10 per page by default, with X-WP-Total
                // and X-WP-TotalPages headers.
                posts.sort(Comparator.comparing((JsonNode p) -> p.path("date").asText()).reversed());
                ArrayNode out = JSON.createArrayNode();
                posts.forEach(p -> out.add(post(p, base)));
                send(ex, 200, out);
            } else if (path.startsWith("/wp-json/wp/v2/media/")) {
                JsonNode m = byId(data.path("media"), path.substring(21));
                if (m == null) error(ex, "rest_post_invalid_id", "Invalid post ID.");
                else send(ex, 200, media(m, base));
            } else if (path.startsWith("/wp-content/uploads/")) {
                String name = path.substring(20);
                for (JsonNode m : data.path("media")) {
                    File f = new File(dataDir, name);
                    if (name.equals(m.path("file").asText()) && f.isFile()) {
                        send(ex, 200, m.path("mime_type").asText("image/png"), Files.readAllBytes(f.toPath()));
                        return;
                    }
                }
                // A missing upload gets a JSON 404 here, while on a WordPress site uploads are
                // served by the web server outside the REST API, so its 404 is not this JSON body.
                error(ex, "not_found", "No such file.");
            } else if (path.equals("/wp-json/app/v1/state")) {
                JsonNode state = data.path("state").path(query(ex, "app_key"));
                if (!state.isObject()) error(ex, "unknown_app_key", "Unknown app key.");
                else send(ex, 200, "application/json; charset=UTF-8",
                        JSON.writeValueAsString(state).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            } else {
                error(ex, "rest_no_route", "No route was found matching the URL.");
            }
        } catch (Exception e) {
            send(ex, 500, JSON.createObjectNode().put("code", "internal_error").put("message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static ObjectNode post(JsonNode p, String base) {
        int id = p.path("id").asInt(), media = p.path("featured_media").asInt(0);
        ObjectNode o = JSON.createObjectNode().put("id", id).put("date", p.path("date").asText())
                .put("link", base + "?p=" + id).put("status", "publish").put("type", "post");
        // Title, content and excerpt are copied as stored, while WordPress renders them through
        // its filters, such as adding paragraph tags to content.
        o.putObject("title").put("rendered", p.path("title").asText());
        o.putObject("content").put("rendered", p.path("content").asText()).put("protected", false);
        o.putObject("excerpt").put("rendered", p.path("excerpt").asText()).put("protected", false);
        o.put("featured_media", media);
        ObjectNode links = o.putObject("_links");
        if (media != 0) {
            links.putArray("wp:featuredmedia").addObject().put("embeddable", true)
                    .put("href", base + "wp-json/wp/v2/media/" + media);
        }
        return o;
    }

    private static ObjectNode media(JsonNode m, String base) {
        int id = m.path("id").asInt();
        String url = base + "wp-content/uploads/" + m.path("file").asText();
        // No media_details or sizes are given, unlike WordPress.
        ObjectNode o = JSON.createObjectNode().put("id", id).put("date", m.path("date").asText())
                .put("type", "attachment").put("media_type", "image")
                .put("mime_type", m.path("mime_type").asText("image/png"));
        o.putObject("guid").put("rendered", url);
        o.put("source_url", url);
        o.putObject("title").put("rendered", m.path("title").asText());
        return o;
    }

    private static JsonNode byId(JsonNode items, String id) {
        for (JsonNode n : items) {
            if (n.path("id").asText().equals(id)) return n;
        }
        return null;
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            }
        }
        return "";
    }

    private static void error(HttpExchange ex, String code, String message) throws IOException {
        ObjectNode body = JSON.createObjectNode().put("code", code).put("message", message);
        body.putObject("data").put("status", 404);
        send(ex, 404, body);
    }

    private static void send(HttpExchange ex, int status, JsonNode body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
