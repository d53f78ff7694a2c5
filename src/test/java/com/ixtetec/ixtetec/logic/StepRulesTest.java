package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.FragmentState;
import com.ixtetec.ixtetec.view.FragmentStepMain;
import com.ixtetec.ixtetec.view.UIStateStep;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The day and week boundaries of the step records. */
public class StepRulesTest extends StateTestBase {

    /**
     * Phone steps are kept a quarter hour (slot = Offset from the reading's midnight): the slot of
     * 23:45 stays on its day, the next one (Offset 96) is the next day's 0:00.
     */
    @Test
    public void stepsAfterMidnightBelongToTheNextDay() {
        loggedIn();
        LogicState state = LogicMgr.Get(LogicState.class);
        String[] ymd = day(1).split("-");
        Map<String, Object> date = new HashMap<>();
        date.put("Year", Integer.parseInt(ymd[0]) - 2000);
        date.put("Month", Integer.parseInt(ymd[1]));
        date.put("Day", Integer.parseInt(ymd[2]));
        List<Map<String, Object>> slots = new ArrayList<>();
        slots.add(slot(95, 300));
        slots.add(slot(96, 200));
        Map<String, Object> reading = new HashMap<>();
        reading.put("Date", date);
        reading.put("Datas", slots);
        state.parseSportDataRet(reading, 0, false, false);

        phoneStepsOf(1, 300);
        phoneStepsOf(0, 200);
    }

    /** The steps page's week counts the days of this week (Monday to Sunday) only. */
    @Test
    public void theWeekCountsOnlyThisWeeksDays() throws Exception {
        loggedIn();
        stepsUploaded(7, 3000, 25, 90);
        stepsUploaded(0, 5200, 40, 150);
        FragmentState tab = openState();
        tapCard(card(tab, UIStateStep.class));
        FragmentStepMain page = waitShown(main, FragmentStepMain.class);
        waitFor("today's steps", () -> "5200".equals(text(page.getView(), R.id.step_statistic_stepnum)));
        tap(page, R.id.data_bottom_week);
        waitFor("the week's steps", () -> text(R.string.ixtetec_step_title_all).equals(text(page.getView(), R.id.step_title))
                && "5200".equals(text(page.getView(), R.id.step_statistic_stepnum)));
    }

    private static Map<String, Object> slot(int offset, int steps) {
        Map<String, Object> s = new HashMap<>();
        s.put("Offset", offset);
        s.put("Mode", 0);
        s.put("ActiveTime", 5);
        s.put("Calory", 10);
        s.put("Step", steps);
        s.put("Distance", steps);
        return s;
    }

    /**
     * Waits until the app holds the day that many days ago with those phone steps (its own record,
     * or the server's once the app has uploaded it).
     */
    private static void phoneStepsOf(int daysAgo, int steps) {
        waitFor("the app keeps " + steps + " phone steps on " + day(daysAgo), () -> {
            AllData day = LogicMgr.Get(LogicMine.class).GetAllDataByDate(DateUtils.DateToTime("yyyy-MM-dd", day(daysAgo)));
            StepDataBrief brief = day == null || day.stepData == -1 ? null : LogicMgr.Get(LogicState.class).GetStepDataBrief(day.stepData);
            return brief != null && day(daysAgo).equals(brief.date) && brief.stepNum == steps && brief.appStepNum == steps;
        });
    }
}
