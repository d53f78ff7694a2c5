// Stand-in for the app's own HTTP server, which can't be had here: group sport (recording side) and its record and course parts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group sport (/api/ixtetec/tdk/sport) of the server stand-in (the app's server can't be had here),
 * the recording side of net/NetSport: start of a sport (server time), upload of a
 * finished sport (kept, answered with the statistics it changes and the rewards of
 * {@link ActivityApi#sportRewards}), the sport totals with best records, and the sport settings.
 * <p>
 * Tables: {@link #SPORTS} the briefs (logic/data/SportDataBrief fields plus userId and date
 * "yyyy-MM-dd HH:mm:ss"), {@link #SPORT_DATAS} the full records (the uploaded "sportData" with
 * dataId, userId, briefId, halfMarathon, marathon, route, planCourseId), sportSettings (the uploaded
 * logic/data/SportSetting maps, one per user and staType).
 * <p>
 * The other parts of the sport group add theirs without editing this file: a class
 * server.SportRecordApi (records, statistics by period, levels, rankings, routes) and
 * server.SportCourseApi (articles of the sport pages), each a {@link Server.Group}, are
 * registered when they exist; {@link #addUploadPart} adds fields to the answer of an upload (e.g.
 * daySta/weekSta, userLevel, todayAllData). {@link #statistic} computes the totals of any set of a
 * user's records.
 */
public class SportApi implements Server.Group {
    public static final String SPORTS = "sports", SPORT_DATAS = "sportDatas", SETTINGS = "sportSettings";
    /** Answer code of an upload whose date is in the future (the app retries with the server time). */
    public static final int E_DATE = 15004;
    /** Statistic type of the totals of all sports (UIMineSport, FragmentSportMain2). */
    public static final int ALL = 9999;
    /** Optional classes of the other parts of this group. */
    static final String[] PARTS = {"SportRecordApi", "SportCourseApi"};
    static final String DATE_FORM = "yyyy-MM-dd HH:mm:ss";

    /** Adds fields to the answer of an upload: the answer so far, the kept brief and record, the request. */
    public interface UploadPart {
        void add(Server s, JsonObject answer, JsonObject brief, JsonObject sportData, Server.Req r);
    }

    private static final Map<String, UploadPart> UPLOAD_PARTS = new LinkedHashMap<>();

    /** Registers (or replaces) a named upload part. */
    public static synchronized void addUploadPart(String name, UploadPart part) {
        UPLOAD_PARTS.put(name, part);
    }

    /** Adds what the upload parts add to an answer about a changed record (SportRecordApi: a deleted one answers as an upload does). */
    static void applyUploadParts(Server s, JsonObject answer, JsonObject brief, JsonObject sportData, Server.Req r) {
        Map<String, UploadPart> parts;
        synchronized (SportApi.class) {
            parts = new LinkedHashMap<>(UPLOAD_PARTS);
        }
        for (UploadPart part : parts.values()) part.add(s, answer, brief, sportData, r);
    }

    private Server s;
    private Db db;

    @Override
    public void register(Server s) {
        this.s = s;
        this.db = s.db;
        String g = "sport", p = "/ixtetec/tdk/sport";
        s.on(g, p + "/beginSport", this::beginSport);
        s.on(g, p + "/updateSportData", this::updateSportData);
        s.on(g, p + "/getStatisticSport", r -> statistics(r.userId()));
        s.on(g, "/getSportSetting", this::getSportSetting);
        s.on(g, "/updateSportSetting", this::updateSportSetting);
        for (String part : PARTS) {
            try {
                ((Server.Group) Class.forName("server." + part).getDeclaredConstructor().newInstance()).register(s);
            } catch (ClassNotFoundException e) {
                // that part is not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** {type}: {date} the server time, which the app takes as the start of the sport. */
    private Object beginSport(Server.Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("date", new SimpleDateFormat(DATE_FORM).format(new java.util.Date()));
        out.addProperty("type", r.integer("type", 0));
        return out;
    }

    /**
     * A finished sport: the SportDataBrief fields, sportData (SportRunoutData or SportActionData map),
     * date, halfMarathon, marathon (seconds at those distances), route {routeId, signInTime},
     * planCourseId, stepAttitude. Kept once: the same user, type and date again answers the kept
     * record (an upload retried after a lost answer). A date later than now is refused with
     * {@link #E_DATE}. Answer: {sport, sportBrief, statistic, statisticAll} plus the rewards and
     * what the upload parts add.
     */
    private Object updateSportData(Server.Req r) throws Server.Fail {
        JsonElement sd = r.body.get("sportData");
        if (sd == null || !sd.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Missing sportData");
        String date = r.need("date");
        long start;
        try {
            start = new SimpleDateFormat(DATE_FORM).parse(date).getTime();
        } catch (ParseException e) {
            throw new Server.Fail(E_DATE, "The date of the sport is wrong");
        }
        if (start > System.currentTimeMillis() + 60_000) throw new Server.Fail(E_DATE, "The date of the sport is wrong");

        long userId = r.userId();
        int type = r.integer("type", 0);
        JsonObject brief = null;
        for (JsonObject b : db.all(SPORTS, "userId", userId)) {
            if (Db.num(b, "type", -1) == type && Db.str(b, "date").equals(date)) brief = b;
        }
        JsonObject data;
        boolean isNew = brief == null;
        if (isNew) {
            data = sd.getAsJsonObject().deepCopy();
            long dataId = db.nextId(SPORT_DATAS, 1);
            long id = db.nextId(SPORTS, 1);
            data.addProperty("dataId", dataId);
            data.addProperty("briefId", id);
            data.addProperty("userId", userId);
            for (String k : new String[]{"halfMarathon", "marathon", "planCourseId", "route", "stepAttitude", "mapImage", "images1", "images2", "passPoint"}) {
                if (r.body.has(k)) data.add(k, r.body.get(k));
            }
            db.add(SPORT_DATAS, data);

            brief = new JsonObject();
            String[] briefFields = {"type", "staType", "title", "timeLen", "distance", "time", "burning", "trainId", "verify", "stepAttitudeId"};
            for (String k : briefFields) {
                if (r.body.has(k)) brief.add(k, r.body.get(k));
            }
            brief.addProperty("id", id);
            brief.addProperty("dataId", dataId);
            brief.addProperty("userId", userId);
            brief.addProperty("date", date);
            db.add(SPORTS, brief);
        } else {
            data = db.find(SPORT_DATAS, "dataId", Db.num(brief, "dataId", -1));
        }

        JsonObject out = new JsonObject();
        out.add("sport", data.deepCopy());
        out.add("sportBrief", brief.deepCopy());
        int staType = (int) Db.num(brief, "staType", 0);
        out.add("statistic", statistic(db, db.all(SPORTS, "userId", userId), staType, 0));
        out.add("statisticAll", statistic(db, db.all(SPORTS, "userId", userId), ALL, 0));
        if (isNew) {
            for (Map.Entry<String, JsonElement> e : ActivityApi.sportRewards(s, userId, type, Db.num(brief, "distance", 0)).entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        Map<String, UploadPart> parts;
        synchronized (SportApi.class) {
            parts = new LinkedHashMap<>(UPLOAD_PARTS);
        }
        for (UploadPart part : parts.values()) part.add(s, out, brief, data, r);
        return out;
    }

    /** [statistic per staType that has records, then the totals of all (type 9999)]. */
    private Object statistics(long userId) {
        List<JsonObject> briefs = db.all(SPORTS, "userId", userId);
        Set<Integer> types = new HashSet<>();
        for (JsonObject b : briefs) types.add((int) Db.num(b, "staType", 0));
        JsonArray out = new JsonArray();
        for (int t : types) out.add(statistic(db, briefs, t, 0));
        if (!briefs.isEmpty()) out.add(statistic(db, briefs, ALL, 0));
        return out;
    }

    /**
     * The SportDataStatistic of the briefs of one staType (ALL: every one), time = the start of the
     * period (seconds) as given: timeLen, distance, burning, steps (allSteps of the records), days
     * (distinct dates), times; for the valid records (verify 1) the best ones with their brief ids:
     * 1 longest distance, 2 longest time, 3 fastest pace (seconds a km, records of at least 1 km; for
     * walks (2) the most steps, for rides (3) the longest climb in metres),
     * 4 and 5 the fastest 5 km and 10 km (sum of the first km splits, "speeds"), 6 and 7 the
     * fastest half and full marathon.
     */
    public static JsonObject statistic(Db db, List<JsonObject> briefs, int staType, long time) {
        long timeLen = 0, distance = 0, burning = 0, steps = 0, times = 0;
        long[] best = new long[8];
        long[] bestId = new long[8];
        Set<String> days = new HashSet<>();
        for (JsonObject b : briefs) {
            if (staType != ALL && Db.num(b, "staType", 0) != staType) continue;
            long id = Db.num(b, "id", 0), len = Db.num(b, "timeLen", 0), dis = Db.num(b, "distance", 0);
            times++;
            timeLen += len;
            distance += dis;
            burning += Db.num(b, "burning", 0);
            String date = Db.str(b, "date");
            days.add(date.length() >= 10 ? date.substring(0, 10) : date);
            JsonObject data = db.find(SPORT_DATAS, "dataId", Db.num(b, "dataId", -1));
            JsonObject datas = data == null ? null : datasOf(data);
            if (datas != null) steps += Db.num(datas, "allSteps", 0);
            if (Db.num(b, "verify", 1) != 1) continue;
            better(best, bestId, 1, dis, id, true);
            better(best, bestId, 2, len, id, true);
            if (staType == 2) better(best, bestId, 3, datas == null ? 0 : Db.num(datas, "allSteps", 0), id, true);
            else if (staType == 3) better(best, bestId, 3, datas == null ? 0 : Db.num(datas, "climbingDis", 0), id, true);
            else if (dis >= 1000) better(best, bestId, 3, len * 1000 / dis, id, false);
            if (datas != null && datas.has("speeds") && datas.get("speeds").isJsonArray()) {
                JsonArray splits = datas.getAsJsonArray("speeds");
                better(best, bestId, 4, kmTime(splits, 5), id, false);
                better(best, bestId, 5, kmTime(splits, 10), id, false);
            }
            if (data != null) {
                better(best, bestId, 6, Db.num(data, "halfMarathon", 0), id, false);
                better(best, bestId, 7, Db.num(data, "marathon", 0), id, false);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("time", time);
        o.addProperty("type", staType);
        o.addProperty("timeLen", timeLen);
        o.addProperty("distance", distance);
        o.addProperty("burning", burning);
        o.addProperty("steps", steps);
        o.addProperty("days", days.size());
        o.addProperty("times", times);
        for (int i = 1; i <= 7; i++) {
            o.addProperty("best" + i, best[i]);
            o.addProperty("bestId" + i, bestId[i]);
        }
        return o;
    }

    /** The "datas" object of a SportRunoutData map (an object or its JSON text), or null. */
    static JsonObject datasOf(JsonObject data) {
        JsonElement e = data.get("datas");
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) return e.getAsJsonObject();
        try {
            JsonElement p = com.google.gson.JsonParser.parseString(e.getAsString());
            return p.isJsonObject() ? p.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Seconds for the first km of a run from its km splits; 0 when it ran fewer km. */
    private static long kmTime(JsonArray splits, int km) {
        if (splits.size() < km) return 0;
        long t = 0;
        for (int i = 0; i < km; i++) t += splits.get(i).getAsLong();
        return t;
    }

    /** Keeps value as best i when it beats the kept one (larger, or smaller when !more); 0 = none. */
    private static void better(long[] best, long[] bestId, int i, long value, long id, boolean more) {
        if (value <= 0) return;
        if (best[i] == 0 || (more ? value > best[i] : value < best[i])) {
            best[i] = value;
            bestId[i] = id;
        }
    }

    /** {settings: [the user's SportSetting maps]}; types never saved keep the app's defaults. */
    private Object getSportSetting(Server.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject o : db.all(SETTINGS, "userId", r.userId())) {
            JsonObject c = o.deepCopy();
            c.remove("userId");
            list.add(c);
        }
        JsonObject out = new JsonObject();
        out.add("settings", list);
        return out;
    }

    /** A SportSetting map: kept as the user's setting of its staType (an id given on first save). */
    private Object updateSportSetting(Server.Req r) throws Server.Fail {
        String staType = r.need("staType");
        long userId = r.userId();
        JsonObject kept = null;
        for (JsonObject o : db.all(SETTINGS, "userId", userId)) {
            if (Db.str(o, "staType").equals(staType)) kept = o;
        }
        JsonObject setting = r.body.deepCopy();
        setting.addProperty("id", kept == null ? db.nextId(SETTINGS, 1) : Db.num(kept, "id", 0));
        setting.addProperty("userId", userId);
        if (kept != null) db.remove(SETTINGS, kept);
        db.add(SETTINGS, setting);
        JsonObject out = setting.deepCopy();
        out.remove("userId");
        return out;
    }
}
