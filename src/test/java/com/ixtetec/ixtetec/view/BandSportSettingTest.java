/*
 * Both methods register, bind the band, open the band settings and then the sport settings screen,
 * pick an option by its position in a list or dialog, and check what the simulated band received
 * under SPORT_TARGET or SPORT_REMIND. The codes checked here are sportType 1 for the outdoor run
 * and 2 for free sport, and sportRemindType 1 for a reminder after metres and 2 for one in
 * minutes. The first method also checks the server's handringSettings record and the values shown
 * on the sport settings screen. The second checks only the band's side.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import java.util.Map;

import server.Db;

/**
 * Band sport targets and reminders: on the band's sport settings the outdoor run gets a
 * 30-minute target and free sport a reminder every kilometre; the band keeps both, the user's
 * settings too, and the screen shows them.
 */
public class BandSportSettingTest extends BandTestBase {
    @Test
    public void setsARunTargetAndAFreeSportReminder() {
        registered();
        bindBand();
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, R.id.btn_sport_setting);
        SportSettingFragment sport = waitShown(main, SportSettingFragment.class);

        tap(sport, R.id.band_sport_outdoor_time);
        SportSettingTimeFragment time = waitShown(main, SportSettingTimeFragment.class);
        RecyclerView rv = time.getView().findViewById(R.id.rv);
        // The third row, index 2, is tapped next, so the list must have laid out at least three
        // children first.
        waitFor("the preset times are listed", () -> rv.getChildCount() >= 3);
        tap(rv.getChildAt(2)); // 30 minutes
        // The right-hand button confirms the picked time and sends the target.
        tap(time, R.id.right_btn);
        waitFor("the band takes the run target", () -> band.setting(SettingProto.KEYS.SPORT_TARGET) != null);
        Map<String, Object> target = band.setting(SettingProto.KEYS.SPORT_TARGET);
        // A sportTargetType of 2 with targetNum 30 is the 30-minute target for sportType 1.
        assertEquals(1, ((Number) target.get("sportType")).intValue());
        assertEquals(2, ((Number) target.get("sportTargetType")).intValue());
        assertEquals(30, ((Number) target.get("targetNum")).intValue());
        waitFor("the user's settings keep it", () -> {
            JsonObject rec = server.db.find("handringSettings", "userId", userId);
            // The server keeps the target in seconds while the band gets minutes: 30 × 60 = 1800.
            return rec != null && Db.str(rec, "sportSettingData").contains("\"outdoorTargetTime\":1800");
        });
        // Confirming closes the time picker, so the sport settings fragment must be on top again
        // before its label is read.
        waitFor("back on the sport settings", () -> shown(main, SportSettingFragment.class) != null);
        waitFor("the run target is shown", () -> "30 min".equals(((TextView) sport.getView().findViewById(R.id.band_sport_outdoor_time_value)).getText().toString()));

        tap(sport, R.id.band_sport_free_remind);
        // Cast to AlertDialog because the shadow's clickOnItem picks from a list dialog by
        // position.
        AlertDialog choice = (AlertDialog) latestDialog();
        shadowOf(choice).clickOnItem(2); // 1 km
        // Idles so the click's handler has run before the band is polled.
        AppHost.idle(300);
        // SPORT_REMIND holds the reminder of either sport, so sportType 2 is checked to be sure
        // the value comes from this free-sport choice.
        waitFor("the band takes the free sport reminder", () -> band.setting(SettingProto.KEYS.SPORT_REMIND) != null
                && ((Number) band.setting(SettingProto.KEYS.SPORT_REMIND).get("sportType")).intValue() == 2);
        Map<String, Object> remind = band.setting(SettingProto.KEYS.SPORT_REMIND);
        assertEquals(1, ((Number) remind.get("sportRemindType")).intValue());
        // The 1 km choice is sent as 1000 metres with sportRemindType 1.
        assertEquals(1000, ((Number) remind.get("remindNum")).intValue());
        waitFor("the reminder is shown", () -> "1 km".equals(((TextView) sport.getView().findViewById(R.id.band_sport_free_remind_value)).getText().toString()));
    }

    /** A reminder every 15 minutes on the outdoor run is a time reminder, in minutes, not one after metres. */
    @Test
    public void setsATimeReminderForTheRun() {
        registered();
        bindBand();
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, R.id.btn_sport_setting);
        SportSettingFragment sport = waitShown(main, SportSettingFragment.class);

        tap(sport, R.id.band_sport_outdoor_remind);
        AlertDialog choice = (AlertDialog) latestDialog();
        // Idles after the click so the handler can send the reminder before polling begins.
        shadowOf(choice).clickOnItem(6); // 15 min
        AppHost.idle(300);
        // Waits for sportType 1, the outdoor run, under the shared SPORT_REMIND key.
        waitFor("the band takes the run reminder", () -> band.setting(SettingProto.KEYS.SPORT_REMIND) != null
                && ((Number) band.setting(SettingProto.KEYS.SPORT_REMIND).get("sportType")).intValue() == 1);
        Map<String, Object> remind = band.setting(SettingProto.KEYS.SPORT_REMIND);
        assertEquals("a time reminder", 2, ((Number) remind.get("sportRemindType")).intValue());
        // Unlike a distance reminder, a time reminder is sent in minutes as they are, so 15
        // minutes gives remindNum 15.
        assertEquals(15, ((Number) remind.get("remindNum")).intValue());
    }
}
