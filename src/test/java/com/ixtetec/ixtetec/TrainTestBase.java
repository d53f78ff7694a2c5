package com.ixtetec.ixtetec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.TrainActivity;
import com.ixtetec.ixtetec.view.FragmentTrain;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.List;

import server.Db;

/**
 * Common ground of the course and training tests, on a phone-sized screen: a user logged in through the app
 * ({@link SportTestBase}: registered, guide done, location on), the Train tab, the texts a user reads
 * and taps, the training screen the app starts, and what the server keeps of the user's courses,
 * plans and trainings. The native course engine is the stand-in stubs/libcourse (java.library.path).
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h760dp")
public abstract class TrainTestBase extends SportTestBase {
    /** Seed courses (stubs/server/seed.json): a step-by-step voice course, a video course, the sensor course, the outdoor course. */
    protected static final int VOICE_COURSE = 1, VIDEO_COURSE = 2, SENSOR_COURSE = 3, OUTDOOR_COURSE = 4;
    protected static final String VOICE_TITLE = "Morning wake-up", VIDEO_TITLE = "Core burner";

    private static android.graphics.Bitmap sFrame;

    /** The phone plays every sound and video: two seconds each (videos loop in the app; a repetition of a course takes one video). */
    @org.junit.Before
    public void mediaPlays() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * As {@link SportTestBase#loggedIn(Runnable)}, for a student already authorised (the school
     * build asks others first; the school tests check that).
     */
    @Override
    protected com.ixtetec.ixtetec.activity.MainActivity loggedIn(Runnable beforeLogin) {
        return super.loggedIn(() -> {
            synchronized (server.db) {
                serverUser(tel).addProperty("studentAuth", 1);
            }
            if (beforeLogin != null) beforeLogin.run();
        });
    }

    /**
     * Lays the screen out and draws one frame of it, as the phone's display does; animated scrolls
     * (a pager turning to a page) advance with the frames.
     */
    protected static void render(Activity a) {
        layout(a);
        View root = a.getWindow().getDecorView();
        if (sFrame == null || sFrame.getWidth() != root.getWidth() || sFrame.getHeight() != root.getHeight()) {
            sFrame = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        }
        root.draw(new android.graphics.Canvas(sFrame));
    }

    /** The Train tab (MainActivity's second page) with its four pages. */
    protected FragmentTrain trainTab() {
        tap(main, R.id.combtnfr_btn_trains);
        FragmentTrain f = waitShown(main, FragmentTrain.class);
        layout(main);
        return f;
    }

    /** Shows page 0..3 of the Train tab by its button, as a user taps it; returns the page. */
    protected View trainPage(FragmentTrain f, int page) {
        int[] buttons = {R.id.train_0, R.id.train_1, R.id.train_2, R.id.train_3};
        tap(f, buttons[page]);
        IxtetecViewPager pager = f.getView().findViewById(R.id.train_viewpager);
        waitFor("the Train tab shows page " + page, () -> {
            render(main);
            return pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth();
        });
        render(main);
        return pager.findViewWithTag(page);
    }

    /** Waits until the fragment's screen shows text; returns the first view showing it. */
    protected TextView waitText(androidx.fragment.app.Fragment f, String text) {
        return waitText(f.getView(), text);
    }

    /** Waits until the views under root show text (the screen drawn meanwhile). */
    protected TextView waitText(View root, String text) {
        TextView[] found = new TextView[1];
        boolean ok = AppHost.waitUntil(() -> {
            render(main);
            List<TextView> l = texts(root, text);
            found[0] = l.isEmpty() ? null : l.get(0);
            return found[0] != null;
        }, 15000);
        assertTrue("the screen shows \"" + text + "\"; it shows " + shownTexts(root), ok);
        return found[0];
    }

    /** Taps what shows text under root (the nearest clickable view around it). */
    protected void tapText(View root, String text) {
        waitText(root, text);
        for (TextView t : texts(root, text)) {
            View v = t;
            while (v != null && v != root.getParent() && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null && v != root.getParent()) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" can be tapped");
    }

    protected void tapText(androidx.fragment.app.Fragment f, String text) {
        tapText(f.getView(), text);
    }

    /** Shows the sport tab's page of a sport type by its header button (the pager turning with the frames); returns the page. */
    protected View sportPage(com.ixtetec.ixtetec.view.FragmentSport f, int type) {
        int pos = f.getPagePosition(type);
        ViewGroup buttons = f.getView().findViewById(R.id.sport_ctrl_layout);
        tap(buttons.getChildAt(pos));
        IxtetecViewPager pager = f.getView().findViewById(R.id.sport_viewpager);
        waitFor("the sport tab shows the page of type " + type, () -> {
            render(main);
            return pager.getCurrentItem() == pos && pager.getScrollX() == pos * pager.getWidth();
        });
        render(main);
        return pager.findViewWithTag("SportUI:" + pos);
    }

    /** The shown text views under root whose text is text. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collectTexts(root, text, out);
        return out;
    }

    private static void collectTexts(View v, String text, List<TextView> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), text, out);
        }
    }

    /** The texts the screen shows (for failure messages). */
    protected static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Joins the course on its page, until the page (its button) offers the training. */
    protected void join(com.ixtetec.ixtetec.view.FragmentCourse course, int courseId) {
        tap(course, R.id.maincourse_begin);
        waitFor("the course is joined", () -> serverJoined().contains((long) courseId));
        TextView begin = course.getView().findViewById(R.id.maincourse_begin);
        waitFor("the page offers the training", () -> !text(R.string.ixtetec_join_now).contentEquals(begin.getText()));
    }

    /** The training screen the app starts (TrainActivity, once the course's media are downloaded), followed as the system starts it. */
    protected TrainActivity trainScreen() {
        Activity[] a = {null};
        boolean opened = AppHost.waitUntil(() -> (a[0] = settle()) instanceof TrainActivity, 30000);
        assertTrue("the app opens the training screen: " + a[0], opened);
        return (TrainActivity) a[0];
    }

    // ---------------------------------------------------------------- what the server keeps

    /** The server's records of a table of the user's. */
    protected List<JsonObject> serverRows(String table) {
        synchronized (server.db) {
            return server.db.all(table, "userId", userId());
        }
    }

    /** The courses the user joined, as the server keeps them. */
    protected List<Long> serverJoined() {
        List<Long> out = new ArrayList<>();
        for (JsonObject uc : serverRows("userCourses")) {
            if (Db.num(uc, "joinFlag", 0) == 1) out.add(Db.num(uc, "courseId", -1));
        }
        return out;
    }
}
