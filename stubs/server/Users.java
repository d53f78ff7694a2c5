// Stand-in for the app's own HTTP server, which can't be had here: users, sessions, tokens and SMS codes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Accounts of the server stand-in (the app's server can't be had here), shared by the groups.
 * Tables: users (the profile fields of logic/data/UserData plus pwd = MD5 as the app sends it,
 * state 0 normal / 1 banned / 2 cancelled, devID), sessions {session, userId, devID} for auto-login,
 * tokens {token, userId, devID, kicked}. A login on another device kicks the user's other tokens (10005).
 * SMS codes are kept here and printed to stdout instead of being sent.
 */
public class Users {
    /** NetBase.SIGN_SALT. */
    static final String SIGN_SALT = "ixtetec";
    /** Fields of a user record that are not part of the profile the app gets. */
    private static final String[] PRIVATE = {"pwd", "state", "devID", "cancelToken"};

    private final Db db;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Users(Server s) {
        this.db = s.db;
    }

    public JsonObject byId(long userId) { return db.find("users", "userId", userId); }

    /** The (not cancelled) user with this phone number, or null. */
    public JsonObject byTel(String tel) { return tel.isEmpty() ? null : db.find("users", "identifer", tel); }

    /** A new user with the defaults of a first login; the caller sets the identity fields. */
    public JsonObject create(int userType, Server.Req r) {
        long id = db.nextId("users", 10001);
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("userType", userType);
        u.addProperty("userName", (userType == 0 ? "Guest" : "User") + id);
        u.addProperty("userImg", "");
        u.addProperty("userBg", "");
        u.addProperty("userSex", 1);
        u.addProperty("height", 0);
        u.addProperty("weight", 0);
        u.addProperty("birthday", 0);
        u.addProperty("stepNum", 8000);
        u.addProperty("qrCode", String.valueOf(id));
        u.addProperty("note", "");
        u.addProperty("tag", 0);
        u.addProperty("updateTime", 0);
        u.addProperty("syncTime", 0);
        for (String k : new String[]{"identifer", "areaCode", "wxId", "wxName", "qqId", "sinaId", "deviceToken", "deviceModel", "deviceOs", "pwd"}) {
            u.addProperty(k, "");
        }
        u.addProperty("registerSource", r.integer("source", 0));
        u.addProperty("loginSource", userType);
        u.addProperty("studentAuth", 0);
        u.addProperty("firstLogin", 1);
        u.addProperty("created_at", time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // a new user's weekly target (the app divides by its days): 3 days of 30 minutes (its page sets 2-7 days, 10-120 min)
        JsonObject week = new JsonObject();
        week.addProperty("day", 3);
        week.addProperty("min", 30);
        u.add("weekTarget", week);
        JsonObject tag = new JsonObject();
        tag.addProperty("userId", id);
        tag.addProperty("levelType", "");
        tag.add("tags", new JsonArray());
        u.add("userTag", tag);
        u.addProperty("state", 0);
        u.addProperty("devID", r.str("devID"));
        return db.add("users", u);
    }

    /** The user as the app sees it (logic/data/UserData fields). */
    public JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        for (String k : PRIVATE) p.remove(k);
        return p;
    }

