package com.ixtetec.ixtetec;

import static org.junit.Assert.assertNotNull;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.FragmentSportMain2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Db;
import server.SportApi;
import server.SportRecordApi;

/**
 * Common ground of the record, statistics, level, ranking and route tests: what users
 * recorded before (kept on the server stand-in as an upload keeps it), other users of the server,
 * routes they made, the way to the statistics of a sport page, and the map's own events (a device's
 * location fix and the camera settling), which the map engine gives on a phone and not under
 * Robolectric.
 */
public abstract class RecordTestBase extends SportTestBase {

    /** The start of a record: daysAgo days ago at 00:01 (so a record of today is never in the future). */
    protected static long startOf(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * An outdoor sport (logic/data/SportRunoutData) of a user: one segment of timeLen seconds from
     * {@link #startOf}, points every 100 m northwards from (LAT, LNG), the km splits and the heart
     * rate zones given. Returns the brief id.
     */
    protected long runRecorded(long userId, int type, int staType, int distance, int timeLen, int[] splits, int daysAgo) {
        long start = startOf(daysAgo);
        JsonArray locations = new JsonArray();
        double perMetre = 1.0 / 111_195;
        for (int d = 0; d <= distance; d += 100) {
            JsonObject p = new JsonObject();
            p.addProperty("latitude", LAT + d * perMetre);
            p.addProperty("longitude", LNG);
            p.addProperty("altitude", 50 + (d / 100) % 5);
            p.addProperty("speed", distance / (float) timeLen);
            p.addProperty("duration", (long) timeLen * d / distance);
            p.addProperty("dis", d);
            p.addProperty("steps", 0);
            p.add("heartRates", new JsonArray());
            locations.add(p);
        }
        JsonObject segment = new JsonObject();
        segment.addProperty("startTime", start);
        segment.addProperty("endTime", start + timeLen * 1000L);
        segment.add("locations", locations);
        JsonArray segments = new JsonArray();
        segments.add(segment);
        JsonObject datas = new JsonObject();
        datas.add("datas", segments);
        JsonArray sp = new JsonArray();
        for (int t : splits) sp.add(t);
        datas.add("speeds", sp);
        datas.addProperty("distance", distance);
        datas.addProperty("maxSpeed", distance / (float) timeLen * 1.2f);
        datas.addProperty("minSpeed", distance / (float) timeLen * 0.8f);
        datas.addProperty("burning", distance / 16);
        datas.addProperty("climbing", 12);
        datas.addProperty("allSteps", 0);
        datas.addProperty("hasHeartRate", false);
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("title", "Outdoor");
        data.addProperty("verify", 1);
        data.addProperty("createRoute", 0);
        data.add("datas", datas);
        return keep(userId, type, staType, distance, timeLen, distance / 16, data, start);
    }

    /** A course the user trained (logic/data/SportActionData, type 0): count actions done. Returns the brief id. */
    protected long courseRecorded(long userId, int courseId, String title, int timeLen, int count, int daysAgo) {
        long start = startOf(daysAgo);
        JsonObject inner = new JsonObject();
        inner.addProperty("id", courseId);
        inner.addProperty("timeLen", timeLen);
        inner.addProperty("resetTimeLen", 60);
        inner.addProperty("burning", 55.5);
        inner.addProperty("hasHeartRate", false);
        JsonObject action = new JsonObject();
        action.addProperty("actionId", 1);
        action.addProperty("actionTitle", "Squat");
        action.addProperty("num", count);
        action.addProperty("company", 1);
        action.addProperty("burning", 12.5);
        action.addProperty("timeLen", timeLen - 60);
        JsonArray actions = new JsonArray();
        actions.add(action);
        JsonObject datas = new JsonObject();
        datas.add("datas", inner);
        datas.add("actionDatas", actions);
        JsonObject data = new JsonObject();
        data.addProperty("type", 0);
        data.addProperty("title", title);
        data.addProperty("verify", 1);
        data.add("datas", datas);
        return keep(userId, 0, 0, count, timeLen, 55, data, start);
    }

    /** Keeps a record as the server keeps an upload (sportDatas and its brief in sports). */
    private long keep(long userId, int type, int staType, int distance, int timeLen, int burning, JsonObject data, long start) {
        synchronized (server.db) {
            long dataId = server.db.nextId(SportApi.SPORT_DATAS, 1);
            long id = server.db.nextId(SportApi.SPORTS, 1);
            data.addProperty("dataId", dataId);
            data.addProperty("briefId", id);
            data.addProperty("userId", userId);
            server.db.add(SportApi.SPORT_DATAS, data);
            JsonObject brief = new JsonObject();
            brief.addProperty("id", id);
            brief.addProperty("dataId", dataId);
            brief.addProperty("userId", userId);
            brief.addProperty("type", type);
            brief.addProperty("staType", staType);
            brief.addProperty("title", Db.str(data, "title"));
            brief.addProperty("distance", distance);
            brief.addProperty("timeLen", timeLen);
            brief.addProperty("burning", burning);
            brief.addProperty("time", 1);
            brief.addProperty("verify", 1);
            brief.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(start)));
            server.db.add(SportApi.SPORTS, brief);
            return id;
        }
    }

