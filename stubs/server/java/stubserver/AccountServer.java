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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the per-member routes of the content API (api.streaming.example): favourites and
 * watch history (GET lists, PUT adds, DELETE removes), the coin balance and transactions, the
 * purchase history, and the pass plans on sale. A member is found by the session token of the
 * request's "token" header, as MemberServer issued it; a request with no or an unknown token is
 * refused with HTTP 401. Accounts are kept in memory, seeded from stubs/server/data/accounts.json
 * (a member it does not name starts empty); the coins are the sum of the member's transactions,
 * and ProgrammeServer's payment host adds to them. A programme whose end_time in
 * stubs/server/data/content.json has passed is flagged expired in both lists.
 */
public class AccountServer {
    static final String DATA = "stubs/server/data/accounts.json";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    static final String SETTINGS = "/rest_app_user_settings_api/";
    static final String SUBSCRIPTION = "/rest_app_user_subscription_api/";

    static JsonObject accounts;

    /** Answers the request and returns true when the route is one of these. */
    static boolean handle(HttpExchange ex, String host, String path, Map<String, List<String>> q) throws Exception {
        if (!host.equals(ProgrammeServer.HOST))
            return false;
        JsonElement reply;
        synchronized (AccountServer.class) {
            if (path.equals("/rest_user_subscription_api/get_major_pass_plans/format/json"))
                reply = plans(ContentServer.one(q, "platform"), ContentServer.one(q, "code"));
            else if (path.startsWith(SETTINGS) || path.startsWith(SUBSCRIPTION + "gocoin_") || path.startsWith(SUBSCRIPTION + "purchase_history/")) {
                JsonObject account = account(ex);
                if (account == null) {
                    ContentServer.send(ex, 401, "{\"error_msg\":\"Not logged in\"}");
                    return true;
                }
                String method = ex.getRequestMethod();
                Map<String, String> form = MemberServer.form(ex.getRequestBody());
                switch (path) {
                    case SETTINGS + "favorites/format/json":
                        reply = favourites(account, method, ContentServer.one(q, "programme_id"));
                        break;
                    case SETTINGS + "history/format/json":
                        reply = history(account, method, form, ContentServer.one(q, "episode_id"));
                        break;
                    case SUBSCRIPTION + "gocoin_balance/format/json":
                        reply = balance(account);
                        break;
                    case SUBSCRIPTION + "gocoin_transaction/format/json":
                        JsonObject transactions = new JsonObject();
                        transactions.add("transactions", newestFirst(account.getAsJsonArray("transactions")));
                        reply = transactions;
                        break;
                    case SUBSCRIPTION + "purchase_history/format/json":
                        reply = purchases(account, ContentServer.number(q, "limit", Integer.MAX_VALUE));
                        break;
                    default:
                        return false;
                }
                reply = ContentServer.wrap(reply);
            } else
                return false;
        }
        ContentServer.send(ex, 200, reply.toString());
        return true;
    }

