package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.RecordTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Sport statistics per type, and deleting a record: the statistics screen of a sport page, its
 * totals and the days' records, a period that holds no record, and a long press that deletes.
 */
public class SportStatisticsTest extends RecordTestBase {

    /** The shown view of that class in the screen, or null. */
    private <T extends View> T shownView(Class<T> cls) {
        return first(main.getWindow().getDecorView(), cls);
    }

    private static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = first(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The records listed on the screen (one row each). */
    private List<View> recordRows() {
        return statisticsRows();
    }

    private String staNum(int id) {
        tallLayout();
        UISportMainSportSta sta = shownView(UISportMainSportSta.class);
        assertNotNull("the totals of the statistics", sta);
        return ((TextView) sta.findViewById(id)).getText().toString();
    }

    /**
     * Runs of today and yesterday give the run statistics their sum; deleting yesterday's, the
     * last of its day, takes it out of the totals and the list at once.
     */
    @Test
    public void twoRunsAreSummedAndADeletedOneIsTakenOut() {
        athlete(() -> {
            runRecorded(userId(), 1, 1, 5000, 1500, new int[]{300, 300, 300, 300, 300}, 0);
            runRecorded(userId(), 1, 1, 3000, 1000, new int[]{330, 330, 330}, 1);
        });
        openStatistics(1);
        waitFor("the two runs are listed", () -> recordRows().size() == 2);
        // 8 km in 2 runs, 2500 s: 312 s a km; 312 + 187 kcal
        assertEquals("8.00", staNum(R.id.tx_num));
        assertEquals("2", staNum(R.id.tx_num1));
        assertEquals("00:41:40", staNum(R.id.tx_num2));
        assertEquals("05'12''", staNum(R.id.tx_num3));
        assertEquals("499", staNum(R.id.tx_num4));

        // a finger's long press on the 3 km run (no click when it lifts), and the app's question confirmed
        View threeKm = null;
        for (View name : recordRows()) {
            View row = rowOf(name, UISportMainSportDataItem.class);
            if (textOf(row, R.id.sport_main_data_item_dis).equals("3.00")) threeKm = row;
        }
        assertNotNull("the 3 km run is listed", threeKm);
        hold(threeKm, 1000);
        confirmDialog();

        waitFor("the deleted run leaves the list", () -> recordRows().size() == 1);
        waitFor("and the totals", () -> staNum(R.id.tx_num).equals("5.00"));
        assertEquals("1", staNum(R.id.tx_num1));
        assertEquals("00:25:00", staNum(R.id.tx_num2));
        assertEquals("5.00", textOf(rowOf(recordRows().get(0), UISportMainSportDataItem.class), R.id.sport_main_data_item_dis));
        assertEquals("the server no longer keeps it", 1, serverSports().size());
    }

    /** The day tab picks today; with the only run ten days ago, today shows nothing and no record. */
    @Test
    public void aDayWithoutRecordsShowsNothing() {
        athlete(() -> runRecorded(userId(), 1, 1, 5000, 1500, new int[]{300, 300, 300, 300, 300}, 10));
        FragmentSportMain2 stats = openStatistics(1);
        waitFor("the run of ten days ago is listed in the totals", () -> recordRows().size() == 1);
        assertEquals("5.00", staNum(R.id.tx_num));

        tap(stats, R.id.sport_main_day);
        String today = DateUtils.TimeToDate(text(R.string.ixtetec_date_form_md), System.currentTimeMillis());
        UISportMainSportSta[] sta = new UISportMainSportSta[1];
        waitFor("today is the chosen day", () -> {
            run(100);
            staNum(R.id.tx_num);
            sta[0] = shownView(UISportMainSportSta.class);
            return sta[0] != null && ((TextView) sta[0].findViewById(R.id.tx_title)).getText().toString().startsWith(today + ",");
        });
        assertEquals("0.00", staNum(R.id.tx_num));
        assertEquals("0", staNum(R.id.tx_num1));
        assertTrue("no record listed for today", recordRows().isEmpty());

        // the days of the chart came from the server: the run's day has its statistic
        long day = DateUtils.DateToTime("yyyy-MM-dd", DateUtils.TimeToDate("yyyy-MM-dd", startOf(10))) / 1000;
        Map<Integer, SportDataStatistic> stas = LogicMgr.Get(LogicSport.class).GetSportDataStatisticDay().get(day);
        assertNotNull("the statistics of the run's day", stas);
        assertEquals(5000, stas.get(1).distance);
        assertEquals(1, stas.get(9999).times);
    }

    /** The type chips change the statistics: a course of today is in "all sports" but not in running. */
    @Test
    public void theTypeChipsFilterTheRecords() {
        athlete(() -> {
            runRecorded(userId(), 1, 1, 4000, 1300, new int[]{320, 320, 320, 320}, 0);
            courseRecorded(userId(), 1, "Morning wake-up", 600, 20, 0);
        });
        FragmentSportMain2 stats = openStatistics(1);
        waitFor("the run is listed", () -> recordRows().size() == 1);

        tap(stats, R.id.sport_main_sel_root);
        tap(stats, R.id.sport_main_type_all);
        assertEquals(text(R.string.ixtetec_sport_all), ((TextView) stats.getView().findViewById(R.id.sport_main_type)).getText().toString());
        waitFor("all the day's sports are listed", () -> recordRows().size() == 2);
        // all sports: the time of both, 1300 + 600 s
        assertEquals(String.valueOf((1300 + 600) / 60), staNum(R.id.tx_num));
        assertEquals("2", staNum(R.id.tx_num1));

        tap(stats, R.id.sport_main_sel_root);
        tap(stats, R.id.sport_main_type_course);
        waitFor("only the course is listed", () -> recordRows().size() == 1);
        assertEquals("Morning wake-up", ((TextView) recordRows().get(0)).getText().toString());
        assertEquals("10", staNum(R.id.tx_num));
    }

    /**
     * The share card: a photo taken for the week's watermark card, then the month card's photo
     * button tapped and its choice cancelled; a tap on the week's photo still offers its delete.
     */
    @Test
    public void aPhotoStaysDeletableAfterACancelledPickOnTheOtherCard() {
        phoneWithCameraGranted();
        athlete(() -> runRecorded(userId(), 1, 1, 5000, 1500, new int[]{300, 300, 300, 300, 300}, 0));
        FragmentSportMain2 stats = openStatistics(1);
        waitFor("the run is listed", () -> recordRows().size() == 1);
        tap(stats, R.id.btn_share);
        ShareFragment share = waitShown(main, ShareFragment.class);
        TabLayout periods = share.getView().findViewById(R.id.layout_tab_top);

        periods.getTabAt(1).select(); // week: the watermark card
        AppHost.idle(300);
        View week = share.getView().findViewById(R.id.btn_add_photo);
        tap(week);
        ListView choices = ((AlertDialog) dialog()).getListView();
        choices.performItemClick(null, 1, 1); // the camera
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the app opens the camera", camera);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = new FileOutputStream(new File(main.getExternalFilesDir("photo"), out.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        host.backFromAnotherApp(main);
        AppHost.idle(300);
        assertEquals("the photo is on the week's card", View.INVISIBLE, week.getVisibility());

        periods.getTabAt(2).select(); // month: the table card
        AppHost.idle(300);
        tap(share.getView().findViewById(R.id.btn_add_photo));
        dialog().cancel();
        AppHost.idle(300);

        periods.getTabAt(1).select();
        AppHost.idle(300);
        tap(share.getView().findViewById(R.id.iv_bg));
        assertEquals("the photo offers its delete", View.VISIBLE, share.getView().findViewById(R.id.btn_delete_photo).getVisibility());
    }

}
