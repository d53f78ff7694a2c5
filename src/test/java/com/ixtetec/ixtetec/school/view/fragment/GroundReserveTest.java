package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Db;
import server.SchoolApi;

/**
 * Reserve a sports ground: the student's school and campus, a ground type, a ground and its
 * number, an hour of a day, the phone number; the reservation then shows in "my reservations", and
 * an hour someone else took in the meantime is refused.
 */
public class GroundReserveTest extends SchoolTestBase {
    /** Ground 2 of the seed: "North gym basketball" number 2. */
    private static final long GROUND = 2;

    /** Basketball court 2 tomorrow 10:00-11:00 is reserved and listed as mine. */
    @Test
    public void groundIsReservedAndShowsInMyReservations() {
        student(LI_LEI, LI_LEI_NUMBER);
        GroundReserveFragment reserve = chooseTomorrowAt(10);
        tap(view(reserve, R.id.tv_apply));

        MyGroundReserveFragment mine = waitShown(main, MyGroundReserveFragment.class);
        List<JsonObject> kept;
        synchronized (server.db) {
            kept = server.db.all(SchoolApi.RESERVES, "userId", userId());
        }
        assertEquals(1, kept.size());
        assertEquals(GROUND, Db.num(kept.get(0), "sportGroundId", 0));
        assertEquals(tomorrowAt(10), Db.num(kept.get(0), "beginTime", 0));
        assertEquals(tomorrowAt(11), Db.num(kept.get(0), "endTime", 0));
        assertEquals("13800000001", Db.str(kept.get(0), "phoneNum"));
        String begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tomorrowAt(10) * 1000));
        for (String shown : new String[]{"North gym basketball", "2", "Basketball court", begin, text(R.string.ground_reserve_status0)}) {
            waitFor("my reservation shows " + shown, () -> findText(main, shown) != null);
        }
        assertNotNull(mine);
    }

    /** An hour another student reserved while the page was open (14:00 tomorrow) is refused. */
    @Test
    public void hourTakenMeanwhileIsRefused() {
        student(LI_LEI, LI_LEI_NUMBER);
        GroundReserveFragment reserve = chooseTomorrowAt(14);
        synchronized (server.db) {
            authorise(90001, HAN_MEIMEI, HAN_MEIMEI_NUMBER);
            JsonObject other = new JsonObject();
            other.addProperty("id", server.db.nextId(SchoolApi.RESERVES, 1));
            other.addProperty("sportGroundId", GROUND);
            other.addProperty("userId", 90001);
            other.addProperty("phoneNum", "13800000002");
            other.addProperty("beginTime", tomorrowAt(14));
            other.addProperty("endTime", tomorrowAt(15));
            other.add("userIds", new JsonArray());
            server.db.add(SchoolApi.RESERVES, other);
        }
        tap(view(reserve, R.id.tv_apply));

        waitFor("the app tells the reservation failed", () -> "预定失败！请重新预定。".equals(tip()));
        assertTrue(reserve.isVisible());
        synchronized (server.db) {
            assertTrue("nothing kept for the user", server.db.all(SchoolApi.RESERVES, "userId", userId()).isEmpty());
        }
    }

    /** Rows appended to the shown sport-man list are told to the list as inserted after its rows. */
    @Test
    public void appendedSportMenAreInserted() {
        student(LI_LEI, LI_LEI_NUMBER);
        scoringRunPage();
        tap(find(main, R.id.iv_subscribe_place));
        GroundReserveFragment reserve = waitShown(main, GroundReserveFragment.class);
        RVBaseAdapter adapter = (RVBaseAdapter) ((RecyclerView) view(reserve, R.id.rv_sport_man)).getAdapter();
        int shown = adapter.getItemCount();
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }
        });
        adapter.addAll(new ArrayList<>(adapter.getCalls()));
        assertEquals(Arrays.asList("inserted " + shown + "+" + shown), told);
    }

    /** My reservations, opened from the reserve page's head and closed, is no longer a listener of the school logic. */
    @Test
    public void closedReservationListStopsListening() {
        student(LI_LEI, LI_LEI_NUMBER);
        scoringRunPage();
        tap(find(main, R.id.iv_subscribe_place));
        waitShown(main, GroundReserveFragment.class);
        tapText(main, text(R.string.ground_reserve_of_mine));
        MyGroundReserveFragment mine = waitShown(main, MyGroundReserveFragment.class);
        tap(view(mine, R.id.head_back));
        waitFor("my reservations closes", () -> !mine.isAdded());
        AppHost.idle(300);
        Map<String, ?> listeners = ReflectionHelpers.getField(LogicMgr.Get(LogicSchool.class), "mListeners");
        assertFalse(listeners.containsKey("MyGroundReserveViewModel"));
    }

    /** The scoring-run page's reserve button, basketball, ground 2, tomorrow's hour from that o'clock picked. */
    private GroundReserveFragment chooseTomorrowAt(int hour) {
        scoringRunPage();
        tap(find(main, R.id.iv_subscribe_place));
        GroundReserveFragment reserve = waitShown(main, GroundReserveFragment.class);
        waitFor("the student's school shows", () -> "Riverside University".equals(textOf(reserve, R.id.tv_school_name)));
        assertEquals("North Campus", textOf(reserve, R.id.tv_school_area));
        assertEquals("13800000001", textOf(reserve, R.id.et_number));

        tap(view(reserve, R.id.ll_place_type));
        pick("Basketball court");
        tap(view(reserve, R.id.ll_place_name));
        pick("North gym basketball");
        pick("2");    // the ground has two numbers
        assertEquals("2", textOf(reserve, R.id.tv_place_id));

        ((TabLayout) view(reserve, R.id.tab_layout)).getTabAt(1).select();
        String hours = String.format("%02d:00-%02d:00", hour, hour + 1);
        // a slot takes taps once the day's reservations are in: until it shows chosen, tap it again
        waitFor("tomorrow's " + hours + " is chosen", () -> {
            TextView slot = slotOf(reserve, hours);
            if (slot == null || !((View) slot.getParent()).hasOnClickListeners()) return false;
            if (shadowOf(slot.getBackground()).getCreatedFromResId() == R.drawable.bg_corner2_blue) return true;
            tap((View) slot.getParent());
            return false;
        });
        return reserve;
    }

    /** The time slot with that text on tomorrow's page, or null (the day pages are made in their order). */
    private TextView slotOf(GroundReserveFragment reserve, String text) {
        layout(main);
        ViewPager pager = view(reserve, R.id.view_pager);
        return pager.getChildCount() < 2 ? null : find(pager.getChildAt(1), text);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Seconds of tomorrow at that hour. */
    private static long tomorrowAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
