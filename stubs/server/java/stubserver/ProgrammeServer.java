package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stands in for the programme page and playback routes of the content API (api.streaming.example):
 * programme detail, its tabs (episodes, catch-up, clips, related, cast, cast map, photos), video
 * data, a member's pooled status and the video path; and for the payment host
 * (payment.streaming.example): a pass bought with the member's coins, and a store order that is
 * recorded unpaid (no store stands behind it). Reached through ContentServer's Host dispatch;
 * replies are built from the programmes, passes and videos of stubs/server/data/content.json and
 * the member's account (AccountServer), whose coins pay for passes. The video path checks the
 * "t" header against the CRC-32 of the path's time, as CrcHelper makes it, and answers a paid
 * video only to a member holding a pass that covers it.
 */
public class ProgrammeServer {
    static final String HOST = "api.streaming.example";
    static final String PAYMENT = "payment.streaming.example";
    static final String IMAGES = "http://img.videoapp.example/";
    static final String MEDIA = "http://api.streaming.example/vod/";

    /** Answers the request and returns true when the route is one of these. */
    static boolean handle(HttpExchange ex, String host, String path, Map<String, List<String>> q) throws Exception {
        JsonElement reply = null;
        synchronized (AccountServer.class) {
            if (host.equals(HOST) && path.equals("/rest_programme_api/programme/format/json")) {
                JsonArray list = new JsonArray();
                JsonObject p = find(ContentServer.one(q, "id"));
                if (p != null)
                    list.add(detail(p));
                reply = ContentServer.wrap(list);
            } else if (host.equals(HOST) && path.startsWith("/rest_programme_api/programme_tabs/"))
                reply = tab(segment(path, "item_type"), segment(path, "item_id"), segment(path, "offset"), segment(path, "limit"));
            else if (host.equals(HOST) && path.startsWith("/rest_search_api/data_video/format/json/id/"))
                reply = videoData(segment(path, "id"));
            else if (host.equals(HOST) && path.equals("/rest_app_user_subscription_api/programme_pooled_status/format/json"))
                reply = pooledStatus(ContentServer.one(q, "programme_id"), AccountServer.account(ex));
            else if (host.equals(HOST) && path.startsWith("/rest_app_user_subscription_api/video_path/format/json/id/"))
                reply = videoPath(segment(path, "id"), segment(path, "time"), ex.getRequestHeaders().getFirst("t"), AccountServer.account(ex));
            else if (host.equals(PAYMENT) && path.startsWith("/payment/")) {
                JsonObject account = AccountServer.account(ex);
                if (account == null) {
                    ContentServer.send(ex, 401, "{\"error_msg\":\"Not logged in\"}");
                    return true;
                }
                Map<String, String> form = MemberServer.form(ex.getRequestBody());
                if (path.equals("/payment/buy_subscription_plan/format/json"))
                    reply = ContentServer.wrap(buy(account, form));
                else if (path.equals("/payment/to_app/format/json"))
                    reply = ContentServer.wrap(order(account, form));
            }
        }
        if (reply == null)
            return false;
        ContentServer.send(ex, 200, reply.toString());
        return true;
    }

