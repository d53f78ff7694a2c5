package com.ixtetec.ixtetec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.school.view.ui.UISportScoringRun;
import com.ixtetec.ixtetec.view.FragmentRunOutdoor;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.view.FragmentRunoutdoorRecord2;
import com.ixtetec.ixtetec.view.IxtetecSingleTextRVFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.Db;
import server.SchoolApi;
import server.SportApi;

/**
 * Common ground of the school tests: a phone with location and camera, a user registered
 * through the app and authorised as a student of the server's seed data, the scoring-run page of
 * the sport tab, the camera app's part (a photo written where the app asks), and what the server
 * keeps of the user's scoring runs.
 */
public abstract class SchoolTestBase extends SportTestBase {
    /** Seed students (stubs/server/seed.json "_p9"): class, name, number, ID ending. */
    protected static final String LI_LEI = "Li Lei", LI_LEI_NUMBER = "2025010101", LI_LEI_ID4 = "1234";
    protected static final String HAN_MEIMEI = "Han Meimei", HAN_MEIMEI_NUMBER = "2025010102";
    protected static final String CHEN_JIE = "Chen Jie", CHEN_JIE_NUMBER = "2026030101", CHEN_JIE_ID4 = "5678";
    /** The run task of the seed school 1: the required points and the distance of a run. */
    protected static final double POINT1_LAT = 39.9995, POINT1_LNG = 116.3105, POINT2_LAT = 40.0021, POINT2_LNG = 116.3152;
    protected static final int TASK_DISTANCE = 2000;

