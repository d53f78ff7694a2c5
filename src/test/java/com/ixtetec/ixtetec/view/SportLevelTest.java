package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.RecordTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportLevel;

import org.junit.Test;

import java.util.ArrayList;

/** Sport levels: the levels a user's running reached, the level page and its share page. */
public class SportLevelTest extends RecordTestBase {

    /** 25 km of running reach R2 (20 km); the run page's level card opens the level page, then its share page. */
    @Test
    public void runningLevelReachedByTheTotalsIsShownAndShared() {
        athlete(() -> {
            runRecorded(userId(), 1, 1, 15000, 4500, new int[]{300}, 3);
            runRecorded(userId(), 1, 1, 10000, 3000, new int[]{300}, 0);
        });
        LogicSport sport = LogicMgr.Get(LogicSport.class);
        waitFor("the user's levels are known", () -> sport.getUserLevelLiveData(1).getValue() != null);
        SportLevel level = sport.getUserLevelLiveData(1).getValue();
        assertEquals("R2", level.name);
        assertEquals(20000, level.num);
        // the level above it comes next: 50 km
        assertEquals(50000, level.nextNumber);

        tap(openPage(sportTab(), 1, R.id.btn_level1));
        RunLevelFragment page = waitShown(main, RunLevelFragment.class);
        View v = page.getView();
        waitFor("the user's level is shown", () -> ((TextView) v.findViewById(R.id.tv_lv)).getText().toString().contains("R2"));
        assertEquals("25.00公里", textOf(v, R.id.tv_distance));
        // the levels above the first (which is reached by any run): R1 to R10
        assertEquals(10, ((RecyclerView) v.findViewById(R.id.rv)).getAdapter().getItemCount());
        // R1 and R2 carry the day they were reached; R3 does not
        ArrayList<SportLevel> levels = sport.levelMap.get(1);
        assertTrue(levels.get(1).time > 0 && levels.get(2).time > 0);
        assertEquals(0, levels.get(3).time);

        // the share button the page adds to its head (id 0)
        View shareBtn = v.findViewById(R.id.layout_title).findViewById(0);
        assertNotNull("the head has a share button", shareBtn);
        waitFor("sharing is offered for a level above the first", () -> shareBtn.getVisibility() == View.VISIBLE);
        tap(shareBtn);
        assertNotNull(waitShown(main, LevelShareFragment.class));
    }

    /** A user without records is at the first level, with the distance to the next. */
    @Test
    public void noRecordsIsTheFirstLevel() {
        athlete();
        LogicSport sport = LogicMgr.Get(LogicSport.class);
        waitFor("the levels are loaded", () -> sport.levelMap.get(1) != null && sport.levelMap.get(1).size() == 11);
        assertEquals(0, sport.getUserLevel(1));
        assertEquals(5000, sport.levelMap.get(1).get(0).nextNumber);
        // the courses have their own 21 levels, counted in time
        assertEquals(21, sport.levelMap.get(0).size());
        assertEquals(30 * 60, sport.levelMap.get(0).get(1).num);
    }
}
