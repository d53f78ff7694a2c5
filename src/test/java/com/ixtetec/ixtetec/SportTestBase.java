package com.ixtetec.ixtetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.view.FragmentSport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.Db;
import server.SportApi;

/**
 * Common ground of the sport recording tests: a phone whose location service is on and
 * whose location permissions are given, a user registered through the app who finished the guide,
 * the services the app starts (run by the test as the system would), and GPS fixes.
 * <p>
 * The fixes go where the AMap location SDK delivers a fix in the app: to the AMap location listener
 * the app's map (GaodeMap) registered, as AMapLocation objects with position, speed and the
 * satellites the device reports.
 */
public abstract class SportTestBase extends AppTestBase {
    protected static final String PWD = "abc12345";
    /** The user's body, as the app reads it (UserData: height cm, weight g). */
    protected static final int HEIGHT = 175, WEIGHT = 65000;
    /** Where the fixes start. */
    protected static final double LAT = 39.9087, LNG = 116.3975;

    protected String tel;
    protected MainActivity main;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private double lat = LAT;
    private long lastFixSecond = 0;

    @Before
    public void phoneWithLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACTIVITY_RECOGNITION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSettings.setCanDrawOverlays(true);
        // the screen draws 60 frames a second, and the phone's animations are off (developer
        // setting): the run screen's endless breathing fade would otherwise redraw it without pause
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        try {
            android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the phone plays any sound: the server's music track for 3 minutes, a voice file for 0.2 s
        org.robolectric.shadows.util.DataSource music = org.robolectric.shadows.util.DataSource.toDataSource(server.url("/files/seed/music_silent.mp3"));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                music.equals(ds) ? 180000 : 200, 0));
        // the app's process (named after the package, as Android names it; Robolectric leaves the
        // name empty) is the one in the foreground while its screens are shown
        if (app.getApplicationInfo().processName == null) app.getApplicationInfo().processName = app.getPackageName();
        android.app.ActivityManager.RunningAppProcessInfo proc = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, android.os.Process.myPid(), null);
        proc.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(proc));
    }

    @After
    public void endSport() {
        GaodeMap.GetInstance().ClearSportData();
        GaodeMap.GetInstance().EndLoaction();
        for (ServiceController<? extends Service> c : services) {
            c.destroy();
        }
        services.clear();
    }

    // ---------------------------------------------------------------- the user

    /** Launcher, registration, the guide done, logged in again: MainActivity on the sport tab. */
    protected MainActivity loggedIn() {
        return loggedIn(null);
    }

    /**
     * As {@link #loggedIn()}, for a user the school build lets in: one the server authorised as a
     * student earlier (else the app holds the user on the authorization page).
     */
    protected MainActivity athlete() {
        return athlete(null);
    }

    /** As {@link #athlete()}; serverData runs once the user exists on the server, before the app logs in. */
    protected MainActivity athlete(Runnable serverData) {
        return loggedIn(() -> {
            synchronized (server.db) {
                serverUser(tel).addProperty("studentAuth", 1);
            }
            if (serverData != null) serverData.run();
        });
    }

    /** As {@link #loggedIn()}; beforeLogin runs once the user exists on the server, before the app logs in. */
    protected MainActivity loggedIn(Runnable beforeLogin) {
        tel = newTel();
        Activity wel = logoutThroughApp(registerThroughApp((WelActivity) launch(), tel, PWD));
        synchronized (server.db) {
            JsonObject u = serverUser(tel);
            u.addProperty("firstLogin", 0);
            u.addProperty("tag", 1);
            u.addProperty("height", HEIGHT);
            u.addProperty("weight", WEIGHT);
            u.getAsJsonObject("userTag").addProperty("levelType", text(R.string.ixtetec_sport_level_name1));
        }
        if (beforeLogin != null) beforeLogin.run();
        Activity a = loginThroughApp((WelActivity) wel, tel, PWD);
        assertTrue("logged in: " + a, a instanceof MainActivity);
        main = (MainActivity) a;
        return main;
    }

    protected long userId() {
        return Db.num(serverUser(tel), "userId", 0);
    }

    /** The sport briefs the server keeps for the user. */
    protected List<JsonObject> serverSports() {
        synchronized (server.db) {
            return server.db.all(SportApi.SPORTS, "userId", userId());
        }
    }

    /**
     * A sport the user recorded earlier, as the server keeps an upload (brief and record; splits =
     * seconds of each km); started that many days ago at 7:30.
     */
    protected void recorded(int type, int staType, int distance, int timeLen, int[] splits, int daysAgo) {
        synchronized (server.db) {
            long userId = userId();
            JsonObject datas = new JsonObject();
            datas.addProperty("distance", distance);
            com.google.gson.JsonArray sp = new com.google.gson.JsonArray();
            for (int t : splits) sp.add(t);
            datas.add("speeds", sp);
            datas.add("datas", new com.google.gson.JsonArray());
            JsonObject data = new JsonObject();
            long dataId = server.db.nextId(SportApi.SPORT_DATAS, 1);
            long id = server.db.nextId(SportApi.SPORTS, 1);
            data.addProperty("dataId", dataId);
            data.addProperty("briefId", id);
            data.addProperty("userId", userId);
            data.addProperty("type", type);
            data.addProperty("verify", 1);
            data.add("datas", datas);
            server.db.add(SportApi.SPORT_DATAS, data);
            JsonObject brief = new JsonObject();
            brief.addProperty("id", id);
            brief.addProperty("dataId", dataId);
            brief.addProperty("userId", userId);
            brief.addProperty("type", type);
            brief.addProperty("staType", staType);
            brief.addProperty("distance", distance);
            brief.addProperty("timeLen", timeLen);
            brief.addProperty("time", 450);
            brief.addProperty("verify", 1);
            brief.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                    new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L)) + " 07:30:00");
            server.db.add(SportApi.SPORTS, brief);
        }
    }

    /** The sport settings the server keeps for the user, of one sport type (or null). */
    protected JsonObject serverSetting(int staType) {
        synchronized (server.db) {
            for (JsonObject o : server.db.all(SportApi.SETTINGS, "userId", userId())) {
                if (Db.num(o, "staType", -1) == staType) return o;
            }
            return null;
        }
    }

    /** The sport tab (MainActivity's first page), once its pages are built. */
    protected FragmentSport sportTab() {
        tap(main, R.id.combtnfr_btn_sports);
        FragmentSport f = waitShown(main, FragmentSport.class);
        waitFor("the sport pages are built", () -> f.getPagePosition(1) >= 0);
        return f;
    }

    /**
     * Shows the page of a sport type on the sport tab (its header button, as a user taps it) and
     * waits until the page's view with that id is laid out; returns it.
     */
    protected View openPage(FragmentSport f, int type, int id) {
        int pos = f.getPagePosition(type);
        android.view.ViewGroup buttons = f.getView().findViewById(R.id.sport_ctrl_layout);
        tap(buttons.getChildAt(pos));
        View[] found = new View[1];
        waitFor("the page of sport type " + type + " shows its panel", () -> {
            layout(main);
            found[0] = find(main, id);
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown view with that id in the screen's window, or null. */
    protected static View find(Activity a, int id) {
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), id, all);
        for (View v : all) {
            if (v.isShown()) return v;
        }
        return null;
    }

    private static void collect(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    /** Lays the screen out at the phone's size, so lists make their rows. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        AppHost.idle(50);
    }

    /**
     * The record page of a finished run offers stretching (after 2 s); the user skips it. Returns
     * whether it was offered.
     */
    protected boolean skipStretching() {
        android.app.Dialog[] offer = new android.app.Dialog[1];
        AppHost.waitUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                android.widget.TextView content = d.isShowing() ? d.findViewById(R.id.dialog_confirm_content) : null;
                if (content != null && content.getText().toString().contains("拉伸")) offer[0] = d;
            }
            return offer[0] != null;
        }, 5000);
        if (offer[0] == null) return false;
        tap(offer[0].findViewById(R.id.dialogbottom_confirm));
        return true;
    }

    /** The phone's back key. */
    protected void back() {
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        AppHost.idle(300);
    }

    /** Taps the confirm button of the newest dialog that has one. */
    protected static void confirmDialog() {
        android.app.Dialog d = null;
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && d == null; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialogbottom_confirm) != null) d = shown.get(i);
        }
        assertTrue("a dialog asks", d != null);
        tap(d.findViewById(R.id.dialogbottom_confirm));
    }

    // ---------------------------------------------------------------- the system's part

    /**
     * Lets the app run for ms in real time and on its clock, starting the services it starts and
     * stopping those it stops.
     */
    protected void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        long appEnd = android.os.SystemClock.uptimeMillis() + ms;
        do {
            AppHost.idle(20);
            runServices();
        } while (System.currentTimeMillis() < end || android.os.SystemClock.uptimeMillis() < appEnd);
    }

    /** Waits for what the app does, running its services meanwhile. */
    protected void waitRunning(String what, java.util.function.Supplier<Boolean> cond) {
        waitFor(what, () -> {
            runServices();
            return cond.get();
        });
    }

    @SuppressWarnings("unchecked")
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                ServiceController<? extends Service> running = running(cls);
                if (running == null) {
                    running = Robolectric.buildService(cls, started).create();
                    services.add(running);
                }
                running.withIntent(started).startCommand(0, services.size());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            String name = stopped.getComponent().getClassName();
            for (ServiceController<? extends Service> c : new ArrayList<>(services)) {
                if (c.get().getClass().getName().equals(name)) {
                    c.destroy();
                    services.remove(c);
                }
            }
        }
    }

    private ServiceController<? extends Service> running(Class<?> cls) {
        for (ServiceController<? extends Service> c : services) {
            if (c.get().getClass() == cls) return c;
        }
        return null;
    }

    /** A running service of that class, or null. */
    protected <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = running(cls);
        return c == null ? null : cls.cast(c.get());
    }

    // ---------------------------------------------------------------- GPS

    /** One fix with that many satellites, to the app's own AMap location listener. */
    protected static void fix(double lat, double lng, float speed, int satellites) {
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setSpeed(speed);
        loc.setAccuracy(5);
        loc.setAltitude(50);
        loc.setSatellites(satellites);
        loc.setTime(System.currentTimeMillis());
        loc.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        try {
            Field f = GaodeMap.class.getDeclaredField("mLocationContinueListener");
            f.setAccessible(true);
            ((AMapLocationListener) f.get(GaodeMap.GetInstance())).onLocationChanged(loc);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppHost.idle(20);
    }

    /**
     * Runs northwards at speed m/s: one fix a second (on the second, as a GPS chip gives them), each
     * speed metres on from the last. Returns the metres between the first and the last fix.
     */
    protected double runFixes(int count, float speed) {
        double perMetre = 1.0 / AMapUtils.calculateLineDistance(new LatLng(0, LNG), new LatLng(1, LNG));
        LatLng first = null, last = null;
        for (int i = 0; i < count; i++) {
            waitNextSecond();
            last = new LatLng(lat, LNG);
            if (first == null) first = last;
            fix(lat, LNG, speed, 8);
            lat += speed * perMetre;
        }
        return AMapUtils.calculateLineDistance(first, last);
    }

    /** Lets the app run until the clock is just past the next whole second after the last fix. */
    private void waitNextSecond() {
        long second;
        do {
            run(20);
            second = System.currentTimeMillis() / 1000;
        } while (second <= lastFixSecond || System.currentTimeMillis() % 1000 < 100);
        lastFixSecond = second;
    }

    // ---------------------------------------------------------------- touch

    /** A finger held on the view for ms (app time), then lifted. */
    protected static void hold(View v, long ms) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppHost.idle(ms);
        long u = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppHost.idle(100);
    }
}
