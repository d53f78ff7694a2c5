// Stand-in for the app's run spirit (a shoe-worn BLE step sensor), which can't be had here: its binding, gait data and records.
package device;

import com.ixtetec.ixtetec.bluetoothproto.BindProto;
import com.ixtetec.ixtetec.bluetoothproto.SportProto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The run spirit (device type 2) as the app's protocol sees it (the real one can't be had here). It
 * shares the band's settings, device info and update answers; it differs in:
 * <ul>
 * <li>binding: the phone binds on every connection (its login); an id other than the bound one is
 * answered 3 once, and the same id sent again takes the run spirit over (the app asks the user in
 * between); no wearer confirmation;</li>
 * <li>records: 15-minute step records and 2-minute gait records ({@link #addGait}) go to the phone
 * when it asks; while the phone has the live gait on, {@link #liveGait} sends one record;</li>
 * <li>the wearer starts and stops a run on the device ({@link #sportControl}).</li>
 * </ul>
 */
public class RunSpirit extends Band {
    /** The search tag value of the run spirit. */
    public static final byte SEARCH_RS = (byte) 0xB2;

    public volatile boolean liveGaitOn = false;
    private String refusedId = null;
    private final TreeMap<Integer, TreeMap<Integer, int[]>> gait = new TreeMap<>();

    public RunSpirit(String name, String address, String swId) {
        super(name, address, swId);
        confirmBinds = true;
    }

    @Override
    protected Map<Integer, byte[]> advertisedTags() {
        Map<Integer, byte[]> t = new LinkedHashMap<>();
        t.put(TAG_SEARCH, new byte[]{SEARCH_RS});
        t.put(TAG_MAC, macBytes());
        return t;
    }

    @Override
    protected void onRequest(int command, int key, Map<String, Object> p) {
        if (command == BindProto.COMMAND && key == BindProto.KEYS.BIND) {
            String id = text(p.get("id"));
            int ret = 0;
            if (power < 10) {
                ret = 2;
            } else if (!boundId.isEmpty() && !boundId.equals(id) && !id.equals(refusedId)) {
                refusedId = id;
                ret = 3;
            } else {
                boundId = id;
                refusedId = null;
            }
            send(BindProto.COMMAND, BindProto.KEYS.BIND_RET, fields("ret", ret));
            return;
        }
        if (command == SportProto.COMMAND && key == SportProto.KEYS.OPEN_GAIT) {
            liveGaitOn = num(p, "Open") == 1;
            return;
        }
        if (command == SportProto.COMMAND && key == SportProto.KEYS.GET_DATA) {
            sendRecords();
            return;
        }
        super.onRequest(command, key, p);
    }

    /** Gait of the 2 minutes from time: type, steps, calories, active seconds, cadence, stride (cm), force, step time (ms), step angle and band angle (degrees). */
    public synchronized void addGait(long time, int type, int stepCount, int cal, int activeSeconds, int cadence,
                                     int strideCm, int force, int stepTimeMs, int stepAngle, int bandAngle) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int day = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        int slot = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 2;
        gait.computeIfAbsent(day, d -> new TreeMap<>()).put(slot, new int[]{type, stepCount, cal, activeSeconds, cadence,
                strideCm, force, stepTimeMs, stepAngle, bandAngle});
    }

    private static Map<String, Object> gaitFields(int[] v) {
        // device units: calories *1000/16, 5 s, 2 cm, 2 force units, 10 ms, (angle/2)+15, 3 degrees
        return fields("Type", v[0], "Step", v[1], "Calory", v[2] * 1000 / 16, "ActiveTime", v[3] / 5, "Cadence", v[4],
                "Stride", v[5] / 2, "Force", v[6] / 2, "StepTime", v[7] / 10, "StepAngle", v[8] / 2 + 15, "HandringAngle", v[9] / 3);
    }

    /** While the phone has the live gait on: sends one live record. */
    public void liveGait(int type, int stepCount, int cal, int activeSeconds, int cadence, int strideCm, int force,
                         int stepTimeMs, int stepAngle, int bandAngle) {
        if (!liveGaitOn) return;
        send(SportProto.COMMAND, SportProto.KEYS.GAIT_RUN, fields("Data", gaitFields(new int[]{type, stepCount, cal,
                activeSeconds, cadence, strideCm, force, stepTimeMs, stepAngle, bandAngle})));
    }

    /** The wearer starts (true) or stops a run on the device. */
    public void sportControl(boolean start) {
        send(SportProto.COMMAND, SportProto.KEYS.SPORT_CTRL, fields("Open", start ? 1 : 0));
    }

    private synchronized void sendRecords() {
        // the step records go the band's way; gait records go before the end of the sync
        send(SportProto.COMMAND, SportProto.KEYS.SYNC_BEGIN, null);
        sendStepRecords();
        for (Map.Entry<Integer, TreeMap<Integer, int[]>> d : gait.entrySet()) {
            int start = d.getValue().firstKey();
            List<Map<String, Object>> datas = new ArrayList<>();
            for (Map.Entry<Integer, int[]> s : d.getValue().entrySet()) {
                Map<String, Object> f = gaitFields(s.getValue());
                f.put("Offset", s.getKey() - start);
                datas.add(f);
            }
            int day = d.getKey();
            send(SportProto.COMMAND, SportProto.KEYS.GAIT_DATA, fields("Date", fields("Year", day / 10000 - 2000,
                    "Month", day / 100 % 100, "Day", day % 100, "Reserve", true), "Time", start * 2, "Datas", datas));
        }
        gait.clear();
        send(SportProto.COMMAND, SportProto.KEYS.SYNC_END, null);
    }

    @Override
    protected void onLinkLost() {
        super.onLinkLost();
        liveGaitOn = false;
    }
}
