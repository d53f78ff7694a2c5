package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SportTestBase;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.service.RunOutdoorService;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.Db;

/**
 * Record an outdoor run, a walk, a bike ride: from the sport tab's start button to the
 * record the server keeps, with the distance and time of the fixes the run was given.
 */
public class RunOutdoorTest extends SportTestBase {

    /** Start, a countdown, 13 fixes 10 m apart a second apart, pause, hold finish: the run is uploaded. */
    @Test
    public void outdoorRunFromFixesIsUploaded() {
        athlete();
        FragmentSport sport = sportTab();
        tap(openPage(sport, 1, R.id.sport_run_runout_start));
        confirmDialog();    // the warm-up offer: skip it
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        assertEquals(text(R.string.ixtetec_sport_runout), ((TextView) run.getView().findViewById(R.id.runoutdoor_title)).getText().toString());

        waitRunning("the run starts after the countdown", () -> GaodeMap.GetInstance().GetIsStart());
        long started = System.currentTimeMillis();
        assertTrue("the sport service runs", service(RunOutdoorService.class) != null);
        double path = runFixes(13, 10f);
        tap(run, R.id.runoutdoor_stop);
        long stopped = System.currentTimeMillis();
        assertFalse(GaodeMap.GetInstance().GetIsStart());
        View finish = run.getView().findViewById(R.id.runoutdoor_progress);
        assertEquals(View.VISIBLE, finish.getVisibility());
        hold(finish, 1500);

        waitRunning("the run is uploaded", () -> serverSports().size() == 1);
        JsonObject brief = serverSports().get(0);
        assertEquals(1, Db.num(brief, "type", 0));
        assertEquals(1, Db.num(brief, "staType", 0));
        long distance = Db.num(brief, "distance", 0);
        assertTrue("distance " + distance + " of a path of " + path, distance >= 100 && distance <= path + 1 && distance >= path * 0.9);
        long timeLen = Db.num(brief, "timeLen", 0);
        assertTrue("time " + timeLen + " of " + (stopped - started) + " ms", timeLen >= (stopped - started) / 1000 - 1 && timeLen <= (stopped - started) / 1000 + 2);
        // 65 kg at 10 m/s: 10.29 kcal/kg/h for 12 s
        assertEquals((int) (10.29f * 65 * 12 / 3600), Db.num(brief, "burning", -1));

        waitShown(main, FragmentRunoutdoorRecord2.class);
        assertTrue("stretching is offered after a run", skipStretching());
        waitRunning("the sport service has ended", () -> service(RunOutdoorService.class) == null);
        assertNull("the finished run is no longer kept for a retry", FileUtils.ReadFileToString(main, "userData", StringUtil.MD5("SportFinish")));
    }

    /** The phone rebuilds the screen (the app was in the background) while the run's data-type picker is open; the app goes on. */
    @Test
    public void screenRebuiltWithTheDataTypePickerOpenGoesOn() {
        athlete();
        FragmentSport sport = sportTab();
        tap(openPage(sport, 1, R.id.sport_run_runout_start));
        confirmDialog();    // the warm-up offer: skip it
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        tap(run.getView().findViewById(R.id.runoutdoor_data_type_1));
        waitFor("the picker is open", () -> shown(main, DialogSportDataTypes.class) != null);

        main.recreate();
        AppHost.idle(2000);
        Activity again = host.top();
        assertTrue("the rebuilt screen is the main screen: " + again, again instanceof MainActivity && again != main);
        assertNull("the picker, whose run screen was rebuilt, is closed", shown((MainActivity) again, DialogSportDataTypes.class));
    }

    /** A run under 100 m is not uploaded; ending it anyway drops it and goes back. */
    @Test
    public void runUnder100MetresIsNotUploaded() {
        athlete();
        FragmentSport sport = sportTab();
        tap(openPage(sport, 1, R.id.sport_run_runout_start));
        confirmDialog();
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run starts", () -> GaodeMap.GetInstance().GetIsStart());
        runFixes(4, 10f);
        tap(run, R.id.runoutdoor_stop);
        hold(run.getView().findViewById(R.id.runoutdoor_progress), 1500);

        // the app's own dialog for too short a sport; end it
        confirmDialog();
        waitRunning("the run screen is left", () -> shown(main, FragmentRunOutdoor.class) == null);
        waitRunning("the sport service has ended", () -> service(RunOutdoorService.class) == null);
        run(1000);
        assertTrue("nothing uploaded", serverSports().isEmpty());
        assertNull(FileUtils.ReadFileToString(main, "userData", StringUtil.MD5("SportRecord")));
        assertFalse(GaodeMap.GetInstance().GetIsSporting());
    }

