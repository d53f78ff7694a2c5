package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.utils.DateUtils;

import org.junit.Test;

import java.util.List;

import server.Db;
import server.StateApi;

/** Weight: records on two days, the change between them, the BMI band, and the bounds the app keeps. */
public class WeightTest extends StateTestBase {

    /** 72.5 kg yesterday and 71.0 kg today; the page and the State card show 71.0 and the 1.5 kg loss. */
    @Test
    public void weightsOfTwoDaysShowTheChangeBetweenThem() {
        loggedIn();
        FragmentState state = openState();
        tapCard(card(state, UIWeight.class));
        FragmentWeightMain page = waitShown(main, FragmentWeightMain.class);

        appTime(1, 9);
        record(page, "72.5");
        waitFor("the server keeps yesterday's weight", () -> serverRecords(StateApi.WEIGHTS).size() == 1);
        appTime(0, 9);
        record(page, "71.0");
        waitFor("the server keeps both weights", () -> serverRecords(StateApi.WEIGHTS).size() == 2);
        waitFor("the newest weight is shown", () -> "71.0".equals(text(page.getView(), R.id.weightmain_num)));

        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.weightmain_contrast_last).getVisibility());
        assertEquals("1.5", text(root, R.id.weightmain_contrast_last_num));
        List<JsonObject> kept = serverRecords(StateApi.WEIGHTS);
        long yesterday = Math.min(Db.num(kept.get(0), "date", 0), Db.num(kept.get(1), "date", 0));
        assertEquals(String.format(text(R.string.ixtetec_weight_contrast_day), DateUtils.TimeToDate("M/d", yesterday)),
                text(root, R.id.weightmain_contrast_last_desc));
        // 71 kg at 170 cm: BMI 24.6, in the overweight band (24 to 28)
        assertEquals(text(R.string.ixtetec_weight_bmi) + " 24.6", text(root, R.id.weightmain_bmi));
        assertEquals(text(R.string.ixtetec_weight_tip3), text(root, R.id.weightmain_tip));
        assertEquals(71000, Db.num(serverUser(tel), "weight", 0));

        back();
        draw(main);
        UIWeight card = card(state, UIWeight.class);
        assertEquals("71.0", text(card, R.id.state_weight_num));
        assertEquals("-1.5", text(card, R.id.state_weight_info1));
        assertEquals("24.6", text(card, R.id.state_weight_info2));
    }

    /** The app keeps weights within 30 to 300 kg: 20 kg leaves the dialog open with its tip and sends nothing. */
    @Test
    public void aWeightOutOfBoundsIsRefused() {
        loggedIn();
        FragmentState state = openState();
        tapCard(card(state, UIWeight.class));
        FragmentWeightMain page = waitShown(main, FragmentWeightMain.class);

        Dialog d = record(page, "20");
        assertTrue("the dialog stays", d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_weight_tips).getVisibility());
        ((EditText) d.findViewById(R.id.dialog_weight_edit)).setText("301");
        tap(d.findViewById(R.id.dialogbottom_confirm));
        assertTrue("the dialog stays", d.isShowing());
        assertTrue("nothing is sent", serverRecords(StateApi.WEIGHTS).isEmpty());
    }

    /** Record, a weight in kg, save. Returns the dialog. */
    private static Dialog record(FragmentWeightMain page, String kg) {
        tap(page, R.id.weightmain_record);
        Dialog d = dialogWith(R.id.dialog_weight_edit);
        ((EditText) d.findViewById(R.id.dialog_weight_edit)).setText(kg);
        tap(d.findViewById(R.id.dialogbottom_confirm));
        return d;
    }
}