    /** The programme as ProgrammeItem reads it: titles, cast and synopsis in box_sets, posters, pay flags and tabs. */
    static JsonObject detail(JsonObject p) {
        String id = p.get("programme_id").getAsString();
        JsonObject item = p.deepCopy();
        item.remove("cast");
        item.addProperty("programme_path", p.get("path").getAsString());
        item.addProperty("primary_cat_id", p.get("main_cat_id").getAsString());
        item.addProperty("show_episode_no", 1);
        JsonObject boxSets = new JsonObject();
        boxSets.addProperty("en_title", p.get("title").getAsString());
        boxSets.addProperty("no_of_episode", p.get("number_of_episodes").getAsString());
        boxSets.add("casts", cast(p));
        JsonArray natures = new JsonArray();
        for (JsonElement c : ContentServer.data.getAsJsonArray("categories"))
            if (c.getAsJsonObject().get("id").getAsString().equals(p.get("main_cat_id").getAsString())) {
                item.addProperty("primary_cat_path", c.getAsJsonObject().get("path").getAsString());
                natures.add(object("name", c.getAsJsonObject().get("title_en").getAsString()));
            }
        boxSets.add("drama_natures", natures);
        boxSets.add("box_set_infos", array(object("language", "en", "write", p.get("description_short").getAsString())));
        boxSets.add("box_set_onairs", array(object("onair_at", p.get("first_time_onair").getAsString())));
        item.add("box_sets", boxSets);
        item.add("posters", array(urls(IMAGES + "programme/" + p.get("path").getAsString())));
        item.add("is_pay", array(new JsonPrimitive(passFor(id) == null ? 0 : 1)));
        JsonArray tabs = new JsonArray();
        for (String type : new String[]{"boxset_catchup", "boxset_vod", "bonus_short_clip"})
            if (videos(id, type).length > 0)
                tabs.add(object("item_type", type, "item_id", id));
        for (String[] bonus : new String[][]{{"cast", "bonus_cast"}, {"cast_map", "bonus_cast_map"}, {"photos", "bonus_photo"}})
            if (p.has(bonus[0]))
                tabs.add(object("item_type", bonus[1], "item_id", id));
        int latest = 0;
        for (JsonElement v : ContentServer.data.getAsJsonArray("videos"))
            if (v.getAsJsonObject().get("programme_id").getAsString().equals(id) && v.getAsJsonObject().has("episode_no"))
                latest = Math.max(latest, v.getAsJsonObject().get("episode_no").getAsInt());
        item.addProperty("episode_number", latest);
        item.addProperty("has_catchup", videos(id, "boxset_catchup").length > 0 ? 1 : 0);
        item.add("tabs", tabs);
        return item;
    }