    /** Without location access the bike page's start asks for it: in the foreground first (Android 11 ignores it asked with the background one); given, the ride goes on. */
    @Test
    public void startWithoutLocationAsksForForegroundFirst() {
        athlete();
        FragmentSport sport = sportTab();
        fix(LAT, LNG, 0, 8);
        String[] fg = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        touch(onScreen(openPage(sport, 3, R.id.sport_bike_bike_start)));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(fg, asked.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(fg);
        main.onRequestPermissionsResult(asked.requestCode, fg, new int[]{0, 0});
        waitShown(main, FragmentRunOutdoor.class);
    }

    /** The walk page's climbing mode, a walk of fixes: kept as a climb (type 4) of the walk statistics. */
    @Test
    public void climbingWalkIsUploadedAsAWalk() {
        athlete();
        FragmentSport sport = sportTab();
        fix(LAT, LNG, 0, 8);    // a good GPS signal before the start
        View start = onScreen(openPage(sport, 2, R.id.sport_walk_start));
        View climbing = find(main, R.id.sport_walk_climbing_btn);
        touch(climbing);
        assertFalse("climbing is the chosen mode", climbing.isEnabled());
        touch(start);
        FragmentRunOutdoor walk = waitShown(main, FragmentRunOutdoor.class);
        assertEquals(text(R.string.ixtetec_sport_walk_climbing), ((TextView) walk.getView().findViewById(R.id.runoutdoor_title)).getText().toString());

        waitRunning("the walk starts", () -> GaodeMap.GetInstance().GetIsStart());
        double path = runFixes(11, 12f);
        tap(walk, R.id.runoutdoor_stop);
        hold(walk.getView().findViewById(R.id.runoutdoor_progress), 1500);
        waitRunning("the walk is uploaded", () -> serverSports().size() == 1);
        JsonObject brief = serverSports().get(0);
        assertEquals(4, Db.num(brief, "type", 0));
        assertEquals(2, Db.num(brief, "staType", 0));
        assertTrue(Db.num(brief, "distance", 0) >= path * 0.9);
    }

    /** The bike page, a ride of fixes: kept as a ride (type 5, statistics 3). */
    @Test
    public void bikeRideIsUploaded() {
        athlete();
        FragmentSport sport = sportTab();
        fix(LAT, LNG, 0, 8);
        touch(onScreen(openPage(sport, 3, R.id.sport_bike_bike_start)));
        FragmentRunOutdoor ride = waitShown(main, FragmentRunOutdoor.class);
        assertEquals(text(R.string.ixtetec_sport_bike), ((TextView) ride.getView().findViewById(R.id.runoutdoor_title)).getText().toString());

        waitRunning("the ride starts", () -> GaodeMap.GetInstance().GetIsStart());
        double path = runFixes(9, 15f);
        tap(ride, R.id.runoutdoor_stop);
        hold(ride.getView().findViewById(R.id.runoutdoor_progress), 1500);
        waitRunning("the ride is uploaded", () -> serverSports().size() == 1);
        JsonObject brief = serverSports().get(0);
        assertEquals(5, Db.num(brief, "type", 0));
        assertEquals(3, Db.num(brief, "staType", 0));
        assertTrue(Db.num(brief, "distance", 0) >= path * 0.9);
    }

    /**
     * The walk and bike pages slide in after their header button is tapped; a finger touches their
     * controls once the page lies on the screen. Each pass draws the screen, as the phone does for
     * each frame of the slide.
     */
    private View onScreen(View v) {
        View root = main.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        waitFor("the page has slid onto the screen", () -> {
            layout(main);
            root.draw(frame);
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            return at[0] >= 0 && at[0] + v.getWidth() <= root.getWidth();
        });
        return v;
    }
}
