/*
 * Checks that sport settings for a type are saved as soon as they change, both locally through
 * LogicSport and on the server. Each test drives a screen with taps and first checks the local
 * setting. It then polls serverSetting until the stored row holds the new values. To pick a live
 * data slot, itemOfShownDialog lays out the newest shown dialog by hand. It finds the text
 * depth-first with withText, then climbs to the nearest ancestor that has a click listener.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SportTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData.DataType;
import com.ixtetec.ixtetec.other.map.GaodeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Db;

/** Sport settings per type, choose the live data slots. */
public class SportSettingTest extends SportTestBase {

    /** The run's settings: voice off and the metronome on are saved at once, on the server too. */
    @Test
    public void runSettingsAreSavedAtOnce() {
        athlete();
        FragmentSport sport = sportTab();
        openPage(sport, 1, R.id.sport_run_runout_start);
        tap(find(main, R.id.sport_run_runout_setting));
        FragmentSportSetting settings = waitShown(main, FragmentSportSetting.class);
        View metronome = settings.getView().findViewById(R.id.sport_setting_metronome);
        assertEquals("running has a metronome", View.VISIBLE, metronome.getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.sport_setting_meter_root).getVisibility());

        // Each tap flips a switch: voice from on to off, and the metronome from off to on.
        tap(settings, R.id.sport_setting_voice_btn);
        tap(settings, R.id.sport_setting_metronome_btn);
        // The local setting of type 1 changes at the tap, so it is checked without waiting, unlike
        // the server's copy.
        assertFalse(LogicMgr.Get(LogicSport.class).GetSportSetting().get(1).voice);
        assertTrue(LogicMgr.Get(LogicSport.class).GetSportSetting().get(1).metronome);
        assertEquals("the beat can be chosen now", View.VISIBLE, settings.getView().findViewById(R.id.sport_setting_meter_root).getVisibility());
        waitFor("the server keeps the setting", () -> {
            JsonObject s = serverSetting(1);
            // The defaults given to Db.num are the old values, so a missing field counts as not
            // yet saved and the poll keeps waiting.
            return s != null && Db.num(s, "voice", 1) == 0 && Db.num(s, "metronome", 0) == 1;
        });
        // With no beat chosen, the row shows 180 followed by the unit string.
        assertEquals(180 + " " + text(R.string.ixtetec_heart_unit),
                ((TextView) settings.getView().findViewById(R.id.sport_setting_meter)).getText().toString());
    }

    /** During a run, slot 1 is changed from pace to steps; the slot shows steps and the choice is kept. */
    @Test
    public void dataSlotShowsTheChosenValue() throws JSONException {
        athlete();
        FragmentSport sport = sportTab();
        tap(openPage(sport, 1, R.id.sport_run_runout_start));
        // Tapping start raises a dialog, which must be confirmed before FragmentRunOutdoor is
        // shown.
        confirmDialog();
        FragmentRunOutdoor run = waitShown(main, FragmentRunOutdoor.class);
        waitRunning("the run starts", () -> GaodeMap.GetInstance().GetIsStart());
        TextView unit1 = run.getView().findViewById(R.id.runoutdoor_data_type_1_unit);
        // Slot 1 starts on pace (SPEED), so the later STEP check proves the slot really changed.
        assertEquals(new SportDataTypeData(1, DataType.SPEED.value).description, unit1.getText().toString());

        tap(run, R.id.runoutdoor_data_type_1);
        String steps = new SportDataTypeData(1, DataType.STEP.value).title;
        View item = itemOfShownDialog(steps);
        assertNotNull("the choices list steps", item);
        tap(item);

        assertEquals(new SportDataTypeData(1, DataType.STEP.value).description, unit1.getText().toString());
        // Index 1 of dataTypes is slot 1, the one tapped above.
        assertEquals(DataType.STEP.value, (int) LogicMgr.Get(LogicSport.class).GetSportSetting().get(1).dataTypes.get(1));
        waitFor("the server keeps the slots", () -> {
            JsonObject s = serverSetting(1);
            try {
                // The server keeps dataTypes as a JSON array in a string; a string that does not
                // parse yet counts as not saved.
                return s != null && new JSONArray(Db.str(s, "dataTypes")).getInt(1) == DataType.STEP.value;
            } catch (JSONException e) {
                return false;
            }
        });
    }

    /** The row with that text in the newest shown dialog, after laying it out. */
    private static View itemOfShownDialog(String title) {
        View[] found = new View[1];
        waitFor("the choices are shown", () -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            if (shown.isEmpty()) return false;
            // The last dialog in the shown list is the newest one, which is the choice list just
            // opened.
            View root = shown.get(shown.size() - 1).getWindow().getDecorView();
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            // The window is measured no larger than the screen and laid out before the search, so
            // the rows exist when withText looks for the title.
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            AppHost.idle(50);
            found[0] = withText(root, title);
            return found[0] != null;
        });
        // the clickable row that holds the text
        View v = found[0];
        // The matching TextView may not be clickable itself, so the walk climbs to the nearest
        // ancestor with a click listener; it yields null if none has one.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /**
     * The search is depth-first in child order and needs the exact whole text, so the first
     * matching view wins.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
