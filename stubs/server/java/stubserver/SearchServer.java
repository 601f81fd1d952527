package stubserver;

import static stubserver.ContentServer.data;
import static stubserver.ContentServer.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the content API's artist and search routes (api.streaming.example), reached
 * through ContentServer's Host dispatch: the actor and actress lists, an artist's programmes,
 * hot words, autocomplete and the artist search. The artists are those in the programmes' casts
 * (stubs/server/data/content.json); hot words are the most viewed titles.
 */
public class SearchServer {

    static JsonElement content(String path, Map<String, List<String>> q) {
        if (path.matches("/rest_listing_api/artist/type/(actors|actress)/format/json")) {
            String gender = path.contains("/actors/") ? "M" : "F";
            JsonArray list = new JsonArray();
            for (JsonObject a : artists().values())
                if (a.get("gender").getAsString().equals(gender))
                    list.add(a);
            return ContentServer.wrap(list);
        }
        if (path.equals("/rest_search_api/meta_search/format/json/type/cast_programme")) {
            JsonArray found = new JsonArray();
            for (JsonElement p : programmes(one(q, "channel")))
                for (JsonElement c : cast(p.getAsJsonObject()))
                    if (c.getAsJsonObject().get("artiste").getAsString().equalsIgnoreCase(one(q, "keyword")))
                        found.add(ContentServer.item(p.getAsJsonObject()));
            return ContentServer.wrap(ContentServer.page(found, 0, ContentServer.number(q, "limit", Integer.MAX_VALUE)));
        }
        if (path.equals("/rest_search_api/hot_search/format/json")) {
            List<JsonElement> programmes = new ArrayList<>(data.getAsJsonArray("programmes").asList());
            programmes.sort((a, b) -> b.getAsJsonObject().get("view_count").getAsInt() - a.getAsJsonObject().get("view_count").getAsInt());
            JsonArray words = new JsonArray();
            for (JsonElement p : programmes.subList(0, Math.min(programmes.size(), 10))) {
                JsonObject word = new JsonObject();
                word.addProperty("title", p.getAsJsonObject().get("title").getAsString());
                words.add(word);
            }
            return ContentServer.wrap(words);
        }
        if (path.equals("/rest_search_api/autocomplete/format/json")) {
            JsonArray titles = new JsonArray(), names = new JsonArray();
            for (JsonElement p : programmes(one(q, "channel")))
                if (contains(p.getAsJsonObject().get("title"), one(q, "keyword")))
                    titles.add(name(p.getAsJsonObject().get("title")));
            for (JsonObject a : artists().values())
                if (contains(a.get("name"), one(q, "keyword")))
                    names.add(name(a.get("name")));
            JsonObject reply = new JsonObject();
            reply.add("programme", titles);
            reply.add("cast", names);
            return ContentServer.wrap(reply);
        }
        if (path.equals("/rest_search_api/meta_search/format/json/type/cast")) {
            JsonArray cast = new JsonArray();
            for (JsonObject a : artists().values())
                if (contains(a.get("name"), one(q, "keyword")))
                    cast.add(a);
            JsonObject reply = new JsonObject();
            reply.add("cast", cast);
            return ContentServer.wrap(reply);
        }
        return null;
    }

    /** The programmes on the channel, or all of them when none is named. */
    static JsonArray programmes(String channel) {
        JsonArray list = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("programmes"))
            if (channel == null || p.getAsJsonObject().getAsJsonArray("channels").contains(new JsonPrimitive(channel)))
                list.add(p);
        return list;
    }

    static boolean contains(JsonElement text, String keyword) {
        return keyword != null && !keyword.isEmpty() && text.getAsString().toLowerCase().contains(keyword.toLowerCase());
    }

    static JsonObject name(JsonElement text) {
        JsonObject name = new JsonObject();
        name.add("name", text);
        return name;
    }

    static JsonArray cast(JsonObject programme) {
        return programme.has("cast") ? programme.getAsJsonArray("cast") : new JsonArray();
    }

    /** Everyone in the programmes' casts, in order of first appearance, as the app parses an artist (Artist). */
    static Map<String, JsonObject> artists() {
        Map<String, JsonObject> artists = new LinkedHashMap<>();
        for (JsonElement p : data.getAsJsonArray("programmes")) {
            for (JsonElement c : cast(p.getAsJsonObject())) {
                String name = c.getAsJsonObject().get("artiste").getAsString();
                JsonObject artist = new JsonObject();
                artist.addProperty("name", name);
                artist.addProperty("gender", c.getAsJsonObject().get("gender").getAsString());
                String image = "http://" + SideServer.IMAGES + "/artist/" + name.toLowerCase().replace(' ', '-') + ".jpg";
                artist.addProperty("app_image", image);
                artist.addProperty("web_image", image);
                artists.putIfAbsent(name, artist);
            }
        }
        return artists;
    }
}
