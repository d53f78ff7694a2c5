// Stand-in for the app's own HTTP server, which can't be had here: group activity (campaigns) and the sport rewards.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Group activity (/api/ixtetec/tdk/activity) of the server stand-in (the app's server can't be had
 * here): net/NetState's SendTdkActivity calls. Campaigns are seed data ("activities"); the rewards
 * of a sport upload follow the seed "rewards" and are kept, each granted once:
 * <ul>
 * <li>walk reward: a red packet (table redPackets, opened by {@link WalletApi}) once a day for a
 * walk of one of the seed types and at least minDistance;</li>
 * <li>lucky draw: one chance a day for a sport of at least minDistance, one a day for sharing
 * (table luckDraws: the user's chances, and luckDrawGrants: day and source of each);</li>
 * <li>km task: the user's sport distance summed (table kmTasks) until it reaches the seed
 * distance; completed once, reminded once.</li>
 * </ul>
 * Also answers the sport group's share (/shapeSportData), whose only effect is the share's chance.
 */
public class ActivityApi implements Server.Group {
    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        s.on("activity", "/getActivity", this::getActivity);
        s.on("activity", "/walkReward/checkUserJoin", this::checkUserJoin);
        // a sport-group path: the share rewards a lucky draw chance
        s.on("sport", "/shapeSportData", this::shareSport);
    }

    /** {activities: [...]}: the seed campaigns running now (startDate..endDate, seconds; 0 = open). */
    private Object getActivity(Server.Req r) {
        long now = WalletApi.now();
        JsonArray list = new JsonArray();
        for (JsonElement e : db.seed("activities").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            long end = Db.num(a, "endDate", 0);
            if (Db.num(a, "startDate", 0) <= now && (end == 0 || now <= end)) list.add(a.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("activities", list);
        return out;
    }

    /** {redpacket}: the user's walk-reward red packet of today, or null when not taken yet. */
    private Object checkUserJoin(Server.Req r) {
        JsonObject out = new JsonObject();
        JsonObject p = todaysPacket(db, r.userId());
        out.add("redpacket", p == null ? JsonNull.INSTANCE : p.deepCopy());
        return out;
    }

    /** Sharing a sport: {userLuckDraw} when it earned today's share chance, else {}. */
    private Object shareSport(Server.Req r) {
        JsonObject out = new JsonObject();
        if (Db.num(rule(db, "luckDraw"), "share", 0) == 1) {
            JsonObject draw = grantLuckDraw(db, r.userId(), "share");
            if (draw != null) out.add("userLuckDraw", draw);
        }
        return out;
    }

    /**
     * The rewards of one sport upload, for the sport group to put into its answer
     * (logic/LogicSport's OnUpdateSportData reads "redpacket", "userLuckDraw", "kmStandardTask").
     * type = the sport type, distance in metres.
     */
    public static JsonObject sportRewards(Server s, long userId, int type, long distance) {
        Db db = s.db;
        JsonObject out = new JsonObject();

        JsonObject walk = rule(db, "walkReward");
        boolean isWalk = false;
        for (JsonElement t : walk.has("types") ? walk.getAsJsonArray("types") : new JsonArray()) {
            if (t.getAsInt() == type) isWalk = true;
        }
        if (isWalk && distance >= Db.num(walk, "minDistance", 0) && todaysPacket(db, userId) == null) {
            JsonObject p = new JsonObject();
            p.addProperty("id", db.nextId("redPackets", 1));
            p.addProperty("userId", userId);
            p.addProperty("tdOrder", WalletApi.tdOrder(db));
            p.addProperty("fee", Db.num(walk, "fee", 0));
            p.addProperty("desc", Db.str(walk, "desc"));
            p.addProperty("state", 0);
            p.addProperty("time", WalletApi.now());
            db.add("redPackets", p);
            out.add("redpacket", p.deepCopy());
        }

        JsonObject luck = rule(db, "luckDraw");
        if (luck.has("minDistance") && distance >= Db.num(luck, "minDistance", 0)) {
            JsonObject draw = grantLuckDraw(db, userId, "sport");
            if (draw != null) out.add("userLuckDraw", draw);
        }

        JsonObject km = rule(db, "kmStandard");
        if (km.has("distance")) {
            JsonObject task = db.find("kmTasks", "userId", userId);
            if (task == null) {
                task = db.add("kmTasks", new JsonObject());
                task.addProperty("userId", userId);
                task.addProperty("distance", 0);
                task.addProperty("isCompleted", 0);
                task.addProperty("isRemind", 0);
            }
            task.addProperty("distance", Db.num(task, "distance", 0) + distance);
            task.addProperty("target", Db.num(km, "distance", 0));
            if (Db.num(task, "distance", 0) >= Db.num(km, "distance", 0)) task.addProperty("isCompleted", 1);
            out.add("kmStandardTask", task.deepCopy());
            // the app reminds of a completed task once: later answers carry isRemind 1
            if (Db.num(task, "isCompleted", 0) == 1) task.addProperty("isRemind", 1);
        }
        return out;
    }

    private static JsonObject rule(Db db, String key) {
        JsonElement rewards = db.seed("rewards");
        JsonElement e = rewards.isJsonObject() ? rewards.getAsJsonObject().get(key) : null;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject todaysPacket(Db db, long userId) {
        for (JsonObject p : db.all("redPackets", "userId", userId)) {
            if (WalletApi.day(Db.num(p, "time", 0)).equals(WalletApi.day(WalletApi.now()))) return p;
        }
        return null;
    }

    /** One more chance from source (once a day each); the user's draw state (logic/data/LuckUserDraw), or null. */
    private static JsonObject grantLuckDraw(Db db, long userId, String source) {
        String today = WalletApi.day(WalletApi.now());
        for (JsonObject g : db.all("luckDrawGrants", "userId", userId)) {
            if (Db.str(g, "day").equals(today) && Db.str(g, "source").equals(source)) return null;
        }
        JsonObject g = new JsonObject();
        g.addProperty("userId", userId);
        g.addProperty("day", today);
        g.addProperty("source", source);
        db.add("luckDrawGrants", g);
        JsonObject draw = db.find("luckDraws", "userId", userId);
        if (draw == null) {
            draw = db.add("luckDraws", new JsonObject());
            draw.addProperty("id", db.nextId("luckDraws", 1));
            draw.addProperty("userId", userId);
            draw.addProperty("count", 0);
            draw.add("fragments", new JsonObject());
            draw.add("exchanges", new JsonObject());
        }
        draw.addProperty("count", Db.num(draw, "count", 0) + 1);
        int daily = 0;
        for (JsonObject x : db.all("luckDrawGrants", "userId", userId)) if (Db.str(x, "day").equals(today)) daily++;
        draw.addProperty("dailyCount", daily);
        return draw.deepCopy();
    }
}
