package com.ixtetec.ixtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.view.FragmentInitGuideFive;
import com.ixtetec.ixtetec.view.FragmentInitGuideFour;
import com.ixtetec.ixtetec.view.FragmentInitGuideOne;
import com.ixtetec.ixtetec.view.FragmentInitGuideThree;
import com.ixtetec.ixtetec.view.FragmentInitGuideTwo;

import org.junit.Test;

/** Main shell (tabs, back, exit tip) and the first-login guide. */
public class MainShellTest extends AppTestBase {

    /** The tab buttons switch the five pages; back with nothing open asks for a second press to exit. */
    @Test
    public void tabsSwitchAndBackAsksBeforeExit() {
        MainActivity main = loggedInWithoutGuide();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertFalse("the current tab's button is off", main.findViewById(R.id.combtnfr_btn_sports).isEnabled());

        int[] buttons = {R.id.combtnfr_btn_trains, R.id.combtnfr_btn_recure, R.id.combtnfr_btn_state, R.id.combtnfr_btn_mine, R.id.combtnfr_btn_sports};
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < buttons.length; i++) {
            tap(main, buttons[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            assertFalse(main.findViewById(buttons[i]).isEnabled());
        }

        // one press only: a second one within 2 s ends the process
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(text(R.string.ixtetec_exit_app), tip());
        assertFalse(main.isFinishing());
    }

    /** After registering, the guide asks for name, sex, height and weight, level and interests, then leaves. */
    @Test
    public void firstLoginGuide() {
        String tel = newTel();
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        FragmentInitGuideOne one = waitShown(main, FragmentInitGuideOne.class);
        assertTrue("back does not leave the guide", one.handleBackPress());

        FragmentInitGuideThree three = nameAndSexSaved(main, one, tel);
        tap(three, R.id.init_guide_three_go_on);
        waitFor("the first login is over", () -> "0".equals(field(serverUser(tel), "firstLogin")));

        FragmentInitGuideFour four = waitShown(main, FragmentInitGuideFour.class);
        tap(four, R.id.init_guide_four_level_root2);
        assertFalse("the chosen level is marked", four.getView().findViewById(R.id.init_guide_four_level_root2).isEnabled());
        tap(four, R.id.init_guide_four_go_on);

        FragmentInitGuideFive five = waitShown(main, FragmentInitGuideFive.class);
        tap(five, R.id.init_guide_five_start);
        waitFor("the guide is left", () -> shown(main, FragmentInitGuideFive.class) == null && shown(main, FragmentInitGuideOne.class) == null);
        JsonObject tag = serverUser(tel).getAsJsonObject("userTag");
        assertEquals(text(R.string.ixtetec_sport_level_name2), field(tag, "levelType"));
    }

    /** A weight of 30 kg (the wheel's lowest entry once saved) is the one the wheel shows when opened again. */
    @Test
    public void guideWeightOnTheLowestEntryIsShownAgain() {
        String tel = newTel();
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        FragmentInitGuideOne one = waitShown(main, FragmentInitGuideOne.class);
        FragmentInitGuideThree three = nameAndSexSaved(main, one, tel);

        tap(three, R.id.init_guide_three_weight);
        com.wx.wheelview.widget.WheelView<String> wheel = dialog().findViewById(R.id.dialogheight_h);
        wheel.setSelection(wheel.getWheelData().indexOf("30"));
        tap(dialog().findViewById(R.id.dialogbottom_confirm));
        TextView weight = three.getView().findViewById(R.id.init_guide_three_weight);
        waitFor("the guide shows the saved weight", () -> weight.getText().toString().startsWith("30.00"));

        tap(three, R.id.init_guide_three_weight);
        wheel = dialog().findViewById(R.id.dialogheight_h);
        assertEquals("the wheel opens on the stored weight", "30", wheel.getSelectionItem());
    }

    /** The guide's first two steps: the name "Runner" and women saved; returns the third step. */
    private FragmentInitGuideThree nameAndSexSaved(MainActivity main, FragmentInitGuideOne one, String tel) {
        tap(one, R.id.init_guide_one_name);
        EditText name = dialog().findViewById(R.id.editusername_edit);
        name.setText("Runner");
        tap(dialog().findViewById(R.id.dialogbottom_confirm));
        waitFor("the name is saved", () -> "Runner".equals(field(serverUser(tel), "userName")));
        waitFor("the guide shows the name", () -> "Runner".equals(((TextView) one.getView().findViewById(R.id.init_guide_one_name)).getText().toString()));
        tap(one, R.id.init_guide_one_go_on);

        FragmentInitGuideTwo two = waitShown(main, FragmentInitGuideTwo.class);
        tap(two, R.id.init_guide_two_women);
        waitFor("the sex is saved", () -> "2".equals(field(serverUser(tel), "userSex")));
        tap(two, R.id.init_guide_two_go_on);

        return waitShown(main, FragmentInitGuideThree.class);
    }

    /** A user who finished the guide does not get it again. */
    @Test
    public void noGuideAfterItWasDone() {
        MainActivity main = loggedInWithoutGuide();
        AppHost.idle(1000);
        assertNull(shown(main, FragmentInitGuideOne.class));
        assertNull(shown(main, FragmentInitGuideFour.class));
    }

    /**
     * A registered user whose guide is done on the server, logged in through the screens; an
     * authorised student, else the school build holds the user on its authorization page.
     */
    private MainActivity loggedInWithoutGuide() {
        String tel = newTel();
        Activity wel = logoutThroughApp(registerThroughApp((WelActivity) launch(), tel, "secret123"));
        synchronized (server.db) {
            JsonObject u = serverUser(tel);
            u.addProperty("firstLogin", 0);
            u.addProperty("tag", 1);
            u.addProperty("studentAuth", 1);
            u.getAsJsonObject("userTag").addProperty("levelType", text(R.string.ixtetec_sport_level_name1));
        }
        Activity a = loginThroughApp((WelActivity) wel, tel, "secret123");
        assertTrue(a instanceof MainActivity);
        assertNotNull(a);
        return (MainActivity) a;
    }
}