    /**
     * Logs u in: a new token (other devices' tokens of u are kicked), a session (kept when given, for
     * auto-login) and the answer LogicLogin.GetLoginParams reads. loginType: 1 register, 2 auto, 3 manual.
     */
    public JsonObject login(Server.Req r, JsonObject u, int loginType, String session) throws Server.Fail {
        checkState(u);
        long uid = Db.num(u, "userId", 0);
        String dev = r.str("devID");
        for (JsonObject t : db.all("tokens", "userId", uid)) if (!Db.str(t, "devID").equals(dev)) t.addProperty("kicked", true);
        JsonObject t = new JsonObject();
        t.addProperty("token", key());
        t.addProperty("userId", uid);
        t.addProperty("devID", dev);
        db.add("tokens", t);
        if (session == null) {
            JsonObject se = new JsonObject();
            se.addProperty("session", session = key());
            se.addProperty("userId", uid);
            se.addProperty("devID", dev);
            db.add("sessions", se);
        }
        if (loginType != 2) u.addProperty("loginSource", r.integer("userType", (int) Db.num(u, "userType", 1)));

        JsonObject out = new JsonObject();
        out.addProperty("token", Db.str(t, "token"));
        out.addProperty("session", session);
        out.add("user", profile(u));
        for (String k : new String[]{"identifer", "wxId", "qqId", "sinaId"}) out.addProperty(k, Db.str(u, k));
        out.addProperty("userType", Db.num(u, "userType", 1));
        out.addProperty("firstLogin", Db.num(u, "firstLogin", 0));
        out.add("userTag", u.get("userTag"));
        out.addProperty("loginType", loginType);
        out.add("stsToken", sts(u));
        out.add("recommendPages", db.seed("recommendPages"));
        JsonObject student = db.find("students", "userId", uid);
        if (student != null) out.add("schoolInfo", student);
        return out;
    }

    /** Storage credentials for u (logic/data/AliyunStsData fields), valid one hour. */
    public JsonObject sts(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", "STS.local." + Db.str(u, "userId"));
        o.addProperty("AccessKeySecret", key());
        o.addProperty("SecurityToken", key());
        o.addProperty("Expiration", time(System.currentTimeMillis() + 3600 * 1000L, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        return o;
    }

    /**
     * The user of token; on an endpoint that needs one, an invalid token answers the app's session codes.
     * Their bizContent is "": any endpoint can get them, and many of the app's callbacks parse bizContent
     * on any code.
     */
    JsonObject check(String token, boolean open) throws Server.Fail {
        JsonObject t = token.isEmpty() ? null : db.find("tokens", "token", token);
        JsonObject u = t == null ? null : byId(Db.num(t, "userId", 0));
        if (open) return u != null && !Db.str(t, "kicked").equals("true") && Db.num(u, "state", 0) == 0 ? u : null;
        if (u == null) throw new Server.Fail(Server.E_EXPIRED, "Login expired, please log in again", "");
        if (Db.str(t, "kicked").equals("true")) throw new Server.Fail(Server.E_KICKED, "Your account has logged in on another device", "");
        checkState(u);
        return u;
    }

    private static void checkState(JsonObject u) throws Server.Fail {
        long state = Db.num(u, "state", 0);
        if (state == 1) throw new Server.Fail(Server.E_BANNED, "This account is banned", "");
        if (state == 2) throw new Server.Fail(Server.E_CANCELLED, "This account has been cancelled", "");
    }

    /** Ends the token's login: the token and the sessions of its device go. */
    public void logout(String token) {
        JsonObject t = db.find("tokens", "token", token);
        if (t == null) return;
        for (JsonObject se : db.all("sessions", "userId", Db.str(t, "userId"))) {
            if (Db.str(se, "devID").equals(Db.str(t, "devID"))) db.remove("sessions", se);
        }
        db.remove("tokens", t);
    }

    /** Checks sign = NetBase.SetMd5Sign(values of fields, in the caller's order). */
    public void checkSign(Server.Req r, String... fields) throws Server.Fail {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) sb.append(r.str(f));
        if (!md5(sb.append(SIGN_SALT).toString()).equalsIgnoreCase(r.str("sign"))) {
            throw new Server.Fail(Server.E_SIGN, "Sign error");
        }
    }

    /** A new 4-digit code for tel, "sent" by printing it. */
    public void sendSms(String tel) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(tel, code);
        System.out.println("SMS code for " + tel + ": " + code);
    }

    /** Checks md5Code = MD5 of the last code sent to tel; a right code is used up. */
    public void checkSms(String tel, String md5Code) throws Server.Fail {
        String code = smsCodes.get(tel);
        if (code == null || !md5(code).equalsIgnoreCase(md5Code)) throw new Server.Fail(Server.E_SMS, "Wrong verification code");
        smsCodes.remove(tel);
    }

    /** Lowercase hex MD5, as the app's StringUtil.MD5. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String key() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String time(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        if (pattern.endsWith("'Z'")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }
}
