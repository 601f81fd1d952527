package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the member accounts behind the content and payment APIs: per member (found by the
 * session token of the request's "token" header, as MemberServer issued it) the coins held and the
 * passes bought, kept in memory and seeded from stubs/server/data/accounts.json. A member the data
 * file does not name starts with no coins.
 */
public class AccountServer {
    static final String DATA = "stubs/server/data/accounts.json";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static JsonObject accounts;

    /** The account of the member whose session the request's token names; null for a guest or an unknown token. */
    static synchronized JsonObject account(HttpExchange ex) throws Exception {
        if (accounts == null)
            accounts = JsonParser.parseReader(new InputStreamReader(new FileInputStream(DATA), "UTF-8")).getAsJsonObject().getAsJsonObject("accounts");
        JsonObject member;
        synchronized (MemberServer.class) {
            member = MemberServer.sessions.get(ex.getRequestHeaders().getFirst("token"));
        }
        if (member == null)
            return null;
        String id = member.get("member_id").getAsString();
        if (!accounts.has(id)) {
            JsonObject account = new JsonObject();
            account.addProperty("coins", 0);
            account.add("purchases", new JsonArray());
            accounts.add(id, account);
        }
        JsonObject account = accounts.getAsJsonObject(id);
        account.addProperty("member_id", id);
        return account;
    }

    /** The member's latest purchase of a pass that covers the programme, or null. */
    static JsonObject purchase(JsonObject account, String programmeId) {
        JsonObject latest = null;
        if (account != null)
            for (JsonElement p : account.getAsJsonArray("purchases")) {
                JsonObject pass = ProgrammeServer.pass(p.getAsJsonObject().get("subscription_item_id").getAsString());
                if (pass != null && pass.getAsJsonArray("programmes").contains(new JsonPrimitive(programmeId))
                        && (latest == null || p.getAsJsonObject().get("expire_at").getAsString().compareTo(latest.get("expire_at").getAsString()) > 0))
                    latest = p.getAsJsonObject();
            }
        return latest;
    }

    /** Seconds from now to the purchase's end; 0 or less once it has lapsed. */
    static long remaining(JsonObject purchase) throws Exception {
        return (new SimpleDateFormat(TIME).parse(purchase.get("expire_at").getAsString()).getTime() - System.currentTimeMillis()) / 1000;
    }

    static String time(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }
}
