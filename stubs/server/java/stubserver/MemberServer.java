package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stands in for the membership API (api.member.broadcaster.example, https on 443, path prefix
 * /v2), reached through ContentServer's Host dispatch: user.php (register, read and update a
 * member), session.php (log in and out), sms.php (send a code), sns.php (bind a Facebook token)
 * and forget_password.php. Members live in memory, seeded from stubs/server/data/members.json;
 * credentials come RSA-OAEP sealed and are opened with stubs/server/member_private_key.pem. Every
 * answer is HTTP 200 with a JSON body; a refusal carries an error_code as the app's ErrorCode
 * lists it.
 */
public class MemberServer {
    static final String HOST = "api.member.broadcaster.example";
    static final String DATA = "stubs/server/data/members.json";
    static final String KEY = "stubs/server/member_private_key.pem";
    static final String TOKEN = "Tvb-Membership-Token";

    static List<JsonElement> members;
    static String smsCode;
    static PrivateKey key;
    static final Map<String, JsonObject> sessions = new HashMap<>();
    /** Codes sent by SMS, by area code and number. */
    static final Map<String, String> sent = new HashMap<>();

    static synchronized JsonObject handle(HttpExchange ex, String path) throws Exception {
        if (members == null) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(new FileInputStream(DATA), "UTF-8")).getAsJsonObject();
            members = data.getAsJsonArray("members").asList();
            smsCode = data.get("sms_code").getAsString();
            String pem = new String(Files.readAllBytes(Paths.get(KEY)), "US-ASCII").replaceAll("-----[A-Z ]+-----|\\s", "");
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
        String method = ex.getRequestMethod();
        Map<String, String> form = form(ex.getRequestBody());
        JsonObject member = sessions.get(ex.getRequestHeaders().getFirst(TOKEN));
        switch (method + " " + path) {
            case "POST /v2/session.php":
                return login(form);
            case "DELETE /v2/session.php":
                if (member == null)
                    return error("2040201");
                sessions.remove(ex.getRequestHeaders().getFirst(TOKEN));
                return success();
            case "GET /v2/user.php":
                return member == null ? error("1010201") : info(member, null);
            case "POST /v2/user.php":
                return register(form);
            case "PUT /v2/user.php":
                return member == null ? error("1030201") : update(member, form, ex.getRequestHeaders().getFirst(TOKEN));
            case "POST /v2/sms.php":
                return sms(form, member, ex.getRequestHeaders().getFirst(TOKEN));
            case "POST /v2/sns.php":
                return bind(form, member);
            case "POST /v2/forget_password.php":
                return forgetPassword(form);
            case "PUT /v2/forget_password.php":
                return resetPassword(form);
            default:
                return null;
        }
    }

    /** Opens the sealed credentials: the plain fields, then the password, then the timestamp. */
    static String password(Map<String, String> form, String prefix) {
        String hmac = form.get("hmac"), timestamp = form.get("timestamp");
        if (hmac == null || timestamp == null)
            return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String sealed = new String(cipher.doFinal(Base64.getMimeDecoder().decode(hmac)), "UTF-8");
            if (sealed.startsWith(prefix) && sealed.endsWith(timestamp))
                return sealed.substring(prefix.length(), sealed.length() - timestamp.length());
        } catch (Exception e) {
            // a seal that does not open is a failed login
        }
        return null;
    }

    static JsonObject login(Map<String, String> form) {
        boolean byEmail = form.containsKey("email");
        if (!byEmail && !(form.containsKey("area_code") && form.containsKey("mobile_phone")) || !form.containsKey("hmac"))
            return error("2020101");
        JsonObject member = byEmail ? find("email", form.get("email")) : findMobile(form.get("area_code"), form.get("mobile_phone"));
        String password = password(form, byEmail ? form.get("email") : form.get("area_code") + form.get("mobile_phone"));
        if (member == null || password == null || !password.equals(member.get("password").getAsString()))
            return error("2020201");
        String token = UUID.randomUUID().toString();
        sessions.put(token, member);
        member.addProperty("last_login_date", now());
        return info(member, token);
    }

    static JsonObject register(Map<String, String> form) {
        String email = form.get("email"), area = form.get("area_code"), mobile = form.get("mobile_phone");
        boolean byEmail = email != null;
        if (!byEmail && (area == null || mobile == null))
            return error("1020101");
        if (byEmail ? find("email", email) != null : findMobile(area, mobile) != null)
            return error(byEmail ? "1020201" : "1020301");
        if (!byEmail && !codeMatches(area + mobile, form.get("sms_code")))
            return error("1020401");
        String password = password(form, byEmail ? email : area + mobile);
        if (password == null || password.isEmpty())
            return error("1020101");
        JsonObject member = new JsonObject();
        member.addProperty("member_id", String.valueOf(100001 + members.size()));
        member.addProperty("login_id", byEmail ? email : area + mobile);
        member.addProperty("email", byEmail ? email : "");
        member.addProperty("password", password);
        member.addProperty("nickname", "");
        member.addProperty("birthday", "0000-00-00");
        member.addProperty("area_code", byEmail ? "" : area);
        member.addProperty("mobile_phone", byEmail ? "" : mobile);
        member.addProperty("lang", form.get("language"));
        member.addProperty("is_subscribe", form.get("subscribe"));
        // an e-mail waits for its confirmation (status 9, e-mail status 1); a number came verified by SMS
        member.addProperty("status", byEmail ? "9" : "2");
        member.addProperty("email_status", byEmail ? "1" : "0");
        member.addProperty("mobile_status", byEmail ? "0" : "2");
        member.addProperty("fb_map_time", "0000-00-00 00:00:00");
        member.addProperty("join_date", now());
        members.add(member);
        String token = UUID.randomUUID().toString();
        sessions.put(token, member);
        return info(member, token);
    }

    static JsonObject update(JsonObject member, Map<String, String> form, String token) {
        String email = form.get("email"), mobile = form.get("mobile_phone"), nickname = form.get("nickname");
        if (email != null && !email.equals(member.get("email").getAsString())) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return error("1030302");
            if (find("email", email) != null)
                return error("1030303");
            member.addProperty("email", email);
            member.addProperty("email_status", "1");
        }
        if (mobile != null) {
            String area = form.containsKey("area_code") ? form.get("area_code") : "";
            if (!mobile.matches("\\d{6,}"))
                return error("1030402");
            JsonObject holder = findMobile(area, mobile);
            if (holder != null && holder != member)
                return error("1030401");
            if (!codeMatches(area + mobile, form.get("sms_code")))
                return error("1030501");
            member.addProperty("area_code", area);
            member.addProperty("mobile_phone", mobile);
            member.addProperty("mobile_status", "2");
        }
        if (nickname != null && !nickname.equals(member.get("nickname").getAsString())) {
            for (JsonElement m : members)
                if (m != member && nickname.equalsIgnoreCase(m.getAsJsonObject().get("nickname").getAsString()))
                    return error("1030705");
            member.addProperty("nickname", nickname);
        }
        if (form.containsKey("password_new")) {
            if (!member.get("password").getAsString().equals(form.get("password_old")))
                return error("1030801");
            if (!form.get("password_new").equals(form.get("password_new_repeat")))
                return error("1030802");
            if (form.get("password_new").length() < 6)
                return error("1030803");
            member.addProperty("password", form.get("password_new"));
        }
        if (form.containsKey("birth_y") || form.containsKey("birth_m") || form.containsKey("birth_d"))
            member.addProperty("birthday", part(form, "birth_y", "0000") + "-" + part(form, "birth_m", "00") + "-" + part(form, "birth_d", "00"));
        for (String field : new String[]{"first_name", "last_name", "gender", "country", "education", "income", "interest", "occupation", "is_subscribe", "lang"})
            if (form.containsKey(field))
                member.addProperty(field, form.get(field));
        member.addProperty("last_update_date", now());
        return info(member, token);
    }

    static JsonObject sms(Map<String, String> form, JsonObject member, String token) {
        String area = form.get("area_code"), mobile = form.get("mobile_phone");
        if (area == null || mobile == null)
            return error("3020101");
        if (token != null && member == null)
            return error("3020401");
        if (!mobile.matches("\\d{6,}"))
            return error("3020301");
        JsonObject holder = findMobile(area, mobile);
        if (holder != null && holder != member)
            return error("3020302");
        // No text message is sent here. The code stored for the number is always the fixed
        // sms_code from members.json, and register, update and resetPassword later compare against
        // it.
        sent.put(area + mobile, smsCode);
        return success();
    }

    static JsonObject bind(Map<String, String> form, JsonObject member) {
        if (member == null)
            return error("5020401");
        if (!"facebook".equals(form.get("provider")))
            return error("5020201");
        if (form.get("access_token") == null)
            return error("5020301");
        if (!"0000-00-00 00:00:00".equals(member.get("fb_map_time").getAsString()))
            return error("5020402");
        member.addProperty("fb_map_time", now());
        for (Map.Entry<String, JsonObject> session : sessions.entrySet())
            if (session.getValue() == member)
                return info(member, session.getKey());
        return null;
    }

    static JsonObject forgetPassword(Map<String, String> form) {
        String email = form.get("email"), area = form.get("area_code"), mobile = form.get("mobile_phone");
        if (email != null) {
            if (!email.contains("@"))
                return error("4020201");
            return find("email", email) == null ? error("4020202") : success();
        }
        if (area == null || mobile == null)
            return error("4020101");
        if (findMobile(area, mobile) == null)
            return error("4020302");
        // As in sms(), nothing is texted, and the fixed sms_code is recorded as the code sent to
        // this number.
        sent.put(area + mobile, smsCode);
        return success();
    }

    static JsonObject resetPassword(Map<String, String> form) {
        String area = form.get("area_code"), mobile = form.get("mobile_phone"), password = form.get("password");
        if (area == null || mobile == null || form.get("sms_code") == null)
            return error("4030101");
        JsonObject member = findMobile(area, mobile);
        if (member == null)
            return error("4030301");
        if (!codeMatches(area + mobile, form.get("sms_code")))
            return error("4030401");
        if (password == null || password.length() < 6)
            return error("4030201");
        member.addProperty("password", password);
        sent.remove(area + mobile);
        return success();
    }

    static boolean codeMatches(String number, String code) {
        return code != null && code.equals(sent.get(number));
    }

    static JsonObject find(String field, String value) {
        for (JsonElement m : members)
            if (value != null && value.equalsIgnoreCase(m.getAsJsonObject().get(field).getAsString()))
                return m.getAsJsonObject();
        return null;
    }

    static JsonObject findMobile(String area, String mobile) {
        for (JsonElement m : members) {
            JsonObject member = m.getAsJsonObject();
            if (mobile != null && !mobile.isEmpty() && mobile.equals(member.get("mobile_phone").getAsString())
                    && member.get("area_code").getAsString().equals(area))
                return member;
        }
        return null;
    }

    /** The member as the app reads it (no password), with the session token where there is one. */
    static JsonObject info(JsonObject member, String token) {
        JsonObject user = member.deepCopy();
        user.remove("password");
        user.addProperty("id", member.get("member_id").getAsString());
        JsonObject reply = new JsonObject();
        if (token != null) {
            user.addProperty("token", token);
            reply.addProperty("token", token);
        }
        reply.add("user_info", user);
        return reply;
    }

    static String part(Map<String, String> form, String name, String none) {
        return form.containsKey(name) ? form.get(name) : none;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "success");
        return reply;
    }

    static JsonObject error(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "failed");
        reply.addProperty("error_code", code);
        return reply;
    }

    static Map<String, String> form(InputStream body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, List<String>> field : ContentServer.query(bytes.toString("UTF-8")).entrySet())
            form.put(field.getKey(), field.getValue().get(0));
        return form;
    }
}
