package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.RecordTestBase;

import org.junit.Test;

import server.SportApi;

/**
 * Outdoor record detail, course record and its share card, sharing an outdoor record:
 * opened as a user opens them, from a record of the statistics list.
 */
public class SportRecordTest extends RecordTestBase {

    /** The run page's statistics, the type chip chosen (0: keep running), then a tap on the only record. */
    private void openOnlyRecord(int chip) {
        FragmentSportMain2 stats = openStatistics(1);
        if (chip != 0) {
            tap(stats, R.id.sport_main_sel_root);
            tap(stats, chip);
        }
        View[] name = new View[1];
        waitFor("the record is listed", () -> {
            java.util.List<View> rows = statisticsRows();
            name[0] = rows.size() == 1 ? rows.get(0) : null;
            return name[0] != null;
        });
        tap(rowOf(name[0], UISportMainSportDataItem.class));
    }

    /** A 5.2 km run of 26 min from the list: the card, the pace and one row a km plus the rest. */
    @Test
    public void outdoorRecordShowsTheRun() {
        athlete(() -> runRecorded(userId(), 1, 1, 5200, 1560, new int[]{300, 300, 300, 300, 300}, 0));
        openOnlyRecord(0);
        FragmentRunoutdoorRecord2 record = waitShown(main, FragmentRunoutdoorRecord2.class);
        View v = record.getView();
        waitFor("the record is shown", () -> textOf(v, R.id.record_card_all_dis).equals("5.20"));
        assertEquals("00:26:00", textOf(v, R.id.record_card_timeLen));
        // 1560 s over 5.2 km: 300 s a km
        assertEquals("05'00''", textOf(v, R.id.record_card_speed));
        assertEquals(text(R.string.ixtetec_sport_runout_record_speed_average), textOf(v, R.id.speed_unit));
        assertEquals(String.valueOf(5200 / 16), textOf(v, R.id.record_card_burning));
        assertEquals("12", textOf(v, R.id.record_card_altitude));
        // the splits: five whole km and the last 200 m
        LinearLayout splits = v.findViewById(R.id.record_card_speed_info);
        java.util.List<View> kms = new java.util.ArrayList<>();
        for (int i = 0; i < splits.getChildCount(); i++) {
            if (splits.getChildAt(i).findViewById(R.id.runoutdoor_record_speed_item_kmnum) != null) kms.add(splits.getChildAt(i));
        }
        assertEquals(5 + 1, kms.size());
        assertEquals("1", textOf(kms.get(0), R.id.runoutdoor_record_speed_item_kmnum));
        assertEquals("05'00''", textOf(kms.get(0), R.id.runoutdoor_record_speed_item_time));
        View last = kms.get(5);
        assertEquals("<6", textOf(last, R.id.runoutdoor_record_speed_item_kmnum));
        assertEquals("00:26:00", textOf(last, R.id.runoutdoor_record_speed_item_all_time));
        // no heart rate was recorded: no chart of it
        assertEquals(View.GONE, v.findViewById(R.id.runoutdoor_record2_chart_heartrate_root).getVisibility());
    }

    /** A record opened before its data is on the phone: the screen stays, with nothing to share or make a route of. */
    @Test
    public void recordWithoutItsDataOpensEmpty() {
        athlete();
        openStatistics(1).AddFragment(R.id.actmain_fragments, FragmentRunoutdoorRecord2.getInstance(1, 999999, false, false, false));
        FragmentRunoutdoorRecord2 record = waitShown(main, FragmentRunoutdoorRecord2.class);
        run(1000);
        assertNotNull(shown(main, FragmentRunoutdoorRecord2.class));
        assertEquals(View.GONE, record.getView().findViewById(R.id.runoutdoor_record_route).getVisibility());
    }

    /** A course from the list: its summary, each action, then its share card. */
    @Test
    public void courseRecordAndItsShareCard() {
        athlete(() -> courseRecorded(userId(), 1, "Morning wake-up", 660, 20, 0));
        openOnlyRecord(R.id.sport_main_type_course);
        FragmentActionRecord2 record = waitShown(main, FragmentActionRecord2.class);
        View v = record.getView();
        waitFor("the record is shown", () -> textOf(v, R.id.record_card_course).equals("Morning wake-up"));
        assertEquals("00:11:00", textOf(v, R.id.record_card_timeLen));
        assertEquals("00:01:00", textOf(v, R.id.record_card_restTimeLen));
        assertEquals("20", textOf(v, R.id.record_card_times));
        assertEquals(text(R.string.ixtetec_action_record_train_times), textOf(v, R.id.record_card_times_desc));
        assertEquals("55.50", textOf(v, R.id.record_card_burning));
        LinearLayout actions = v.findViewById(R.id.record_card_action_info);
        assertEquals(1, actions.getChildCount());
        assertEquals("Squat", textOf(actions.getChildAt(0), R.id.record_card_item_action));
        assertEquals("--", textOf(v, R.id.record_card_heartrate_m));

        tap(record, R.id.action_record_share);
        FragmentTrainShare share = waitShown(main, FragmentTrainShare.class);
        View s = share.getView();
        waitFor("the card is filled", () -> textOf(s, R.id.action_num).equals("1"));
        assertEquals(text(R.string.ixtetec_course_fitness), textOf(s, R.id.textview_sport_type));
        assertEquals("0", textOf(s, R.id.sport_time_hour));
        assertEquals("11", textOf(s, R.id.sport_time_minute));
        assertEquals("55.50", textOf(s, R.id.burning_num));
    }

