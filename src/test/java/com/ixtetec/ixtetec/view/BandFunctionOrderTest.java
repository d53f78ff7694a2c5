/*
 * Exercises the band's custom function order. After binding, it opens the custom ring screen, taps
 * the right-hand button of the "Heart rate" row and then of the "Steps" row, and saves. It then
 * checks that the band received the order [3, 2] and that the user's handringSettings record
 * stores it.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;

import org.junit.Test;

import java.util.Arrays;

import server.Db;

/**
 * Order of band functions: the functions the band reports start hidden; showing heart rate,
 * then steps, and saving puts them on the band's menu in that order.
 */
public class BandFunctionOrderTest extends BandTestBase {
    @Test
    public void showsFunctionsInTheChosenOrder() {
        registered();
        bindBand();
        long userId = com.ixtetec.ixtetec.logic.LogicMgr.Get(com.ixtetec.ixtetec.logic.LogicMine.class).GetUserData().userId;
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, R.id.btn_custom_ring);
        CustomRingFunctionFragment order = waitShown(main, CustomRingFunctionFragment.class);
        waitFor("the band's functions are listed", () -> row(order, "Heart rate") != null);

        tap(row(order, "Heart rate").findViewById(R.id.iv_right));
        // Rows are looked up by their text again after the first tap, because the list is redrawn
        // and the old row views are replaced.
        waitFor("the list is redrawn", () -> row(order, "Steps") != null);
        tap(row(order, "Steps").findViewById(R.id.iv_right));
        tap(order, R.id.right_btn);

        waitFor("the band shows the two functions", () -> band.modOrder.size() == 2);
        assertEquals(Arrays.asList(3, 2), band.modOrder);
        waitFor("the user's settings keep the order", () -> {
            JsonObject rec = server.db.find("handringSettings", "userId", userId);
            // Spaces are stripped before searching, so both "[3, 2]" and "[3,2]" match.
            return rec != null && Db.str(rec, "handrangMods").replace(" ", "").contains("[3,2]");
        });
    }

    /**
     * Finds the tv_content text view whose text equals name and returns its parent, the whole row;
     * it returns null until the list holds that row.
     */
    private static View row(CustomRingFunctionFragment f, String name) {
        for (TextView t : items(f.getView(), TextView.class)) {
            if (t.getId() == R.id.tv_content && name.equals(t.getText().toString())) return (View) t.getParent();
        }
        return null;
    }
}
