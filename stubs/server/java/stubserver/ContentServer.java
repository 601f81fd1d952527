package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's content API (api.streaming.example, http and https) and the app-level
 * check hosts the landing and home screens call: platform version and messages
 * (api.broadcaster.example), ad config (api.ads.broadcaster.example) and remote strings
 * (api.tools.example); the membership API (api.member.broadcaster.example) is MemberServer's.
 * Serves on 127.0.0.1:80 and :443 (key from build/tls.sh), once per JVM,
 * dispatching by Host header and path; replies are built from stubs/server/data/content.json and
 * the request's parameters. stubs/hosts maps the names to loopback.
 */
public class ContentServer {
    static final String DATA = "stubs/server/data/content.json";
    static final String KEYSTORE = "target/stub-keystore.p12";
    static boolean started;
    static JsonObject data;

    public static synchronized void start() throws Exception {
        if (started || System.getProperty("stubserver.started") != null)
            return;
        data = JsonParser.parseReader(new InputStreamReader(new FileInputStream(DATA), "UTF-8")).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(KEYSTORE), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        // The JDK's TLS classes list their EC curves once, through the first provider that has
        // them; under Robolectric that is Conscrypt, which refuses some, so they load here with
        // Conscrypt set aside.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null)
            Security.removeProvider("Conscrypt");
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null)
                Security.insertProviderAt(conscrypt, 1);
        }
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", ContentServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-content-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        started = true;
        System.setProperty("stubserver.started", "true");
    }

    static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
            if (host.equals(SideServer.IMAGES)) {
                SideServer.image(ex);
                return;
            }
            JsonElement reply = null;
            if (host.equals("api.streaming.example"))
                reply = content(path, q, ex);
            else if (host.equals("api.broadcaster.example"))
                reply = platform(path, q);
            else if (host.equals("api.ads.broadcaster.example") && path.equals("/gotv/ad/config"))
                reply = data.getAsJsonObject("ads").get(one(q, "device"));
            else if (host.equals("api.tools.example") && path.startsWith("/api/cache/") && path.endsWith("/json"))
                reply = data.getAsJsonObject("remote_config").get(path.substring(11, path.length() - 5));
            else if (host.equals(MemberServer.HOST))
                reply = MemberServer.handle(ex, path);
            if (reply == null && (ProgrammeServer.handle(ex, host, path, q) || AccountServer.handle(ex, host, path, q)))
                return;
            if (reply == null)
                reply = host.equals("api.streaming.example") ? SearchServer.content(path, q) : SideServer.handle(host, path, q);
            send(ex, reply == null ? 404 : 200, reply == null ? "{\"error\":\"not found\"}" : reply.toString());
        } catch (Exception e) {
            send(ex, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    static JsonElement content(String path, Map<String, List<String>> q, HttpExchange ex) {
        // The caller's country comes only from the fixed geo table in content.json, keyed by the
        // caller's address; an address missing from that table gets an empty list, whereas a real
        // country check would place any caller.
        if (path.equals("/rest_app_user_subscription_api/check_country_allow/format/json")) {
            JsonObject geo = data.getAsJsonObject("geo");
            String address = ex.getRemoteAddress().getAddress().getHostAddress();
            JsonArray list = new JsonArray();
            if (geo.getAsJsonObject("countries").has(address)) {
                String country = geo.getAsJsonObject("countries").get(address).getAsString();
                JsonObject entry = new JsonObject();
                entry.addProperty("country", country);
                entry.addProperty("accept", geo.getAsJsonArray("allowed").contains(geo.getAsJsonObject("countries").get(address)));
                entry.addProperty("blockMO", geo.get("blockMO").getAsBoolean());
                list.add(entry);
            }
            return wrap(list);
        }
        if (path.equals("/rest_listing_api/social_share/format/json"))
            return wrap(data.get("social_share"));
        if (path.equals("/rest_listing_api/category/format/json"))
            return wrap(data.get("categories"));
        if (path.equals("/rest_app_upgrade_api/gotv_migration/format/json"))
            return wrap(data.get("migrations"));
        if (path.equals("/rest_listing_api/startup/format/json")) {
            JsonArray images = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("programmes")) {
                JsonObject image = new JsonObject();
                image.addProperty("url", image(p.getAsJsonObject(), "ori"));
                images.add(image);
            }
            JsonObject startup = new JsonObject();
            startup.add("images", images);
            return wrap(startup);
        }
        if (path.equals("/rest_listing_api/filters/format/json/channel/GO")) {
            JsonArray list = new JsonArray();
            for (JsonElement f : data.getAsJsonArray("filters"))
                if (one(q, "main_cat_id") == null || one(q, "main_cat_id").isEmpty()
                        || f.getAsJsonObject().get("main_cat_id").getAsString().equals(one(q, "main_cat_id")))
                    list.add(f);
            return wrap(list);
        }
        if (path.equals("/rest_webmpm_api/webmpm/format/json")) {
            JsonArray list = new JsonArray();
            for (JsonElement b : data.getAsJsonArray("feature_banners")) {
                JsonObject banner = b.getAsJsonObject();
                if (!(banner.has("channel") && banner.get("channel").getAsString().equals(one(q, "channel"))
                        || banner.has("category") && banner.get("category").getAsString().equals(one(q, "category"))))
                    continue;
                JsonObject p = programme(banner.get("programme_id").getAsString());
                JsonObject mpm = banner.deepCopy();
                mpm.addProperty("name", p.get("title").getAsString());
                mpm.addProperty("caption", p.get("title").getAsString());
                mpm.addProperty("caption_en", p.get("title").getAsString());
                mpm.addProperty("caption_tc", p.get("title").getAsString());
                mpm.addProperty("caption_sc", p.get("title").getAsString());
                mpm.addProperty("image", image(p, "ori"));
                mpm.addProperty("thumbnail", image(p, "200"));
                mpm.addProperty("type_item_id", p.get("programme_id").getAsString());
                list.add(mpm);
            }
            return wrap(list);
        }
        if (path.equals("/rest_editorial_api/banner/format/json")) {
            JsonArray groups = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("editorial_groups")) {
                JsonObject group = g.getAsJsonObject();
                if (listed(group, "channels", q.get("channel")) || listed(group, "categories", q.get("category")))
                    groups.add(group(group, "editorial_group_items", 0, Integer.MAX_VALUE));
            }
            JsonObject banner = new JsonObject();
            banner.add("items", groups);
            return wrap(banner);
        }
        if (path.equals("/rest_editorial_api/group/format/json")) {
            JsonArray list = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("editorial_groups"))
                if (g.getAsJsonObject().get("editorial_group_id").getAsString().equals(one(q, "id")))
                    list.add(group(g.getAsJsonObject(), "items", number(q, "offset", 0), number(q, "limit", Integer.MAX_VALUE)));
            return wrap(list);
        }
        if (path.startsWith("/rest_search_api/programmes/format/json")) {
            List<String> keyword = q.remove("keyword");
            int offset = number(q, "offset", 0), limit = number(q, "limit", Integer.MAX_VALUE);
            q.remove("offset");
            q.remove("limit");
            q.remove("platform");
            JsonArray found = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("programmes")) {
                JsonObject p = e.getAsJsonObject();
                boolean match = keyword == null || p.get("title").getAsString().toLowerCase().contains(keyword.get(0).toLowerCase());
                for (Map.Entry<String, List<String>> param : q.entrySet()) {
                    for (String value : param.getValue()) {
                        JsonElement field = p.get(param.getKey().equals("channel") ? "channels" : param.getKey());
                        match &= field != null && (field.isJsonArray() ? field.getAsJsonArray().contains(new JsonPrimitive(value))
                                : field.getAsString().equals(value));
                    }
                }
                if (match)
                    found.add(item(p));
            }
            return wrap(page(found, offset, limit));
        }
        return null;
    }

    static JsonElement platform(String path, Map<String, List<String>> q) throws Exception {
        if (path.equals("/platform/version.php")) {
            JsonObject latest = data.getAsJsonObject("versions").getAsJsonObject(one(q, "product"));
            if (latest == null)
                return null;
            JsonObject reply = latest.deepCopy();
            reply.addProperty("need_upgrade", newer(latest.get("version").getAsString(), one(q, "app_version")));
            return reply;
        }
        if (path.equals("/platform/get_msg.php")) {
            String secret = data.get("popup_secret").getAsString();
            if (!sha1(one(q, "time") + secret).equalsIgnoreCase(one(q, "token")))
                return null;
            JsonObject reply = new JsonObject();
            for (JsonElement m : data.getAsJsonArray("messages")) {
                JsonObject message = m.getAsJsonObject();
                if (message.get("product").getAsString().equals(one(q, "product")) && message.get("lang").getAsString().equals(one(q, "lang")))
                    reply = message;
            }
            return reply;
        }
        return null;
    }

    /**
     * A group as the app parses it, with its programmes (or, for an episode group, is_video "1",
     * its videos) from offset on, at most limit of them, under the given key; an episode group
     * carries them under editorial_group_items too, there with programme_image as the image's URL,
     * as EpisodeGroupFragment reads it.
     */
    static JsonObject group(JsonObject group, String key, int offset, int limit) {
        JsonObject reply = group.deepCopy();
        reply.remove("programmes");
        reply.remove("videos");
        reply.addProperty("id", group.get("editorial_group_id").getAsString());
        reply.addProperty("name", group.get("editorial_group_name").getAsString());
        if (!group.has("is_video"))
            reply.addProperty("is_video", "0");
        boolean episodes = reply.get("is_video").getAsString().equals("1");
        JsonArray items = new JsonArray();
        for (JsonElement id : group.getAsJsonArray(episodes ? "videos" : "programmes")) {
            JsonObject item = episodes ? episode(id.getAsString()) : item(programme(id.getAsString()));
            item.addProperty("editorial_group_id", group.get("editorial_group_id").getAsString());
            items.add(item);
        }
        reply.add(key, page(items, offset, limit));
        if (episodes && !key.equals("editorial_group_items")) {
            JsonArray plain = new JsonArray();
            for (JsonElement e : reply.getAsJsonArray(key)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.add("programme_image", item.get("poster_ori"));
                plain.add(item);
            }
            reply.add("editorial_group_items", plain);
        }
        return reply;
    }

    /** A video as an episode item (EditorialGroupEpisodeItem): its programme's item with the video's id, title, number, length and images. */
    static JsonObject episode(String id) {
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.get("id").getAsString().equals(id))
                continue;
            JsonObject item = item(programme(v.get("programme_id").getAsString()));
            item.addProperty("video_id", id);
            item.add("video_title", v.get("title"));
            item.add("episode_no", v.get("episode_no"));
            item.add("video_duration", v.get("duration"));
            JsonObject images = new JsonObject();
            for (String size : new String[]{"200", "ori"})
                images.addProperty(size, "http://img.videoapp.example/video/" + id + "_" + size + ".jpg");
            item.addProperty("video_image", images.toString());
            return item;
        }
        throw new IllegalArgumentException("no video " + id);
    }

    /** A programme as a list item (EditorialGroupItem): the data fields plus names and images. */
    static JsonObject item(JsonObject p) {
        JsonObject item = p.deepCopy();
        item.addProperty("name", p.get("title").getAsString());
        item.addProperty("programme_name", p.get("title").getAsString());
        JsonObject images = new JsonObject();
        images.addProperty("200", image(p, "200"));
        images.addProperty("ori", image(p, "ori"));
        item.addProperty("programme_image", images.toString());
        item.addProperty("poster_200", image(p, "200"));
        item.addProperty("poster_ori", image(p, "ori"));
        return item;
    }

    static JsonObject programme(String id) {
        JsonObject p = ProgrammeServer.find(id);
        if (p == null)
            throw new IllegalArgumentException("no programme " + id);
        return p;
    }

    static String image(JsonObject p, String size) {
        return "http://img.videoapp.example/programme/" + p.get("path").getAsString() + "_" + size + ".jpg";
    }

    static JsonArray page(JsonArray all, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i - offset < limit; i++)
            page.add(all.get(i));
        return page;
    }

    static boolean listed(JsonObject group, String key, List<String> values) {
        if (values == null || !group.has(key))
            return false;
        for (String value : values)
            for (JsonElement e : group.getAsJsonArray(key))
                if (e.getAsString().equals(value))
                    return true;
        return false;
    }

    static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current == null ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y)
                return x > y;
        }
        return false;
    }

    static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        return String.format("%040x", new BigInteger(1, digest));
    }

    static JsonObject wrap(JsonElement content) {
        JsonObject reply = new JsonObject();
        reply.add("content", content);
        return reply;
    }

    static String one(Map<String, List<String>> q, String name) {
        return q.containsKey(name) ? q.get(name).get(0) : null;
    }

    static int number(Map<String, List<String>> q, String name, int otherwise) {
        return q.containsKey(name) ? Integer.parseInt(one(q, name)) : otherwise;
    }

    static Map<String, List<String>> query(String raw) throws Exception {
        Map<String, List<String>> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                q.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return q;
    }

    public static void send(HttpExchange ex, int code, String body) {
        try {
            byte[] bytes = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            ex.close();
        }
    }
}