    /** Another user of the server (as registration keeps one: id, name, no picture). Returns the user id. */
    protected long otherUser(String name) {
        synchronized (server.db) {
            JsonObject u = new JsonObject();
            long id = server.db.nextId("users", 10001);
            u.addProperty("userId", id);
            u.addProperty("userName", name);
            u.addProperty("userImg", "");
            server.db.add("users", u);
            return id;
        }
    }

    /** The two users are friends (both directions, as an accepted request keeps them). */
    protected void friends(long a, long b) {
        synchronized (server.db) {
            for (long[] p : new long[][]{{a, b}, {b, a}}) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", p[0]);
                f.addProperty("friendId", p[1]);
                server.db.add("friends", f);
            }
        }
    }

    /**
     * A route a user made from a run (as createRunRoute keeps it): points every 100 m northwards from
     * (lat, LNG) over length metres. Returns the route id.
     */
    protected long routeMade(long userId, String title, double lat, int length, int timeLen) {
        synchronized (server.db) {
            JsonObject route = new JsonObject();
            long id = server.db.nextId(SportRecordApi.ROUTES, 1);
            route.addProperty("id", id);
            route.addProperty("title", title);
            route.addProperty("desc", "Along the river, flat all the way");
            route.addProperty("userId", userId);
            route.addProperty("createDate", System.currentTimeMillis() - 86_400_000L);
            route.addProperty("images", "");
            route.addProperty("length", length);
            route.addProperty("cityCode", 10);
            JsonArray locations = new JsonArray();
            for (int d = 0; d <= length; d += 100) {
                JsonObject p = new JsonObject();
                p.addProperty("latitude", lat + d / 111_195.0);
                p.addProperty("longitude", LNG);
                p.addProperty("altitude", 40 + d / 100);
                locations.add(p);
            }
            route.addProperty("startLatitude", lat);
            route.addProperty("startLongitude", LNG);
            route.addProperty("endLatitude", lat + length / 111_195.0);
            route.addProperty("endLongitude", LNG);
            route.add("locations", locations);
            route.addProperty("dataId", 0);
            route.addProperty("timeLen", timeLen);
            server.db.add(SportRecordApi.ROUTES, route);
            return id;
        }
    }

    /** A run of a user on a route (as the upload of a run started from the route keeps it): a check-in at the time given. */
    protected void routeRun(long userId, long routeId, int timeLen, long signInTime) {
        long briefId = runRecorded(userId, 1, 1, 1500, timeLen, new int[]{timeLen * 2 / 3}, 0);
        synchronized (server.db) {
            JsonObject brief = server.db.find(SportApi.SPORTS, "id", briefId);
            JsonObject data = server.db.find(SportApi.SPORT_DATAS, "dataId", Db.num(brief, "dataId", 0));
            JsonObject route = new JsonObject();
            route.addProperty("routeId", routeId);
            route.addProperty("signInTime", signInTime);
            data.add("route", route);
        }
    }

    /** The server's record of a route, or null. */
    protected JsonObject serverRoute(String title) {
        synchronized (server.db) {
            return server.db.find(SportRecordApi.ROUTES, "title", title);
        }
    }

    // ---------------------------------------------------------------- screens

    /** The sport tab, the page of a sport type, its level card's statistics button: the statistics screen. */
    protected FragmentSportMain2 openStatistics(int type) {
        FragmentSport sport = sportTab();
        tap(openPage(sport, type, R.id.btn_level));
        FragmentSportMain2 f = waitShown(main, FragmentSportMain2.class);
        // the screen sets itself up after 300 ms
        run(500);
        return f;
    }

    /**
     * The record rows the statistics screen lists (their name views). The screen is laid out as tall
     * as its whole list, so that every row of it is made (a user scrolls to see them).
     */
    protected List<View> statisticsRows() {
        tallLayout();
        return findAll(main, R.id.sport_main_data_item_name);
    }

    /** Lays the screen out at the phone's width and a height that holds whole lists. */
    protected void tallLayout() {
        AppHost.idle(50);
        View root = main.getWindow().getDecorView();
        int w = main.getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, 20000);
    }

    /** The shown views with that id in the screen's window. */
    protected static List<View> findAll(android.app.Activity a, int id) {
        List<View> out = new ArrayList<>();
        collectShown(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collectShown(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectShown(g.getChildAt(i), id, out);
        }
    }

    /** The view under owner (a row view of the app) that holds v: what a tap on the row hits. */
    protected static View rowOf(View v, Class<?> owner) {
        while (v.getParent() instanceof View && !owner.isInstance(v.getParent())) v = (View) v.getParent();
        assertNotNull("a row of " + owner.getSimpleName(), v.getParent());
        return v;
    }

    protected static String textOf(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- the map's part

    /**
     * The map gives the app the device's position, as its location layer does on a phone. The map's
     * own one-time locating (started with its location layer) finds no network here and reports a
     * failed fix (0, 0) on its own thread's time: the position is given once that report is in, so
     * the report can't come later and put the user at (0, 0).
     */
    protected static void myLocation(AMap map, double lat, double lng) {
        waitFor("the map's own locating has reported", () -> map.getMyLocation() != null);
        AMap.OnMyLocationChangeListener l = listener(map, AMap.OnMyLocationChangeListener.class);
        Location loc = new Location("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        l.onMyLocationChange(loc);
        AppHost.idle(50);
    }

    /** The map's camera moves to (lat, lng) and settles, as the map engine reports it on a phone. */
    protected static void cameraSettles(AMap map, double lat, double lng) {
        AMap.OnCameraChangeListener l = listener(map, AMap.OnCameraChangeListener.class);
        CameraPosition p = new CameraPosition(new LatLng(lat, lng), 14, 0, 0);
        l.onCameraChange(p);
        l.onCameraChangeFinish(p);
        AppHost.idle(50);
    }

    /** The listener of that kind the app gave the map (the map keeps it inside its engine). */
    protected static <T> T listener(AMap map, Class<T> type) {
        T l = find(map, type, 12, Collections.newSetFromMap(new IdentityHashMap<>()));
        assertNotNull("the app listens to the map for " + type.getSimpleName(), l);
        return l;
    }

    private static <T> T find(Object o, Class<T> type, int depth, Set<Object> seen) {
        if (o == null || depth < 0 || !seen.add(o)) return null;
        if (o instanceof Iterable || o instanceof Map) {
            Iterable<?> it = o instanceof Map ? ((Map<?, ?>) o).values() : (Iterable<?>) o;
            for (Object e : it) {
                if (type.isInstance(e)) return type.cast(e);
                T t = find(e, type, depth - 1, seen);
                if (t != null) return t;
            }
            return null;
        }
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            String n = c.getName();
            if (n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.")) return null;
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                Object v;
                try {
                    f.setAccessible(true);
                    v = f.get(o);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    continue;
                }
                if (type.isInstance(v)) return type.cast(v);
                if (v instanceof Object[]) {
                    for (Object e : (Object[]) v) {
                        if (type.isInstance(e)) return type.cast(e);
                        T t = find(e, type, depth - 1, seen);
                        if (t != null) return t;
                    }
                } else if (v != null) {
                    T t = find(v, type, depth - 1, seen);
                    if (t != null) return t;
                }
            }
        }
        return null;
    }
}
