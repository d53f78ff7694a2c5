package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.RecordTestBase;

import org.junit.Test;

/** J35 weekly ranking: the ranking card of a sport page, all users and friends, and the whole ranking. */
public class SportRankingTest extends RecordTestBase {

    private final long[] others = new long[6];

    /** Six other users ran this week 10, 9, 8, 7, 6 and 4 km; the user 5 km; the 8 km runner is a friend. */
    private void aWeekOfRuns() {
        athlete(() -> {
            int[] km = {10, 9, 8, 7, 6, 4};
            for (int i = 0; i < km.length; i++) {
                others[i] = otherUser("Runner" + km[i]);
                runRecorded(others[i], 1, 1, km[i] * 1000, km[i] * 330, new int[]{330}, 0);
            }
            runRecorded(userId(), 1, 1, 5000, 1650, new int[]{330}, 0);
            friends(userId(), others[2]);
        });
    }

    private View rankingCard() {
        return rowOf(openPage(sportTab(), 1, R.id.sport_week_ranking_list), UISportWeekRanking.class);
    }

    private static String name(LinearLayout list, int i) {
        return textOf(list.getChildAt(i), R.id.sport_week_ranking_item_name);
    }

    /** J35: the card shows the top five and the user's own row (sixth, so no rank); more opens the whole week's ranking. */
    @Test
    public void topFiveAndTheWholeRanking() {
        aWeekOfRuns();
        View card = rankingCard();
        LinearLayout list = card.findViewById(R.id.sport_week_ranking_list);
        waitFor("the card lists the top five", () -> list.getChildCount() == 5);
        assertEquals("Runner10", name(list, 0));
        assertEquals("Runner6", name(list, 4));
        assertEquals("10.00", textOf(list.getChildAt(0), R.id.sport_week_ranking_item_num1));
        assertEquals("--", textOf(card, R.id.sport_week_ranking_num));
        assertEquals("5.00", textOf(card, R.id.sport_week_ranking_num1));
        View more = card.findViewById(R.id.sport_week_ranking_more);
        assertEquals(View.VISIBLE, more.getVisibility());

        tap(more);
        FragmentSportRanking all = waitShown(main, FragmentSportRanking.class);
        layout(main);
        ListView rows = all.getView().findViewById(R.id.sport_ranking_list);
        assertEquals(7, rows.getAdapter().getCount());
        // the user's own row on top: sixth, 5 km
        View self = all.getView().findViewById(R.id.sport_ranking_self_root);
        assertEquals(View.VISIBLE, self.getVisibility());
        assertEquals("6", textOf(self, R.id.sport_week_ranking_item_num));
        assertEquals("5.00", textOf(self, R.id.sport_week_ranking_item_num1));
        // the last row asked for more; there is no more, and the list stays as it is
        run(1000);
        assertEquals(7, rows.getAdapter().getCount());
    }

    /** J35: the friends tab ranks the user among friends only: the friend's 8 km first, the user second. */
    @Test
    public void friendsRanking() {
        aWeekOfRuns();
        View card = rankingCard();
        LinearLayout list = card.findViewById(R.id.sport_week_ranking_list);
        waitFor("the card lists the top five", () -> list.getChildCount() == 5);
        tap(card.findViewById(R.id.sport_week_ranking_friend));
        waitFor("the friends' ranking is listed", () -> list.getChildCount() == 2);
        assertEquals("Runner8", name(list, 0));
        assertEquals("2", textOf(card, R.id.sport_week_ranking_num));
        assertEquals(View.GONE, card.findViewById(R.id.sport_week_ranking_more).getVisibility());
        assertTrue("the all tab can be chosen again", card.findViewById(R.id.sport_week_ranking_all).isEnabled());
    }
}
