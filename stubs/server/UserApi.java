// Stand-in for the app's own HTTP server, which can't be had here: group user (profile, pictures, tags, band settings, storage credentials).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Group user (/api/ixtetec/tdk/user) of the server stand-in (the app's server can't be had here):
 * the SendTdkUser calls of net/NetMine that the other groups don't register (FriendApi: brief, main
 * state, feedback; StateApi: day records, week targets, sport survey; CourseApi: getTag; SchoolApi:
 * studentAuth). Profile answers are the user record as logic/data/UserData reads it ({@link Users#profile}).
 * Tables:
 * <ul>
 * <li>users: the profile fields (updateInfos), userImg / userBg (URLs of the uploads), userTag
 * {userId, levelType, tags} (setUserTag, tag ids of seed "tags"; it sets tag 1: the user chose them), firstLogin.</li>
 * <li>handringSettings: a user's band settings (logic/data/HandRingSettingData fields; updated_at
 * "yyyy-MM-dd HH:mm:ss" = the last change).</li>
 * <li>handringConnects {userId, date (s), timeLen (s), devModel, devOs, deviceId, devBT}: the band's
 * connections the app reports.</li>
 * </ul>
 */
public class UserApi implements Server.Group {
    /** Profile fields the user sets through updateInfos (the others belong to login, account and uploads). */
    static final String[] EDITABLE = {"userName", "userSex", "height", "weight", "birthday", "stepNum", "note", "tag",
            "weekTarget", "wxName", "deviceToken", "deviceModel", "deviceOs", "syncTime"};
    /** Fields the band holds (BTSetting.SendSetUserProfile, SendSetStepTarget): a change moves updateTime on. */
    static final String[] BAND = {"userSex", "height", "weight", "birthday", "stepNum"};
    /** Text fields of the profile; the others are numbers, weekTarget an object. */
    static final Set<String> TEXTS = new HashSet<>(Arrays.asList("userName", "note", "wxName", "deviceToken", "deviceModel", "deviceOs"));
    /** Keys of a band settings record that are the server's (the rest is what the app sends). */
    static final String[] SETTING_KEYS_OWN = {"id", "userId", "updated_at"};

    private Server s;
    private Db db;

    @Override
    public void register(Server s) {
        this.s = s;
        this.db = s.db;
        String g = "user", p = "/ixtetec/tdk";
        s.on(g, p + "/updateInfos", this::updateInfos);
        s.on(g, p + "/uploadUserIcon", r -> upload(r, "userImg"));
        s.on(g, p + "/uploadUserBg", r -> upload(r, "userBg"));
        s.on(g, p + "/sendUpdateFirstLogin", r -> {
            r.user.addProperty("firstLogin", 0);
            return s.users.profile(r.user);
        });
        s.on(g, p + "/getAliyunSts", r -> s.users.sts(r.user));
        s.on(g, p + "/setUserTag", this::setUserTag);
        s.on(g, p + "/getHandringSetting", r -> setting(r).deepCopy());
        s.on(g, p + "/updateHandringSetting", this::updateHandringSetting);
        s.on(g, p + "/handringConnectRecord", this::handringConnectRecord);
        s.on(g, p + "/getUserQrcode", r -> {
            JsonObject o = new JsonObject();
            o.add("qrCode", r.user.get("qrCode"));
            return o;
        });
    }

    // ---- profile ----

    /**
     * The EDITABLE fields sent are kept (others and null values are ignored); a change of a field the band holds sets
     * updateTime (ms), which the app syncs to its band and answers with syncTime. Answer: the profile.
     */
    private Object updateInfos(Server.Req r) throws Server.Fail {
        JsonObject u = r.user;
        if (r.body.has("userName") && r.str("userName").trim().isEmpty()) throw new Server.Fail(Server.E_PARAM, "Missing userName");
        if (r.body.has("userSex") && r.num("userSex", 0) != 1 && r.num("userSex", 0) != 2) {
            throw new Server.Fail(Server.E_PARAM, "Unknown userSex");
        }
        boolean band = false;
        for (String k : EDITABLE) {
            if (!r.body.has(k) || r.body.get(k).isJsonNull()) continue;
            String before = Db.str(u, k);
            if (TEXTS.contains(k)) u.addProperty(k, r.str(k));
            else if (k.equals("weekTarget")) u.add(k, object(r.body.get(k), "weekTarget"));
            else u.addProperty(k, r.num(k, 0));
            for (String b : BAND) band |= b.equals(k) && !before.equals(Db.str(u, k));
        }
        if (band) u.addProperty("updateTime", System.currentTimeMillis());
        return s.users.profile(u);
    }

    /** The picture of file part "icon" is stored and its URL kept in field (userImg or userBg). Answer: the profile. */
    private Object upload(Server.Req r, String field) throws Server.Fail {
        Server.Upload pic = r.files.get("icon");
        if (pic == null || pic.data.length == 0) throw new Server.Fail(Server.E_PARAM, "Missing picture");
        try {
            r.user.addProperty(field, s.store(pic, "user"));
        } catch (IOException e) {
            throw new Server.Fail(500, "The picture could not be kept");
        }
        return s.users.profile(r.user);
    }

    /** {userId, levelType, tags}: the user's sport level and interest tags (ids of seed "tags"). Answer: the profile. */
    private Object setUserTag(Server.Req r) throws Server.Fail {
        Set<Long> known = new HashSet<>();
        for (JsonElement t : db.seed("tags").getAsJsonArray()) known.add(Db.num(t.getAsJsonObject(), "tagId", -1));
        JsonObject tag = r.user.has("userTag") ? r.user.getAsJsonObject("userTag") : new JsonObject();
        tag.addProperty("userId", r.userId());
        if (r.body.has("levelType")) tag.addProperty("levelType", r.str("levelType"));
        if (r.body.has("tags")) {
            JsonElement e = r.body.get("tags");
            if (e.isJsonPrimitive()) e = parse(e.getAsString(), "tags");
            if (!e.isJsonArray()) throw new Server.Fail(Server.E_PARAM, "Bad tags");
            JsonArray tags = new JsonArray();
            for (JsonElement t : e.getAsJsonArray()) {
                long id = t.getAsLong();
                if (!known.contains(id)) throw new Server.Fail(Server.E_PARAM, "Unknown tag " + id);
                tags.add(id);
            }
            tag.add("tags", tags);
        }
        r.user.add("userTag", tag);
        r.user.addProperty("tag", 1);
        return s.users.profile(r.user);
    }

    // ---- band ----

    /** The user's band settings record, made ({id, userId}: the app's defaults) on first use. */
    private JsonObject setting(Server.Req r) {
        JsonObject rec = db.find("handringSettings", "userId", r.userId());
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("id", db.nextId("handringSettings", 1));
            rec.addProperty("userId", r.userId());
            db.add("handringSettings", rec);
        }
        return rec;
    }

    /** The settings sent (whole blocks: walkRemind, phoneRemind, sportSettingData, style, alarm ...) replace the kept ones. Answer: the record. */
    private Object updateHandringSetting(Server.Req r) throws Server.Fail {
        JsonObject rec = setting(r);
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            boolean own = false;
            for (String k : SETTING_KEYS_OWN) own |= k.equals(e.getKey());
            if (own) continue;
            JsonElement v = e.getValue();
            // a block may come as its JSON text (HandRingSettingData.Set reads both)
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().trim().matches("(?s)[\\[{].*")) {
                v = parse(v.getAsString(), e.getKey());
            }
            rec.add(e.getKey(), v);
        }
        rec.addProperty("updated_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return rec.deepCopy();
    }

    /** {date (s), timeLen (s), devModel, devOs, deviceId, devBT}: one connection of the user's band, kept. */
    private Object handringConnectRecord(Server.Req r) throws Server.Fail {
        if (r.num("date", 0) <= 0) throw new Server.Fail(Server.E_PARAM, "Missing date");
        JsonObject c = new JsonObject();
        c.addProperty("userId", r.userId());
        c.addProperty("date", r.num("date", 0));
        c.addProperty("timeLen", r.num("timeLen", 0));
        for (String k : new String[]{"devModel", "devOs", "deviceId", "devBT"}) c.addProperty(k, r.str(k));
        db.add("handringConnects", c);
        return null;
    }

    // ---- helpers ----

    /** A JSON object given as an object or as its text. */
    private static JsonObject object(JsonElement e, String name) throws Server.Fail {
        if (e.isJsonPrimitive()) e = parse(e.getAsString(), name);
        if (!e.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Bad " + name);
        return e.getAsJsonObject();
    }

    private static JsonElement parse(String text, String name) throws Server.Fail {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException ex) {
            throw new Server.Fail(Server.E_PARAM, "Bad " + name);
        }
    }
}
