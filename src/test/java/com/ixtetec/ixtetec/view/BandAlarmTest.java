/*
 * Exercises the band's alarm screens after registering and binding the band. addAlarm taps the
 * list's add control (the view with id 1), sets the hour and minute wheels, optionally picks every
 * day, and saves. It then waits until the simulated band holds one more alarm and the edit screen
 * has closed. The first test reads the alarms back through a LogicMine listener, expects 7:30 with
 * flag 127 and 22:15 with flag 0, and then fills the list to eight. At that point another tap on
 * add shows the max-alarm tip. The second test deletes the middle of three alarms, adds another,
 * and checks that all ids are distinct.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Band alarms: two alarms set on the alarm screens reach the band and come back from it as
 * set; the ninth alarm is refused, as the screen says.
 */
public class BandAlarmTest extends BandTestBase {
    @Test
    public void setsAlarmsReadsThemBackAndRefusesANinth() {
        FragmentBraceletAlarmClock list = openAlarmList();

        addAlarm(list, 7, 30, true);
        addAlarm(list, 22, 15, false);
        waitFor("the band keeps two alarms", () -> band.alarms.size() == 2);

        List<AlarmData> readBack = new ArrayList<>();
        // The listener is registered under the tag "BandAlarmTest" and collects every alarm passed
        // to OnGetAlarm. It must be in place before SendGetAlarm asks the band for its alarms.
        LogicMgr.Get(LogicMine.class).AddListener(new LogicMine.Listener() {
            @Override
            public void OnGetAlarm(ArrayList<AlarmData> alarms) {
                readBack.addAll(alarms);
            }
        }, "BandAlarmTest");
        BTSetting.GetInstance().SendGetAlarm(null);
        waitFor("the band's alarms come back", () -> readBack.size() == 2);
        // describe formats each alarm as hour:minute/flag from the alarm's time and flag.
        assertEquals("07:30 every day", "7:30/127", describe(readBack.get(0)));
        assertEquals("22:15 once", "22:15/0", describe(readBack.get(1)));

        // Six more alarms at 6:00 through 6:05 bring the total from two to eight.
        for (int i = 0; i < 6; i++) addAlarm(list, 6, i, false);
        waitFor("the band keeps eight alarms", () -> band.alarms.size() == 8);
        // With eight alarms, the add tap must show the max-alarm tip instead of opening the edit
        // screen; the settings data stays at eight.
        tap(list.getView().findViewById(1));
        AppHost.idle(300);
        assertEquals(text(R.string.ixtetec_max_alram), tip());
        assertEquals(8, LogicMgr.Get(LogicMine.class).GetHandRingSettingData().alarm.size());
    }

    @Test
    public void alarmAddedAfterADeleteGetsAnIdOfItsOwn() {
        FragmentBraceletAlarmClock list = openAlarmList();
        addAlarm(list, 6, 0, false);
        addAlarm(list, 7, 0, false);
        addAlarm(list, 8, 0, false);

        // the second alarm is deleted: a long press, then the dialog's confirm
        ViewGroup rows = list.getView().findViewById(R.id.bracelet_alarm_clock_layout);
        waitFor("three alarms are listed", () -> rows.getChildCount() == 3);
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performLongClick();
        AppHost.idle(200);
        // the delete question, not a dialog opened over it since (the firmware update offer after binding)
        tap(ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.dialog_delete_desc) != null)
                .findFirst().get().findViewById(R.id.dialogbottom_confirm));
        waitFor("the band keeps two alarms", () -> band.alarms.size() == 2);

        addAlarm(list, 9, 0, false);
        Set<Integer> ids = new HashSet<>();
        // A set removes duplicate ids, so three entries mean the alarm added after the delete did
        // not reuse a remaining alarm's id.
        for (AlarmData a : LogicMgr.Get(LogicMine.class).GetHandRingSettingData().alarm) ids.add(a.id);
        assertEquals("each of the three alarms has an id of its own", 3, ids.size());
    }

    /** Binds the band and opens its alarm list from the band's settings. */
    private FragmentBraceletAlarmClock openAlarmList() {
        registered();
        bindBand();
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, R.id.bracelet_setting_alarm);
        return waitShown(main, FragmentBraceletAlarmClock.class);
    }

    private void addAlarm(FragmentBraceletAlarmClock list, int hour, int minute, boolean everyDay) {
        waitShown(main, FragmentBraceletAlarmClock.class);
        waitFor("the alarm list offers to add", () -> list.getView().findViewById(1) != null);
        tap(list.getView().findViewById(1));
        FragmentBraceletAlarmClockSetting edit = waitShown(main, FragmentBraceletAlarmClockSetting.class);
        WheelView<?> h = edit.getView().findViewById(R.id.wheelView1);
        WheelView<?> m = edit.getView().findViewById(R.id.wheelView2);
        // The wheels must have items before setSelection is called; the selections are the hour
        // and minute values themselves.
        waitFor("the time wheels are filled", () -> h.getSelectionItem() != null && m.getSelectionItem() != null);
        h.setSelection(hour);
        m.setSelection(minute);
        if (everyDay) {
            tap(edit, R.id.bracelet_alarm_clock_setting_cycle_item);
            tap(latestDialog().findViewById(R.id.ixtetec_dialog_alarm_every_day));
        }
        // The band's count is taken before saving, so the wait below proves that this save reached
        // the band.
        int before = band.alarms.size();
        waitFor("the alarm can be saved", () -> edit.getView().findViewById(1) != null);
        tap(edit.getView().findViewById(1));
        waitFor("the band takes the alarm", () -> band.alarms.size() == before + 1);
        waitFor("the alarm list is back", () -> shown(main, FragmentBraceletAlarmClockSetting.class) == null);
    }

    /**
     * Uses the default time zone's Calendar to turn the alarm's millisecond time back into hour
     * and minute.
     */
    private static String describe(AlarmData a) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.time);
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + "/" + a.flag;
    }
}