    /** The member's favourite programmes as list items; PUT adds the programme, DELETE removes it. */
    static JsonArray favourites(JsonObject account, String method, String programmeId) {
        JsonArray ids = account.getAsJsonArray("favourites");
        if (method.equals("PUT") && ProgrammeServer.find(programmeId) != null && !ids.contains(new JsonPrimitive(programmeId)))
            ids.add(programmeId);
        if (method.equals("DELETE"))
            ids.remove(new JsonPrimitive(programmeId));
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = ProgrammeServer.find(id.getAsString()), item = ContentServer.item(p);
            item.addProperty("programme_path", p.get("path").getAsString());
            item.addProperty("is_pay", ProgrammeServer.passFor(id.getAsString()) == null ? 0 : 1);
            if (p.has("end_time"))
                item.add("sys_programme_end_time", p.get("end_time"));
            list.add(item);
        }
        return list;
    }

    /**
     * The member's watch history, latest first: PUT records the posted history_item[0][...]
     * fields, one entry a video; DELETE removes the episode's entries.
     */
    static JsonArray history(JsonObject account, String method, Map<String, String> form, String episodeId) throws Exception {
        JsonArray entries = account.getAsJsonArray("history");
        if (method.equals("PUT") && form.containsKey("history_item[0][video_id]")) {
            JsonObject entry = new JsonObject();
            for (Map.Entry<String, String> field : form.entrySet())
                if (field.getKey().startsWith("history_item[0]["))
                    entry.addProperty(field.getKey().substring(16, field.getKey().length() - 1), field.getValue());
            remove(entries, "video_id", entry.get("video_id").getAsString());
            entries.add(entry);
        }
        if (method.equals("DELETE"))
            remove(entries, "episode_id", episodeId);
        JsonArray list = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            JsonObject p = ProgrammeServer.find(entry.get("programme_id").getAsString());
            entry.addProperty("is_expired", p != null && p.has("end_time") && ended(p.get("end_time").getAsString()) ? 1 : 0);
            list.add(entry);
        }
        List<JsonElement> sorted = list.asList();
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("last_seen_time").getAsLong(), a.getAsJsonObject().get("last_seen_time").getAsLong()));
        return list;
    }

    /** The coins, all usable this year and next (they do not lapse), and the time of the last transaction. */
    static JsonObject balance(JsonObject account) {
        int coins = coins(account);
        JsonObject balance = new JsonObject();
        balance.addProperty("balance_total", coins);
        balance.addProperty("balance_current_year", coins);
        balance.addProperty("balance_next_year", coins);
        JsonArray transactions = newestFirst(account.getAsJsonArray("transactions"));
        if (transactions.size() > 0)
            balance.add("last_tran_date", transactions.get(0).getAsJsonObject().get("transaction_time"));
        return balance;
    }

    /** The passes bought, latest first and at most limit of them, with their price and the seconds left. */
    static JsonArray purchases(JsonObject account, int limit) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement e : account.getAsJsonArray("purchases")) {
            JsonObject purchase = e.getAsJsonObject(), pass = ProgrammeServer.pass(purchase.get("subscription_item_id").getAsString());
            JsonObject item = ProgrammeServer.object("name", pass.get("name").getAsString(), "subscription_item_name", pass.get("name").getAsString(),
                    "subscription_item_type", pass.get("subscription_item_type").getAsString(), "transaction_date", purchase.get("bought_at").getAsString(),
                    "reference_number", purchase.get("reference_number").getAsString(), "payment_gateway", purchase.get("payment_gateway").getAsString(),
                    "programme_id", pass.getAsJsonArray("programmes").get(0).getAsString(),
                    "poster_image", ContentServer.image(ProgrammeServer.find(pass.getAsJsonArray("programmes").get(0).getAsString()), "200"));
            item.add("price", purchase.get("coin_price"));
            item.addProperty("remain_time", Math.max(remaining(purchase), 0));
            list.add(item);
        }
        return ContentServer.page(newestFirst(list), 0, limit);
    }

    /** The passes on sale for the platform under the code, as plans at their store price (HKD). */
    static JsonArray plans(String platform, String code) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ContentServer.data.getAsJsonArray("passes")) {
            JsonObject pass = e.getAsJsonObject();
            if (pass.get("code").getAsString().equals(code) && pass.getAsJsonArray("platforms").contains(new JsonPrimitive(String.valueOf(platform))))
                list.add(ProgrammeServer.object("item_type", pass.get("subscription_item_type").getAsString(),
                        "subscription_pass_id", pass.get("subscription_item_id").getAsString(), "subscription_pass_name", pass.get("name").getAsString(),
                        "subscription_plan_name", pass.get("name").getAsString(), "subscription_pass_description", pass.get("description").getAsString(),
                        "subscription_pass_original_price", pass.get("price").getAsString(), "subscription_pass_selling_price", pass.get("price").getAsString(),
                        "subscription_pass_period", pass.get("days").getAsString(), "subscription_pass_period_unit", "day"));
        }
        return list;
    }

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
            for (String list : new String[]{"transactions", "purchases", "favourites", "history"})
                account.add(list, new JsonArray());
            accounts.add(id, account);
        }
        JsonObject account = accounts.getAsJsonObject(id);
        account.addProperty("member_id", id);
        return account;
    }

    /** The coins the member holds: top-ups less what was spent. */
    static int coins(JsonObject account) {
        int coins = 0;
        for (JsonElement t : account.getAsJsonArray("transactions"))
            coins += (t.getAsJsonObject().get("tran_type").getAsString().equals("deduct") ? -1 : 1) * t.getAsJsonObject().get("tran_amount").getAsInt();
        return coins;
    }

    /** Records coins spent on the named item, with its reference number. */
    static void spend(JsonObject account, int amount, String name, String reference) {
        JsonArray transactions = account.getAsJsonArray("transactions");
        JsonObject transaction = ProgrammeServer.object("transaction_time", time(System.currentTimeMillis()), "tran_type", "deduct",
                "tran_amount", String.valueOf(amount), "action", "buy_pass", "remark", reference);
        transaction.addProperty("transaction_id", transactions.size() + 1);
        transaction.add("action_info", ProgrammeServer.object("name", name));
        transactions.add(transaction);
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

    static boolean ended(String time) throws Exception {
        return new SimpleDateFormat(TIME).parse(time).getTime() < System.currentTimeMillis();
    }

    static String time(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    /** A copy of the list in reverse order: the entries are kept oldest first. */
    static JsonArray newestFirst(JsonArray list) {
        JsonArray reversed = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--)
            reversed.add(list.get(i));
        return reversed;
    }

    static void remove(JsonArray entries, String field, String value) {
        for (Iterator<JsonElement> it = entries.iterator(); it.hasNext(); )
            if (it.next().getAsJsonObject().get(field).getAsString().equals(value))
                it.remove();
    }
}