    /** A course of two actions with twelve heart rates each: each action's line stays over its own number. */
    @Test
    public void courseHeartRatesStayOverTheirAction() {
        athlete(() -> {
            long id = courseRecorded(userId(), 1, "Morning wake-up", 660, 20, 0);
            synchronized (server.db) {
                JsonObject datas = server.db.find(SportApi.SPORT_DATAS, "briefId", id).getAsJsonObject("datas");
                datas.getAsJsonObject("datas").addProperty("hasHeartRate", true);
                JsonArray actions = datas.getAsJsonArray("actionDatas");
                actions.add(actions.get(0).deepCopy());
                for (JsonElement a : actions) {
                    JsonArray hr = new JsonArray();
                    for (int k = 0; k < 12; k++) hr.add(100 + k);
                    a.getAsJsonObject().add("heartRates", hr);
                }
            }
        });
        openOnlyRecord(R.id.sport_main_type_course);
        LineChart chart = waitShown(main, FragmentActionRecord2.class).getView().findViewById(R.id.heartrate_chart);
        waitFor("the heart rates are drawn", () -> chart.getData() != null);
        ILineDataSet line = chart.getData().getDataSetByIndex(1);
        assertTrue("first action: " + line.getEntryForIndex(11), line.getEntryForIndex(11).getX() < 2);
        assertEquals(2f, line.getEntryForIndex(12).getX(), 0f);
    }

    /**
     * The record offers sharing once the map has given its picture of the route (the map engine
     * draws it on a phone; here the test gives it); the share screen shows the run as a long image
     * and as a card. WeChat is not on this phone, so a share to it goes nowhere.
     */
    @Test
    public void outdoorRecordIsSharedOnceTheMapPictureIsThere() {
        athlete(() -> runRecorded(userId(), 1, 1, 5000, 1500, new int[]{300, 300, 300, 300, 300}, 0));
        openOnlyRecord(0);
        FragmentRunoutdoorRecord2 record = waitShown(main, FragmentRunoutdoorRecord2.class);
        View share = record.getView().findViewById(R.id.runoutdoor_record_share);
        waitFor("the record is shown", () -> textOf(record.getView(), R.id.record_card_all_dis).equals("5.00"));
        assertEquals("no sharing before the map's picture", View.GONE, share.getVisibility());
        tap(share);
        assertEquals(text(R.string.ixtetec_sport_share_no_data), tip());

        // the map engine's picture of the screen
        layout(main);
        AMap map = ((MapView) record.getView().findViewById(R.id.runoutdoor_record2_path_map)).getMap();
        DisplayMetrics dm = main.getResources().getDisplayMetrics();
        Bitmap picture = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        waitFor("the record asks the map for its picture", () -> {
            run(200);
            try {
                listener(map, AMap.OnMapScreenShotListener.class);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        listener(map, AMap.OnMapScreenShotListener.class).onMapScreenShot(picture, 1);
        waitFor("sharing is offered", () -> share.getVisibility() == View.VISIBLE);

        tap(share);
        FragmentSportShare f = waitShown(main, FragmentSportShare.class);
        View v = f.getView();
        waitFor("the card is filled", () -> {
            run(100);
            return textOf(v, R.id.run_dis).equals("5.00");
        });
        assertEquals("00:25:00", textOf(v, R.id.runoutdoor_record_share_time));
        assertEquals("05'00''", textOf(v, R.id.runoutdoor_record_share_speed));
        assertEquals(String.valueOf(5000 / 16), textOf(v, R.id.runoutdoor_record_share_burning));
        assertEquals(text(R.string.ixtetec_sport_outdoor_run), textOf(v, R.id.textview_sport_type));
        assertTrue(textOf(v, R.id.view_desc).contains(text(R.string.ixtetec_sport_outdoor_run)));

        // the long image first; the choice switches to the card
        assertEquals(View.VISIBLE, v.findViewById(R.id.sport_share_long_image_scroll).getVisibility());
        tap(f, R.id.sport_share_sel_root);
        assertEquals(View.VISIBLE, v.findViewById(R.id.sport_share_data_root).getVisibility());
        assertEquals(text(R.string.ixtetec_sport_share_long_image), textOf(v, R.id.sport_share_sel_title));

        String before = tip();
        tap(f, R.id.view_socialize_wechat);
        run(300);
        assertEquals("no WeChat, no share", before, tip());
        assertNotNull(shown(main, FragmentSportShare.class));
    }
}
