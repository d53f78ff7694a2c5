/*
 * Drives Course9Axis through the two-step course in COURSE, using a fake adapter and hand-made
 * accelerometer samples, and checks the events the engine reports. start registers a listener and
 * then starts the course. The listener appends each (event, payload) pair to events under that
 * list's lock and wakes any waiter. await blocks on the same lock until a matching event appears
 * at or after the index that mark last set. Each test calls start first, then readyAndPlay once
 * per step in order, because readyAndPlay waits for that step's STEP event before it walks the
 * rest and ready phases. end destroys the course after every test.
 */
package com.ixtetec.sports.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.model.ActionCount;
import com.ixtetec.ixtetec.model.ActionGroup;
import com.ixtetec.ixtetec.model.ActionTime;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The course engine (libcourse, its stand-in stubs/libcourse) as Course9Axis drives it: steps read
 * from the app, repetitions counted from accelerometer samples, rest before a step, the ready
 * countdown, held actions timed in seconds, pause, and the course result. (The engine needs none of
 * the app's start, so the plain Application runs.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CourseEngineTest {
    /** Course 9: a count step of 3 squats, then after 2 s rest a plank held 2 s. */
    private static final String COURSE = "{\"courseId\":9,\"title\":\"Test course\",\"actions\":{\"2\":[92],\"1\":[91]}}";

    /** Events as ActionInteractionUnit reads them. */
    private static final int REST = 102, READY = 103, TIME = 104, STEP = 203, COUNT = 204, RESULT = 205;

    /**
     * JUnit 4 builds a new instance for each test method, so course, events and from start fresh
     * every time.
     */
    private final Course9Axis course = new Course9Axis();
    private final List<Object[]> events = new ArrayList<>();
    /** Events before this index are not awaited any more. */
    private int from = 0;

    /**
     * getCourse answers COURSE for any id. getActionData returns the squats for 104 and the plank
     * for any other id. getActionDataExt returns the 3-count entry for 91 and the 2-second entry
     * with rest 2 for any other id.
     */
    private final ICourseAdapter adapter = new ICourseAdapter() {
        @Override
        public String getCourse(Integer courseId) { return COURSE; }

        @Override
        public String getActionData(Integer actionId) {
            return actionId == 104 ? "{\"actionId\":104,\"title\":\"Squats\",\"videoUrl\":\"v1\",\"titleVoiceUrl\":\"a1\",\"burning\":0.5}"
                    : "{\"actionId\":103,\"title\":\"Plank\",\"videoUrl\":\"v2\",\"titleVoiceUrl\":\"a2\",\"burning\":0.25}";
        }

        @Override
        public String getActionDataExt(Integer id) {
            return id == 91 ? "{\"id\":91,\"actionId\":104,\"num\":3,\"company\":\"次\",\"rest\":0}"
                    : "{\"id\":92,\"actionId\":103,\"num\":2,\"company\":\"秒\",\"rest\":2}";
        }
    };

    @After
    public void end() {
        course.destroy();
    }

    private void start() {
        course.addListener((event, jo) -> {
            synchronized (events) {
                events.add(new Object[]{event, jo});
                events.notifyAll();
            }
        });
        // The listener is added before start, so even the first STEP event is recorded.
        course.start(adapter, 511, 2, 3, 4);
    }

    /** From now on only new events are awaited. */
    private void mark() {
        synchronized (events) {
            from = events.size();
        }
    }

    /** Waits (up to 15 s) for an event since the mark; returns its payload. */
    private JSONObject await(int event, Predicate<JSONObject> cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        synchronized (events) {
            while (System.currentTimeMillis() < end) {
                // The whole window since the mark is rescanned on each pass, so an event that
                // arrived after mark but before await was called still matches.
                for (Object[] e : events.subList(from, events.size())) {
                    if ((int) e[0] == event && cond.test((JSONObject) e[1])) return (JSONObject) e[1];
                }
                // wait releases the lock so the listener can append. The 100 ms limit rechecks the
                // deadline even if no notify comes.
                events.wait(100);
            }
        }
        throw new AssertionError("no event " + event);
    }

    private List<JSONObject> all(int event) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (events) {
            // Unlike await, this ignores the mark and returns every event of the kind since start,
            // oldest first.
            for (Object[] e : events) if ((int) e[0] == event) out.add((JSONObject) e[1]);
        }
        return out;
    }

    private static int num(JSONObject o, String k) {
        try {
            return o.getInt(k);
        } catch (JSONException e) {
            // -1 for a missing or non-integer key, so a predicate comparing with 0 or more fails
            // instead of throwing; the final RESULT check with action == -1 also accepts a payload
            // that lacks an action key.
            return -1;
        }
    }

    private void sample(int az) {
        // Only the third of the nine values changes; the other eight stay 0.
        course.process(new int[]{0, 0, az, 0, 0, 0, 0, 0, 0});
    }

    /** The user stands still, then squats n times (acceleration swinging around gravity, 1000). */
    private void squats(int n) {
        // Ten samples at rest, then 16 per repetition, so squats(3) feeds 10 + 48 = 58 samples.
        for (int k = 0; k < 10; k++) sample(1000);
        for (int rep = 0; rep < n; rep++) {
            for (int k = 0; k < 8; k++) sample(1500);
            for (int k = 0; k < 8; k++) sample(600);
        }
    }

    /** Steps 1 to 3 of a step: shown, no rest or its rest, countdown 1..4, then counting. */
    private void readyAndPlay(int step) throws InterruptedException {
        await(STEP, o -> num(o, "action") == step);
        // The mark comes after this step's STEP, so the REST with c 0 awaited next must be a new
        // event and not one left over from an earlier step.
        mark();
        course.section_ready(0);
        await(REST, o -> num(o, "c") == 0);
        course.section_ready(-1);
        await(READY, o -> num(o, "c") == 4);
        // The mark comes before play, so the COUNT and TIME events a test awaits afterwards belong
        // to this step.
        mark();
        course.section_play(0);
    }

    @Test
    public void stepsComeFromTheAppInSectionOrder() throws InterruptedException {
        start();
        ActionGroup first = new ActionGroup();
        first.set(await(STEP, o -> true));
        assertEquals(0, first.groupIndex);
        // Two sections in COURSE; the actionCount of 3 comes from num in entry 91.
        assertEquals(2, first.groupCount);
        assertEquals(1, first.countType);                  // counted
        assertEquals(3, first.actionCount);
        assertEquals("Squats", first.name);
        assertEquals("v1", first.videoUrl);
    }

    @Test
    public void swingsAreCountedAndSmallShakesAreNot() throws InterruptedException {
        start();
        readyAndPlay(0);
        for (int i = 0; i < 40; i++) sample(i % 2 == 0 ? 1020 : 980);   // shaking by 2 %: no squat
        // Gives the engine time to report any count before the check that none came.
        Thread.sleep(300);
        assertTrue(all(COUNT).isEmpty());
        for (int rep = 1; rep <= 3; rep++) {
            for (int k = 0; k < 8; k++) sample(1500);
            for (int k = 0; k < 8; k++) sample(600);
            // The lambda needs an effectively final copy of rep.
            final int n = rep;
            ActionCount count = new ActionCount();
            count.set(await(COUNT, o -> num(o, "c") == n));
            assertEquals(3, count.actionCountTotal);
            // Progress is reps done over 3; after the second rep, for example, that is 0.667.
            assertEquals(n / 3f, count.getActionUnitProgress(), 0.001);
        }
        JSONObject result = await(RESULT, o -> num(o, "action") == 0);
        assertEquals(3, num(result, "count"));
        await(STEP, o -> num(o, "action") == 1);     // on to the next step
    }

    @Test
    public void restCountsDownAndCanBeSkipped() throws InterruptedException {
        start();
        readyAndPlay(0);
        squats(3);
        await(STEP, o -> num(o, "action") == 1);
        mark();
        course.section_ready(0);
        // d of 2 tells the second step's rest events apart; the first step has rest 0.
        JSONObject rest = await(REST, o -> num(o, "d") == 2);
        assertEquals("the rest starts full", 2, num(rest, "c"));
        await(REST, o -> num(o, "d") == 2 && num(o, "c") == 1);
        course.section_ready(2);                                         // skip
        await(REST, o -> num(o, "d") == 2 && num(o, "c") == 0);
        course.section_ready(-1);
        long t = System.currentTimeMillis();
        await(READY, o -> num(o, "c") == 4);
        // 3500 ms leaves slack under the four seconds for timer jitter.
        assertTrue("the countdown takes four seconds", System.currentTimeMillis() - t >= 3500);
    }

    @Test
    public void heldActionIsTimedPausesWithTheTimeAndEndsTheCourse() throws InterruptedException {
        start();
        readyAndPlay(0);
        squats(3);
        readyAndPlay(1);
        ActionTime first = new ActionTime();
        first.set(await(TIME, o -> num(o, "action") == 1));
        assertEquals(1, first.actionTime);
        course.time_stop();                                              // paused: no seconds pass
        // 2.5 s of pause: had time kept running, a TIME event with c 2 would have come by now.
        Thread.sleep(2500);
        assertFalse(all(TIME).stream().anyMatch(o -> num(o, "action") == 1 && num(o, "c") == 2));
        course.time_play();

        JSONObject end = await(RESULT, o -> num(o, "action") == -1);
        SportActionData result = new SportActionData(end);
        assertEquals("Test course", result.title);
        assertEquals(2, result.actionDatas.size());
        assertEquals(3, result.actionDatas.get(0).num);
        assertEquals(0, result.actionDatas.get(0).company);              // counted
        assertEquals(2, result.actionDatas.get(1).num);
        assertEquals(1, result.actionDatas.get(1).company);              // seconds
        // 3 squats at 0.5 plus 2 s of plank at 0.25 gives 2.0.
        assertEquals(3 * 0.5f + 2 * 0.25f, result.burning, 0.01);
        assertEquals(100, result.score);
        assertEquals("the rest is counted apart from the training", 2, result.resetTimeLen);
        // The total is exercise time plus the 2 s rest; with 3 s of exercise, for example, timeLen
        // is 5.
        assertTrue(result.sportTimeLen >= 2 && result.timeLen == result.sportTimeLen + result.resetTimeLen);
    }
}
