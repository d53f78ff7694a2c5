package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;

import org.junit.Test;

/** The State tab: the health cards, the device header, and the page each card opens. */
public class StateTabTest extends StateTestBase {

    /** No device bound; steps, heart rate, sleep, day record and weight cards, each opening its page. */
    @Test
    public void stateTabShowsTheHealthCardsAndOpensTheirPages() {
        loggedIn();
        FragmentState state = openState();
        assertEquals(text(R.string.ixtetec_not_bind), text(state.getView(), R.id.state_title));
        ViewGroup cards = cards(state);
        Class<?>[] order = {UIStateStep.class, UIHeartRate.class, UISleep.class, UIStateRecord.class, UIWeight.class};
        assertEquals(order.length, cards.getChildCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], cards.getChildAt(i).getClass());
        }

        tapCard(card(state, UIStateStep.class));
        waitShown(main, FragmentStepMain.class);
        back();
        tapCard(card(state, UIHeartRate.class));
        waitShown(main, FragmentHeartRateMain.class);
        back();
        tapCard(card(state, UISleep.class));
        waitShown(main, FragmentSleepMain2.class);
        back();
        tapCard(card(state, UIStateRecord.class));
        waitShown(main, FragmentStateRecordMain.class);
        back();
        tapCard(card(state, UIWeight.class));
        waitShown(main, FragmentWeightMain.class);
    }

    /** A user who set no step goal (0) walked today and opens the app again; the step card counts the steps up. */
    @Test
    public void theStepCardCountsTodaysStepsWithoutAStepGoal() throws Exception {
        loggedIn(() -> {
            synchronized (server.db) {
                serverUser(tel).addProperty("stepNum", 0);
            }
        });
        stepsUploaded(0, 5200, 40, 150);
        reopen();
        FragmentState state = openState();
        waitFor("the step card counts today's steps", () -> {
            draw(main);
            return "5200".equals(text(card(state, UIStateStep.class), R.id.state_step_num));
        });
    }

    /** The card order page: every card's row shows the card's icon. */
    @Test
    public void theCardOrderPageShowsEachCardsIcon() {
        loggedIn();
        openState().AddFragment(R.id.actmain_fragments, new FragmentStateSort());
        ViewGroup rows = waitShown(main, FragmentStateSort.class).getView().findViewById(R.id.state_sort_listview);
        draw(main);
        assertEquals(4, rows.getChildCount());                  // three cards and the hidden divider
        for (int i : new int[]{0, 1, 2}) {
            assertNotNull(((ImageView) rows.getChildAt(i).findViewById(R.id.state_sort_icon)).getDrawable());
        }
    }
}
