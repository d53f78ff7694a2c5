// Stand-in for the app's own HTTP server, which can't be had here: group sport, records, statistics, levels, rankings and routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The record part of the sport group (/api/ixtetec/tdk/sport) of the server stand-in (the app's server can't
 * be had here), registered by {@link SportApi}: the records the app uploaded (tables
 * {@link SportApi#SPORTS} and {@link SportApi#SPORT_DATAS}) read back as details and briefs and
 * deleted; their statistics by day, week (from Monday), month and year; the sport levels reached by
 * the totals; the week's rankings of all users and of friends; and the routes made from runs.
 * <p>
 * A statistic period is named by its start in seconds (local time), as logic/data/SportDataStatistic
 * time. The paged lists (getStatisticSportDay ...: start, limit) hold one entry a period and staType
 * that has records, plus the totals of the period (type 9999), newest period first; the ByDate ones
 * (start, end, type) the periods from start to end of one type, those with records only.
 * <p>
 * Levels (seed "sportLevels": id, type = staType, name, num) are reached by the totals: the distance
 * in metres for run, walk and bike (1-3), the time in seconds for courses and yoga (0, 4); a user
 * reaches one at the time of the record that took the total to num.
 * <p>
 * Routes (table runRoutes: logic/data/RunRouteData fields, the run's dataId and timeLen, userId) are
 * made from a run, once a run; a route's sign-ins are its creator's run and every uploaded sport whose
 * route.routeId names it (use time = the sport's time). The director is the user with the most
 * sign-ins in the last 30 days (ties: who got there first; no one when they hold none); a new term
 * begins whenever another user takes the lead.
 */
public class SportRecordApi implements Server.Group {
    public static final String ROUTES = "runRoutes";
    /** Radius of getRouteNearby, metres. */
    static final double NEARBY = 30_000;
    /** Window of a director's sign-ins, ms. */
    static final long DIRECTOR_WINDOW = 30L * 24 * 3600 * 1000;
    /** Rankings answered when the app gives no limit. */
    static final int RANKING_PAGE = 20;
    static final int DAY = 0, WEEK = 1, MON = 2, YEAR = 3;
    static final String[] PERIOD = {"day", "week", "mon", "year"};

    private Server s;
    private Db db;

    @Override
    public void register(Server s) {
        this.s = s;
        this.db = s.db;
        String g = "sport", p = "/ixtetec/tdk/sport";
        s.on(g, p + "/getSportData", this::getSportData);
        s.on(g, p + "/getSportBrief", this::getSportBrief);
        s.on(g, "/deleteSportData", this::deleteSportData);
        for (int k = DAY; k <= YEAR; k++) {
            final int kind = k;
            String name = Character.toUpperCase(PERIOD[k].charAt(0)) + PERIOD[k].substring(1);
            s.on(g, "/getStatisticSport" + name, r -> statistics(r, kind));
            s.on(g, "/getStatisticSport" + name + "ByDate", r -> statisticsByDate(r, kind));
        }
        s.on(g, "/getSportLevels", r -> levels());
        s.on(g, "/getUserSportLevels", this::getUserSportLevels);
        s.on(g, p + "/getSportRankingWeek", r -> ranking(r, false));
        s.on(g, p + "/getSportRankingWeekFriend", r -> ranking(r, true));
        s.on(g, p + "/createRunRoute", this::createRunRoute);
        s.on(g, p + "/getRoute", this::getRoute);
        s.on(g, p + "/getRouteNearby", this::getRouteNearby);
        s.on(g, p + "/getRouteHot", this::getRouteHot);
        s.on(g, p + "/getRouteSignInInfo", this::getRouteSignInInfo);
        s.on(g, p + "/getRouteDirectors", this::getRouteDirectors);
        // an upload changes the statistics of its periods and may reach a level
        SportApi.addUploadPart("records", (srv, answer, brief, sportData, r) -> {
            addPeriodStatistics(answer, r.userId(), brief);
            JsonObject level = newLevel(r.userId(), brief);
            if (level != null) answer.add("userLevel", level);
        });
    }

    // ---- records ----

    /** {dataId}: the user's full record (SportRunoutData or SportActionData map). */
    private Object getSportData(Server.Req r) throws Server.Fail {
        JsonObject d = db.find(SportApi.SPORT_DATAS, "dataId", r.num("dataId", -1));
        if (d == null || Db.num(d, "userId", 0) != r.userId()) throw new Server.Fail(Server.E_PARAM, "No such record");
        return d.deepCopy();
    }

    /** {id: [brief ids]}: the user's briefs among them. */
    private Object getSportBrief(Server.Req r) {
        JsonArray out = new JsonArray();
        for (long id : ids(r.body.get("id"))) {
            JsonObject b = db.find(SportApi.SPORTS, "id", id);
            if (b != null && Db.num(b, "userId", 0) == r.userId()) out.add(b.deepCopy());
        }
        return out;
    }

    /**
     * {id, date}: deletes the user's record (brief and full record). Answers what the record changed, as
     * an upload does: statistic, statisticAll and what the upload parts add (the day record, the
     * statistics of its periods).
     */
    private Object deleteSportData(Server.Req r) throws Server.Fail {
        JsonObject brief = db.find(SportApi.SPORTS, "id", r.num("id", -1));
        if (brief == null || Db.num(brief, "userId", 0) != r.userId()) throw new Server.Fail(Server.E_PARAM, "No such record");
        JsonObject data = db.find(SportApi.SPORT_DATAS, "dataId", Db.num(brief, "dataId", -1));
        db.remove(SportApi.SPORTS, brief);
        if (data != null) db.remove(SportApi.SPORT_DATAS, data);

        List<JsonObject> briefs = db.all(SportApi.SPORTS, "userId", r.userId());
        JsonObject out = new JsonObject();
        out.add("statistic", SportApi.statistic(db, briefs, (int) Db.num(brief, "staType", 0), 0));
        out.add("statisticAll", SportApi.statistic(db, briefs, SportApi.ALL, 0));
        SportApi.applyUploadParts(s, out, brief, data == null ? new JsonObject() : data, r);
        // a deleted record reaches no level
        out.remove("userLevel");
        return out;
    }

    // ---- statistics ----

    /** {start, limit}: statistics of the user's periods of one kind (see the class comment). */
    private Object statistics(Server.Req r, int kind) {
        TreeMap<Long, List<JsonObject>> periods = byPeriod(db.all(SportApi.SPORTS, "userId", r.userId()), kind);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> e : periods.descendingMap().entrySet()) {
            TreeSet<Integer> types = new TreeSet<>();
            for (JsonObject b : e.getValue()) types.add((int) Db.num(b, "staType", 0));
            types.add(SportApi.ALL);
            for (int t : types) list.add(SportApi.statistic(db, e.getValue(), t, e.getKey()));
        }
        int start = r.integer("start", 0), limit = r.integer("limit", list.size());
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < list.size() && page.size() < limit; i++) page.add(list.get(i));
        JsonObject out = new JsonObject();
        out.add("statistics", page);
        return out;
    }

    /** {start, end, type}: statistics of one staType for the periods of one kind from start to end (s). */
    private Object statisticsByDate(Server.Req r, int kind) {
        int type = r.integer("type", SportApi.ALL);
        long from = r.num("start", 0), to = r.num("end", from);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> e : byPeriod(db.all(SportApi.SPORTS, "userId", r.userId()), kind).entrySet()) {
            if (e.getKey() < periodStart(from * 1000, kind) || e.getKey() > to) continue;
            JsonObject sta = SportApi.statistic(db, e.getValue(), type, e.getKey());
            if (Db.num(sta, "times", 0) > 0) list.add(sta);
        }
        JsonObject out = new JsonObject();
        out.add("statistics", list);
        return out;
    }

    /** daySta ... yearSta (the brief's staType) and dayStaAll ... yearStaAll of the brief's periods. */
    private void addPeriodStatistics(JsonObject answer, long userId, JsonObject brief) {
        long t = time(brief);
        List<JsonObject> briefs = db.all(SportApi.SPORTS, "userId", userId);
        for (int k = DAY; k <= YEAR; k++) {
            long start = periodStart(t, k);
            List<JsonObject> in = byPeriod(briefs, k).get(start);
            if (in == null) in = new ArrayList<>();
            answer.add(PERIOD[k] + "Sta", SportApi.statistic(db, in, (int) Db.num(brief, "staType", 0), start));
            answer.add(PERIOD[k] + "StaAll", SportApi.statistic(db, in, SportApi.ALL, start));
        }
    }

    /** The briefs by the start (s) of their period of one kind. */
    private static TreeMap<Long, List<JsonObject>> byPeriod(List<JsonObject> briefs, int kind) {
        TreeMap<Long, List<JsonObject>> out = new TreeMap<>();
        for (JsonObject b : briefs) out.computeIfAbsent(periodStart(time(b), kind), k -> new ArrayList<>()).add(b);
        return out;
    }

    /** The start (s, local time) of the day, week (Monday), month or year of a time (ms). */
    static long periodStart(long ms, int kind) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (kind == WEEK) c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (kind == MON) c.set(Calendar.DAY_OF_MONTH, 1);
        if (kind == YEAR) c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis() / 1000;
    }

    /** The start of a brief's sport, ms (its date, yyyy-MM-dd HH:mm:ss). */
    static long time(JsonObject brief) {
        try {
            return new SimpleDateFormat(SportApi.DATE_FORM).parse(Db.str(brief, "date")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- levels ----

    /** {levels: the seed levels, each with userCount = the users who reached it}. */
    private Object levels() {
        Map<Long, List<JsonObject>> byUser = new LinkedHashMap<>();
        for (JsonElement e : db.table(SportApi.SPORTS)) {
            JsonObject b = e.getAsJsonObject();
            byUser.computeIfAbsent(Db.num(b, "userId", 0), k -> new ArrayList<>()).add(b);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : db.seed("sportLevels").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            int users = 0;
            for (List<JsonObject> briefs : byUser.values()) {
                if (reached(briefs).containsKey(Db.num(l, "id", 0))) users++;
            }
            l.addProperty("userCount", users);
            list.add(l);
        }
        JsonObject out = new JsonObject();
        out.add("levels", list);
        return out;
    }

    /** {userLevels: [{levelId, type, time (s)}]}: the levels the user reached. */
    private Object getUserSportLevels(Server.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject l : reached(db.all(SportApi.SPORTS, "userId", r.userId())).values()) {
            l.remove("briefId");
            list.add(l);
        }
        JsonObject out = new JsonObject();
        out.add("userLevels", list);
        return out;
    }

    /** The highest level the brief's record made the user reach, or null. */
    private JsonObject newLevel(long userId, JsonObject brief) {
        JsonObject level = null;
        for (JsonObject l : reached(db.all(SportApi.SPORTS, "userId", userId)).values()) {
            if (Db.num(l, "briefId", -1) == Db.num(brief, "id", -2)) level = l;
        }
        if (level != null) level.remove("briefId");
        return level;
    }

    /** The levels reached by a user's records, by level id: new {levelId, type, time (s), briefId (the record that reached it)}. */
    private Map<Long, JsonObject> reached(List<JsonObject> briefs) {
        List<JsonObject> sorted = new ArrayList<>(briefs);
        sorted.sort(Comparator.comparingLong(SportRecordApi::time));
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (JsonElement e : db.seed("sportLevels").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            int type = (int) Db.num(l, "type", 0);
            long sum = 0;
            for (JsonObject b : sorted) {
                if (Db.num(b, "staType", 0) != type) continue;
                sum += amount(b, type);
                if (sum >= Db.num(l, "num", 0)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("levelId", Db.num(l, "id", 0));
                    o.addProperty("type", type);
                    o.addProperty("time", time(b) / 1000);
                    o.addProperty("briefId", Db.num(b, "id", 0));
                    out.put(Db.num(l, "id", 0), o);
                    break;
                }
            }
        }
        return out;
    }

    /** What a record adds to the totals a level of a staType counts: metres for 1-3, seconds otherwise. */
    static long amount(JsonObject brief, int staType) {
        return Db.num(brief, staType >= 1 && staType <= 3 ? "distance" : "timeLen", 0);
    }


    // ---- weekly rankings ----

    /**
     * {types, offset, limit}: this week's (from Monday) ranking of each staType, by distance (1-3) or
     * time (0, 4), of all users: {type: {rankings, self}}; of the user and friends: {type: [rankings]}.
     */
    private Object ranking(Server.Req r, boolean friends) {
        long uid = r.userId();
        Set<Long> among = null;
        if (friends) {
            among = new HashSet<>();
            among.add(uid);
            for (JsonObject f : db.all("friends", "userId", uid)) among.add(Db.num(f, "friendId", 0));
        }
        long weekStart = periodStart(System.currentTimeMillis(), WEEK) * 1000;
        Map<Long, List<JsonObject>> week = new LinkedHashMap<>();
        for (JsonElement e : db.table(SportApi.SPORTS)) {
            JsonObject b = e.getAsJsonObject();
            long u = Db.num(b, "userId", 0);
            if (time(b) >= weekStart && (among == null || among.contains(u))) week.computeIfAbsent(u, k -> new ArrayList<>()).add(b);
        }
        int offset = r.integer("offset", 0), limit = r.integer("limit", RANKING_PAGE);
        JsonObject out = new JsonObject();
        for (long type : ids(r.body.get("types"))) {
            final int t = (int) type;
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Long, List<JsonObject>> e : week.entrySet()) {
                JsonObject row = rankingRow(e.getKey(), e.getValue(), t);
                if (Db.num(row, "timeLen", 0) > 0 || Db.num(row, "distance", 0) > 0) rows.add(row);
            }
            String key = t >= 1 && t <= 3 ? "distance" : "timeLen";
            rows.sort((a, b) -> Long.compare(Db.num(b, key, 0), Db.num(a, key, 0)));
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, offset); i < rows.size() && page.size() < limit; i++) page.add(rows.get(i));
            if (friends) {
                out.add(String.valueOf(t), page);
            } else {
                JsonObject o = new JsonObject();
                o.add("rankings", page);
                o.add("self", rankingRow(uid, week.getOrDefault(uid, new ArrayList<>()), t));
                out.add(String.valueOf(t), o);
            }
        }
        return out;
    }

    /** A user's week of one staType as logic/data/SportRankingWeek. */
    private JsonObject rankingRow(long userId, List<JsonObject> briefs, int staType) {
        long timeLen = 0, distance = 0;
        for (JsonObject b : briefs) {
            if (Db.num(b, "staType", 0) != staType) continue;
            timeLen += Db.num(b, "timeLen", 0);
            distance += Db.num(b, "distance", 0);
        }
        JsonObject u = s.users.byId(userId);
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("userName", Db.str(u, "userName"));
        row.addProperty("userImg", Db.str(u, "userImg"));
        row.addProperty("type", staType);
        row.addProperty("timeLen", timeLen);
        row.addProperty("distance", distance);
        return row;
    }

    // ---- routes ----

    /**
     * Multipart: the RunRouteData fields (images = OSS object names joined by ";", locations = JSON
     * text), dataId (the run it is made from) and timeLen; image files, if any, are stored and added.
     * Answers the run's record, now with createRoute 1 and routeId.
     */
    private Object createRunRoute(Server.Req r) throws Server.Fail {
        JsonObject run = db.find(SportApi.SPORT_DATAS, "dataId", r.num("dataId", -1));
        if (run == null || Db.num(run, "userId", 0) != r.userId()) throw new Server.Fail(Server.E_PARAM, "No such record");
        if (Db.num(run, "createRoute", 0) == 1) throw new Server.Fail(Server.E_EXISTS, "A route was already made from this run");
        String title = r.need("title");
        JsonElement locs = r.body.get("locations");
        if (locs != null && locs.isJsonPrimitive()) locs = JsonParser.parseString(locs.getAsString());
        if (locs == null || !locs.isJsonArray() || locs.getAsJsonArray().size() == 0) throw new Server.Fail(Server.E_PARAM, "Missing locations");

        List<String> images = new ArrayList<>();
        for (String i : r.str("images").split(";")) if (!i.trim().isEmpty()) images.add(i.trim());
        for (int i = 1; r.files.containsKey("image" + i); i++) {
            try {
                images.add(s.store(r.files.get("image" + i), "route"));
            } catch (IOException e) {
                throw new Server.Fail(500, "The image could not be kept");
            }
        }
        JsonObject route = new JsonObject();
        route.addProperty("id", db.nextId(ROUTES, 1));
        route.addProperty("title", title);
        route.addProperty("desc", r.str("desc"));
        route.addProperty("userId", r.userId());
        route.addProperty("createDate", System.currentTimeMillis());
        route.addProperty("images", String.join(";", images));
        route.addProperty("length", r.num("length", 0));
        route.addProperty("cityCode", r.num("cityCode", 0));
        for (String k : new String[]{"startLatitude", "startLongitude", "endLatitude", "endLongitude"}) {
            route.addProperty(k, Double.parseDouble(r.str(k).isEmpty() ? "0" : r.str(k)));
        }
        route.add("locations", locs);
        route.addProperty("dataId", Db.num(run, "dataId", 0));
        route.addProperty("timeLen", r.num("timeLen", 0));
        db.add(ROUTES, route);

        run.addProperty("createRoute", 1);
        run.addProperty("routeId", Db.num(route, "id", 0));
        return run.deepCopy();
    }

    /** {id: [route ids]}: the routes. */
    private Object getRoute(Server.Req r) {
        JsonArray out = new JsonArray();
        for (long id : ids(r.body.get("id"))) {
            JsonObject route = db.find(ROUTES, "id", id);
            if (route != null) out.add(routeOf(route));
        }
        return out;
    }

    /** {latitude, longitude}: ids of the routes starting within {@link #NEARBY}, nearest first. */
    private Object getRouteNearby(Server.Req r) {
        double lat = Double.parseDouble(r.str("latitude").isEmpty() ? "0" : r.str("latitude"));
        double lng = Double.parseDouble(r.str("longitude").isEmpty() ? "0" : r.str("longitude"));
        TreeMap<Double, List<Long>> near = new TreeMap<>();
        for (JsonElement e : db.table(ROUTES)) {
            JsonObject route = e.getAsJsonObject();
            double d = distance(lat, lng, route.get("startLatitude").getAsDouble(), route.get("startLongitude").getAsDouble());
            if (d <= NEARBY) near.computeIfAbsent(d, k -> new ArrayList<>()).add(Db.num(route, "id", 0));
        }
        JsonArray out = new JsonArray();
        for (List<Long> ids : near.values()) for (long id : ids) out.add(id);
        return out;
    }

    /** {cityCode (0: any), start, limit}: the routes of a city, most signed-in first. */
    private Object getRouteHot(Server.Req r) {
        long city = r.num("cityCode", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.table(ROUTES)) {
            JsonObject route = e.getAsJsonObject();
            if (city <= 0 || Db.num(route, "cityCode", 0) == city) list.add(routeOf(route));
        }
        list.sort((a, b) -> Db.num(a, "signIn", 0) != Db.num(b, "signIn", 0)
                ? Long.compare(Db.num(b, "signIn", 0), Db.num(a, "signIn", 0)) : Long.compare(Db.num(b, "id", 0), Db.num(a, "id", 0)));
        int start = r.integer("start", 0), limit = r.integer("limit", list.size());
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, start); i < list.size() && out.size() < limit; i++) out.add(list.get(i));
        return out;
    }

    /** {routeId}: the director and the sign-ins newest first, by best use time and by count (RunRouteSigninData). */
    private Object getRouteSignInInfo(Server.Req r) throws Server.Fail {
        JsonObject route = route(r);
        List<JsonObject> signins = signins(route);
        Map<Long, Integer> counts = new LinkedHashMap<>();
        Map<Long, JsonObject> best = new LinkedHashMap<>();
        for (JsonObject si : signins) {
            long u = Db.num(si, "userId", 0);
            counts.merge(u, 1, Integer::sum);
            JsonObject b = best.get(u);
            if (b == null || Db.num(si, "useTime", 0) < Db.num(b, "useTime", 0)) best.put(u, si);
        }
        JsonArray byTime = new JsonArray();
        for (int i = signins.size() - 1; i >= 0; i--) {
            JsonObject si = signins.get(i).deepCopy();
            si.addProperty("signInTimes", counts.get(Db.num(si, "userId", 0)));
            byTime.add(si);
        }
        List<JsonObject> byUse = new ArrayList<>();
        for (JsonObject si : best.values()) {
            JsonObject o = rankingOf(si);
            o.addProperty("signInTimes", counts.get(Db.num(si, "userId", 0)));
            byUse.add(o);
        }
        List<JsonObject> byTimes = new ArrayList<>();
        for (JsonObject o : byUse) byTimes.add(o.deepCopy());
        byUse.sort(Comparator.comparingLong(o -> Db.num(o, "useTime", 0)));
        byTimes.sort((a, b) -> Long.compare(Db.num(b, "signInTimes", 0), Db.num(a, "signInTimes", 0)));

        JsonObject out = new JsonObject();
        List<JsonObject> directors = directors(route, signins);
        if (leader(signins, System.currentTimeMillis()) != -1) out.add("director", directors.get(0));
        out.add("signinOrderByTime", byTime);
        out.add("signinOrderByUseTime", toArray(byUse));
        out.add("signinOrderByTimes", toArray(byTimes));
        return out;
    }

    /** {routeId}: the route's directors, the current one first (RunRouteSigninData.Director). */
    private Object getRouteDirectors(Server.Req r) throws Server.Fail {
        JsonObject route = route(r);
        return toArray(directors(route, signins(route)));
    }

    private JsonObject route(Server.Req r) throws Server.Fail {
        JsonObject route = db.find(ROUTES, "id", r.num("routeId", -1));
        if (route == null) throw new Server.Fail(Server.E_PARAM, "No such route");
        return route;
    }

    /** A route as the app reads it: with its creator's name and image and its count of sign-ins. */
    private JsonObject routeOf(JsonObject route) {
        JsonObject o = route.deepCopy();
        JsonObject u = s.users.byId(Db.num(route, "userId", 0));
        o.addProperty("userName", Db.str(u, "userName"));
        o.addProperty("userImg", Db.str(u, "userImg"));
        o.addProperty("signIn", signins(route).size());
        return o;
    }

    /** The route's sign-ins, oldest first: {id, userId, routeId, signInTime (ms), useTime (s), userName, userImg}. */
    private List<JsonObject> signins(JsonObject route) {
        long routeId = Db.num(route, "id", 0);
        List<JsonObject> out = new ArrayList<>();
        out.add(signin(0, Db.num(route, "userId", 0), routeId, Db.num(route, "createDate", 0), Db.num(route, "timeLen", 0)));
        for (JsonElement e : db.table(SportApi.SPORT_DATAS)) {
            JsonObject d = e.getAsJsonObject();
            JsonElement rt = d.get("route");
            if (rt == null || !rt.isJsonObject() || Db.num(rt.getAsJsonObject(), "routeId", -1) != routeId) continue;
            JsonObject b = db.find(SportApi.SPORTS, "id", Db.num(d, "briefId", -1));
            long at = Db.num(rt.getAsJsonObject(), "signInTime", 0);
            out.add(signin(Db.num(d, "dataId", 0), Db.num(d, "userId", 0), routeId, at > 0 ? at : time(b),
                    Db.num(b, "timeLen", 0)));
        }
        out.sort(Comparator.comparingLong(o -> Db.num(o, "signInTime", 0)));
        return out;
    }

    private JsonObject signin(long id, long userId, long routeId, long at, long useTime) {
        JsonObject u = s.users.byId(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("userId", userId);
        o.addProperty("routeId", routeId);
        o.addProperty("signInTime", at);
        o.addProperty("useTime", useTime);
        o.addProperty("userName", Db.str(u, "userName"));
        o.addProperty("userImg", Db.str(u, "userImg"));
        return o;
    }

    private static JsonObject rankingOf(JsonObject signin) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "userId", "routeId", "useTime", "userName", "userImg"}) o.add(k, signin.get(k));
        return o;
    }

    /**
     * The directors, current first: replaying the sign-ins and their leaving the window, whenever the
     * user with the most sign-ins in the {@link #DIRECTOR_WINDOW} before it changes, a new term begins
     * (or, with none in it, the term ends). lastMonSignIn: that user's sign-ins in the window before
     * now (the current director) or before the term's end.
     */
    private List<JsonObject> directors(JsonObject route, List<JsonObject> signins) {
        List<long[]> terms = new ArrayList<>(); // {userId, beginTime}, userId -1: no one
        long leader = -1;
        List<Long> times = new ArrayList<>();
        for (JsonObject si : signins) {
            long at = Db.num(si, "signInTime", 0);
            times.add(at);
            if (at + DIRECTOR_WINDOW <= System.currentTimeMillis()) times.add(at + DIRECTOR_WINDOW);
        }
        Collections.sort(times);
        for (long at : times) {
            long lead = leader(signins, at);
            if (lead != leader) {
                terms.add(new long[]{lead, at});
                leader = lead;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = terms.size() - 1; i >= 0; i--) {
            long[] t = terms.get(i);
            if (t[0] == -1) continue;
            long end = i == terms.size() - 1 ? System.currentTimeMillis() : terms.get(i + 1)[1];
            JsonObject u = s.users.byId(t[0]);
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("userId", t[0]);
            o.addProperty("routeId", Db.num(route, "id", 0));
            o.addProperty("beginTime", t[1]);
            o.addProperty("lastMonSignIn", countIn(signins, t[0], end));
            o.addProperty("userName", Db.str(u, "userName"));
            o.addProperty("userImg", Db.str(u, "userImg"));
            out.add(o);
        }
        return out;
    }

    /** The user with the most sign-ins in the window up to at (ties: who reached that count first). */
    private static long leader(List<JsonObject> signins, long at) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        long best = -1;
        int most = 0;
        for (JsonObject si : signins) {
            long t = Db.num(si, "signInTime", 0);
            if (t > at || t <= at - DIRECTOR_WINDOW) continue;
            long u = Db.num(si, "userId", 0);
            int c = counts.merge(u, 1, Integer::sum);
            if (c > most) {
                most = c;
                best = u;
            }
        }
        return best;
    }

    private static int countIn(List<JsonObject> signins, long userId, long end) {
        int n = 0;
        for (JsonObject si : signins) {
            long t = Db.num(si, "signInTime", 0);
            if (Db.num(si, "userId", 0) == userId && t <= end && t > end - DIRECTOR_WINDOW) n++;
        }
        return n;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- helpers ----

    /** Numbers of a JSON array (or of its JSON text, as multipart sends it). */
    private static List<Long> ids(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return out;
            }
        }
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement i : e.getAsJsonArray()) {
            try {
                out.add(i.getAsLong());
            } catch (RuntimeException ex) {
                // not a number
            }
        }
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
