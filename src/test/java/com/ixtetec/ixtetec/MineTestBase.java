package com.ixtetec.ixtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.view.FragmentMine;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Db;
import server.SchoolApi;
import server.Users;

/**
 * Common ground of the Mine tab tests: a user registered through the app and on
 * MainActivity with the Mine tab open, and a second user on another phone, who talks to the server
 * stand-in the way the app does (its own registration and token).
 */
public abstract class MineTestBase extends AppTestBase {
    protected static final String PWD = "abc12345";

    protected String tel;
    protected MainActivity main;

    /**
     * A user who registered, went through the first-login guide and was authorised as a student
     * before (on the server), logged in on the app's screens: the app on MainActivity,
     * nothing over it.
     */
    protected MainActivity registered() throws IOException {
        return registered(null);
    }

    /** What the user did earlier on another phone, before this app logs in. */
    protected interface Earlier {
        void run(Phone me) throws IOException;
    }

    /** As {@link #registered()}; earlier runs with the user's earlier phone before the app logs in. */
    protected MainActivity registered(Earlier earlier) throws IOException {
        Phone me = otherPhone("Ann");
        tel = me.tel;
        synchronized (server.db) {
            JsonObject u = serverUser(tel);
            u.addProperty("firstLogin", 0);
            u.addProperty("tag", 1);
            u.getAsJsonObject("userTag").addProperty("levelType", text(R.string.ixtetec_sport_level_name1));
            authorisedStudent(me.userId());
        }
        if (earlier != null) {
            earlier.run(me);
        }
        Activity a = launch();
        assertTrue("the app starts on the welcome screen: " + a, a instanceof WelActivity);
        a = loginThroughApp((WelActivity) a, tel, PWD);
        assertTrue("logged in, the app opens MainActivity: " + a, a instanceof MainActivity);
        main = (MainActivity) a;
        return main;
    }

    /**
     * The server keeps the user as an authorised student (as its studentAuth does) of the
     * seed's first class, with a student number of this user's own.
     */
    private void authorisedStudent(long userId) {
        JsonObject clazz = seedById("classes", Db.num(server.db.seed("classes").getAsJsonArray().get(0).getAsJsonObject(), "id", 0));
        JsonObject dep = seedById("departments", Db.num(clazz, "departmentId", 0));
        JsonObject campus = seedById("campuses", Db.num(dep, "campusId", 0));
        JsonObject school = seedById("schools", Db.num(dep, "schoolId", 0));
        JsonObject st = new JsonObject();
        st.addProperty("userId", userId);
        st.addProperty("name", "Ann Lee");
        st.addProperty("sex", 2);
        st.addProperty("peopleID", "11010120070303" + String.format("%04d", userId % 10000));
        st.addProperty("phoneNum", tel);
        st.addProperty("studentNumber", "P7" + userId);
        st.addProperty("schoolId", Db.num(school, "id", 0));
        st.addProperty("school", Db.str(school, "school"));
        st.addProperty("campusId", Db.num(campus, "id", 0));
        st.addProperty("campus", Db.str(campus, "campus"));
        st.addProperty("departmentId", Db.num(dep, "id", 0));
        st.addProperty("department", Db.str(dep, "department"));
        st.addProperty("classId", Db.num(clazz, "id", 0));
        st.addProperty("class", Db.str(clazz, "class"));
        st.addProperty("year", Db.num(clazz, "year", 0));
        st.addProperty("type", Db.num(school, "type", 1));
        server.db.add(SchoolApi.STUDENTS, st);
        server.users.byId(userId).addProperty("studentAuth", 1);
    }

    private JsonObject seedById(String key, long id) {
        for (JsonElement e : server.db.seed(key).getAsJsonArray()) {
            if (Db.num(e.getAsJsonObject(), "id", -1) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's ID, which the app shows and other users search for (UserData.qrCode). */
    protected String myId() {
        return field(serverUser(tel), "qrCode");
    }

    protected long myUserId() {
        return Db.num(serverUser(tel), "userId", 0);
    }

    /** The user's name as the server keeps it. */
    protected String myName() {
        return field(serverUser(tel), "userName");
    }

    /** Main tab 4. */
    protected FragmentMine openMine() {
        tap(main, R.id.combtnfr_btn_mine);
        waitFor("the Mine tab is shown", () -> {
            View v = main.findViewById(R.id.mine_more_item_friend_root);
            return v != null && v.isShown();
        });
        return shown(main, FragmentMine.class);
    }

    /** The phone's back key. */
    protected void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle(300);
    }

    /** Lays the screen out at the phone's size, so lists make their rows. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        AppHost.idle(50);
    }

    /** The rows a list (ListView or RecyclerView) shows once laid out. */
    protected List<View> rows(ViewGroup list) {
        layout(main);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The first row of a list that holds a text view showing text, or null. */
    protected View rowWith(ViewGroup list, String text) {
        for (View row : rows(list)) {
            if (holdsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean holdsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The number of rows a ListView has data for. */
    protected static int count(AbsListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static String text(View root, int id) {
        TextView t = root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** The newest showing dialog that holds a view with that id, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the item of the showing dialog with that id. */
    protected static void tapInDialog(int id) {
        waitFor("a dialog with the item is shown", () -> dialogWith(id) != null);
        tap(dialogWith(id).findViewById(id));
    }

    /** A second user: registered on another phone, talking to the server as the app does. */
    protected Phone otherPhone(String name) throws IOException {
        return new Phone(name);
    }

    protected class Phone {
        public final String tel = newTel();
        public final String token;
        public final String id;

        Phone(String name) throws IOException {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject sms = new JsonObject();
            sms.addProperty("tel", tel);
            sms.addProperty("ts", ts);
            sms.addProperty("sign", Users.md5(ts + tel + "ixtetec"));
            assertEquals(0, post(server.url("/ixtetec/sendSmsBiz"), "", sms).get("code").getAsInt());
            JsonObject reg = new JsonObject();
            reg.addProperty("identifier", tel);
            reg.addProperty("code", Users.md5(smsCode(tel)));
            reg.addProperty("pwd", Users.md5(PWD));
            reg.addProperty("devID", "phone-" + tel);
            JsonObject out = post(server.url("/ixtetec/userReg"), "", reg);
            assertEquals(out.toString(), 0, out.get("code").getAsInt());
            token = out.getAsJsonObject("bizContent").get("token").getAsString();
            synchronized (server.db) {
                serverUser(tel).addProperty("userName", name);
                id = field(serverUser(tel), "qrCode");
            }
        }

        /** A request of this phone's app: group as in the wire format (e.g. "friend"), path, fields. */
        public JsonObject send(String group, String path, JsonObject body) throws IOException {
            return post(server.url("/api/ixtetec/tdk/" + group + path), token, body);
        }

        /** The bizContent of a successful request. */
        public JsonElement ok(String group, String path, JsonObject body) throws IOException {
            JsonObject out = send(group, path, body);
            assertEquals(out.toString(), 0, out.get("code").getAsInt());
            return out.get("bizContent");
        }

        public long userId() {
            return Db.num(serverUser(tel), "userId", 0);
        }
    }

    /** A JSON object of key, value pairs. */
    protected static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), com.google.gson.JsonParser.parseString(new com.google.gson.Gson().toJson(kv[i + 1])));
        }
        return o;
    }

    private static JsonObject post(String url, String token, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("token", token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream i = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = i.read(buf)) > 0; ) {
                in.write(buf, 0, n);
            }
        }
        return JsonParser.parseString(in.toString("UTF-8")).getAsJsonObject();
    }
}
