/*
 * Checks that the app's message packing and unpacking match the device's protocol layouts. pack
 * writes a parameter map through BlueToothBase into a bit stream and trims it to whole bytes.
 * unpack reads such bytes back into a map through the same layout table. The tests chain them: app
 * pack to BleDevice.decode for what the app sends, and pack to unpack for what a device answers.
 * The last test walks every layout in BaseProto.Protos, because list fields are read until the
 * message ends.
 */
package com.ixtetec.ixtetec.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.bluetoothproto.BaseProto;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.bluetoothproto.SportProto;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.WalkRemindData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.BleDevice;

/**
 * The message layouts (bluetoothproto) as the app packs and unpacks them with BlueToothBase: what
 * the app's senders put in a message comes out field for field on the device's side, what a device
 * answers comes out on the app's side, and a record list reads to the end of its message.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothProtoTest {
    /** The app's packing and unpacking (BlueToothBase's), without a device behind it. */
    private static final BlueToothBase APP = new BlueToothBase() {
    };

    /**
     * Packs params with the layout found under command and key in BaseProto.Protos; out is sized
     * to the device's largest payload, so a layout that writes more bits than that does not fit.
     */
    private static byte[] pack(int command, int key, Map<String, Object> params) {
        byte[] out = new byte[BleDevice.MAX_PAYLOAD];
        int end = APP.ParamMapToByte(params, BaseProto.Protos.get(command).get(key), out, 0);
        // ParamMapToByte returns the end position in bits, so it is rounded up to whole bytes: an
        // end of 45 bits gives (45 + 7) / 8 = 6 bytes, with the last 3 bits left zero.
        byte[] b = new byte[(end + 7) / 8];
        System.arraycopy(out, 0, b, 0, b.length);
        return b;
    }

    /**
     * Reads from bit 0 using the same layout table as pack; ok is filled by the caller, and the
     * tests seed "isSuc" with true and assert it is still true after the read.
     */
    private static Map<String, Object> unpack(int command, int key, byte[] data, Map<String, Boolean> ok) {
        Map<String, Object> m = new HashMap<>();
        APP.ReadParamMap(data, 0, m, BaseProto.Protos.get(command).get(key), ok);
        return m;
    }

    @Test
    public void alarmsGoToTheBandAndComeBackAsSet() {
        AlarmData a = new AlarmData();
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 5, 6, 45, 0);
        a.time = c.getTimeInMillis();
        a.id = 2;
        a.flag = 0x15; // Monday, Wednesday, Friday
        a.fond = true;
        a.open = true;
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        list.add(a.ToBtData());
        Map<String, Object> set = new HashMap<>();
        set.put("alarms", list);

        // The device-side decoder reads the app's bytes from offset 0, as the band would on
        // receiving SET_ALARM.
        Map<String, Object> onBand = BleDevice.decode(SettingProto.COMMAND, SettingProto.KEYS.SET_ALARM,
                pack(SettingProto.COMMAND, SettingProto.KEYS.SET_ALARM, set), 0);
        @SuppressWarnings("unchecked")
        Map<String, Object> got = (Map<String, Object>) ((List<?>) onBand.get("alarms")).get(0);
        assertEquals(6, got.get("Hour"));
        assertEquals(45, got.get("Minute"));
        // The band's year is counted from 2000, so 2026 arrives as 26.
        assertEquals(26, got.get("Year"));
        // The set layout carries the day flags as a byte shifted left by one: 0x15 (0b010101)
        // becomes 0x2A (0b101010).
        assertEquals(0x2A, ((byte[]) got.get("dayflags"))[0] & 0xFF);

        // the band answers them in the reply layout (flags as a number, the alarm on)
        Map<String, Object> reply = new HashMap<>(got);
        // The reply layout takes the flags as a number, not a byte array, so the decoded byte
        // array is replaced before packing ALARM_RET.
        reply.put("dayflags", 0x2A);
        reply.put("open", true);
        Map<String, Object> ret = new HashMap<>();
        ArrayList<Map<String, Object>> alarms = new ArrayList<>();
        alarms.add(reply);
        ret.put("alarms", alarms);
        Map<String, Boolean> ok = new HashMap<>();
        ok.put("isSuc", true);
        Map<String, Object> onApp = unpack(SettingProto.COMMAND, SettingProto.KEYS.ALARM_RET,
                pack(SettingProto.COMMAND, SettingProto.KEYS.ALARM_RET, ret), ok);
        @SuppressWarnings("unchecked")
        AlarmData back = new AlarmData((Map<String, Object>) ((List<?>) onApp.get("alarms")).get(0));
        assertTrue(ok.get("isSuc"));
        assertEquals(0x15, back.flag);
        assertTrue(back.fond);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(back.time);
        assertEquals(2026, b.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, b.get(Calendar.MONTH));
        assertEquals(6, b.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, b.get(Calendar.MINUTE));
    }

    @Test
    public void theSitLongReminderPacksEveryField() {
        WalkRemindData w = new WalkRemindData();
        w.open = true;
        w.flag = 0x1F;
        w.begin = 9;
        w.end = 18;
        w.interval = 45;
        w.stepnum = 300;
        w.noonOpen = true;
        Map<String, Object> got = BleDevice.decode(SettingProto.COMMAND, SettingProto.KEYS.WALK_REMIND,
                pack(SettingProto.COMMAND, SettingProto.KEYS.WALK_REMIND, w.ToBtData()), 0);
        assertEquals(true, got.get("open"));
        // Unlike the alarm, the reminder's day flags travel unshifted, so 0x1F comes back as 0x1F.
        assertEquals(0x1F, got.get("dayflags"));
        assertEquals(9, got.get("BeginHour"));
        assertEquals(18, got.get("EndHour"));
        assertEquals(45, got.get("interval"));
        assertEquals(300, got.get("stepnum"));
        assertEquals(true, got.get("noonOpen"));
    }

    @Test
    public void aStepRecordListIsReadToTheEndOfItsMessage() {
        List<Map<String, Object>> datas = new ArrayList<>();
        // Each record gets values offset by its index, so the third record (i = 2) is recognisable
        // by Step 902 and Distance 1302.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> d = new HashMap<>();
            d.put("Offset", 32 + i);
            d.put("Mode", 0);
            d.put("ActiveTime", 10 + i);
            d.put("Calory", 40 + i);
            d.put("Step", 900 + i);
            d.put("Distance", 1300 + i);
            datas.add(d);
        }
        Map<String, Object> date = new HashMap<>();
        date.put("Year", 26);
        date.put("Month", 3);
        date.put("Day", 5);
        date.put("Reserve", false);
        Map<String, Object> msg = new HashMap<>();
        msg.put("Date", date);
        // The header's Count is 3, but the assertion below on three records rests on the list
        // being read to the end of the message.
        msg.put("Count", 3);
        msg.put("Reserve", 0);
        msg.put("Datas", datas);
        Map<String, Boolean> ok = new HashMap<>();
        ok.put("isSuc", true);
        Map<String, Object> got = unpack(SportProto.COMMAND, SportProto.KEYS.SPORT_DATA,
                pack(SportProto.COMMAND, SportProto.KEYS.SPORT_DATA, msg), ok);
        assertTrue("read to its end, no part of a record left over", ok.get("isSuc"));
        assertEquals(3, ((List<?>) got.get("Datas")).size());
        @SuppressWarnings("unchecked")
        Map<String, Object> last = (Map<String, Object>) ((List<?>) got.get("Datas")).get(2);
        assertEquals(902, last.get("Step"));
        assertEquals(1302, last.get("Distance"));
        assertEquals(5, ((Map<?, ?>) got.get("Date")).get("Day"));
    }

    @Test
    public void everyRecordOfAListIsWholeBytes() {
        // a list runs to the end of its message: a record that is not whole bytes would leave
        // padding bits the reader takes for the start of another record
        for (Map.Entry<Integer, Map<Integer, ArrayList<BaseProto.ParamType>>> c : BaseProto.Protos.entrySet()) {
            for (Map.Entry<Integer, ArrayList<BaseProto.ParamType>> k : c.getValue().entrySet()) {
                // Running bit count of the fields that come before the current parameter in this
                // layout.
                int bits = 0;
                for (BaseProto.ParamType t : k.getValue()) {
                    if (t.isarr) {
                        int size = APP.GetDataSize(t.type, t.map);
                        // A list element must be a positive whole number of bytes; a zero size
                        // could not advance the reader, and 5 bits per record would leave padding
                        // the reader takes for another record.
                        assertTrue(c.getKey() + "/" + k.getKey() + " " + t.name, size > 0 && size % 8 == 0);
                        // The list must start on a byte boundary, because the message is trimmed
                        // to whole bytes after it.
                        assertEquals(c.getKey() + "/" + k.getKey() + " list after whole bytes", 0, bits % 8);
                    }
                    // A list adds only one element's size here, which keeps the count byte-aligned
                    // because the element size has already been checked to be a multiple of 8.
                    bits += APP.GetDataSize(t.type, t.map);
                }
            }
        }
    }
}
