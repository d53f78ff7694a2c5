// Stand-in for the app's own HTTP server, which can't be had here: friends, friend requests, messages, FAQ and feedback.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Endpoints for the mine tab (friends, messages and support): the friend group
 * (/api/ixtetec/tdk/friend: requests, friends, notes, a friend's data, system notices and user messages),
 * and the mine tab's endpoints of the user group (user brief by ID, user main state, feedback) and of the
 * device group (FAQ). Tables:
 * <ul>
 * <li>friendApplies {dataId, fromId, toId, agreeFlag 0 open / 1 accepted / 2 declined, date,
 * fromLook, toLook}: a request is one record, shown to its sender as type 1 and to its receiver as
 * type 2; *Look = that side has seen its latest state.</li>
 * <li>friends {userId, friendId, note (null = none), sweetNum, date}: one record a direction.</li>
 * <li>userMessages {id, userId, title, desc, created_at, type, key, read}: messages to one user
 * (types and keys as the system notices).</li>
 * <li>feedbacks {id, userId, type, content, contact, userName, created_at, state 0 waiting / 1 replied,
 * replyContent, replyTime (s)}.</li>
 * <li>faqGoods {userId, faqId}, faqReads {faqId, readNum}; user records keep readnotifys (ids of
 * system notices read).</li>
 * </ul>
 * Seed (read-only): sysNotify, faqClassify, faqInfo.
 */
public class FriendApi implements Server.Group {
    /** Codes the app tells apart: no user with that ID (FragmentFriendAdd), already friends (apply). */
    static final int E_NO_SUCH_USER = 12002, E_ALREADY_FRIENDS = 12003;
    /** Days of a friend's data getFriendData answers (UIFriendMainItem charts 30). */
    static final int FRIEND_DATA_DAYS = 30;
    /** Tables of the state and sport groups that hold what a user's app uploaded. */
    static final String STEP_TABLE = "steps", SLEEP_TABLE = "sleeps", HEART_TABLE = "heartRates", SPORT_TABLE = SportApi.SPORTS;

    private Server s;
    private Db db;

    @Override
    public void register(Server s) {
        this.s = s;
        this.db = s.db;
        String f = "friend", p = "/ixtetec/tdk/friend";
        s.on(f, p + "/sendFriendApply", this::sendFriendApply);
        s.on(f, p + "/getFriendMessage", this::getFriendMessage);
        s.on(f, p + "/sendReadFriendMessage", this::sendReadFriendMessage);
        s.on(f, p + "/sendOperFriendApply", this::sendOperFriendApply);
        s.on(f, p + "/getFriend", this::getFriend);
        s.on(f, p + "/getFriendData", this::getFriendData);
        s.on(f, p + "/updataFriendNote", this::updataFriendNote);
        s.on(f, p + "/delFriend", this::delFriend);
        s.on(f, "/ixtetec/tdk/getSysNotify", r -> db.seed("sysNotify"));
        s.on(f, "/ixtetec/tdk/getUserMessage", this::getUserMessage);
        s.on(f, "/ixtetec/tdk/readUserMessage", this::readUserMessage);

        s.on("user", "/ixtetec/tdk/getUserBrief", this::getUserBrief);
        s.on("user", "/ixtetec/tdk/getUserMain", this::getUserMain);
        s.on("user", "/ixtetec/tdk/updateUserMain", this::updateUserMain);
        s.on("user", "/ixtetec/tdk/sendUserFeedBack", this::sendUserFeedBack);
        s.on("user", "/getUserFeedBack", this::getUserFeedBack);

        s.on("device", "/getFAQClassifyInfo", r -> db.seed("faqClassify"));
        s.on("device", "/ixtetec/tdk/device/getFAQInfo", this::getFAQInfo);
        s.on("device", "/readFAQInfo", this::readFAQInfo);
        s.on("device", "/goodFAQInfo", this::goodFAQInfo);
    }

    // ---- friends ----

    /** The user whose ID (qrCode) is given; E_NO_SUCH_USER when there is none. */
    private JsonObject byQrCode(String qrCode) throws Server.Fail {
        JsonObject u = qrCode.isEmpty() ? null : db.find("users", "qrCode", qrCode);
        if (u == null || Db.num(u, "state", 0) == 2) throw new Server.Fail(E_NO_SUCH_USER, "No user has this ID");
        return u;
    }

    /** The fields of logic/data/UserDataBrief. */
    private static JsonObject brief(JsonObject u) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"userId", "qrCode", "userName", "userImg"}) b.add(k, u.get(k));
        return b;
    }

    private JsonObject friendRecord(long userId, long friendId) {
        for (JsonObject f : db.all("friends", "userId", userId)) {
            if (Db.num(f, "friendId", 0) == friendId) return f;
        }
        return null;
    }

    /** A friend as getFriend lists it (FriendData fields, the friend's brief under userInfo). */
    private JsonObject friendEntry(JsonObject f) {
        JsonObject friend = s.users.byId(Db.num(f, "friendId", 0));
        JsonObject o = new JsonObject();
        o.addProperty("qrCode", Db.str(friend, "qrCode"));
        o.add("sweetNum", f.get("sweetNum"));
        o.add("note", f.get("note"));
        o.add("date", f.get("date"));
        o.add("userInfo", brief(friend));
        return o;
    }

    private void befriend(long a, long b, String date) {
        for (long[] pair : new long[][]{{a, b}, {b, a}}) {
            if (friendRecord(pair[0], pair[1]) != null) continue;
            JsonObject f = new JsonObject();
            f.addProperty("userId", pair[0]);
            f.addProperty("friendId", pair[1]);
            f.add("note", JsonNull.INSTANCE);
            f.addProperty("sweetNum", 0);
            f.addProperty("date", date);
            db.add("friends", f);
        }
    }

    private Object sendFriendApply(Server.Req r) throws Server.Fail {
        JsonObject to = byQrCode(r.need("qrCode"));
        long me = r.userId(), toId = Db.num(to, "userId", 0);
        if (toId == me) throw new Server.Fail(Server.E_PARAM, "You cannot add yourself");
        if (friendRecord(me, toId) != null) throw new Server.Fail(E_ALREADY_FRIENDS, "You are already friends");
        JsonObject apply = null;
        for (JsonObject a : db.all("friendApplies", "fromId", me)) {
            if (Db.num(a, "toId", 0) == toId && Db.num(a, "agreeFlag", 0) == 0) apply = a;
        }
        if (apply == null) {
            apply = new JsonObject();
            apply.addProperty("dataId", db.nextId("friendApplies", 1));
            apply.addProperty("fromId", me);
            apply.addProperty("toId", toId);
            apply.addProperty("agreeFlag", 0);
            db.add("friendApplies", apply);
        }
        apply.addProperty("date", now());
        apply.addProperty("fromLook", 1);
        apply.addProperty("toLook", 0);
        return null;
    }

    /** The requests the user sent (type 1) and received (type 2), newest first. */
    private Object getFriendMessage(Server.Req r) {
        long me = r.userId();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : db.table("friendApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (Db.num(a, "fromId", 0) == me || Db.num(a, "toId", 0) == me) mine.add(a);
        }
        mine.sort((x, y) -> Db.str(y, "date").compareTo(Db.str(x, "date")));
        JsonArray out = new JsonArray();
        for (JsonObject a : mine) {
            boolean sent = Db.num(a, "fromId", 0) == me;
            JsonObject other = s.users.byId(Db.num(a, sent ? "toId" : "fromId", 0));
            if (other == null) continue;
            JsonObject o = new JsonObject();
            o.add("dataId", a.get("dataId"));
            o.addProperty("type", sent ? 1 : 2);
            o.add("agreeFlag", a.get("agreeFlag"));
            o.add("isLook", a.get(sent ? "fromLook" : "toLook"));
            o.add("date", a.get("date"));
            o.add("userBriefData", brief(other));
            out.add(o);
        }
        return out;
    }

    private Object sendReadFriendMessage(Server.Req r) {
        long me = r.userId();
        for (JsonElement e : db.table("friendApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (Db.num(a, "fromId", 0) == me) a.addProperty("fromLook", 1);
            if (Db.num(a, "toId", 0) == me) a.addProperty("toLook", 1);
        }
        return null;
    }

    /** Accepts (oper 1) or declines (oper 2) a request the user received; accepting makes both friends. */
    private Object sendOperFriendApply(Server.Req r) throws Server.Fail {
        int oper = r.integer("oper", 0);
        if (oper != 1 && oper != 2) throw new Server.Fail(Server.E_PARAM, "Unknown operation");
        JsonObject apply = db.find("friendApplies", "dataId", r.need("dataId"));
        if (apply == null || Db.num(apply, "toId", 0) != r.userId()) throw new Server.Fail(Server.E_PARAM, "No such friend request");
        JsonObject from = s.users.byId(Db.num(apply, "fromId", 0));
        if (from == null || !Db.str(from, "qrCode").equals(r.str("qrCode"))) throw new Server.Fail(Server.E_PARAM, "No such friend request");
        if (Db.num(apply, "agreeFlag", 0) != 0) throw new Server.Fail(Server.E_PARAM, "This request has been answered already");
        apply.addProperty("agreeFlag", oper);
        apply.addProperty("toLook", 1);
        apply.addProperty("fromLook", 0);
        JsonObject out = new JsonObject();
        out.addProperty("oper", oper);
        out.add("dataId", apply.get("dataId"));
        if (oper == 1) {
            befriend(r.userId(), Db.num(from, "userId", 0), now());
            out.add("biz", friendEntry(friendRecord(r.userId(), Db.num(from, "userId", 0))));
        }
        return out;
    }

    private Object getFriend(Server.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject f : db.all("friends", "userId", r.userId())) {
            if (s.users.byId(Db.num(f, "friendId", 0)) != null) out.add(friendEntry(f));
        }
        return out;
    }

    /** The friend record of the user for the friend with this ID; a parameter error when they are not friends. */
    private JsonObject myFriend(Server.Req r) throws Server.Fail {
        JsonObject friend = byQrCode(r.need("qrCode"));
        JsonObject f = friendRecord(r.userId(), Db.num(friend, "userId", 0));
        if (f == null) throw new Server.Fail(Server.E_PARAM, "This user is not your friend");
        return f;
    }

    private Object updataFriendNote(Server.Req r) throws Server.Fail {
        JsonObject f = myFriend(r);
        String note = r.str("note");
        if (note.isEmpty() || note.equals("null")) f.add("note", JsonNull.INSTANCE);
        else f.addProperty("note", note);
        JsonObject out = new JsonObject();
        out.addProperty("qrCode", r.str("qrCode"));
        out.add("note", f.get("note"));
        return out;
    }

    private Object delFriend(Server.Req r) throws Server.Fail {
        JsonObject f = myFriend(r);
        long me = r.userId(), other = Db.num(f, "friendId", 0);
        db.remove("friends", f);
        JsonObject back = friendRecord(other, me);
        if (back != null) db.remove("friends", back);
        JsonObject out = new JsonObject();
        out.addProperty("qrCode", r.str("qrCode"));
        return out;
    }

    /**
     * The friend's last FRIEND_DATA_DAYS days as FriendData.SetAllDatas reads them: each day's step,
     * sleep and heart summary and the day's sport records, as JSON text, taken from what the friend's
     * app uploaded.
     */
    private Object getFriendData(Server.Req r) throws Server.Fail {
        JsonObject f = myFriend(r);
        long friendId = Db.num(f, "friendId", 0);
        JsonArray all = new JsonArray();
        long day = 24 * 3600 * 1000L;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < FRIEND_DATA_DAYS; i++) {
            String date = fmt.format(new Date(System.currentTimeMillis() - i * day));
            JsonObject d = friendDay(friendId, date);
            if (d != null) all.add(d);
        }
        JsonObject out = new JsonObject();
        out.addProperty("qrCode", r.str("qrCode"));
        out.add("allData", all);
        return out;
    }

    /**
     * One day of a user's data for getFriendData, or null when the user uploaded nothing that day:
     * the day's step, sleep and heart summaries (records of the state group's tables with that user
     * and date) and the day's sport records (sport group), each as the JSON text FriendData reads.
     */
    private JsonObject friendDay(long userId, String date) {
        JsonObject d = new JsonObject();
        boolean any = false;
        String[][] briefs = {{"stepData", STEP_TABLE}, {"sleepData", SLEEP_TABLE}, {"heartData", HEART_TABLE}};
        for (String[] b : briefs) {
            for (JsonObject rec : db.all(b[1], "userId", userId)) {
                if (Db.str(rec, "date").startsWith(date)) {
                    d.addProperty(b[0], rec.toString());
                    any = true;
                }
            }
        }
        JsonArray sports = new JsonArray();
        for (JsonObject rec : db.all(SPORT_TABLE, "userId", userId)) {
            if (dayOf(rec).equals(date)) sports.add(rec);
        }
        if (sports.size() > 0) {
            d.addProperty("sportData", sports.toString());
            any = true;
        }
        if (!any) return null;
        d.addProperty("dataDate", date);
        return d;
    }

    /** The day (yyyy-MM-dd) of a sport record: its date text, else its time (s). */
    private static String dayOf(JsonObject rec) {
        String date = Db.str(rec, "date");
        if (date.length() >= 10) return date.substring(0, 10);
        long t = Db.num(rec, "time", -1);
        return t > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000L)) : "";
    }

    // ---- system notices and user messages ----

    /** A message to one user (logic/data/UserMessageInfo fields), unread. */
    public static JsonObject addUserMessage(Db db, long userId, String title, String desc, int type, String key) {
        JsonObject m = new JsonObject();
        m.addProperty("id", db.nextId("userMessages", 1));
        m.addProperty("userId", userId);
        m.addProperty("title", title);
        m.addProperty("desc", desc);
        m.addProperty("created_at", now());
        m.addProperty("type", type);
        m.addProperty("key", key);
        m.addProperty("read", 0);
        return db.add("userMessages", m);
    }

    private Object getUserMessage(Server.Req r) {
        JsonArray msgs = new JsonArray();
        for (JsonObject m : db.all("userMessages", "userId", r.userId())) msgs.add(m);
        JsonObject out = new JsonObject();
        out.add("msgs", msgs);
        return out;
    }

    private Object readUserMessage(Server.Req r) throws Server.Fail {
        JsonObject m = db.find("userMessages", "id", r.need("id"));
        if (m == null || Db.num(m, "userId", 0) != r.userId()) throw new Server.Fail(Server.E_PARAM, "No such message");
        m.addProperty("read", 1);
        JsonObject out = new JsonObject();
        out.add("msg", m);
        return out;
    }

    // ---- user group: brief, main state, feedback ----

    /** A user by ID (or phone number), signed as LogicMine.SendGetUserBrief signs it. */
    private Object getUserBrief(Server.Req r) throws Server.Fail {
        s.users.checkSign(r, "ts", "qrCode");
        String code = r.need("qrCode");
        JsonObject u = db.find("users", "qrCode", code);
        if (u == null || Db.num(u, "state", 0) == 2) u = s.users.byTel(code);
        if (u == null || Db.num(u, "state", 0) == 2) throw new Server.Fail(E_NO_SUCH_USER, "No user has this ID");
        return brief(u);
    }

    /** logic/data/UserMessageData: whether friend requests have news for the user, and the notices read. */
    private Object getUserMain(Server.Req r) {
        long me = r.userId();
        boolean tips = false;
        for (JsonElement e : db.table("friendApplies")) {
            JsonObject a = e.getAsJsonObject();
            tips |= Db.num(a, "fromId", 0) == me && Db.num(a, "fromLook", 1) == 0
                    || Db.num(a, "toId", 0) == me && Db.num(a, "toLook", 1) == 0;
        }
        JsonObject out = new JsonObject();
        out.addProperty("friendMessageTips", tips ? 1 : 0);
        out.add("readnotifys", r.user.has("readnotifys") ? r.user.get("readnotifys") : new JsonArray());
        return out;
    }

    /** Keeps the read notices the app sends (readnotifys: a JSON array, as text). */
    private Object updateUserMain(Server.Req r) throws Server.Fail {
        if (r.body.has("readnotifys")) {
            JsonElement e = r.body.get("readnotifys");
            try {
                if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                throw new Server.Fail(Server.E_PARAM, "Bad readnotifys");
            }
            if (!e.isJsonArray()) throw new Server.Fail(Server.E_PARAM, "Bad readnotifys");
            r.user.add("readnotifys", e);
        }
        return null;
    }

    /** Keeps the feedback and tells the user by a message (type 11, key = the feedback's id) that it came in. */
    private Object sendUserFeedBack(Server.Req r) throws Server.Fail {
        String content = r.need("content");
        JsonObject fb = new JsonObject();
        long id = db.nextId("feedbacks", 1);
        fb.addProperty("id", id);
        fb.addProperty("userId", r.userId());
        fb.addProperty("type", r.integer("type", 1));
        fb.addProperty("content", content);
        fb.addProperty("contact", r.str("contact"));
        fb.addProperty("userName", Db.str(r.user, "userName"));
        fb.addProperty("created_at", now());
        fb.addProperty("state", 0);
        fb.addProperty("replyContent", "");
        fb.addProperty("replyTime", 0);
        db.add("feedbacks", fb);
        addUserMessage(db, r.userId(), "Feedback received",
                "Thank you for your feedback. We will reply here as soon as we can.", 11, String.valueOf(id));
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    private Object getUserFeedBack(Server.Req r) throws Server.Fail {
        JsonObject fb = db.find("feedbacks", "id", r.need("id"));
        if (fb == null || Db.num(fb, "userId", 0) != r.userId()) throw new Server.Fail(Server.E_PARAM, "No such feedback");
        JsonObject out = fb.deepCopy();
        out.remove("userId");
        return out;
    }

    // ---- device group: FAQ ----

    private JsonObject faq(long id) throws Server.Fail {
        for (JsonElement e : db.seed("faqInfo").getAsJsonArray()) {
            if (Db.num(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        }
        throw new Server.Fail(Server.E_PARAM, "No such question");
    }

    /** An FAQ item as logic/data/FAQInfoData reads it: the seed plus reads, likes and whether the user liked it. */
    private JsonObject faqFor(JsonObject item, long userId) {
        JsonObject o = item.deepCopy();
        long id = Db.num(item, "id", 0);
        JsonObject reads = db.find("faqReads", "faqId", id);
        o.addProperty("readNum", Db.num(item, "readNum", 0) + Db.num(reads, "readNum", 0));
        boolean good = false;
        int goods = 0;
        for (JsonObject g : db.all("faqGoods", "faqId", id)) {
            goods++;
            good |= Db.num(g, "userId", 0) == userId;
        }
        o.addProperty("goodNum", Db.num(item, "goodNum", 0) + goods);
        o.addProperty("isGood", good ? 1 : 0);
        return o;
    }

    /** The items of one category, from start, at most limit of them. */
    private Object getFAQInfo(Server.Req r) throws Server.Fail {
        long typeId = Db.num(r.body, "typeId", -1);
        int start = Math.max(0, r.integer("start", 0)), limit = r.integer("limit", 20);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : db.seed("faqInfo").getAsJsonArray()) {
            if (Db.num(e.getAsJsonObject(), "typeId", -2) == typeId) items.add(e.getAsJsonObject());
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < items.size() && out.size() < limit; i++) out.add(faqFor(items.get(i), r.userId()));
        return out;
    }

    private Object readFAQInfo(Server.Req r) throws Server.Fail {
        JsonObject item = faq(r.num("id", -1));
        JsonObject reads = db.find("faqReads", "faqId", r.num("id", -1));
        if (reads == null) {
            reads = new JsonObject();
            reads.addProperty("faqId", r.num("id", -1));
            db.add("faqReads", reads);
        }
        reads.addProperty("readNum", Db.num(reads, "readNum", 0) + 1);
        return faqFor(item, r.userId());
    }

    /** Likes (isGood 1) or unlikes the item for the user. */
    private Object goodFAQInfo(Server.Req r) throws Server.Fail {
        JsonObject item = faq(r.num("id", -1));
        long id = r.num("id", -1);
        JsonObject mine = null;
        for (JsonObject g : db.all("faqGoods", "faqId", id)) {
            if (Db.num(g, "userId", 0) == r.userId()) mine = g;
        }
        if (r.integer("isGood", 0) == 1 && mine == null) {
            JsonObject g = new JsonObject();
            g.addProperty("faqId", id);
            g.addProperty("userId", r.userId());
            db.add("faqGoods", g);
        } else if (r.integer("isGood", 0) != 1 && mine != null) {
            db.remove("faqGoods", mine);
        }
        return faqFor(item, r.userId());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
