package com.ixtetec.ixtetec.logic;

import static org.junit.Assert.assertEquals;

import com.ixtetec.ixtetec.logic.data.SportRankingWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A user's rows of a week's ranking (pages of the ranking can repeat a user) count once,
 * with the best of them: the longest distance for run, walk and bike, the longest time for courses
 * and yoga; the order is that of each user's first row.
 */
@RunWith(RobolectricTestRunner.class)
public class SportRankingRulesTest {

    private static SportRankingWeek row(String name, int distance, int timeLen) {
        SportRankingWeek r = new SportRankingWeek();
        r.userName = name;
        r.distance = distance;
        r.timeLen = timeLen;
        return r;
    }

    @Test
    public void aUsersRowsCountOnceWithTheBestOfThem() {
        LogicSport sport = LogicMgr.Get(LogicSport.class);
        ArrayList<SportRankingWeek> rows = new ArrayList<>();
        rows.add(row("Ann", 5000, 3000));
        rows.add(row("Bob", 3000, 9000));
        rows.add(row("Ann", 8000, 1000));

        ArrayList<SportRankingWeek> run = sport.removeRepeat(rows, 1);
        assertEquals(2, run.size());
        assertEquals("Ann", run.get(0).userName);
        assertEquals(8000, run.get(0).distance);

        ArrayList<SportRankingWeek> course = sport.removeRepeat(rows, 0);
        assertEquals(2, course.size());
        assertEquals(3000, course.get(0).timeLen);
        assertEquals("the rows given are left as they are", 3, rows.size());
    }
}
