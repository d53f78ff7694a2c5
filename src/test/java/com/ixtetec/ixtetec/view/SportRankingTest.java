package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.RecordTestBase;

import org.junit.Test;

import server.Db;
import server.SportApi;

/** Weekly ranking: the ranking card of a sport page, all users and friends, and the whole ranking. */
public class SportRankingTest extends RecordTestBase {

    private final long[] others = new long[6];
    /** The km of this test's runners: base + 10, 9, 8, 7, 6 and 4; the user base + 5. */
    private int base;

    /**
     * Six other users ran this week 10, 9, 8, 7, 6 and 4 km more than anyone of the server so far (the
     * week's ranking holds the runs of every user); the user 5 km more; the third runner is a friend.
     */
    private void aWeekOfRuns() {
        synchronized (server.db) {
            java.util.Map<Long, Long> week = new java.util.HashMap<>();
            for (com.google.gson.JsonElement e : server.db.table(SportApi.SPORTS)) {
                com.google.gson.JsonObject b = e.getAsJsonObject();
                week.merge(Db.num(b, "userId", 0), Db.num(b, "distance", 0), Long::sum);
            }
            long most = 0;
            for (long d : week.values()) most = Math.max(most, d);
            base = (int) (most / 1000) + 1;
        }
        athlete(() -> {
            int[] km = {10, 9, 8, 7, 6, 4};
            for (int i = 0; i < km.length; i++) {
                others[i] = otherUser(runner(km[i]));
                runRecorded(others[i], 1, 1, (base + km[i]) * 1000, (base + km[i]) * 330, new int[]{330}, 0);
            }
            runRecorded(userId(), 1, 1, (base + 5) * 1000, (base + 5) * 330, new int[]{330}, 0);
            friends(userId(), others[2]);
        });
    }

    private String runner(int more) {
        return "Runner" + (base + more);
    }

    private String km(int more) {
        return String.format(java.util.Locale.getDefault(), "%.2f", (float) (base + more));
    }

    private View rankingCard() {
        return rowOf(openPage(sportTab(), 1, R.id.sport_week_ranking_list), UISportWeekRanking.class);
    }

    private static String name(LinearLayout list, int i) {
        return textOf(list.getChildAt(i), R.id.sport_week_ranking_item_name);
    }

    /** The card shows the top five and the user's own row (sixth, so no rank); more opens the whole week's ranking. */
    @Test
    public void topFiveAndTheWholeRanking() {
        aWeekOfRuns();
        View card = rankingCard();
        LinearLayout list = card.findViewById(R.id.sport_week_ranking_list);
        waitFor("the card lists the top five", () -> list.getChildCount() == 5);
        assertEquals(runner(10), name(list, 0));
        assertEquals(runner(6), name(list, 4));
        assertEquals(km(10), textOf(list.getChildAt(0), R.id.sport_week_ranking_item_num1));
        assertEquals("--", textOf(card, R.id.sport_week_ranking_num));
        assertEquals(km(5), textOf(card, R.id.sport_week_ranking_num1));
        View more = card.findViewById(R.id.sport_week_ranking_more);
        assertEquals(View.VISIBLE, more.getVisibility());

        tap(more);
        FragmentSportRanking all = waitShown(main, FragmentSportRanking.class);
        layout(main);
        ListView rows = all.getView().findViewById(R.id.sport_ranking_list);
        int count = rows.getAdapter().getCount();
        assertTrue("the whole week: " + count, count >= 7);
        assertEquals(runner(4), ((com.ixtetec.ixtetec.logic.data.SportRankingWeek) rows.getAdapter().getItem(6)).userName);
        // the user's own row on top: sixth
        View self = all.getView().findViewById(R.id.sport_ranking_self_root);
        assertEquals(View.VISIBLE, self.getVisibility());
        assertEquals("6", textOf(self, R.id.sport_week_ranking_item_num));
        assertEquals(km(5), textOf(self, R.id.sport_week_ranking_item_num1));
        // the last row asks for more; what comes is added once, not again
        tallLayout();
        run(1000);
        tallLayout();
        run(1000);
        assertEquals(count, rows.getAdapter().getCount());
    }

    /** The friends tab ranks the user among friends only: the friend (3 km more) first, the user second. */
    @Test
    public void friendsRanking() {
        aWeekOfRuns();
        View card = rankingCard();
        LinearLayout list = card.findViewById(R.id.sport_week_ranking_list);
        waitFor("the card lists the top five", () -> list.getChildCount() == 5);
        tap(card.findViewById(R.id.sport_week_ranking_friend));
        waitFor("the friends' ranking is listed", () -> list.getChildCount() == 2);
        assertEquals(runner(8), name(list, 0));
        assertEquals("2", textOf(card, R.id.sport_week_ranking_num));
        assertEquals(View.GONE, card.findViewById(R.id.sport_week_ranking_more).getVisibility());
        assertTrue("the all tab can be chosen again", card.findViewById(R.id.sport_week_ranking_all).isEnabled());
    }
}
