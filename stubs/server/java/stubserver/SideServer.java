package stubserver;

import static stubserver.ContentServer.data;
import static stubserver.ContentServer.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's side hosts, reached through ContentServer's Host dispatch (http on 80):
 * the image host (img.videoapp.example: one solid-colour placeholder, stubs/server/data/placeholder.png,
 * for any path), the widget's live channels (tools.streaming.example) and their schedules
 * (epg.broadcaster.example), the survey config (api.survey.broadcaster.example) and the media
 * API's heartbeat (api.he.broadcaster.example). Channels, schedules and surveys come from
 * stubs/server/data/content.json; the heartbeat is worked out from the beats it has been sent.
 */
public class SideServer {
    static final String IMAGES = "img.videoapp.example";
    static final String PLACEHOLDER = "stubs/server/data/placeholder.png";

    /** By member: the device whose beats count now, when its playing lapses, and the devices it replaced. */
    static final Map<String, String> playing = new HashMap<>();
    static final Map<String, Long> lapses = new HashMap<>();
    static final Map<String, Set<String>> replaced = new HashMap<>();

    static void image(HttpExchange ex) throws Exception {
        byte[] png = Files.readAllBytes(Paths.get(PLACEHOLDER));
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        OutputStream out = ex.getResponseBody();
        out.write(png);
        out.close();
    }

    static JsonElement handle(String host, String path, Map<String, List<String>> q) {
        if (host.equals("tools.streaming.example") && path.equals("/api/live/androidhd/json")) {
            JsonArray channels = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("live_channels")) {
                JsonObject channel = c.getAsJsonObject().deepCopy();
                channel.remove("schedule");
                channel.addProperty("banner", "http://" + IMAGES + "/channel/" + channel.getAsJsonObject("ad").get("channel").getAsString() + ".jpg");
                channels.add(channel);
            }
            return ContentServer.wrap(channels);
        }
        if (host.equals("epg.broadcaster.example") && path.equals("/2.1/epg_schedule.php"))
            return schedule(one(q, "channel"), Long.parseLong(one(q, "st")));
        if (host.equals("api.survey.broadcaster.example") && path.equals("/mytv/config.php")) {
            JsonArray surveys = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("surveys"))
                if (ContentServer.listed(s.getAsJsonObject(), "os", q.get("os")) && ContentServer.listed(s.getAsJsonObject(), "device", q.get("device"))
                        && ContentServer.listed(s.getAsJsonObject(), "ver", q.get("ver")))
                    surveys.add(s);
            JsonObject reply = new JsonObject();
            reply.add("survey", surveys);
            return reply;
        }
        if (host.equals("api.he.broadcaster.example") && path.equals("/video/heartbeat")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", beat(one(q, "token"), one(q, "uuid"), Long.parseLong(one(q, "interval"))));
            return reply;
        }
        return null;
    }

    /**
     * The programmes of the channel (by its schedule letter) that start on the day of st (seconds),
     * with the first one of the next day, where the day's last one ends.
     */
    static JsonObject schedule(String letter, long st) {
        JsonArray programmes = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("live_channels")) {
            if (!c.getAsJsonObject().get("schedule_letter").getAsString().equals(letter))
                continue;
            LocalDate day = new Date(st * 1000).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            JsonArray slots = c.getAsJsonObject().getAsJsonArray("schedule");
            for (int i = 0; i <= slots.size(); i++) {
                JsonObject slot = slots.get(i % slots.size()).getAsJsonObject();
                LocalDate on = i < slots.size() ? day : day.plusDays(1);
                long start = on.atTime(LocalTime.parse(slot.get("time").getAsString())).atZone(ZoneId.systemDefault()).toEpochSecond();
                JsonObject programme = slot.deepCopy();
                programme.remove("time");
                programme.addProperty("start_timestamp", String.valueOf(start));
                programme.addProperty("start_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start * 1000)));
                programmes.add(programme);
            }
        }
        JsonObject channel = new JsonObject();
        channel.add("programme", programmes);
        JsonObject reply = new JsonObject();
        reply.add("channel", channel);
        return reply;
    }

    /**
     * One member plays on one device: a device's beats are OK until another device of the member
     * beats; then that newer device plays, and the replaced one is kicked out on its next beat.
     * A device that misses two intervals of beats gives way to any of the member's devices. The
     * member is the session's (MemberServer) or, for a token it does not know, the token itself.
     */
    static synchronized String beat(String token, String uuid, long interval) {
        JsonObject session;
        synchronized (MemberServer.class) {
            session = MemberServer.sessions.get(token);
        }
        String member = session == null ? token : session.get("member_id").getAsString();
        String current = playing.get(member);
        Set<String> gone = replaced.computeIfAbsent(member, m -> new HashSet<>());
        long now = System.currentTimeMillis();
        if (current != null && !current.equals(uuid) && now <= lapses.get(member) && gone.contains(uuid))
            return "KICK_OUT";
        if (current != null && !current.equals(uuid))
            gone.add(current);
        gone.remove(uuid);
        playing.put(member, uuid);
        lapses.put(member, now + 2 * interval);
        return "OK";
    }
}
