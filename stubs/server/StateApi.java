// Stand-in for the app's own HTTP server, which can't be had here: group state (health data) and the day records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Endpoints for the health data: group state (/api/ixtetec/tdk/state, the calls of net/NetState)
 * and the health data calls of the user group (day records, weekly target records, sport survey).
 * <p>
 * What the app uploads is kept a record a user and day (date "yyyy-MM-dd"): a brief (the fields of
 * the app's *DataBrief plus userId and date) and its detail record (dataId, userId, datas = the
 * samples keyed by their time, as the app writes them). Uploads merge into the day's records; the
 * briefs are computed from the merged samples:
 * <ul>
 * <li>steps / stepDatas: slots (begin = seconds of the day) per source (appDatas, handRingDatas,
 * runSpiritDatas); a source's totals are the sums of its slots (burning: cal in the slots, kcal in
 * the brief), the day's totals those of the source with the most steps; percent = steps of the user's step goal.</li>
 * <li>sleeps / sleepDatas: stage segments (begin/end = seconds from noon of the day before; type 1
 * deep, 2 light, 3 REM, 4 awake) and the night's bounds; stage lengths = the parts of the segments
 * inside the bounds. The band's sleep comes from its movement: see {@link #nightSleep}.</li>
 * <li>heartRates / heartRateDatas: readings (time = seconds of the day, type 1 = resting test);
 * maxRate = the highest, staticRate = the mean of the resting tests, else the lowest reading.</li>
 * <li>temperatures / temperatureDatas: readings; highest, lowest, last and its time.</li>
 * <li>actions (movement a quarter hour, UserActionData), handringActions (the band's raw packets).</li>
 * <li>handringFrees / handringFreeDatas and stepAttitudes / stepAttitudeDatas: one record a start
 * (date = start in seconds) with its 2-minute (free sport) or stride slots.</li>
 * <li>weights: {userId, date (ms), weight (g), bmi}; sportGenerals: the sport survey of a user.</li>
 * </ul>
 * The day record (logic/data/AllData) of a day lists the ids of all of these and of the day's sports
 * (table sports of {@link SportApi}); it is answered as todayAllData with each upload.
 * Seed (read-only): sleepTips [{type, tip}].
 */
public class StateApi implements Server.Group {
    public static final String STEPS = FriendApi.STEP_TABLE, STEP_DATAS = "stepDatas",
            SLEEPS = FriendApi.SLEEP_TABLE, SLEEP_DATAS = "sleepDatas",
            HEARTS = FriendApi.HEART_TABLE, HEART_DATAS = "heartRateDatas",
            TEMPS = "temperatures", TEMP_DATAS = "temperatureDatas",
            ACTIONS = "actions", HANDRING_ACTIONS = "handringActions",
            FREES = "handringFrees", FREE_DATAS = "handringFreeDatas",
            ATTITUDES = "stepAttitudes", ATTITUDE_DATAS = "stepAttitudeDatas",
            WEIGHTS = "weights", GENERALS = "sportGenerals";
    /** Sleep stages of logic/data/SleepData. */
    static final int DEEP = 1, LIGHT = 2, REM = 3, AWAKE = 4;
    /** Movement of a quarter hour up to which it counts as sleep (0 = deep sleep). */
    static final int LIGHT_MAX = 3;
    /** A night's sleep begins after 20:00 and ends before noon: seconds from noon of the day before. */
    static final int NIGHT_FROM = 8 * 3600, NIGHT_TO = 24 * 3600;
    static final int QUARTER = 900;

    private Server s;
    private Db db;

    @Override
    public void register(Server s) {
        this.s = s;
        this.db = s.db;
        String g = "state", p = "/ixtetec/tdk/state";
        s.on(g, p + "/getStep", r -> detail(r, STEP_DATAS));
        s.on(g, p + "/getStepBrief", r -> briefs(r, STEPS));
        s.on(g, p + "/updateStep", this::updateStep);
        s.on(g, p + "/getStatisticStep", r -> stepStatistic(r.userId()));
        s.on(g, p + "/getSleep", r -> detail(r, SLEEP_DATAS));
        s.on(g, p + "/getSleepBrief", r -> briefs(r, SLEEPS));
        s.on(g, p + "/updateSleep", this::updateSleep);
        s.on(g, p + "/getSleepTip", this::getSleepTip);
        s.on(g, p + "/getHeartRate", r -> detail(r, HEART_DATAS));
        s.on(g, p + "/getHeartRateBrief", r -> briefs(r, HEARTS));
        s.on(g, p + "/updateHeartRate", this::updateHeartRate);
        s.on(g, "/getTemperature", r -> detail(r, TEMP_DATAS));
        s.on(g, "/getTemperatureBrief", r -> briefs(r, TEMPS));
        s.on(g, "/updateTemperature", this::updateTemperature);
        s.on(g, p + "/getWeight", this::getWeight);
        s.on(g, p + "/updateWeight", this::updateWeight);
        s.on(g, p + "/deleteWeight", this::deleteWeight);
        s.on(g, p + "/getAction", r -> detail(r, ACTIONS));
        s.on(g, p + "/updateAction", this::updateAction);
        s.on(g, p + "/updateHandringAction", this::updateHandringAction);
        s.on(g, "/getHandringFreeData", r -> detail(r, FREE_DATAS));
        s.on(g, "/getHandringFreeBrief", r -> briefs(r, FREES));
        s.on(g, "/updateHandringFree", this::updateHandringFree);
        s.on(g, "/getStepAttitudeData", r -> detail(r, ATTITUDE_DATAS));
        s.on(g, "/getStepAttitudeBrief", r -> briefs(r, ATTITUDES));
        s.on(g, "/updateStepAttitude", this::updateStepAttitude);

        s.on("user", "/ixtetec/tdk/getAllData", this::getAllData);
        s.on("user", "/ixtetec/tdk/getUserWeekTargetRecord", this::getUserWeekTargetRecord);
        s.on("user", "/ixtetec/tdk/getUserSportGeneral", this::getUserSportGeneral);
        s.on("user", "/ixtetec/tdk/updateUserSportGeneral", this::updateUserSportGeneral);

        // a finished sport changes its day too
        SportApi.addUploadPart("todayAllData", (srv, answer, brief, sportData, r) ->
                answer.add("todayAllData", allData(r.userId(), day(Db.str(brief, "date")))));
    }

    // ---- common ----

    /** {dataId}: the user's detail record. */
    private Object detail(Server.Req r, String table) throws Server.Fail {
        JsonObject d = own(table, "dataId", r.num("dataId", -1), r.userId());
        if (d == null) throw new Server.Fail(Server.E_PARAM, "No such record");
        return d.deepCopy();
    }

    /** {id: [ids]}: the user's briefs among them. */
    private Object briefs(Server.Req r, String table) {
        JsonArray out = new JsonArray();
        JsonElement ids = r.body.get("id");
        if (ids == null || !ids.isJsonArray()) return out;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject b = own(table, "id", id.getAsLong(), r.userId());
            if (b != null) out.add(b.deepCopy());
        }
        return out;
    }

    private JsonObject own(String table, String field, long id, long userId) {
        for (JsonObject o : db.all(table, field, id)) {
            if (Db.num(o, "userId", 0) == userId) return o;
        }
        return null;
    }

    /** The user's brief of a day, made (with an empty detail record) when there is none. */
    private JsonObject dayBrief(String table, String dataTable, long userId, String day) {
        for (JsonObject b : db.all(table, "userId", userId)) {
            if (day.equals(Db.str(b, "date"))) return b;
        }
        JsonObject data = new JsonObject();
        data.addProperty("dataId", db.nextId(dataTable, 1));
        data.addProperty("userId", userId);
        data.addProperty("verify", 1);
        data.add("datas", new JsonObject());
        db.add(dataTable, data);
        JsonObject b = new JsonObject();
        b.addProperty("id", db.nextId(table, 1));
        b.addProperty("dataId", Db.num(data, "dataId", -1));
        b.addProperty("userId", userId);
        b.addProperty("date", day);
        return db.add(table, b);
    }

    /** The detail record of a brief. */
    private JsonObject dataOf(String dataTable, JsonObject brief) {
        return db.find(dataTable, "dataId", Db.num(brief, "dataId", -1));
    }

    /** "yyyy-MM-dd" of a date text ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"). */
    static String day(String date) {
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    /** A field as a number with decimals (0 when absent or not a number). */
    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(Db.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String dayOfMs(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static long msOfDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The samples the app sent (a JSON object keyed by time, as text or object; or an array). */
    static List<JsonObject> samples(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (m.getValue().isJsonObject()) out.add(m.getValue().getAsJsonObject());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement a : e.getAsJsonArray()) if (a.isJsonObject()) out.add(a.getAsJsonObject());
        }
        return out;
    }

    /** Adds the samples to the keyed map of a record (a sample with the same key replaces the kept one). */
    static JsonObject merge(JsonObject record, String field, List<JsonObject> samples, String key) {
        JsonElement kept = record.get(field);
        JsonObject map = new JsonObject();
        for (JsonObject o : samples(kept)) map.add(Db.str(o, key), o);
        for (JsonObject o : samples) map.add(Db.str(o, key), o.deepCopy());
        record.add(field, map);
        return map;
    }

    /** The samples of a keyed map, ordered by the number of key. */
    static List<JsonObject> sorted(JsonElement map, String key) {
        TreeMap<Double, JsonObject> t = new TreeMap<>();
        for (JsonObject o : samples(map)) t.put(dbl(o, key), o);
        return new ArrayList<>(t.values());
    }

    private JsonObject answer(String dataKey, JsonObject data, String briefKey, JsonObject brief, long userId, String day) {
        JsonObject out = new JsonObject();
        out.add(dataKey, data.deepCopy());
        out.add(briefKey, brief.deepCopy());
        out.add("todayAllData", allData(userId, day));
        return out;
    }

    // ---- steps ----

    static final String[] STEP_SOURCES = {"appDatas", "handRingDatas", "runSpiritDatas"};
    static final String[] STEP_PREFIX = {"app", "handRing", "runSpirit"};
    static final String[] STEP_SUMS = {"StepNum", "WalkLen", "Burning", "Floor", "TimeLen"};
    static final String[] SLOT_FIELDS = {"stepNum", "walkLen", "burning", "floor", "timeLen"};

    /**
     * The StepDataBrief fields of one day, stepData (slots a source), date: the slots are added to
     * the day's and the totals computed again. Answer {step, stepBrief, todayAllData, statistic}.
     */
    private Object updateStep(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        String day = day(r.need("date"));
        JsonElement sd = r.body.get("stepData");
        if (sd == null || !sd.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Missing stepData");
        JsonObject brief = dayBrief(STEPS, STEP_DATAS, uid, day);
        JsonObject data = dataOf(STEP_DATAS, brief);
        JsonObject all = new JsonObject();
        for (String src : STEP_SOURCES) {
            merge(data, src, samples(sd.getAsJsonObject().get(src)), "begin");
            for (JsonObject o : samples(data.get(src))) all.add(Db.str(o, "begin"), o);
        }
        data.add("datas", all);
        stepTotals(brief, data, Db.num(s.users.byId(uid), "stepNum", 0));
        JsonObject out = answer("step", data, "stepBrief", brief, uid, day);
        out.add("statistic", stepStatistic(uid));
        return out;
    }

    /** A source's totals are the sums of its slots (burning from cal to kcal); the day's those of the source with the most steps. */
    static void stepTotals(JsonObject brief, JsonObject data, long goal) {
        long[][] sums = new long[STEP_SOURCES.length][SLOT_FIELDS.length];
        int best = 0;
        for (int i = 0; i < STEP_SOURCES.length; i++) {
            for (JsonObject slot : samples(data.get(STEP_SOURCES[i]))) {
                for (int f = 0; f < SLOT_FIELDS.length; f++) sums[i][f] += Db.num(slot, SLOT_FIELDS[f], 0);
            }
            sums[i][2] /= 1000;
            for (int f = 0; f < SLOT_FIELDS.length; f++) brief.addProperty(STEP_PREFIX[i] + STEP_SUMS[f], sums[i][f]);
            if (sums[i][0] > sums[best][0]) best = i;
        }
        for (int f = 0; f < SLOT_FIELDS.length; f++) brief.addProperty(SLOT_FIELDS[f], sums[best][f]);
        brief.addProperty("percent", goal > 0 ? sums[best][0] * 100 / goal : 0);
    }

    /** {days with steps, their steps} (0 and 0 before the first such day). */
    private JsonObject stepStatistic(long uid) {
        long days = 0, steps = 0;
        for (JsonObject b : db.all(STEPS, "userId", uid)) {
            long n = Db.num(b, "stepNum", 0);
            if (n > 0) {
                days++;
                steps += n;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("days", days);
        o.addProperty("stepNum", steps);
        return o;
    }

    // ---- sleep ----

    /**
     * The SleepDataBrief of a night (begin/end the new bounds), sleepData (all its segments), date:
     * the segments replace the kept ones and the stage lengths are computed within the bounds.
     * Answer {sleep, sleepBrief, todayAllData}.
     */
    private Object updateSleep(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        String day = day(r.need("date"));
        JsonElement sd = r.body.get("sleepData");
        if (sd == null || !sd.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Missing sleepData");
        JsonObject brief = dayBrief(SLEEPS, SLEEP_DATAS, uid, day);
        JsonObject data = dataOf(SLEEP_DATAS, brief);
        data.add("datas", new JsonObject());
        merge(data, "datas", samples(sd.getAsJsonObject().get("datas")), "begin");
        brief.addProperty("begin", r.num("begin", 0));
        brief.addProperty("end", r.num("end", 0));
        brief.addProperty("state", r.num("state", 0));
        sleepLengths(brief, data);
        return answer("sleep", data, "sleepBrief", brief, uid, day);
    }

    /** Stage lengths of the segments' parts within [begin, end); sleepLen = deep + light + REM. */
    static void sleepLengths(JsonObject brief, JsonObject data) {
        long begin = Db.num(brief, "begin", 0), end = Db.num(brief, "end", 0);
        long[] len = new long[5];
        for (JsonObject seg : samples(data.get("datas"))) {
            long b = Math.max(begin, Db.num(seg, "begin", 0)), e = Math.min(end, Db.num(seg, "end", 0));
            if (e <= b) continue;
            int type = (int) Db.num(seg, "type", LIGHT);
            len[type >= DEEP && type <= REM ? type : AWAKE] += e - b;
        }
        brief.addProperty("deepLen", len[DEEP]);
        brief.addProperty("shallowLen", len[LIGHT]);
        brief.addProperty("kuaiLen", len[REM]);
        brief.addProperty("soberLen", len[AWAKE]);
        brief.addProperty("sleepLen", len[DEEP] + len[LIGHT] + len[REM]);
    }

    /**
     * The band's sleep of the night before a day, from the movement a quarter hour (table actions;
     * the evening of the day before and the morning of the day): it begins with the first two
     * still quarters (movement up to {@link #LIGHT_MAX}) after 20:00 and ends with the last still
     * quarter before noon; each quarter in between is deep sleep (no movement), light sleep (up to
     * LIGHT_MAX) or awake; quarters in a row of the same stage make one segment. Times are seconds
     * from noon of the day before. Null when the night has no such quarters.
     */
    static List<int[]> nightSleep(Map<Integer, Long> quarters) {
        Integer first = null, last = null;
        for (int t = NIGHT_FROM; t + QUARTER < NIGHT_TO; t += QUARTER) {
            Long a = quarters.get(t), b = quarters.get(t + QUARTER);
            if (a != null && b != null && a <= LIGHT_MAX && b <= LIGHT_MAX) {
                first = t;
                break;
            }
        }
        if (first == null) return null;
        for (int t = first; t < NIGHT_TO; t += QUARTER) {
            Long a = quarters.get(t);
            if (a != null && a <= LIGHT_MAX) last = t;
        }
        List<int[]> segs = new ArrayList<>();
        for (int t = first; t <= last; t += QUARTER) {
            Long a = quarters.get(t);
            if (a == null) continue;
            int type = a == 0 ? DEEP : a <= LIGHT_MAX ? LIGHT : AWAKE;
            int[] prev = segs.isEmpty() ? null : segs.get(segs.size() - 1);
            if (prev != null && prev[0] == type && prev[2] == t) prev[2] = t + QUARTER;
            else segs.add(new int[]{type, t, t + QUARTER});
        }
        return segs;
    }

    /** The movement a quarter of the night before day: seconds from noon of the day before -> movement. */
    private Map<Integer, Long> nightQuarters(long uid, String day) {
        Map<Integer, Long> q = new TreeMap<>();
        String before = dayOfMs(msOfDay(day) - 12 * 3600 * 1000L);
        for (JsonObject a : db.all(ACTIONS, "userId", uid)) {
            String d = Db.str(a, "date");
            int shift = d.equals(before) ? -12 * 3600 : d.equals(day) ? 12 * 3600 : -1;
            if (shift == -1) continue;
            for (JsonObject o : samples(a.get("datas"))) {
                int t = (int) Db.num(o, "time", 0) + shift;
                if (t >= 0 && t < NIGHT_TO) q.put(t - t % QUARTER, q.getOrDefault(t - t % QUARTER, 0L) + Db.num(o, "action", 0));
            }
        }
        return q;
    }

    /** {type 0..4}: {tip} of the seed's sleepTips of that type. */
    private Object getSleepTip(Server.Req r) {
        int type = r.integer("type", 0);
        JsonObject out = new JsonObject();
        out.addProperty("tip", "");
        for (JsonElement e : db.seed("sleepTips").getAsJsonArray()) {
            if (Db.num(e.getAsJsonObject(), "type", -1) == type) out.addProperty("tip", Db.str(e.getAsJsonObject(), "tip"));
        }
        return out;
    }

    // ---- heart rate, temperature ----

    /** The HeartRateDataBrief of a day, heartRateData (readings), date. Answer {heartRate, heartRateBrief, todayAllData}. */
    private Object updateHeartRate(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        String day = day(r.need("date"));
        JsonElement hd = r.body.get("heartRateData");
        if (hd == null || !hd.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Missing heartRateData");
        JsonObject brief = dayBrief(HEARTS, HEART_DATAS, uid, day);
        JsonObject data = dataOf(HEART_DATAS, brief);
        merge(data, "datas", samples(hd.getAsJsonObject().get("datas")), "time");
        heartRates(brief, data);
        return answer("heartRate", data, "heartRateBrief", brief, uid, day);
    }

    /** maxRate = the highest reading; staticRate = the mean of the resting tests (type 1), else the lowest. */
    static void heartRates(JsonObject brief, JsonObject data) {
        long max = 0, min = Long.MAX_VALUE, rest = 0, restN = 0;
        for (JsonObject o : samples(data.get("datas"))) {
            long hr = Db.num(o, "heartRate", 0);
            if (hr <= 0) continue;
            max = Math.max(max, hr);
            min = Math.min(min, hr);
            if (Db.num(o, "type", 0) == 1) {
                rest += hr;
                restN++;
            }
        }
        brief.addProperty("maxRate", max);
        brief.addProperty("staticRate", restN > 0 ? rest / restN : max > 0 ? min : 0);
    }

    /** The TemperatureDataBrief of a day (date), temperatures (readings). Answer {temperatures, temperatureBrief, todayAllData}. */
    private Object updateTemperature(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        String day = day(r.need("date"));
        JsonElement td = r.body.get("temperatures");
        if (td == null || !td.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Missing temperatures");
        JsonObject brief = dayBrief(TEMPS, TEMP_DATAS, uid, day);
        JsonObject data = dataOf(TEMP_DATAS, brief);
        merge(data, "datas", samples(td.getAsJsonObject().get("datas")), "time");
        List<JsonObject> readings = sorted(data.get("datas"), "time");
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (JsonObject o : readings) {
            max = Math.max(max, dbl(o, "temperature"));
            min = Math.min(min, dbl(o, "temperature"));
        }
        if (!readings.isEmpty()) {
            JsonObject last = readings.get(readings.size() - 1);
            brief.addProperty("maxTemperature", max);
            brief.addProperty("minTemperature", min);
            brief.addProperty("lastTemperature", dbl(last, "temperature"));
            brief.addProperty("lastTimeOffset", Db.num(last, "time", 0));
        }
        return answer("temperatures", data, "temperatureBrief", brief, uid, day);
    }

    // ---- movement ----

    /** actionData {date, datas (movement a quarter)}, date. Answer {action, todayAllData}. */
    private Object updateAction(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        String day = day(r.need("date"));
        JsonElement ad = r.body.get("actionData");
        if (ad == null || !ad.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Missing actionData");
        JsonObject rec = null;
        for (JsonObject a : db.all(ACTIONS, "userId", uid)) if (day.equals(Db.str(a, "date"))) rec = a;
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("dataId", db.nextId(ACTIONS, 1));
            rec.addProperty("userId", uid);
            rec.addProperty("date", day);
            db.add(ACTIONS, rec);
        }
        merge(rec, "datas", samples(ad.getAsJsonObject().get("datas")), "time");
        JsonObject out = new JsonObject();
        out.add("action", rec.deepCopy());
        out.add("todayAllData", allData(uid, day));
        return out;
    }

    /**
     * The band's packets of a day (HandringActionData: actionDate = the day in seconds): kept, and
     * the sleep of the night before that day computed from the day's movement ({@link #nightSleep}).
     * Answer {handringAction} and, when the night has sleep, {sleep, sleepBrief, todayAllData}.
     */
    private Object updateHandringAction(Server.Req r) {
        long uid = r.userId();
        long actionDate = r.num("actionDate", 0);
        JsonObject rec = null;
        for (JsonObject a : db.all(HANDRING_ACTIONS, "userId", uid)) if (Db.num(a, "actionDate", -1) == actionDate) rec = a;
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("dataId", db.nextId(HANDRING_ACTIONS, 1));
            rec.addProperty("userId", uid);
            rec.addProperty("actionDate", actionDate);
            db.add(HANDRING_ACTIONS, rec);
        }
        rec.addProperty("isAutoSync", r.num("isAutoSync", 0));
        merge(rec, "datas", samples(r.body.get("datas")), "time");
        JsonObject out = new JsonObject();
        out.add("handringAction", rec.deepCopy());

        String day = dayOfMs(actionDate * 1000L);
        List<int[]> segs = nightSleep(nightQuarters(uid, day));
        if (segs == null) return out;
        JsonObject brief = dayBrief(SLEEPS, SLEEP_DATAS, uid, day);
        JsonObject data = dataOf(SLEEP_DATAS, brief);
        JsonObject map = new JsonObject();
        for (int[] seg : segs) {
            JsonObject o = new JsonObject();
            o.addProperty("type", seg[0]);
            o.addProperty("begin", seg[1]);
            o.addProperty("end", seg[2]);
            map.add(String.valueOf(seg[1]), o);
        }
        data.add("datas", map);
        brief.addProperty("begin", segs.get(0)[1]);
        brief.addProperty("end", segs.get(segs.size() - 1)[2]);
        brief.addProperty("state", 0);
        sleepLengths(brief, data);
        JsonObject sleep = answer("sleep", data, "sleepBrief", brief, uid, day);
        for (Map.Entry<String, JsonElement> e : sleep.entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    // ---- band free sport, running posture ----

    /**
     * The brief (time), handringSportFreeDatas (date = start in seconds, isEnd, 2-minute slots), date:
     * the slots are added to the record of that start. Answer {data, dataBrief, todayAllData}.
     */
    private Object updateHandringFree(Server.Req r) throws Server.Fail {
        JsonObject[] rec = startRecord(r, "handringSportFreeDatas", FREES, FREE_DATAS);
        JsonObject brief = rec[0], data = rec[1];
        long timeLen = 0, burning = 0, max = 0, hrSum = 0, hrN = 0;
        for (JsonObject o : samples(data.get("datas"))) {
            timeLen += Db.num(o, "timeLen", 0);
            burning += Db.num(o, "burning", 0);
            long hr = Db.num(o, "heartRate", 0);
            if (hr > 0) {
                max = Math.max(max, hr);
                hrSum += hr;
                hrN++;
            }
        }
        brief.addProperty("timeLen", timeLen);
        brief.addProperty("burning", burning);
        brief.addProperty("aveHeartRate", hrN > 0 ? hrSum / hrN : 0);
        brief.addProperty("maxHeartRate", max);
        return answer("data", data, "dataBrief", brief, r.userId(), Db.str(brief, "date"));
    }

    /**
     * The brief (time), stepAttitudeDatas (date = start in seconds, isEnd, stride slots), date.
     * Averages are weighted by the slots' steps; landingTypeN = the steps of the slots of type N.
     * Answer {stepAttitude, stepAttitudeBrief, todayAllData}.
     */
    private Object updateStepAttitude(Server.Req r) throws Server.Fail {
        JsonObject[] rec = startRecord(r, "stepAttitudeDatas", ATTITUDES, ATTITUDE_DATAS);
        JsonObject brief = rec[0], data = rec[1];
        String[] aves = {"cadence", "stride", "force", "stepTime", "stepAngle", "handringAngle"};
        String[] briefAves = {"aveCadence", "aveStride", "aveForce", "aveStepTime", "aveStepAngle", "aveHandringAngle"};
        long timeLen = 0, burning = 0, steps = 0;
        long[] sums = new long[aves.length], landing = new long[5];
        for (JsonObject o : samples(data.get("datas"))) {
            long n = Db.num(o, "stepNum", 0);
            timeLen += Db.num(o, "timeLen", 0);
            burning += Db.num(o, "burning", 0);
            steps += n;
            for (int i = 0; i < aves.length; i++) sums[i] += Db.num(o, aves[i], 0) * n;
            int type = (int) Db.num(o, "type", 0);
            if (type >= 0 && type < landing.length) landing[type] += n;
        }
        brief.addProperty("timeLen", timeLen);
        brief.addProperty("burning", burning);
        brief.addProperty("stepNum", steps);
        for (int i = 0; i < aves.length; i++) brief.addProperty(briefAves[i], steps > 0 ? sums[i] / steps : 0);
        for (int i = 0; i < landing.length; i++) brief.addProperty("landingType" + i, landing[i]);
        return answer("stepAttitude", data, "stepAttitudeBrief", brief, r.userId(), Db.str(brief, "date"));
    }

    /** The brief and record of the uploaded start (made when new), the uploaded slots added. */
    private JsonObject[] startRecord(Server.Req r, String dataKey, String table, String dataTable) throws Server.Fail {
        long uid = r.userId();
        String day = day(r.need("date"));
        JsonElement in = r.body.get(dataKey);
        if (in == null || !in.isJsonObject()) throw new Server.Fail(Server.E_PARAM, "Missing " + dataKey);
        long start = Db.num(in.getAsJsonObject(), "date", 0);
        JsonObject data = null;
        for (JsonObject d : db.all(dataTable, "userId", uid)) if (Db.num(d, "date", -1) == start) data = d;
        JsonObject brief;
        if (data == null) {
            data = new JsonObject();
            data.addProperty("dataId", db.nextId(dataTable, 1));
            data.addProperty("userId", uid);
            data.addProperty("verify", 1);
            data.addProperty("date", start);
            db.add(dataTable, data);
            brief = new JsonObject();
            brief.addProperty("id", db.nextId(table, 1));
            brief.addProperty("dataId", Db.num(data, "dataId", -1));
            brief.addProperty("userId", uid);
            brief.addProperty("date", day);
            brief.addProperty("time", r.num("time", 0));
            db.add(table, brief);
        } else {
            brief = db.find(table, "dataId", Db.num(data, "dataId", -1));
        }
        data.addProperty("isEnd", r.num("isEnd", Db.num(in.getAsJsonObject(), "isEnd", 0)));
        merge(data, "datas", samples(in.getAsJsonObject().get("datas")), "begin");
        return new JsonObject[]{brief, data};
    }

    // ---- weight ----

    /** The user's weight records, newest first. */
    private JsonArray weights(long uid) {
        TreeMap<Long, JsonObject> t = new TreeMap<>();
        for (JsonObject w : db.all(WEIGHTS, "userId", uid)) t.put(Db.num(w, "date", 0), w);
        JsonArray out = new JsonArray();
        for (JsonObject w : t.descendingMap().values()) out.add(weightOf(w));
        return out;
    }

    private static JsonObject weightOf(JsonObject w) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"date", "weight", "bmi"}) o.add(k, w.get(k));
        return o;
    }

    private Object getWeight(Server.Req r) {
        return weights(r.userId());
    }

    /**
     * {date (ms), weight (g), bmi}: a record of the same date is replaced. The user's weight becomes
     * that of the newest record. Answer {weightRecrod, userInfo}.
     */
    private Object updateWeight(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        long date = r.num("date", 0), weight = r.num("weight", 0);
        if (date <= 0 || weight <= 0) throw new Server.Fail(Server.E_PARAM, "Missing date or weight");
        JsonObject w = null;
        for (JsonObject o : db.all(WEIGHTS, "userId", uid)) if (Db.num(o, "date", -1) == date) w = o;
        if (w == null) {
            w = new JsonObject();
            w.addProperty("userId", uid);
            w.addProperty("date", date);
            db.add(WEIGHTS, w);
        }
        w.addProperty("weight", weight);
        w.addProperty("bmi", dbl(r.body, "bmi"));
        return weightAnswer(r, w);
    }

    /** {date, ...}: the record of that date goes. Answer {weightRecrod (the deleted one), userInfo}. */
    private Object deleteWeight(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        long date = r.num("date", 0);
        JsonObject w = null;
        for (JsonObject o : db.all(WEIGHTS, "userId", uid)) if (Db.num(o, "date", -1) == date) w = o;
        if (w == null) throw new Server.Fail(Server.E_PARAM, "No weight record of that date");
        db.remove(WEIGHTS, w);
        return weightAnswer(r, w);
    }

    private JsonObject weightAnswer(Server.Req r, JsonObject w) {
        JsonArray all = weights(r.userId());
        if (all.size() > 0) r.user.addProperty("weight", Db.num(all.get(0).getAsJsonObject(), "weight", 0));
        JsonObject out = new JsonObject();
        out.add("weightRecrod", weightOf(w));
        out.add("userInfo", s.users.profile(r.user));
        return out;
    }

    // ---- day records ----

    /** {start, limit}: the user's day records (AllData) newest first, from start, at most limit (0: all of them). */
    private Object getAllData(Server.Req r) {
        long uid = r.userId();
        TreeSet<String> days = new TreeSet<>();
        for (String t : new String[]{STEPS, SLEEPS, HEARTS, TEMPS, ACTIONS, FREES, ATTITUDES, SportApi.SPORTS}) {
            for (JsonObject o : db.all(t, "userId", uid)) days.add(day(Db.str(o, "date")));
        }
        int start = r.integer("start", 0), limit = r.integer("limit", 50);
        JsonArray out = new JsonArray();
        int i = 0;
        for (String d : days.descendingSet()) {
            if (i++ < start) continue;
            if (limit > 0 && out.size() >= limit) break;
            out.add(allData(uid, d));
        }
        return out;
    }

    /** The day record (AllData) of a user's day: ids of the day's records, -1 / [] where none. */
    JsonObject allData(long uid, String day) {
        JsonObject o = new JsonObject();
        o.addProperty("dataDate", day);
        o.addProperty("stepData", dayId(STEPS, "id", uid, day));
        o.addProperty("sleepData", dayId(SLEEPS, "id", uid, day));
        o.addProperty("heartData", dayId(HEARTS, "id", uid, day));
        o.addProperty("temperature", dayId(TEMPS, "id", uid, day));
        o.addProperty("actionData", dayId(ACTIONS, "dataId", uid, day));
        o.add("sportData", dayIds(SportApi.SPORTS, uid, day));
        o.add("stepAttitudeData", dayIds(ATTITUDES, uid, day));
        o.add("handringSportFreeData", dayIds(FREES, uid, day));
        o.add("handringSportOutData", new JsonArray());
        return o;
    }

    private long dayId(String table, String idField, long uid, String day) {
        for (JsonObject o : db.all(table, "userId", uid)) if (day.equals(day(Db.str(o, "date")))) return Db.num(o, idField, -1);
        return -1;
    }

    private JsonArray dayIds(String table, long uid, String day) {
        JsonArray a = new JsonArray();
        for (JsonObject o : db.all(table, "userId", uid)) if (day.equals(day(Db.str(o, "date")))) a.add(Db.num(o, "id", -1));
        return a;
    }

    // ---- weekly target, sport survey ----

    /**
     * The weeks (Monday to Sunday) from the week the user registered (or had a first sport) to
     * this one, newest first: {startDate, endDate, weekTarget (the user's target as text), burning
     * (the week's sports), isReach (1 when the days with at least the target's minutes of sport
     * reach the target's days)}.
     */
    private Object getUserWeekTargetRecord(Server.Req r) {
        long uid = r.userId();
        JsonElement wt = r.user.get("weekTarget");
        if (wt != null && wt.isJsonPrimitive()) wt = JsonParser.parseString(wt.getAsString());
        JsonObject target = wt != null && wt.isJsonObject() ? wt.getAsJsonObject() : new JsonObject();
        long tDay = Db.num(target, "day", 0), tMin = Db.num(target, "min", 0);
        Map<String, long[]> perDay = new TreeMap<>();
        for (JsonObject b : db.all(SportApi.SPORTS, "userId", uid)) {
            long[] v = perDay.computeIfAbsent(day(Db.str(b, "date")), k -> new long[2]);
            v[0] += Db.num(b, "timeLen", 0);
            v[1] += Db.num(b, "burning", 0);
        }
        String first = day(Db.str(r.user, "created_at"));
        if (!perDay.isEmpty() && (first.isEmpty() || perDay.keySet().iterator().next().compareTo(first) < 0)) {
            first = perDay.keySet().iterator().next();
        }
        long monday = mondayOf(first.isEmpty() ? System.currentTimeMillis() : msOfDay(first));
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (long w = monday; w <= now; w = addDays(w, 7)) {
            long burning = 0, reached = 0;
            for (int i = 0; i < 7; i++) {
                long[] v = perDay.get(dayOfMs(addDays(w, i)));
                if (v == null) continue;
                burning += v[1];
                if (v[0] / 60 >= tMin) reached++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("startDate", dayOfMs(w));
            o.addProperty("endDate", dayOfMs(addDays(w, 6)));
            JsonObject t = new JsonObject();
            t.addProperty("day", tDay);
            t.addProperty("min", tMin);
            o.addProperty("weekTarget", t.toString());
            o.addProperty("burning", burning);
            o.addProperty("isReach", tDay > 0 && reached >= tDay ? 1 : 0);
            out.add(o);
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) newest.add(out.get(i));
        return newest;
    }

    /** Midnight of the Monday of the week of ms. */
    static long mondayOf(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(msOfDay(dayOfMs(ms)));
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    static long addDays(long ms, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** The user's sport survey (UserSportGeneral), or null before the first update. */
    private Object getUserSportGeneral(Server.Req r) {
        JsonObject g = db.find(GENERALS, "userId", r.userId());
        if (g == null) return JsonNull.INSTANCE;
        JsonObject o = g.deepCopy();
        o.remove("userId");
        return o;
    }

    /** The changed survey fields; updated_at = now. */
    private Object updateUserSportGeneral(Server.Req r) {
        JsonObject g = db.find(GENERALS, "userId", r.userId());
        if (g == null) {
            g = new JsonObject();
            g.addProperty("userId", r.userId());
            db.add(GENERALS, g);
        }
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) g.add(e.getKey(), e.getValue());
        g.addProperty("userId", r.userId());
        g.addProperty("updated_at", new SimpleDateFormat(SportApi.DATE_FORM).format(new Date()));
        return new JsonObject();
    }
}
