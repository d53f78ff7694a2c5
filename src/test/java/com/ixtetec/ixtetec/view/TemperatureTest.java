package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import server.Db;
import server.StateApi;

/** Body temperature: a band that measures it syncs its readings; the State tab's card and the temperature page show them. */
public class TemperatureTest extends BandTestBase {
    /** A band of the catalogue's model with a thermometer (model 3, "Orays Band T1": the one the State tab shows temperature for). */
    @Before
    public void aBandThatMeasuresTemperature() {
        band.search = (byte) 0xB3;
    }

    /** 36.2, 36.8 and 36.5 °C measured early today; the card shows the last, the page the highest and lowest. */
    @Test
    public void theBandsTemperaturesShowOnTheCardAndPage() {
        registered();
        tap(typeItem(openDeviceTypes(), "Band T1").getChildAt(0));
        bindFound(band.getName());
        waitFor("the app is logged in to the band", () -> LogicMgr.Get(LogicMine.class).GetIsBTLogin());
        long userId = LogicMgr.Get(LogicMine.class).GetUserData().userId;

        // the band measures early today while the app is closed; the user opens the app again
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        int[] tenths = {362, 368, 365};
        for (int i = 0; i < tenths.length; i++) band.addTemperature(c.getTimeInMillis() + (60 + 2 * i) * 60000L, tenths[i]);
        host.close();
        main = (com.ixtetec.ixtetec.activity.MainActivity) launch();
        waitFor("the readings reach the server", () -> {
            synchronized (server.db) {
                List<JsonObject> days = server.db.all(StateApi.TEMPS, "userId", userId);
                return days.size() == 1 && Db.num(days.get(0), "maxTemperature", 0) == 368;
            }
        });

        tap(main, R.id.combtnfr_btn_state);
        waitShown(main, FragmentState.class);
        waitFor("the State tab's card shows the last reading", () -> {
            List<UITemperature> cards = shownItems(UITemperature.class);
            return !cards.isEmpty() && "36.5".equals(((TextView) cards.get(0).findViewById(R.id.state_temperature_num)).getText().toString());
        });
        tap(((android.view.ViewGroup) shownItems(UITemperature.class).get(0)).getChildAt(0));
        FragmentTemperatureMain page = waitShown(main, FragmentTemperatureMain.class);
        View root = page.getView();
        assertEquals(String.format(text(R.string.ixtetec_temperature_num_unit), 36.8f), ((TextView) root.findViewById(R.id.tv_max_temperature)).getText().toString());
        assertEquals(String.format(text(R.string.ixtetec_temperature_num_unit), 36.2f), ((TextView) root.findViewById(R.id.tv_min_temperature)).getText().toString());
        assertEquals(String.format(text(R.string.ixtetec_temperature_num_unit), 36.5f), ((TextView) root.findViewById(R.id.tv_temperature)).getText().toString());
    }
}
