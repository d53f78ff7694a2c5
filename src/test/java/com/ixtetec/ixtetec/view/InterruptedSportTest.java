package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SportTestBase;
import com.ixtetec.ixtetec.activity.LockScreenActivity;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.service.RunOutdoorService;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Db;
import server.SportApi;

/**
 * Resume or upload an interrupted sport, the lock-screen display: a run of 110 m whose app
 * ends (as the system ends a process) after the run service saved it.
 */
public class InterruptedSportTest extends SportTestBase {

    /** The app ends during a run; started again, it reopens the run where it was, and it finishes and uploads. */
    @Test
    public void runIsResumedAfterTheAppEnded() {
        athlete();
        runSavedAndAppEnded();

        Activity a = launch();
        assertTrue("the app starts on MainActivity: " + a, a instanceof MainActivity);
        main = (MainActivity) a;
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run goes on", () -> GaodeMap.GetInstance().GetIsStart());
        assertTrue("with the distance it had", GaodeMap.GetInstance().GetRunInfos().distance >= 100);

        tap(run, R.id.runoutdoor_stop);
        hold(run.getView().findViewById(R.id.runoutdoor_progress), 1500);
        waitRunning("the run is uploaded", () -> serverSports().size() == 1);
        assertTrue(Db.num(serverSports().get(0), "distance", 0) >= 100);
        waitShown(main, FragmentRunoutdoorRecord2.class);
        skipStretching();
    }

    /**
     * The app ended after finishing a run, before the upload came back (the finished run is
     * kept); the next start offers to upload it, and it is uploaded.
     */
    @Test
    public void finishedRunIsUploadedAtTheNextStart() {
        athlete();
        String record = runSavedAndAppEnded();
        FileUtils.RemoveFile(RuntimeEnvironment.getApplication(), "userData", StringUtil.MD5("SportRecord"));
        FileUtils.WriteToFile(RuntimeEnvironment.getApplication(), "userData", StringUtil.MD5("SportFinish"), record);

        Activity a = launch();
        assertTrue(a instanceof MainActivity);
        main = (MainActivity) a;
        waitFor("the app offers the upload", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.dialog_confirm_content) != null
                && text(R.string.ixtetec_sport_finish_record_content).equals(
                ((TextView) dialog().findViewById(R.id.dialog_confirm_content)).getText().toString()));
        confirmDialog();
        waitRunning("the run is uploaded", () -> serverSports().size() == 1);
        JsonObject brief = serverSports().get(0);
        assertEquals(1, Db.num(brief, "type", 0));
        assertTrue(Db.num(brief, "distance", 0) >= 100);
        waitFor("the kept run is gone", () -> FileUtils.ReadFileToString(main, "userData", StringUtil.MD5("SportFinish")) == null);
        waitShown(main, FragmentRunoutdoorRecord2.class);
        skipStretching();
    }

    /** The screen goes off during a run: the run shows above the lock screen, its average pace as on the run screen. */
    @Test
    public void runShowsOnTheLockScreen() {
        athlete(() -> {    // slot 1 shows the average pace
            JsonObject setting = new JsonObject();
            setting.addProperty("userId", userId());
            setting.addProperty("staType", 1);
            setting.addProperty("dataTypes", "[0,2,3,4]");
            server.db.add(SportApi.SETTINGS, setting);
        });
        FragmentSport sport = sportTab();
        tap(openPage(sport, 1, R.id.sport_run_runout_start));
        confirmDialog();
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run starts", () -> GaodeMap.GetInstance().GetIsStart());
        runFixes(3, 10f);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(500);
        Activity lock = host.follow(1500, 15000);
        assertTrue("the lock screen shows: " + lock, lock instanceof LockScreenActivity);
        TextView title = lock.findViewById(R.id.lockscreen_title);
        assertEquals(text(R.string.ixtetec_sport_runout), title.getText().toString());
        assertNotNull(lock.findViewById(R.id.lockscreen_data_type_main_num));
        TextView pace = lock.findViewById(R.id.lockscreen_data_type_1_num);
        waitFor("the pace is shown", () -> pace.getText().toString().contains("''"));
        assertEquals(((TextView) run.getView().findViewById(R.id.runoutdoor_data_type_1_num)).getText().toString(), pace.getText().toString());
    }

    /**
     * A run of 110 m, kept by the run service's periodic save; then the app ends as a process ends
     * (screens and service gone, nothing of the run in memory). Returns the saved record.
     */
    private String runSavedAndAppEnded() {
        FragmentSport sport = sportTab();
        tap(openPage(sport, 1, R.id.sport_run_runout_start));
        confirmDialog();
        waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run starts", () -> GaodeMap.GetInstance().GetIsStart());
        runFixes(12, 10f);
        String afterFixes = FileUtils.ReadFileToString(main, "userData", StringUtil.MD5("SportRecord"));
        waitRunning("the run service saves the run", () -> {
            String now = FileUtils.ReadFileToString(main, "userData", StringUtil.MD5("SportRecord"));
            return now != null && !now.equals(afterFixes);
        });
        String record = FileUtils.ReadFileToString(main, "userData", StringUtil.MD5("SportRecord"));

        host.close();
        endSport();    // the process is gone: no service, no run in memory
        assertNull(RunOutdoorService.getInstance());
        return record;
    }
}
