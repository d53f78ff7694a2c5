// Stand-in for the app's band (bracelet), a BLE device that can't be had here: keeps what the app sets and answers the protocol.
package device;

import com.ixtetec.ixtetec.bluetooth.BlueToothBit;
import com.ixtetec.ixtetec.bluetoothproto.BindProto;
import com.ixtetec.ixtetec.bluetoothproto.ControlProto;
import com.ixtetec.ixtetec.bluetoothproto.DeviceInfoProto;
import com.ixtetec.ixtetec.bluetoothproto.DeviceUpdateProto;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.bluetoothproto.RemindProto;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.bluetoothproto.SportProto;
import com.ixtetec.ixtetec.utils.Crc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The band (device type 1) as the app's protocol sees it (the real one can't be had here):
 * <ul>
 * <li>binding: a bind (command 3) asks the wearer to confirm on the band ({@link #confirmBinds}, else
 * {@link #confirmBind}); a band bound to someone else answers 3, a flat one 2; the other owner's
 * binding goes with the 4-digit code the band shows ({@link #shownCode}); a login answers 0 for the
 * bound id only;</li>
 * <li>settings (command 2): kept as the app sends them ({@link #settings}, {@link #alarms},
 * {@link #modOrder}) and given back (alarms, function flags);</li>
 * <li>reminders (command 4) are kept in {@link #reminders}; the wearer can reject or ignore a call;</li>
 * <li>find (command 7): {@link #ringing}; the band can ask for the phone ({@link #findPhone});</li>
 * <li>device info (command 11): battery and the seven info texts;</li>
 * <li>records (command 5): what {@link #addSteps}, {@link #addHeartRate}, {@link #addSportFree},
 * {@link #addTemperature} and {@link #addMovement} (the night's movement, from which the phone's
 * server tells the sleep) put in goes to the phone when it asks, a day a packet (split where a frame
 * can't take it), and is then cleared as on the band; a heart-rate test (key 13) answers a reading
 * of {@link #heartRate} (state 3) and its end (state 4); a band of another model advertises another
 * search tag ({@link #search});</li>
 * <li>watch faces (command 12): the install asks for the file, takes it through the flash
 * characteristic, checks its size and CRC and installs it ({@link #watchFace});</li>
 * <li>update (command 1): the band answers and, once the phone lets go, restarts in its update mode
 * ({@link #bootloader}), which takes the new firmware.</li>
 * </ul>
 */
public class Band extends BleDevice {
    /** Catalogue tag numbers of the advertisement (the server's device catalogue holds the same). */
    public static final int TAG_SEARCH = 1, TAG_MAC = 2, TAG_SW_ID = 6;
    /** The search tag value of the band. */
    public static final byte SEARCH = (byte) 0xB1;
    /** The search tag this band advertises (the catalogue tells the models apart by it). */
    public volatile byte search = SEARCH;

    public volatile int power = 80;
    /** The wearer's heart rate now (bpm), what a heart-rate test reads. */
    public volatile int heartRate = 72;
    /** Binds are confirmed by the wearer at once (else they wait for {@link #confirmBind}). */
    public volatile boolean confirmBinds = true;
    /** The id the band is bound to ("" = none). */
    public volatile String boundId = "";
    /** The code the band shows while another account's binding is being taken off. */
    public volatile String shownCode = null;
    public volatile boolean ringing = false;
    /** The band's update mode (active while the band runs it instead of its firmware). */
    public final Bootloader bootloader = new Bootloader(this);
    /** The firmware image the band runs (null: the factory one). */
    public volatile byte[] firmware = null;
    private volatile boolean updateAsked = false;
    /** The seven device info texts (id 1 to 7: name, maker, number, software version, module, serial, software id). */
    public final Map<Integer, String> info = new HashMap<>();
    /** Setting key to the fields last sent (command 2). */
    public final Map<Integer, Map<String, Object>> settings = new HashMap<>();
    /** The alarms the phone set, as sent. */
    public final List<Map<String, Object>> alarms = Collections.synchronizedList(new ArrayList<>());
    /** The function order the phone set (ids, without the padding). */
    public final List<Integer> modOrder = Collections.synchronizedList(new ArrayList<>());
    /** Function ids this band has (answered to the function query). */
    public final List<Integer> mods = new ArrayList<>();
    /** Reminders received: remind key and the fields (texts decoded). */
    public final List<Map<String, Object>> reminders = Collections.synchronizedList(new ArrayList<>());
    /** The installed watch face: devId, resVersion, resId; null before the first install. */
    public volatile Map<String, Object> watchFace = null;
    /** The last file installed as a watch face. */
    public volatile byte[] watchFaceData = null;

    private String pendingBindId = null;
    // flash transfer
    private int flashId, flashResId, flashSize, flashCrc, flashReport;
    private Map<String, Object> flashTarget;
    private final ByteArrayOutputStream flashData = new ByteArrayOutputStream();
    private int flashReported;
    // records by day (yyyymmdd) and slot
    private final TreeMap<Integer, TreeMap<Integer, int[]>> steps = new TreeMap<>();
    private final TreeMap<Integer, TreeMap<Integer, Integer>> heart = new TreeMap<>();
    private final TreeMap<Integer, TreeMap<Integer, int[]>> free = new TreeMap<>();
    private final TreeMap<Integer, TreeMap<Integer, Integer>> temperature = new TreeMap<>();
    private final TreeMap<Integer, TreeMap<Integer, Integer>> movement = new TreeMap<>();

    public Band(String name, String address, String swId) {
        super(name, address);
        info.put(1, name);
        info.put(2, "Ixtetec");
        info.put(3, "B1-" + address.replace(":", "").substring(6));
        info.put(4, "1.0.0");
        info.put(5, "M1");
        info.put(6, "SN" + address.replace(":", ""));
        info.put(7, swId);
        for (int i = 1; i <= 10; i++) mods.add(i);
    }

    @Override
    protected Map<Integer, byte[]> advertisedTags() {
        Map<Integer, byte[]> t = new LinkedHashMap<>();
        t.put(TAG_SEARCH, new byte[]{search});
        t.put(TAG_MAC, macBytes());
        return t;
    }

    public String swId() {
        return info.get(7);
    }

    // ---------------------------------------------------------------- requests

    @Override
    protected void onRequest(int command, int key, Map<String, Object> p) {
        switch (command) {
            case BindProto.COMMAND:
                onBind(key, p);
                break;
            case SettingProto.COMMAND:
                onSetting(key, p);
                break;
            case RemindProto.COMMAND:
                Map<String, Object> r = new HashMap<>(p);
                r.put("key", key);
                for (String f : new String[]{"NumText", "NameText", "TitleText", "ContentText"}) {
                    if (p.get(f) instanceof byte[]) r.put(f, new String((byte[]) p.get(f), java.nio.charset.StandardCharsets.UTF_8));
                }
                reminders.add(r);
                break;
            case ControlProto.COMMAND:
                if (key == ControlProto.KEYS.PHONE_FIND_HANDRING_ON) ringing = true;
                if (key == ControlProto.KEYS.PHONE_FIND_HANDRING_OFF) ringing = false;
                break;
            case DeviceInfoProto.COMMAND:
                if (key == DeviceInfoProto.KEYS.GET_POWER) {
                    send(command, DeviceInfoProto.KEYS.GET_POWER_RET, fields("power", power));
                } else if (key == DeviceInfoProto.KEYS.GET_DEVICE_INFO) {
                    byte[] text = info.getOrDefault(num(p, "id"), "").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    send(command, DeviceInfoProto.KEYS.GET_DEVICE_INFO_RET, fields("id", num(p, "id"), "len", text.length, "content", text));
                }
                break;
            case SportProto.COMMAND:
                if (key == SportProto.KEYS.GET_DATA) sendRecords();
                if (key == SportProto.KEYS.HEART_RATE_ONCE && num(p, "Open") == 1) {
                    // the test: a reading (state 3), then its end (state 4)
                    send(command, SportProto.KEYS.HEART_RATE_ONCE_RET, fields("State", 3, "HeartRate", heartRate));
                    send(command, SportProto.KEYS.HEART_RATE_ONCE_RET, fields("State", 4, "HeartRate", heartRate));
                }
                break;
            case DeviceUpdateProto.COMMAND:
                onUpdate();
                break;
            case FlashProto.COMMAND:
                onFlash(key, p);
                break;
        }
    }

    private void onBind(int key, Map<String, Object> p) {
        String id = text(p.get(key == BindProto.KEYS.OUTBIND_CHECK ? "code" : "id"));
        if (key == BindProto.KEYS.BIND) {
            if (!boundId.isEmpty() && !boundId.equals(id)) {
                send(BindProto.COMMAND, BindProto.KEYS.BIND_RET, fields("ret", 3));
            } else if (power < 10) {
                send(BindProto.COMMAND, BindProto.KEYS.BIND_RET, fields("ret", 2));
            } else {
                pendingBindId = id;
                if (confirmBinds) confirmBind();
            }
        } else if (key == BindProto.KEYS.LOGIN) {
            send(BindProto.COMMAND, BindProto.KEYS.LOGIN_RET, fields("ret", !boundId.isEmpty() && boundId.equals(id) ? 0 : 1));
        } else if (key == BindProto.KEYS.UNBIND) {
            boundId = "";
        } else if (key == BindProto.KEYS.OUTBIND) {
            shownCode = String.format("%04d", new Random().nextInt(10000));
            send(BindProto.COMMAND, BindProto.KEYS.OUTBIND_RET, fields("ret", 0));
        } else if (key == BindProto.KEYS.OUTBIND_CHECK) {
            byte[] code = (byte[]) p.get("code");
            boolean ok = shownCode != null && code != null && code.length >= 4;
            for (int i = 0; ok && i < 4; i++) ok = code[i] == shownCode.charAt(i) - '0';
            if (ok) {
                boundId = "";
                shownCode = null;
            }
            send(BindProto.COMMAND, BindProto.KEYS.OUTBIND_CHECK_RET, fields("ret", ok ? 0 : 1));
        }
    }

    /** The wearer confirms the waiting bind on the band. */
    public void confirmBind() {
        if (pendingBindId == null) return;
        boundId = pendingBindId;
        pendingBindId = null;
        send(BindProto.COMMAND, BindProto.KEYS.BIND_RET, fields("ret", 0));
    }

    @SuppressWarnings("unchecked")
    private void onSetting(int key, Map<String, Object> p) {
        settings.put(key, p);
        if (key == SettingProto.KEYS.SET_ALARM) {
            synchronized (alarms) {
                alarms.clear();
                for (Object a : (List<Object>) p.get("alarms")) {
                    Map<String, Object> alarm = new HashMap<>((Map<String, Object>) a);
                    alarm.put("dayflags", ((byte[]) alarm.get("dayflags"))[0] & 0xFF);
                    alarm.put("open", true);
                    alarms.add(alarm);
                }
            }
        } else if (key == SettingProto.KEYS.GET_ALARM) {
            send(SettingProto.COMMAND, SettingProto.KEYS.ALARM_RET, fields("alarms", new ArrayList<>(alarms)));
        } else if (key == SettingProto.KEYS.SORT_MOD) {
            List<Object> sent = (List<Object>) p.get("mods");
            synchronized (modOrder) {
                modOrder.clear();
                for (int i = 0; i < num(p, "modCount") && i < sent.size(); i++) modOrder.add(((Number) sent.get(i)).intValue());
            }
        } else if (key == SettingProto.KEYS.GET_MOD) {
            Map<String, Object> flags = new HashMap<>();
            for (int i = 1; i <= SettingProto.MOD_COUNT; i++) flags.put(String.valueOf(i), mods.contains(i));
            send(SettingProto.COMMAND, SettingProto.KEYS.MOD_RET, flags);
        } else if (key == SettingProto.KEYS.RESET) {
            settings.clear();
            alarms.clear();
            modOrder.clear();
        }
    }

    /** The fields last set under that setting key (e.g. SettingProto.KEYS.WALK_REMIND), or null. */
    public Map<String, Object> setting(int key) {
        return settings.get(key);
    }

    // ---------------------------------------------------------------- what the wearer does

    /** The wearer rejects the ringing call on the band. */
    public void rejectCall() {
        send(RemindProto.COMMAND, RemindProto.KEYS.IDLE_CALL, null);
    }

    /** The wearer silences the ringing call on the band. */
    public void ignoreCall() {
        send(RemindProto.COMMAND, RemindProto.KEYS.IGNORE_CALL, null);
    }

    /** The band starts (true) or stops looking for the phone. */
    public void findPhone(boolean on) {
        send(ControlProto.COMMAND, on ? ControlProto.KEYS.HANDRING_FIND_PHONE_ON : ControlProto.KEYS.HANDRING_FIND_PHONE_OFF, null);
    }

    // ---------------------------------------------------------------- records

    private static int day(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar at(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /** Walking in the quarter hour that holds time: steps, calories (cal), metres, active minutes (added up). */
    public synchronized void addSteps(long time, int stepCount, int cal, int metres, int activeMinutes) {
        Calendar c = at(time);
        int slot = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 15;
        int[] v = steps.computeIfAbsent(day(c), d -> new TreeMap<>()).computeIfAbsent(slot, s -> new int[4]);
        v[0] += stepCount;
        v[1] += cal;
        v[2] += metres;
        v[3] = Math.min(15, v[3] + activeMinutes);
    }

    /** A heart rate measured at time (one a 6 minutes). */
    public synchronized void addHeartRate(long time, int bpm) {
        Calendar c = at(time);
        heart.computeIfAbsent(day(c), d -> new TreeMap<>()).put((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 6, bpm);
    }

    /** Free sport in the 2 minutes from time: steps, calories (cal), metres, heart rate, active seconds. */
    public synchronized void addSportFree(long time, int stepCount, int cal, int metres, int bpm, int activeSeconds) {
        Calendar c = at(time);
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        free.computeIfAbsent(day(c), d -> new TreeMap<>()).put(minute / 2, new int[]{stepCount, cal, metres, bpm, activeSeconds / 5});
    }

    /** A body temperature measured at time, in tenths of a degree (365: 36.5 °C). */
    public synchronized void addTemperature(long time, int tenths) {
        Calendar c = at(time);
        temperature.computeIfAbsent(day(c), d -> new TreeMap<>()).put(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), tenths);
    }

    /**
     * Movement readings of 15 s each from time on (0 still ... 15), as the band takes them while worn;
     * between the first and the last of a day, the ones not added read 0.
     */
    public synchronized void addMovement(long time, int... readings) {
        for (int i = 0; i < readings.length; i++) {
            Calendar c = at(time + i * 15000L);
            int slot = (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) / 15;
            movement.computeIfAbsent(day(c), d -> new TreeMap<>()).put(slot, readings[i]);
        }
    }

    /** Whether records wait for the phone. */
    public synchronized boolean hasRecords() {
        return !steps.isEmpty() || !heart.isEmpty() || !free.isEmpty() || !temperature.isEmpty() || !movement.isEmpty();
    }

    private static Map<String, Object> date(int day, boolean last) {
        return fields("Year", day / 10000 - 2000, "Month", day / 100 % 100, "Day", day % 100, "Reserve", last);
    }

    /** The phone asked for the records: begin, a packet a day and kind, end; then they are gone. */
    private synchronized void sendRecords() {
        send(SportProto.COMMAND, SportProto.KEYS.SYNC_BEGIN, null);
        sendStepRecords();
        for (Map.Entry<Integer, TreeMap<Integer, Integer>> d : movement.entrySet()) {
            int first = d.getValue().firstKey();
            List<Integer> readings = new ArrayList<>();
            for (int slot = first; slot <= d.getValue().lastKey(); slot++) readings.add(d.getValue().getOrDefault(slot, 0));
            sendParts(SportProto.COMMAND, SportProto.KEYS.ACTION_DATA, readings.size(),
                    (from, to) -> movement(d.getKey(), first + from, readings.subList(from, to)));
        }
        movement.clear();
        send(SportProto.COMMAND, SportProto.KEYS.SYNC_END, null);
    }

    /**
     * A movement packet from that 15-s slot of the day on: the readings 4 bits each, two a byte (low
     * half first), a reading above 0 followed by an unused half (counted in CountB).
     */
    private static Map<String, Object> movement(int day, int slot, List<Integer> readings) {
        List<Integer> halves = new ArrayList<>();
        for (int r : readings) {
            halves.add(r);
            if (r > 0) halves.add(0);
        }
        List<Integer> bytes = new ArrayList<>();
        for (int i = 0; i < halves.size(); i += 2) bytes.add(halves.get(i) | (i + 1 < halves.size() ? halves.get(i + 1) << 4 : 0));
        Map<String, Object> date = date(day, false);
        date.putAll(fields("Hour", slot / 240, "Min", slot / 4 % 60, "Sec", slot % 4 * 15));
        return fields("Date", date, "CountA", readings.size(), "CountB", halves.size() - readings.size(), "Datas", bytes);
    }

    /** The step, heart rate, free sport and temperature packets; the records are gone after. */
    protected synchronized void sendStepRecords() {
        for (Map.Entry<Integer, TreeMap<Integer, int[]>> d : steps.entrySet()) {
            List<Map<String, Object>> datas = new ArrayList<>();
            for (Map.Entry<Integer, int[]> s : d.getValue().entrySet()) {
                int[] v = s.getValue();
                datas.add(fields("Offset", s.getKey(), "Mode", 0, "ActiveTime", v[3], "Calory", v[1], "Step", v[0], "Distance", v[2] * 2));
            }
            sendParts(SportProto.COMMAND, SportProto.KEYS.SPORT_DATA, datas.size(), (from, to) ->
                    fields("Date", date(d.getKey(), false), "Count", to - from, "Reserve", 0, "Datas", datas.subList(from, to)));
        }
        for (Map.Entry<Integer, TreeMap<Integer, Integer>> d : heart.entrySet()) {
            List<Map<String, Object>> datas = new ArrayList<>();
            for (Map.Entry<Integer, Integer> s : d.getValue().entrySet()) datas.add(fields("Offset", s.getKey(), "HeartRate", s.getValue()));
            sendParts(SportProto.COMMAND, SportProto.KEYS.HEART_RATE_DATA, datas.size(), (from, to) ->
                    fields("Date", date(d.getKey(), false), "Count", to - from, "Reserve", 0, "Datas", datas.subList(from, to)));
        }
        for (Map.Entry<Integer, TreeMap<Integer, int[]>> d : free.entrySet()) {
            int start = d.getValue().firstKey();
            List<Map<String, Object>> datas = new ArrayList<>();
            for (Map.Entry<Integer, int[]> s : d.getValue().entrySet()) {
                int[] v = s.getValue();
                datas.add(fields("Offset", s.getKey() - start, "StepCount", v[0], "Calory", v[1], "Distance", v[2], "HeartRate", v[3], "ActionTime", v[4]));
            }
            sendParts(SportProto.COMMAND, SportProto.KEYS.SPORT_FREE, datas.size(), (from, to) ->
                    fields("Date", date(d.getKey(), to == datas.size()), "StartOffset", start * 2, "Datas", datas.subList(from, to)));
        }
        for (Map.Entry<Integer, TreeMap<Integer, Integer>> d : temperature.entrySet()) {
            // a packet a run of evenly spaced readings: its start minute, the minutes between, the readings less 30 °C
            List<Integer> minutes = new ArrayList<>(d.getValue().keySet());
            for (int i = 0; i < minutes.size(); ) {
                int start = minutes.get(i);
                int dur = i + 1 < minutes.size() && minutes.get(i + 1) - start < 256 ? minutes.get(i + 1) - start : 1;
                List<Integer> datas = new ArrayList<>();
                while (i < minutes.size() && datas.size() < 200 && minutes.get(i) == start + dur * datas.size()) {
                    datas.add(d.getValue().get(minutes.get(i++)) - 300);
                }
                send(SportProto.COMMAND, SportProto.KEYS.TEMPERATURE_DATA, fields("Date", date(d.getKey(), false),
                        "StartOffset", start, "TimeDur", dur, "Count", datas.size(), "Datas", datas));
            }
        }
        steps.clear();
        heart.clear();
        free.clear();
        temperature.clear();
    }

    // ---------------------------------------------------------------- update

    /** The phone asked for the update mode: the band answers, restarts and waits as its bootloader. */
    private void onUpdate() {
        if (power < 20) {
            send(DeviceUpdateProto.COMMAND, DeviceUpdateProto.KEYS.UPDATE_RET, fields("code", 1, "err", 0));
            return;
        }
        send(DeviceUpdateProto.COMMAND, DeviceUpdateProto.KEYS.UPDATE_RET, fields("code", 0, "err", 0));
        // restarts in its update mode once the phone lets go of the link
        updateAsked = true;
    }

    /** The band restarts in its update mode (as a band whose firmware failed does). */
    public void enterBootloader() {
        bootloader.active = true;
        disconnect();
    }

    @Override
    public boolean isAdvertising() {
        return !bootloader.active && super.isAdvertising();
    }

    // ---------------------------------------------------------------- watch faces

    private int devId() {
        return BlueToothBit.HexStringToInt(swId());
    }

    private void onFlash(int key, Map<String, Object> p) {
        if (key == FlashProto.KEYS.APP_INSTALL_RES) {
            flashTarget = fields("devId", num(p, "devId"), "resVersion", num(p, "resVersion"), "resId", num(p, "resId"));
            send(FlashProto.COMMAND, FlashProto.KEYS.DEV_GET_RES_INFO, flashTarget);
        } else if (key == FlashProto.KEYS.APP_RETURN_RES_INFO) {
            flashId = num(p, "id");
            flashResId = num(p, "resId");
            flashSize = num(p, "size");
            flashCrc = num(p, "crc");
            flashReport = Math.max(1, num(p, "reportSize"));
            synchronized (flashData) {
                flashData.reset();
                flashReported = 0;
            }
            send(FlashProto.COMMAND, FlashProto.KEYS.DEV_GET_RES, fields("id", flashId, "resId", flashResId));
        } else if (key == FlashProto.KEYS.APP_RETURN_RES_STATE) {
            byte[] data;
            synchronized (flashData) {
                data = flashData.toByteArray();
            }
            boolean ok = num(p, "state") == 1 && flashTarget != null && data.length == flashSize
                    && Crc.td_crc16(0, data, data.length) == flashCrc;
            if (ok) {
                watchFace = flashTarget;
                watchFaceData = data;
            }
            Map<String, Object> ret = new HashMap<>(flashTarget == null ? fields() : flashTarget);
            ret.put("state", ok ? 2 : 3);
            send(FlashProto.COMMAND, FlashProto.KEYS.DEV_RETURN_INSTALL_STATE, ret);
        } else if (key == FlashProto.KEYS.APP_INSTALLED_RES) {
            Map<String, Object> face = watchFace;
            send(FlashProto.COMMAND, FlashProto.KEYS.DEV_RETURN_INSTALLED, face == null
                    ? fields("installed", 0, "devId", devId(), "resVersion", 0, "resId", 0)
                    : fields("installed", 2, "devId", face.get("devId"), "resVersion", face.get("resVersion"), "resId", face.get("resId")));
        }
    }

    @Override
    protected void onFlashData(byte[] data) {
        int size;
        synchronized (flashData) {
            flashData.write(data, 0, data.length);
            size = flashData.size();
            if (size - flashReported < flashReport && size < flashSize) return;
            flashReported = size;
        }
        send(FlashProto.COMMAND, FlashProto.KEYS.DEV_RETURN_SIZE, fields("id", flashId, "size", size));
    }

    @Override
    protected void onLinkLost() {
        ringing = false;
        if (updateAsked) {
            updateAsked = false;
            bootloader.active = true;
        }
    }
}
