package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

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

    /** Band steps today: the step card's source box is open when the phone rebuilds the screen; it does not come back empty. */
    @Test
    public void theStepSourceBoxIsNotRebuiltEmpty() throws Exception {
        loggedIn();
        JsonObject slots = json("28800", json("type", 0, "begin", 28800, "end", 29700, "burning", 40, "stepNum", 3000, "walkLen", 2100, "floor", 0, "timeLen", 2400));
        uploaded("/ixtetec/tdk/state/updateStep", json("date", day(0), "stepData", json("verify", 1, "appDatas", "{}",
                "handRingDatas", slots.toString(), "runSpiritDatas", "{}", "datas", slots.toString())));
        reopen();
        openState();
        waitFor("the day's brief is fetched", () -> LogicMgr.Get(LogicState.class).GetAllStepDataBrief().values().stream().anyMatch(b -> b.handRingStepNum > 0));
        reopen();   // the card reads the brief when it is made
        FragmentState state = openState();
        waitFor("the step source icon shows", () -> card(state, UIStateStep.class).findViewById(R.id.step_info).isShown());
        tap(card(state, UIStateStep.class).findViewById(R.id.step_info));
        waitFor("the box opens", () -> state.getChildFragmentManager().findFragmentByTag(UIStateStep.class.getName()) != null);

        ShadowChoreographer.setPaused(false);   // the rebuilt window is attached on its first frame
        main.recreate();
        AppHost.idle(2000);
        FragmentState rebuilt = ReflectionHelpers.getField(host.top(), "mStateFragment");
        assertNull("no empty box", rebuilt.getChildFragmentManager().findFragmentByTag(UIStateStep.class.getName()));
    }
}
