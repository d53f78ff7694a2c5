/*
 * Holds one user's hand ring settings and converts them to and from JSON. Set, called directly or
 * through the JSONObject constructor, overwrites only the keys it can read. ToMap and ToJsonString
 * build the reverse form, with booleans as 1/0 and nested settings handed to StyleData,
 * WalkRemindData, PhoneRemindData, HandRingSportSettingData and AlarmData. reset writes fixed
 * preset values into some flags and into the nested reminder objects. sendHandRingMods pushes
 * handrangMods to the band through BTSetting and reports that list to LogicMine only on a zero
 * result code. get and getSportData reach the instance LogicMine returns.
 */
package com.ixtetec.ixtetec.logic.data;

import android.content.Context;

import com.alnevex.me.util.ToastGlobal;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandRingSettingData extends BaseData {

    /**
     * 手环模式设置 - 主页
     */
    public static final int HANDRING_MOD_MAIN = 0;

    /**
     * 手环模式设置 - 步数
     */
    public static final int HANDRING_MOD_STEP = 1;

    /**
     * 手环模式设置 - 心率
     */
    public static final int HANDRING_MOD_HEART_RATE = 2;

    /**
     * 手环模式设置 - 热量
     */
    public static final int HANDRING_MOD_BURNING = 3;

    /**
     * 手环模式设置 - 距离
     */
    public static final int HANDRING_MOD_DISTANCE = 4;

    /**
     * 手环模式设置 - 计时器
     */
    public static final int HANDRING_MOD_STOPWATCH = 5;

    /**
     * 手环模式设置 - 路跑
     */
    public static final int HANDRING_MOD_SPORT_OUTDOOR = 6;

    /**
     * 手环模式设置 - 自由运动
     */
    public static final int HANDRING_MOD_SPORT_FREE = 7;

    /**
     * 手环模式设置 - 找手机
     */
    public static final int HANDRING_MOD_FIND_PHONE = 8;

    /**
     * 手环模式设置 - 血压
     */
    public static final int HANDRING_MOD_BLOODP = 9;

    /**
     * 手环模式设置 - 重置
     */
    public static final int HANDRING_MOD_RESET = 10;

    /**
     * 手环模式设置 - 温度
     */
    public static final int HANDRING_MOD_TEMPERATURE = 11;
    /**
     * 手环模式设置 - 天气
     */
    public static final int HANDRING_MOD_WEATHER = 12;

    /**
     * -1 marks an id not yet assigned; ToMap leaves the key out while it stays -1.
     */
    public long id;
    /**
     * Same -1 convention as id.
     */
    public long userId;
    public int preloss;
    public int handWear;
    /**
     * These flags are stored in JSON as 1 or 0; Set treats any number other than 1 as false.
     */
    public boolean screenOn;
    public boolean turnOn;
    public boolean heartOn;
    public boolean temperatureOn;
    public boolean sportRemind;
    public boolean sleepRemind;
    public StyleData style;
    public WalkRemindData walkRemind;
    public PhoneRemindData phoneRemind;
    public HandRingSportSettingData sportSettingData;
    /**
     * Built from the "alarm" array by Set; the copy constructor shares these AlarmData objects
     * rather than cloning them.
     */
    public ArrayList<AlarmData> alarm;
    public ArrayList<Integer> sports;
    /**
     * Order matters because sendHandRingMods sends this list as it stands; Set keeps the first
     * occurrence of each value and drops repeats.
     */
    public ArrayList<Integer> handrangMods;
    public long updated_at;

    /**
     * Nested objects and lists are created here and never left null, because Set, ToMap, reset and
     * the copy constructor dereference them without checks.
     */
    public HandRingSettingData() {
        id = -1;
        userId = -1;
        preloss = 0;
        handWear = 1;
        screenOn = false;
        turnOn = false;
        heartOn = false;
        temperatureOn = false;
        sportRemind = false;
        sleepRemind = false;
        style = new StyleData();
        walkRemind = new WalkRemindData();
        phoneRemind = new PhoneRemindData();
        sportSettingData = new HandRingSportSettingData();
        alarm = new ArrayList<>();
        sports = new ArrayList<>();
        handrangMods = new ArrayList<>();
        updated_at = 0;
    }

    public static boolean ISUPDATE = false;

    /**
     * Calling this() first matters: Set uses the current field values as fallbacks, so keys absent
     * from obj keep these defaults.
     */
    public HandRingSettingData(JSONObject obj) {
        this();
        Set(obj);
    }

    /**
     * Primitive fields are copied and the four nested settings objects are rebuilt through their
     * own copy constructors. The three lists are new ArrayLists holding the same elements, so a
     * change to one AlarmData is seen through both copies.
     */
    public HandRingSettingData(HandRingSettingData data) {
        this();
        id = data.id;
        userId = data.userId;
        preloss = data.preloss;
        handWear = data.handWear;
        screenOn = data.screenOn;
        turnOn = data.turnOn;
        heartOn = data.heartOn;
        temperatureOn = data.temperatureOn;
        sportRemind = data.sportRemind;
        sleepRemind = data.sleepRemind;
        updated_at = data.updated_at;
        walkRemind = new WalkRemindData(data.walkRemind);
        phoneRemind = new PhoneRemindData(data.phoneRemind);
        sportSettingData = new HandRingSportSettingData(data.sportSettingData);
        style = new StyleData(data.style);
        alarm.addAll(data.alarm);
        sports.addAll(data.sports);
        handrangMods.addAll(data.handrangMods);
    }

    /**
     * Updates in place: a key that is absent or cannot be read as its type keeps the current
     * value, and a null obj changes nothing. A JSONException stops parsing at that point, so
     * fields handled earlier keep their new values and later fields keep their old ones.
     */
    public void Set(JSONObject obj) {
        if (obj == null) {
            return;
        }
        try {
            id = obj.optLong("id", id);
            userId = obj.optLong("userId", userId);
            preloss = obj.optInt("preloss", preloss);
            handWear = obj.optInt("handWear", handWear);
            screenOn = obj.optInt("screenOn", screenOn ? 1 : 0) == 1;
            turnOn = obj.optInt("turnOn", turnOn ? 1 : 0) == 1;
            heartOn = obj.optInt("heartOn", heartOn ? 1 : 0) == 1;
            temperatureOn = obj.optInt("temperatureOn", temperatureOn ? 1 : 0) == 1;
            sportRemind = obj.optInt("sportRemind", sportRemind ? 1 : 0) == 1;
            sleepRemind = obj.optInt("sleepRemind", sleepRemind ? 1 : 0) == 1;
            // optString returns the text of a nested object as well as a plain string, so each
            // value may arrive either as an object or as a JSON string; a missing key yields an
            // empty object.
            phoneRemind.Set(new JSONObject(obj.optString("phoneRemind", "{}")));
            walkRemind.Set(new JSONObject(obj.optString("walkRemind", "{}")));
            sportSettingData.Set(new JSONObject(obj.optString("sportSettingData", "{}")));
            style.Set(new JSONObject(obj.optString("style", "{}")));

            {
                // The list is cleared before the array is parsed, so a malformed "handrangMods"
                // value leaves it empty rather than unchanged.
                handrangMods.clear();
                JSONArray handrangModObjs = new JSONArray(obj.optString("handrangMods", "[]"));
                int len = handrangModObjs.length();
                for (int i = 0; i < len; ++i) {
                    // indexOf boxes mod and compares by value, so for [1, 2, 1, 5] the loop keeps
                    // [1, 2, 5]; entries that are not numbers become 0 through optInt.
                    int mod = handrangModObjs.optInt(i);
                    if (handrangMods.indexOf(mod) == -1) {
                        handrangMods.add(mod);
                    }
                }
            }

            // Unlike handrangMods, duplicates are kept here.
            sports.clear();
            JSONArray sportObjs = new JSONArray(obj.optString("sports", "[]"));
            for (int i = 0; i < sportObjs.length(); ++i) {
                sports.add(sportObjs.optInt(i));
            }

            alarm.clear();
            JSONArray waddr = new JSONArray(obj.optString("alarm", "[]"));
            int len = waddr.length();
            for (int i = 0; i < len; ++i) {
                JSONObject alarmObject = waddr.optJSONObject(i);
                // Array items that are not objects are skipped rather than failing the whole
                // parse.
                if (alarmObject == null) {
                    continue;
                }
                alarm.add(new AlarmData(alarmObject));
            }
            // A missing updated_at falls back to a fixed timestamp string in the same pattern that
            // ToMap writes back.
            updated_at = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", obj.optString("updated_at", "2000-01-01 00:00:00"));
        } catch (JSONException e) {
            // Only logged; the object keeps whatever was set before the failure.
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s", getClass().getSimpleName(), obj.toString(), e.getLocalizedMessage()));
        }
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public Map<String, Object> ToMap() {
        // Mirrors Set, using the same keys, booleans as 1/0 and the same timestamp pattern, so
        // ToJsonString output can be read back by Set.
        Map<String, Object> map = new HashMap<>();
        if (id != -1) {
            map.put("id", id);
        }
        if (userId != -1) {
            map.put("userId", userId);
        }

        map.put("preloss", preloss);
        map.put("handWear", handWear);
        map.put("screenOn", screenOn ? 1 : 0);
        map.put("turnOn", turnOn ? 1 : 0);
        map.put("heartOn", heartOn ? 1 : 0);
        map.put("temperatureOn", temperatureOn ? 1 : 0);
        map.put("sportRemind", sportRemind ? 1 : 0);
        map.put("sleepRemind", sleepRemind ? 1 : 0);
        // Nested settings go in as maps; new JSONObject(map) in ToJsonString wraps them and the
        // Integer lists into JSON objects and arrays.
        map.put("walkRemind", walkRemind.ToMap());
        map.put("phoneRemind", phoneRemind.ToMap());
        map.put("sportSettingData", sportSettingData.ToMap());
        map.put("style", style.ToMap());
        // The live lists are put in, not copies, so changes made before the map is serialized show
        // up in it.
        map.put("sports", sports);
        map.put("handrangMods", handrangMods);
        map.put("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", updated_at));
        {
            // Each AlarmData is turned into a map so that the whole tree is made only of maps,
            // lists and plain values.
            ArrayList<Map<String, Object>> tmpAlarm = new ArrayList<>();
            Iterator<AlarmData> it = alarm.iterator();
            while (it.hasNext()) {
                AlarmData alarmData = it.next();
                tmpAlarm.add(alarmData.ToMap());
            }
            map.put("alarm", tmpAlarm);
        }
        return map;
    }

    /**
     * Restores preset values for only part of the settings: id, userId, handWear, temperatureOn,
     * sportRemind, sleepRemind, style, alarm, sports, handrangMods, updated_at and
     * sportSettingData are left as they are. It only edits this object; nothing is sent to the
     * band or to LogicMine.
     */
    public void reset() {
        {
            screenOn = true;
            turnOn = true;
            heartOn = false;
            preloss = 1;
        }

        {
            phoneRemind.phoneRemind = true;
            phoneRemind.phoneDelay = 3;
            phoneRemind.phoneName = true;
            phoneRemind.phoneStrange = false;
            phoneRemind.SMSRemind = false;
            phoneRemind.SMSName = true;
            phoneRemind.SMSStrange = false;
            phoneRemind.appRemindOpen = true;
            phoneRemind.appRemindScreenOff = true;
            // The app list is replaced with two fixed package names, not merged with them.
            phoneRemind.appRemind.clear();
            phoneRemind.appRemind.add("com.tencent.mobileqq");
            phoneRemind.appRemind.add("com.tencent.mm");
        }

        {
            walkRemind.open = true;
            walkRemind.begin = 9;
            walkRemind.end = 21;
            walkRemind.noonOpen = true;
            walkRemind.flag = 127;
        }
    }

    /**
     * Sends handrangMods to the band through BTSetting and handles the result code in the
     * callback. Code 0 is the only success: the current handrangMods is then passed alone in a
     * partial update map to LogicMine. Any other code shows a failure toast on context and reports
     * nothing. The list is read by reference inside the callback, so its contents at that moment
     * are what get reported.
     */
    public void sendHandRingMods(final Context context) {
        BTSetting.GetInstance().SendSetSortMod(handrangMods, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                if (code == 0) {
                    Map<String, Object> update = new HashMap<>();
                    update.put("handrangMods", handrangMods);
                    LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(update);
                } else {
                    ToastGlobal.get().showToast(context, "同步手环失败");
                }
            }
        });
    }

    /**
     * Returns the object LogicMine gives back; no copy is made here.
     */
    public static HandRingSettingData get() {
        return LogicMgr.Get(LogicMine.class).GetHandRingSettingData();
    }



    /**
     * Shortcut to the sport settings nested in the object that get returns.
     */
    public static HandRingSportSettingData getSportData() {
        return LogicMgr.Get(LogicMine.class).GetHandRingSettingData().sportSettingData;
    }
}