    @Before
    public void phoneWithCamera() {
        phoneWithCameraGranted();
        // the phone plays the app's sounds (the stretching tip after a run)
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** As SportTestBase's, with the seed school's level name. */
    @Override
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

    /** A user logged in through the app who is the seed student with that name and number (authorised earlier). */
    protected MainActivity student(String name, String number) {
        return loggedIn(() -> authorise(userId(), name, number));
    }

    /** The server binds a user to a seed student, as its studentAuth does. */
    protected void authorise(long userId, String name, String number) {
        synchronized (server.db) {
            JsonObject st = null;
            for (com.google.gson.JsonElement e : server.db.seed("students").getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                if (Db.str(s, "name").equals(name) && Db.str(s, "studentNumber").equals(number)) st = s;
            }
            assertNotNull("seed student " + name, st);
            JsonObject clazz = null, dep = null, campus = null, school = null;
            for (com.google.gson.JsonElement e : server.db.seed("classes").getAsJsonArray()) {
                if (Db.num(e.getAsJsonObject(), "id", 0) == Db.num(st, "classId", -1)) clazz = e.getAsJsonObject();
            }
            for (com.google.gson.JsonElement e : server.db.seed("departments").getAsJsonArray()) {
                if (Db.num(e.getAsJsonObject(), "id", 0) == Db.num(clazz, "departmentId", -1)) dep = e.getAsJsonObject();
            }
            for (com.google.gson.JsonElement e : server.db.seed("campuses").getAsJsonArray()) {
                if (Db.num(e.getAsJsonObject(), "id", 0) == Db.num(dep, "campusId", -1)) campus = e.getAsJsonObject();
            }
            for (com.google.gson.JsonElement e : server.db.seed("schools").getAsJsonArray()) {
                if (Db.num(e.getAsJsonObject(), "id", 0) == Db.num(dep, "schoolId", -1)) school = e.getAsJsonObject();
            }
            // one account a student: an earlier binding of this student goes
            for (JsonObject earlier : server.db.all(SchoolApi.STUDENTS, "studentNumber", number)) {
                server.db.remove(SchoolApi.STUDENTS, earlier);
            }
            JsonObject bound = st.deepCopy();
            bound.remove("classId");
            bound.addProperty("userId", userId);
            bound.addProperty("schoolId", Db.num(school, "id", 0));
            bound.addProperty("school", Db.str(school, "school"));
            bound.addProperty("campusId", Db.num(campus, "id", 0));
            bound.addProperty("campus", Db.str(campus, "campus"));
            bound.addProperty("departmentId", Db.num(dep, "id", 0));
            bound.addProperty("department", Db.str(dep, "department"));
            bound.addProperty("classId", Db.num(clazz, "id", 0));
            bound.addProperty("class", Db.str(clazz, "class"));
            bound.addProperty("year", Db.num(clazz, "year", 0));
            bound.addProperty("type", Db.num(school, "type", 1));
            server.db.add(SchoolApi.STUDENTS, bound);
            JsonObject user = server.users.byId(userId);
            if (user != null) user.addProperty("studentAuth", 1);
        }
    }

    /** The seed student the server has bound to the user, or null. */
    protected JsonObject serverStudent() {
        synchronized (server.db) {
            return server.db.find(SchoolApi.STUDENTS, "userId", userId());
        }
    }

    // ---------------------------------------------------------------- screens

    /** The scoring-run page of the sport tab (the school build's own page), once its three cards are there. */
    protected UISportScoringRun scoringRunPage() {
        sportTab();
        tapText(main, text(R.string.ixtetec_sport_scoring_run));
        waitFor("the scoring-run page shows", () -> {
            layout(main);
            return findShown(main, UISportScoringRun.class) != null;
        });
        UISportScoringRun page = findShown(main, UISportScoringRun.class);
        assertNotNull("the scoring-run page shows", page);
        waitFor("the scoring-run cards are made", () -> {
            layout(main);
            return find(main, R.id.iv_start_run) != null && find(main, R.id.tv_run_target) != null;
        });
        return page;
    }

    /** The first shown view of that class in the screen. */
    protected static <T extends View> T findShown(Activity a, Class<T> cls) {
        return findShown(a.getWindow().getDecorView(), cls);
    }

    private static <T extends View> T findShown(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = findShown(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown text view with exactly that text in the screen (after a layout), or null. */
    protected static TextView findText(Activity a, String text) {
        layout(a);
        return findText(a.getWindow().getDecorView(), text);
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until a text shows and taps it. */
    protected static void tapText(Activity a, String text) {
        waitFor("\"" + text + "\" shows", () -> findText(a, text) != null);
        tap(findText(a, text));
    }

    /** Picks an entry of the list page the app opened (IxtetecSingleTextRVFragment). */
    protected void pick(String entry) {
        IxtetecSingleTextRVFragment list = waitShown(main, IxtetecSingleTextRVFragment.class);
        tapText(main, entry);
        waitFor("the list page closes", () -> !list.isVisible());
    }

    /** Lays a list out tall enough for all its rows (the screen shows only the first ones). */
    protected static androidx.recyclerview.widget.RecyclerView allRows(androidx.recyclerview.widget.RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /** A view of a fragment's layout. */
    protected static <T extends View> T view(Fragment f, int id) {
        T v = f.getView().findViewById(id);
        assertNotNull("view " + f.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static String textOf(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** The scoring-run page's start, the photo before the run, the warm-up offer skipped: the run screen, running. */
    protected FragmentRunOutdoor startScoringRun() {
        scoringRunPage();
        waitFor("the run task arrives", () -> LogicMgr.Get(LogicSchool.class).getCurrentRunTaskLiveData().getValue() != null);
        tap(find(main, R.id.iv_start_run));
        confirmDialog();    // take the photo before the run
        takePhoto();
        confirmDialog();    // the warm-up offer: skip it
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run starts", () -> GaodeMap.GetInstance().GetIsStart());
        return run;
    }

    /**
     * A scoring run on the screens: the scoring-run page's start, the photo before the run, the warm-up offer
     * skipped, then fixes a second apart from the task's first required point towards its second
     * and on (metres a fix at that speed), and the run finished: the record page of the run.
     */
    protected FragmentRunoutdoorRecord2 scoringRunThroughApp(int fixes, float speed) {
        FragmentRunOutdoor run = startScoringRun();
        double len = AMapUtils.calculateLineDistance(new LatLng(POINT1_LAT, POINT1_LNG), new LatLng(POINT2_LAT, POINT2_LNG));
        for (int i = 0; i < fixes; i++) {
            double f = i * speed / len;
            run(1000);
            fix(POINT1_LAT + (POINT2_LAT - POINT1_LAT) * f, POINT1_LNG + (POINT2_LNG - POINT1_LNG) * f, speed, 8);
        }
        tap(run, R.id.runoutdoor_stop);
        hold(view(run, R.id.runoutdoor_progress), 1500);
        waitRunning("the run is uploaded", () -> !serverRecords().isEmpty());
        FragmentRunoutdoorRecord2 record = waitShown(main, FragmentRunoutdoorRecord2.class);
        // the map engine's picture of the route (a phone's map draws it; here the test gives it)
        layout(main);
        AMap map = ((MapView) view(record, R.id.runoutdoor_record2_path_map)).getMap();
        android.util.DisplayMetrics dm = main.getResources().getDisplayMetrics();
        Bitmap picture = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        waitFor("the record asks the map for its picture", () -> {
            run(200);
            try {
                RecordTestBase.listener(map, AMap.OnMapScreenShotListener.class);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        RecordTestBase.listener(map, AMap.OnMapScreenShotListener.class).onMapScreenShot(picture, 1);
        long briefId = Db.num(serverRecords().get(0), "briefId", 0);
        waitFor("the route picture is kept for the record",
                () -> new java.io.File(ChannelUtil.getScoringRunInstance().getRoutMapPhoto(briefId)).isFile());
        // the stretching tip after a run: skip it for now
        waitFor("the stretching tip", () -> titled("温馨提示") != null);
        confirmDialog();
        return record;
    }

    // ---------------------------------------------------------------- the camera app's part

    /** Answers the camera the app opened: a photo written where the app asked for it, and OK. */
    protected void takePhoto() {
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitFor("the app opens the camera", () -> (asked[0] = shadow.getNextStartedActivityForResult()) != null);
        Intent capture = asked[0].intent;
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        try (OutputStream o = new java.io.FileOutputStream(fileOf(out))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        AppHost.idle(300);
    }

    /**
     * The file a content URI of the app's FileProvider names (its first path segment is a root of
     * res/xml/file_paths.xml, the rest the path below that root), as the camera app would open it.
     */
    private java.io.File fileOf(Uri uri) {
        java.util.List<String> seg = uri.getPathSegments();
        java.io.File root;
        switch (seg.get(0)) {
            case "external": root = android.os.Environment.getExternalStorageDirectory(); break;
            case "external_files": root = main.getExternalFilesDir(null); break;
            case "files": root = main.getFilesDir(); break;
            case "cache": root = main.getCacheDir(); break;
            default: throw new IllegalStateException("no root " + uri);
        }
        java.io.File f = new java.io.File(root, android.text.TextUtils.join("/", seg.subList(1, seg.size())));
        f.getParentFile().mkdirs();
        return f;
    }

    // ---------------------------------------------------------------- what the server keeps

    /** The scoring-run records the server keeps for the user. */
    protected java.util.List<JsonObject> serverRecords() {
        synchronized (server.db) {
            return server.db.all(SchoolApi.RECORDS, "userId", userId());
        }
    }

    /**
     * A scoring run the user uploaded earlier (kept as SportApi and SchoolApi keep an upload: the
     * sport and its record), started minutesAgo; verified with standard and score when verified.
     */
    protected long scoringRun(long userId, int distance, int timeLen, boolean verified, boolean standard, int score, int minutesAgo) {
        synchronized (server.db) {
            long dataId = server.db.nextId(SportApi.SPORT_DATAS, 1);
            long id = server.db.nextId(SportApi.SPORTS, 1);
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
            JsonObject data = new JsonObject();
            data.addProperty("dataId", dataId);
            data.addProperty("briefId", id);
            data.addProperty("userId", userId);
            data.addProperty("type", 12);
            data.addProperty("distance", distance);
            server.db.add(SportApi.SPORT_DATAS, data);
            JsonObject brief = new JsonObject();
            brief.addProperty("id", id);
            brief.addProperty("dataId", dataId);
            brief.addProperty("userId", userId);
            brief.addProperty("type", 12);
            brief.addProperty("staType", 1);
            brief.addProperty("distance", distance);
            brief.addProperty("timeLen", timeLen);
            brief.addProperty("burning", distance / 15);
            brief.addProperty("verify", 1);
            brief.addProperty("date", date);
            server.db.add(SportApi.SPORTS, brief);
            JsonObject rec = new JsonObject();
            rec.addProperty("id", id);
            rec.addProperty("briefId", id);
            rec.addProperty("dataId", dataId);
            rec.addProperty("userId", userId);
            rec.addProperty("taskId", 1);
            rec.addProperty("distance", distance);
            rec.addProperty("timeLen", timeLen);
            rec.addProperty("burning", distance / 15);
            rec.addProperty("steps", distance * 3 / 2);
            rec.addProperty("score", score);
            rec.addProperty("verify", verified);
            rec.addProperty("standard", standard);
            rec.addProperty("passPoint", 1);
            rec.addProperty("date", System.currentTimeMillis() - minutesAgo * 60000L);
            rec.addProperty("created_at", date);
            rec.addProperty("updated_at", date);
            server.db.add(SchoolApi.RECORDS, rec);
            return id;
        }
    }
}
