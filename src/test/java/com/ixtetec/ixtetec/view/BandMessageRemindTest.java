package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetoothproto.RemindProto;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.service.NotificationMonitorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * SMS and app notification reminders: with SMS reminders switched on, a text from an unknown
 * number shows on the band with the number; an app chosen on the app reminder screen has its
 * notifications shown on the band while the phone's screen is off (the reminders' default).
 */
public class BandMessageRemindTest extends BandTestBase {
    @Test
    public void aTextShowsOnTheBand() {
        smsRemindersOn();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("13800002222", "Run at 7?")}).putExtra("format", "3gpp"));
        waitFor("the band shows the text", () -> !band.reminders.isEmpty());
        Map<String, Object> text = band.reminders.get(0);
        assertEquals(RemindProto.KEYS.SMS_UTF8, text.get("key"));
        assertEquals("Run at 7?", text.get("ContentText"));
        assertEquals("the unknown sender shows as the number", "13800002222", text.get("TitleText"));
    }

    /** Binds the band and switches SMS reminders on from its settings. */
    private void smsRemindersOn() {
        registered();
        bindBand();
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, R.id.bracelet_setting_sms);
        FragmentBraceletShockSms sms = waitShown(main, FragmentBraceletShockSms.class);
        waitFor("the SMS screen lists its switches", () -> !items(sms.getView(), UIBraceletShockSmsItem.class).isEmpty());
        if (!LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.SMSRemind) {
            tap(items(sms.getView(), UIBraceletShockSmsItem.class).get(FragmentBraceletShockSms.BraceletShockSmsType.SMSREMIND.ordinal())
                    .findViewById(R.id.bracelet_shock_remind_item_switch));
        }
        waitFor("SMS reminders are on", () -> LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.SMSRemind);
    }

    /** A long text comes in two parts; the band shows it whole. */
    @Test
    public void aLongTextShowsOnTheBandWhole() {
        smsRemindersOn();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPart("13800002222", "Run at 7 at the north gate, ", 1, 2),
                        smsPart("13800002222", "bring water.", 2, 2)}).putExtra("format", "3gpp"));
        waitFor("the band shows the text", () -> !band.reminders.isEmpty());
        assertEquals("Run at 7 at the north gate, bring water.", band.reminders.get(0).get("ContentText"));
    }

    @Test
    public void aChosenAppsNotificationShowsOnTheBand() {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        registered();
        bindBand();
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, R.id.bracelet_setting_app);
        FragmentBraceletShockApp apps = waitShown(main, FragmentBraceletShockApp.class);
        waitFor("the app reminder screen lists the chat app", () -> !items(apps.getView(), UIBraceletAppRemindItem.class).isEmpty());
        if (!LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.appRemindOpen) {
            tap(items(apps.getView(), UIBraceletShockAppItem.class).get(0).findViewById(R.id.bracelet_shock_remind_item_switch));
        }
        tap(items(apps.getView(), UIBraceletAppRemindItem.class).get(0).findViewById(R.id.bracelet_app_remind_item_btn));
        waitFor("the chat app is chosen", () -> LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.appRemind.contains("com.example.chat")
                && LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.appRemindOpen);

        // the phone lies in the pocket, its screen off; the system hands the notification to the app's listener
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        NotificationMonitorService listener = Robolectric.setupService(NotificationMonitorService.class);
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Ann").setContentText("See you at the track").build();
        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        waitFor("the band shows the notification", () -> !band.reminders.isEmpty());
        Map<String, Object> shown = band.reminders.get(0);
        assertEquals(RemindProto.KEYS.SMS_UTF8, shown.get("key"));
        assertEquals("Ann", shown.get("TitleText"));
        assertEquals("See you at the track", shown.get("ContentText"));
    }

    /** A received text (GSM SMS-DELIVER, UCS-2) as the radio hands it to the phone. */
    private static byte[] smsPdu(String from, String body) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0x00); // no service centre
        p.write(0x04); // SMS-DELIVER, no more messages
        p.write(from.length());
        p.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            p.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        p.write(0x00); // protocol
        p.write(0x08); // UCS-2
        for (int b : new int[]{0x62, 0x21, 0x71, 0x80, 0x00, 0x00, 0x00}) p.write(b); // 2026-12-17 08:00:00
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        p.write(text.length);
        p.write(text, 0, text.length);
        return p.toByteArray();
    }

    /** Part seq of parts of a longer text: the PDU of smsPdu with a concatenation header before the text. */
    private static byte[] smsPart(String from, String body, int seq, int parts) {
        byte[] single = smsPdu(from, body);
        int udl = single.length - body.length() * 2 - 1;
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(single, 0, udl);
        p.write(single[udl] + 6);
        for (int b : new int[]{0x05, 0x00, 0x03, 0x2A, parts, seq}) p.write(b); // text 0x2A, part seq of parts
        p.write(single, udl + 1, single.length - udl - 1);
        byte[] pdu = p.toByteArray();
        pdu[1] |= 0x40; // the user data starts with a header
        return pdu;
    }
}
