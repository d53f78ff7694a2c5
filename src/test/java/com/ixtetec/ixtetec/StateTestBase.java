package com.ixtetec.ixtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.FragmentState;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import server.Db;
import server.SportApi;

/**
 * Common ground of the health data tests: a user registered through the app, with a body
 * (height and weight, as the guide or the profile gives them), logged in on MainActivity; the State
 * tab and its cards; what the app uploaded earlier (sent the way the app sends it, with its token);
 * the app's clock (DateUtils server time) moved to other days; the band in range (BandTestBase),
 * whose records the app syncs once it is bound ({@link #bindBand()}).
 */
public abstract class StateTestBase extends BandTestBase {
    /** The user's body, as the app reads it (UserData: height cm, weight g). */
    protected static final int HEIGHT = 170, WEIGHT = 65000;

    protected String tel;

    /** A phone whose location service is on (the State tab asks for it to find the band). */
    @org.junit.Before
    public void phoneWithLocation() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(lm).setLocationEnabled(true);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void clockBack() {
        DateUtils.SetServerDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    // ---------------------------------------------------------------- the user

    /** Launcher, registration, the body given, logged in again: MainActivity. */
    protected MainActivity loggedIn() {
        return loggedIn(null);
    }

    /** As {@link #loggedIn()}; beforeLogin runs once the user has its body on the server, before the app logs in. */
    protected MainActivity loggedIn(Runnable beforeLogin) {
        tel = newTel();
        Activity wel = logoutThroughApp(registerThroughApp((WelActivity) launch(), tel, PWD));
        synchronized (server.db) {
            JsonObject u = serverUser(tel);
            u.addProperty("firstLogin", 0);
            u.addProperty("tag", 1);
            u.addProperty("height", HEIGHT);
            u.addProperty("weight", WEIGHT);
        }
        if (beforeLogin != null) beforeLogin.run();
        Activity a = loginThroughApp((WelActivity) wel, tel, PWD);
        assertTrue("logged in: " + a, a instanceof MainActivity);
        main = (MainActivity) a;
        return main;
    }

    /** The user opens the app again: it logs in to the bound band and syncs the band's records. */
    protected void reopen() {
        host.close();
        main = (MainActivity) launch();
    }

    protected long userId() {
        return Db.num(serverUser(tel), "userId", 0);
    }

    /** The records of a server table (server.StateApi) that belong to the user. */
    protected List<JsonObject> serverRecords(String table) {
        synchronized (server.db) {
            return server.db.all(table, "userId", userId());
        }
    }

    // ---------------------------------------------------------------- the State tab

    /** Main tab 3: the State tab with its cards. */
    protected FragmentState openState() {
        tap(main, R.id.combtnfr_btn_state);
        FragmentState state = waitShown(main, FragmentState.class);
        waitFor("the State tab shows its cards", () -> cards(state).getChildCount() > 0);
        return state;
    }

    protected static ViewGroup cards(FragmentState state) {
        return state.getView().findViewById(R.id.state_content1);
    }

    /** The card of that class on the State tab. */
    protected static <T extends View> T card(FragmentState state, Class<T> cls) {
        ViewGroup cards = cards(state);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cls.isInstance(cards.getChildAt(i))) {
                return cls.cast(cards.getChildAt(i));
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on the State tab");
    }

    /** A tap on a card (its inflated content takes the taps). */
    protected static void tapCard(View card) {
        tap(((ViewGroup) card).getChildAt(0));
    }

    // ---------------------------------------------------------------- the screen

    /**
     * Lays the screen out and lets what moves on it come to its end, as the phone's frames do:
     * scrolling pages settle and the running animations play out (the cards count their numbers
     * up in a 600 ms animation while they are drawn).
     */
    protected static void draw(Activity a) {
        View root = a.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
            AppHost.idle(400);
            frames(root);
        }
    }

    private static void frames(View v) {
        v.computeScroll();
        android.view.animation.Animation anim = v.getAnimation();
        if (anim != null && !anim.hasEnded()) {
            long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
            android.view.animation.Transformation t = new android.view.animation.Transformation();
            if (!anim.isInitialized()) anim.initialize(v.getWidth(), v.getHeight(), 0, 0);
            anim.getTransformation(now, t);
            anim.getTransformation(now + anim.getDuration() + anim.getStartOffset() + 1, t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frames(((ViewGroup) v).getChildAt(i));
        }
    }

    protected static String text(View root, int id) {
        TextView t = root.findViewById(id);
        assertNotNull("text view " + id, t);
        return t.getText().toString();
    }

    /** The phone's back key. */
    protected void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle(300);
    }