    /**
     * One tab of a programme, from offset on and at most limit entries where the path gives them;
     * null (404) for a page past the last entry, which the app reads as the end of the tab.
     */
    static JsonObject tab(String type, String programmeId, String offset, String limit) {
        JsonObject p = find(programmeId);
        JsonArray list = new JsonArray();
        if (p == null || type == null)
            return null;
        switch (type) {
            case "boxset_vod":
            case "boxset_catchup":
                for (JsonObject v : videos(programmeId, type))
                    list.add(episode(v));
                break;
            case "bonus_short_clip":
                for (JsonObject v : videos(programmeId, type)) {
                    JsonObject group = null;
                    for (JsonElement g : list)
                        if (g.getAsJsonObject().get("en_title").getAsString().equals(v.get("group").getAsString()))
                            group = g.getAsJsonObject();
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("group_id", list.size() + 1);
                        group.addProperty("en_title", v.get("group").getAsString());
                        group.add("resource_container_infos", array(object("title", v.get("group").getAsString())));
                        group.add("videos", new JsonArray());
                        list.add(group);
                    }
                    JsonObject clip = media(v);
                    clip.addProperty("title", v.get("title").getAsString());
                    clip.add("resource_containers", array(containerOf(media(v))));
                    group.getAsJsonArray("videos").add(clip);
                }
                break;
            case "bonus_programme_related":
                for (JsonElement e : ContentServer.data.getAsJsonArray("programmes"))
                    if (e != p && e.getAsJsonObject().get("main_cat_id").equals(p.get("main_cat_id")))
                        list.add(ContentServer.item(e.getAsJsonObject()));
                break;
            case "tab_bonus_cast":
                list = cast(p);
                break;
            case "tab_bonus_cast_map":
                if (p.has("cast_map")) {
                    JsonObject map = new JsonObject();
                    map.add("images", array(urls(IMAGES + "programme/" + p.get("path").getAsString() + "_" + p.get("cast_map").getAsString())));
                    list.add(map);
                }
                break;
            case "tab_bonus_photo":
                if (p.has("photos")) {
                    JsonObject stage = object("resource_container_type", "stage_photo");
                    JsonArray images = new JsonArray();
                    for (JsonElement name : p.getAsJsonArray("photos")) {
                        JsonObject image = urls(IMAGES + "programme/" + p.get("path").getAsString() + "_" + name.getAsString());
                        image.addProperty("id", images.size() + 1);
                        images.add(image);
                    }
                    stage.add("images", images);
                    list.add(stage);
                }
                break;
            default:
                return null;
        }
        int from = offset == null ? 0 : Integer.parseInt(offset);
        if (from > 0 && from >= list.size())
            return null;
        return ContentServer.wrap(ContentServer.page(list, from, limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit)));
    }

    /** A video as the episode screen reads it: its type and programme, episode, opening time and chapters. */
    static JsonObject videoData(String id) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ContentServer.data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.get("id").getAsString().equals(id))
                continue;
            JsonObject data = new JsonObject();
            for (String field : new String[]{"id", "item_type", "programme_id", "episode_id", "opening_start_at"})
                if (v.has(field))
                    data.add(field, v.get(field));
            data.add("item_id", v.get("programme_id"));
            data.add("en_title", v.get("title"));
            if (v.has("chapters")) {
                JsonArray chapters = new JsonArray();
                for (JsonElement c : v.getAsJsonArray("chapters")) {
                    JsonObject chapter = new JsonObject();
                    chapter.add("in_time", c.getAsJsonObject().get("in_time"));
                    chapter.add("chapter_infos", array(object("language", "en", "title", c.getAsJsonObject().get("title").getAsString())));
                    chapters.add(chapter);
                }
                data.add("chapters", chapters);
            }
            list.add(data);
        }
        return ContentServer.wrap(list);
    }

    /** The pass that covers the programme: held by the member ("pooled", with the time left), on sale ("available") or none ("free"). */
    static JsonObject pooledStatus(String programmeId, JsonObject account) throws Exception {
        JsonObject status = new JsonObject();
        status.addProperty("programme_id", programmeId);
        JsonObject pass = passFor(programmeId);
        if (pass == null) {
            status.addProperty("pooled_status", "free");
            return ContentServer.wrap(array(status));
        }
        JsonObject purchase = AccountServer.purchase(account, programmeId);
        long remaining = purchase == null ? 0 : AccountServer.remaining(purchase);
        status.addProperty("pooled_status", remaining > 0 ? "pooled" : "available");
        status.addProperty("remain_time", Math.max(remaining, 0));
        status.addProperty("display_remain_time", remaining > 0);
        status.add("coin_price", pass.get("coin_price"));
        status.add("subscription_item_id", pass.get("subscription_item_id"));
        status.add("subscription_item_type", pass.get("subscription_item_type"));
        status.add("subscription_item_name", pass.get("name"));
        status.add("android_phone_purchase_id", pass.get("android_phone_purchase_id"));
        status.add("android_tablet_purchase_id", pass.get("android_tablet_purchase_id"));
        return ContentServer.wrap(array(status));
    }

    /**
     * The video's links by quality and audio, and its subtitles; or the refusal the app scans the
     * body for: "Not Allow" for a "t" header that is not the time's CRC, "Not Exist" for an
     * unknown video, "Expired" when the member's pass for a paid video has lapsed and "Not
     * Entitled" when the member holds none.
     */
    static JsonObject videoPath(String id, String time, String t, JsonObject account) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(String.valueOf(time).getBytes("UTF-8"));
        if (t == null || !t.equals(String.format("%08x", crc.getValue())))
            return object("error_msg", "Not Allow");
        JsonObject v = null;
        for (JsonElement e : ContentServer.data.getAsJsonArray("videos"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                v = e.getAsJsonObject();
        if (v == null)
            return object("error_msg", "Not Exist");
        String programmeId = v.get("programme_id").getAsString();
        boolean paid = v.get("item_type").getAsString().equals("boxset_vod") && passFor(programmeId) != null;
        if (paid) {
            JsonObject purchase = AccountServer.purchase(account, programmeId);
            if (purchase == null)
                return object("error_msg", "Not Entitled");
            if (AccountServer.remaining(purchase) <= 0)
                return object("error_msg", "Expired");
        }
        JsonObject path = new JsonObject();
        path.addProperty("is_pay", paid ? 1 : 0);
        path.addProperty("is_drm", false);
        path.addProperty("drm_type", "plain");
        path.addProperty("protocol", "hls");
        JsonObject profiles = new JsonObject();
        for (JsonElement quality : ContentServer.data.getAsJsonArray("qualities")) {
            JsonObject audio = new JsonObject();
            for (JsonElement language : v.getAsJsonArray("audio"))
                audio.addProperty(language.getAsString(), MEDIA + id + "/" + quality.getAsString() + "_" + language.getAsString() + ".m3u8");
            profiles.add(quality.getAsString(), audio);
        }
        path.add("profiles", profiles);
        JsonObject subtitle = new JsonObject();
        for (JsonElement language : v.getAsJsonArray("subtitles"))
            subtitle.addProperty(language.getAsString(), MEDIA + id + "/" + language.getAsString() + ".vtt");
        path.add("subtitle", subtitle);
        return path;
    }

    /**
     * payment/buy_subscription_plan with payment_gateway=coin: the pass's price comes off the
     * member's coins and the purchase is recorded from now for the pass's days; a short balance or
     * an unknown pass gets a status and error_msg instead.
     */
    static JsonObject buy(JsonObject account, Map<String, String> form) {
        JsonObject pass = pass(form.get("subscription_item_id"));
        if (!"coin".equals(form.get("payment_gateway")))
            return status(400, "Only coins are taken here.");
        if (pass == null)
            return status(404, "No such pass.");
        int price = pass.get("coin_price").getAsInt(), coins = AccountServer.coins(account);
        if (coins < price)
            return status(402, "Not enough coins: " + pass.get("name").getAsString() + " costs " + price + ", the balance is " + coins + ".");
        long now = System.currentTimeMillis();
        JsonObject purchase = new JsonObject();
        purchase.add("subscription_item_id", pass.get("subscription_item_id"));
        purchase.addProperty("reference_number", reference(account, "C"));
        purchase.addProperty("payment_gateway", "coin");
        purchase.addProperty("coin_price", price);
        purchase.addProperty("bought_at", AccountServer.time(now));
        purchase.addProperty("expire_at", AccountServer.time(now + pass.get("days").getAsLong() * 24 * 3600 * 1000));
        account.getAsJsonArray("purchases").add(purchase);
        AccountServer.spend(account, price, pass.get("name").getAsString(), purchase.get("reference_number").getAsString());
        JsonObject reply = status(200, null);
        reply.add("req_reference_number", purchase.get("reference_number"));
        return reply;
    }

    /** payment/to_app: a store order for the pass, recorded unpaid (status 202) until a store pays it, which none here does. */
    static JsonObject order(JsonObject account, Map<String, String> form) {
        JsonObject pass = pass(form.get("subscription_item_id"));
        if (pass == null)
            return status(404, "No such pass.");
        if (!account.has("orders"))
            account.add("orders", new JsonArray());
        JsonObject order = new JsonObject();
        order.addProperty("reference_number", reference(account, "G"));
        order.add("subscription_item_id", pass.get("subscription_item_id"));
        order.addProperty("payment_gateway", form.get("payment_gateway"));
        order.addProperty("paid", false);
        order.addProperty("ordered_at", AccountServer.time(System.currentTimeMillis()));
        account.getAsJsonArray("orders").add(order);
        JsonObject reply = status(202, null);
        reply.add("reference_number", order.get("reference_number"));
        return reply;
    }

    static String reference(JsonObject account, String prefix) {
        int count = account.getAsJsonArray("purchases").size() + (account.has("orders") ? account.getAsJsonArray("orders").size() : 0);
        return String.format("%s%s%04d", prefix, account.get("member_id").getAsString(), count + 1);
    }

    /** One episode of a tab: its number, expiry, episode info and its video with images. */
    static JsonObject episode(JsonObject v) {
        JsonObject entry = new JsonObject();
        entry.add("episode_no", v.get("episode_no"));
        if (v.has("expire_at"))
            entry.add("expire_at", v.get("expire_at"));
        JsonObject info = object("language", "en", "title", v.get("title").getAsString(), "synopsis", v.get("synopsis").getAsString(),
                "episode", v.get("episode_no").getAsString());
        info.add("episode_id", v.get("episode_id"));
        entry.add("episode_infos", array(info));
        entry.add("resource_containers", array(containerOf(media(v))));
        return entry;
    }

    /** A video's id, duration, images and titles. */
    static JsonObject media(JsonObject v) {
        JsonObject video = new JsonObject();
        video.add("id", v.get("id"));
        video.add("duration", v.get("duration"));
        video.add("images", array(urls(IMAGES + "video/" + v.get("id").getAsString())));
        video.add("video_infos", array(object("language", "en", "title", v.get("title").getAsString())));
        return video;
    }

    static JsonObject containerOf(JsonObject video) {
        JsonObject container = new JsonObject();
        container.add("videos", array(video));
        return container;
    }

    /** Cast entries as the app reads them: artiste names, the role's name and story, and a head photo. */
    static JsonArray cast(JsonObject p) {
        JsonArray casts = new JsonArray();
        if (!p.has("cast"))
            return casts;
        for (JsonElement e : p.getAsJsonArray("cast")) {
            JsonObject c = e.getAsJsonObject(), entry = new JsonObject();
            entry.add("age", c.get("age"));
            entry.add("gender", c.get("gender"));
            JsonObject artiste = new JsonObject();
            artiste.add("artiste_infos", array(object("name", c.get("artiste").getAsString(), "language", "en")));
            entry.add("artistes", array(artiste));
            JsonObject role = object("name", c.get("role").getAsString(), "language", "en");
            role.addProperty("id", casts.size() + 1);
            for (String field : new String[]{"history", "occupation", "personality"})
                role.add(field, c.get(field));
            entry.add("cast_infos", array(role));
            JsonObject photo = object("resource_container_type", "head_photo");
            photo.add("images", array(urls(IMAGES + "artiste/" + c.get("artiste").getAsString().toLowerCase().replace(' ', '-'))));
            entry.add("resource_containers", array(photo));
            casts.add(entry);
        }
        return casts;
    }

    static JsonObject[] videos(String programmeId, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ContentServer.data.getAsJsonArray("videos"))
            if (e.getAsJsonObject().get("programme_id").getAsString().equals(programmeId) && e.getAsJsonObject().get("item_type").getAsString().equals(type))
                list.add(e.getAsJsonObject());
        return list.toArray(new JsonObject[0]);
    }

    static JsonObject find(String programmeId) {
        for (JsonElement p : ContentServer.data.getAsJsonArray("programmes"))
            if (p.getAsJsonObject().get("programme_id").getAsString().equals(programmeId))
                return p.getAsJsonObject();
        return null;
    }

    static JsonObject pass(String id) {
        for (JsonElement p : ContentServer.data.getAsJsonArray("passes"))
            if (p.getAsJsonObject().get("subscription_item_id").getAsString().equals(id))
                return p.getAsJsonObject();
        return null;
    }

    static JsonObject passFor(String programmeId) {
        for (JsonElement p : ContentServer.data.getAsJsonArray("passes"))
            if (p.getAsJsonObject().getAsJsonArray("programmes").contains(new JsonPrimitive(programmeId)))
                return p.getAsJsonObject();
        return null;
    }

    /** The path segment after the given name ("/id/12" gives "12"), or null. */
    static String segment(String path, String name) {
        String[] parts = path.split("/");
        for (int i = 0; i + 1 < parts.length; i++)
            if (parts[i].equals(name))
                return parts[i + 1];
        return null;
    }

    static JsonObject urls(String base) {
        JsonObject urls = new JsonObject();
        for (String size : new String[]{"ori", "200", "128"})
            urls.addProperty(size, base + "_" + size + ".jpg");
        JsonObject image = new JsonObject();
        image.add("urls", urls);
        return image;
    }

    /** An object of the given names and string values, in pairs. */
    static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            object.addProperty(pairs[i], pairs[i + 1]);
        return object;
    }

    static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (message != null)
            reply.addProperty("error_msg", message);
        return reply;
    }

    static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