    /** The newest showing dialog that holds a view with that id. */
    protected static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        waitFor("a dialog with view " + id + " is shown", () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    d[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return d[0];
    }

    // ---------------------------------------------------------------- time and earlier uploads

    /** Moves the app's clock (its server time) to that many days ago at that hour. */
    protected static void appTime(int daysAgo, int hour) {
        long day = DateUtils.DateToTime("yyyy-MM-dd", DateUtils.TimeToDate("yyyy-MM-dd", System.currentTimeMillis()));
        long t = day - daysAgo * 86400000L + hour * 3600000L;
        DateUtils.SetServerDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)));
    }

    /** The date ("yyyy-MM-dd") that many days ago. */
    protected static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    /**
     * What the app uploaded earlier (e.g. after a band sync): a request of the state group (path as
     * net/NetState gives it) with the app's token; returns the bizContent.
     */
    protected JsonElement uploaded(String path, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url("/api/ixtetec/tdk/state" + path)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("token", NetBase.getToken());
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        JsonObject answer = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer.get("bizContent");
    }

    /**
     * Steps the app uploaded earlier for a day: one quarter hour from 8:00 of phone steps (as
     * LogicState.SendUpdateStep sends them: slots keyed by their start, as text).
     */
    protected void stepsUploaded(int daysAgo, int steps, int minutes, int kcal) throws IOException {
        JsonObject slot = json("type", 0, "begin", 28800, "end", 29700, "burning", kcal, "stepNum", steps,
                "walkLen", steps * 7 / 10, "floor", 0, "timeLen", minutes * 60);
        JsonObject slots = new JsonObject();
        slots.add("28800", slot);
        JsonObject data = json("verify", 1, "appDatas", slots.toString(), "handRingDatas", "{}", "runSpiritDatas", "{}", "datas", slots.toString());
        uploaded("/ixtetec/tdk/state/updateStep", json("date", day(daysAgo), "stepData", data));
    }

    /**
     * A sport the user recorded earlier (a walk, as the server keeps an upload: brief and record),
     * started on that day at 7:30; day = "yyyy-MM-dd".
     */
    protected void sportRecorded(String day, int minutes, int kcal) {
        synchronized (server.db) {
            long userId = userId();
            long dataId = server.db.nextId(SportApi.SPORT_DATAS, 1);
            long id = server.db.nextId(SportApi.SPORTS, 1);
            JsonObject data = json("dataId", dataId, "briefId", id, "userId", userId, "type", 3, "verify", 1,
                    "datas", json("distance", minutes * 90));
            server.db.add(SportApi.SPORT_DATAS, data);
            server.db.add(SportApi.SPORTS, json("id", id, "dataId", dataId, "userId", userId, "type", 3, "staType", 3,
                    "distance", minutes * 90, "timeLen", minutes * 60, "burning", kcal, "time", 450, "verify", 1,
                    "date", day + " 07:30:00"));
        }
    }

    /** The date ("yyyy-MM-dd") of a weekday of this week (1 Monday ... 7 Sunday), or of a week before (weeksAgo). */
    protected static String weekday(int weeksAgo, int weekday) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int today = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        c.add(java.util.Calendar.DAY_OF_MONTH, weekday - today - 7 * weeksAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Main tab 4, then its sport card: my sport data. */
    protected com.ixtetec.ixtetec.view.FragmentMineSportData openMySportData() {
        tap(main, R.id.combtnfr_btn_mine);
        waitFor("the Mine tab shows its sport card", () -> {
            View v = main.findViewById(R.id.mine_sport);
            return v != null && v.isShown();
        });
        tap(main, R.id.mine_sport);
        return waitShown(main, com.ixtetec.ixtetec.view.FragmentMineSportData.class);
    }

    /** A finger drags the bar to that progress (as a person sets it). */
    protected static void drag(android.widget.SeekBar bar, int progress) {
        draw((Activity) bar.getContext());
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(50);
    }

    /** The page a ViewPager shows (laid out and drawn first), or null. */
    protected View currentPage(ViewGroup pager) {
        draw(main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return child;
        }
        return null;
    }

    /** The first view under root of that class whose view with that id shows that text, or null. */
    protected static <T extends View> T itemShowing(View root, Class<T> cls, int id, String shown) {
        if (cls.isInstance(root)) {
            TextView t = root.findViewById(id);
            if (t != null && t.isShown() && shown.equals(t.getText().toString())) return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = itemShowing(((ViewGroup) root).getChildAt(i), cls, id, shown);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Seconds of today's midnight (the start times of band records are counted from it). */
    protected static long midnight(int daysAgo) {
        return DateUtils.DateToTime("yyyy-MM-dd", day(daysAgo)) / 1000L;
    }

    /**
     * A message of the band to the app, as the band's sync delivers it (BTMgr hands each message
     * to the handler of its command): key of BTSport's replies (2 steps, 8 end of the sync),
     * fields as the band's protocol gives them.
     */
    protected static void bandSends(int key, Map<String, Object> content) {
        com.ixtetec.ixtetec.bluetooth.handring.BTSport.GetInstance().Receive(key, content);
        AppHost.idle(50);
    }

    /** The date fields of a band message: the day that many days ago, at that time. */
    protected static Map<String, Object> bandDate(int daysAgo, int hour, int min) {
        String[] ymd = day(daysAgo).split("-");
        Map<String, Object> d = new HashMap<>();
        d.put("Year", Integer.parseInt(ymd[0]) - 2000);
        d.put("Month", Integer.parseInt(ymd[1]));
        d.put("Day", Integer.parseInt(ymd[2]));
        d.put("Hour", hour);
        d.put("Min", min);
        d.put("Sec", 0);
        return d;
    }

    /** The band's step sync of today: two quarter hours from midnight of steps / 2 each, then the end of the sync. */
    protected static void bandSyncsSteps(int steps) {
        java.util.ArrayList<Map<String, Object>> slots = new java.util.ArrayList<>();
        for (int q = 0; q < 2; q++) {
            slots.add(map("Offset", q, "Mode", 0, "ActiveTime", 10, "Calory", 40, "Step", steps / 2, "Distance", steps));
        }
        bandSends(2, map("Date", bandDate(0, 0, 0), "Datas", slots));
        bandSends(8, new HashMap<>());
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A JSON object of key, value pairs. */
    protected static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }
}
