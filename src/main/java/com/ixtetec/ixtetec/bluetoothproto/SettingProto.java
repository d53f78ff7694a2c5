/*
 * Maps each settings sub-command in KEYS to its ordered list of field names and wire types.
 * Request keys list what the app sends, and reply keys list what is read back. The shared layouts
 * come from getTimeProto, AlarmSet and AlarmRet, and the alarm entries nest them under a TYPE_MAP
 * field. getProtos hands out the single static map.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Command 2 (0x02): band and run-spirit settings, the fields in the order they go over the air.
 * Each request key lists exactly the fields BTSetting / BTRSSetting put in their params, since every
 * listed field is written. Replies from the device: ALARM_RET (the stored alarms), TIME_REQUEST and
 * MOD_RET (one flag per band function id).
 */
public class SettingProto {
    //0x02
    static public final int COMMAND = 2;

    /**
     * 时间字段: 年 (2000年起), 月, 日, 时, 分, 秒; 32 位
     */
    static ArrayList<BaseProto.ParamType> getTimeProto() {
        // Returns a new list on each call, so no two keys share one list. Year's 6 bits hold
        // offsets 0 to 63 and Month's 4 bits hold up to 15; 6 + 4 + 5 + 5 + 6 + 6 = 32 bits.
        return new ArrayList<BaseProto.ParamType>() {
            {
                add(new BaseProto.ParamType("Year", BaseProto.TYPE_INT6));
                add(new BaseProto.ParamType("Month", BaseProto.TYPE_INT4));
                add(new BaseProto.ParamType("Day", BaseProto.TYPE_INT5));
                add(new BaseProto.ParamType("Hour", BaseProto.TYPE_INT5));
                add(new BaseProto.ParamType("Minute", BaseProto.TYPE_INT6));
                add(new BaseProto.ParamType("Second", BaseProto.TYPE_INT6));
            }
        };
    }

    /**
     * 手机设置的闹钟 (AlarmData.ToBtData), 64 位一个; 只发开着的闹钟
     */
    static ArrayList<BaseProto.ParamType> AlarmSet = new ArrayList<BaseProto.ParamType>() {
        {
            // 8 + 8 + 1 + 7 + 5 × 8 = 64 bits. Unlike AlarmRet there is no open bit, and reserve
            // is one bit wider to keep that flag byte at 8 bits.
            add(new BaseProto.ParamType("id", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("dayflags", BaseProto.TYPE_BIT8));//周一至周日, 从第二位起
            add(new BaseProto.ParamType("fond", BaseProto.TYPE_BOOLEAN));//贪睡
            add(new BaseProto.ParamType("reserve", BaseProto.TYPE_INT7));
            add(new BaseProto.ParamType("Year", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Month", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Day", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Hour", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Minute", BaseProto.TYPE_INT8));
        }
    };

    /**
     * 设备返回的闹钟 (AlarmData(Map)), 64 位一个
     */
    static ArrayList<BaseProto.ParamType> AlarmRet = new ArrayList<BaseProto.ParamType>() {
        {
            // The same 64 bits. The open and fond bits plus a 6-bit reserve fill the byte that
            // AlarmSet fills with fond and 7 reserve bits, so the later fields line up in both
            // layouts.
            add(new BaseProto.ParamType("id", BaseProto.TYPE_INT8));
            // Here dayflags is read as a plain 8-bit int, whereas AlarmSet writes it as TYPE_BIT8.
            add(new BaseProto.ParamType("dayflags", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("open", BaseProto.TYPE_BOOLEAN));
            add(new BaseProto.ParamType("fond", BaseProto.TYPE_BOOLEAN));
            add(new BaseProto.ParamType("reserve", BaseProto.TYPE_INT6));
            add(new BaseProto.ParamType("Year", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Month", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Day", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Hour", BaseProto.TYPE_INT8));
            add(new BaseProto.ParamType("Minute", BaseProto.TYPE_INT8));
        }
    };

    /**
     * 手环功能个数, 功能 id 为 1 到 MOD_COUNT
     */
    static public final int MOD_COUNT = 16;

    /**
     * Static fields initialize top to bottom, and this map reads AlarmSet and AlarmRet, which are
     * declared above it. Placed above them, it would store null layouts. MOD_COUNT is a
     * compile-time constant, so its position doesn't matter.
     */
    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            put(KEYS.SET_TIME, getTimeProto());//设置时间
            put(KEYS.SET_ALARM, new ArrayList<BaseProto.ParamType>(){
                {
                    // Requests and replies use different nested layouts: AlarmSet here, and
                    // AlarmRet under ALARM_RET.
                    add(new BaseProto.ParamType("alarms", BaseProto.TYPE_MAP, AlarmSet, true));
                }
            });//设置闹钟
            // Empty lists mark messages that are just the key, with no fields.
            put(KEYS.GET_ALARM, new ArrayList<BaseProto.ParamType>(){});//获取闹钟
            put(KEYS.ALARM_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("alarms", BaseProto.TYPE_MAP, AlarmRet, true));
                }
            });//闹钟返回
            put(KEYS.STEP_TARGET, new ArrayList<BaseProto.ParamType>(){
                {
                    // A full 32-bit field, the widest one in this file.
                    add(new BaseProto.ParamType("target", BaseProto.TYPE_INT32));
                }
            });//步数目标
            put(KEYS.TIME_REQUEST, new ArrayList<BaseProto.ParamType>(){});//设备请求时间
            put(KEYS.SCREEN_ON, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("open", BaseProto.TYPE_INT8));
                }
            });//抬手亮屏
            put(KEYS.HEART_ON, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("open", BaseProto.TYPE_INT8));
                    // interval has 8 bits, so it holds 0 to 255.
                    add(new BaseProto.ParamType("interval", BaseProto.TYPE_INT8));
                }
            });//心率自动检测
            put(KEYS.TURN_ON, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("open", BaseProto.TYPE_INT8));
                }
            });//翻腕
            put(KEYS.USER_PROFILE, new ArrayList<BaseProto.ParamType>(){
                {
                    // 1 + 7 + 9 + 8 + 7 = 32 bits, and age's 7 bits hold 0 to 127. Height is in
                    // half centimetres, so 170 cm is sent as 340, and 9 bits reach 511 (255.5 cm).
                    // Weight is in half kilograms, so 60 kg is sent as 120, and 8 bits cap it at
                    // 255 (127.5 kg).
                    add(new BaseProto.ParamType("sex", BaseProto.TYPE_BOOLEAN));
                    add(new BaseProto.ParamType("age", BaseProto.TYPE_INT7));
                    add(new BaseProto.ParamType("height", BaseProto.TYPE_INT9));//半厘米
                    add(new BaseProto.ParamType("weight", BaseProto.TYPE_INT8));//半公斤
                    add(new BaseProto.ParamType("reserved", BaseProto.TYPE_INT7));
                }
            });//用户信息
            put(KEYS.PRE_LOSS, new ArrayList<BaseProto.ParamType>(){
                {
                    // 4 + 4 bits make one byte, so level holds 0 to 15.
                    add(new BaseProto.ParamType("reserved", BaseProto.TYPE_INT4));
                    add(new BaseProto.ParamType("level", BaseProto.TYPE_INT4));
                }
            });//防丢
            put(KEYS.WALK_REMIND, new ArrayList<BaseProto.ParamType>(){
                {
                    // 1 + 7 + 8 + 8 + 8 + 15 + 1 = 48 bits, six bytes. dayflags has 7 bits here
                    // against 8 in the alarms, and stepnum's 15 bits reach 32767.
                    add(new BaseProto.ParamType("open", BaseProto.TYPE_BOOLEAN));
                    add(new BaseProto.ParamType("dayflags", BaseProto.TYPE_INT7));
                    add(new BaseProto.ParamType("interval", BaseProto.TYPE_INT8));//分钟
                    add(new BaseProto.ParamType("BeginHour", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("EndHour", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("stepnum", BaseProto.TYPE_INT15));
                    add(new BaseProto.ParamType("noonOpen", BaseProto.TYPE_BOOLEAN));
                }
            });//久坐提醒
            put(KEYS.HAND_WEAR, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("hand", BaseProto.TYPE_INT8));
                }
            });//佩戴手
            put(KEYS.PHONE_OS, new ArrayList<BaseProto.ParamType>(){
                {
                    // os takes 4 bits (0 to 15), padded out to a byte.
                    add(new BaseProto.ParamType("os", BaseProto.TYPE_INT4));
                    add(new BaseProto.ParamType("reserved", BaseProto.TYPE_INT4));
                }
            });//手机系统
            put(KEYS.SPORT_TARGET, new ArrayList<BaseProto.ParamType>(){
                {
                    // 4 + 4 + 32 = 40 bits; the two type fields share the first byte.
                    add(new BaseProto.ParamType("sportType", BaseProto.TYPE_INT4));
                    add(new BaseProto.ParamType("sportTargetType", BaseProto.TYPE_INT4));
                    add(new BaseProto.ParamType("targetNum", BaseProto.TYPE_INT32));
                }
            });//运动目标
            put(KEYS.SPORT_REMIND, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("sportType", BaseProto.TYPE_INT4));
                    add(new BaseProto.ParamType("sportRemindType", BaseProto.TYPE_INT4));
                    // 4 + 4 + 16 = 24 bits, so remindNum reaches 65535.
                    add(new BaseProto.ParamType("remindNum", BaseProto.TYPE_INT16));
                }
            });//运动提醒
            put(KEYS.SORT_MOD, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("modCount", BaseProto.TYPE_INT8));
                    // Each mod id is 8 bits, which is enough for ids 1 to MOD_COUNT. modCount is
                    // written ahead of the list.
                    add(new BaseProto.ParamType("mods", BaseProto.TYPE_INT8, true));
                }
            });//功能排序
            put(KEYS.RESET, new ArrayList<BaseProto.ParamType>(){});//恢复出厂
            put(KEYS.TEMPERATURE_ON, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("open", BaseProto.TYPE_INT8));
                    // The same open-plus-interval pair as HEART_ON, 16 bits in all.
                    add(new BaseProto.ParamType("interval", BaseProto.TYPE_INT8));
                }
            });//体温自动检测
            put(KEYS.GET_MOD, new ArrayList<BaseProto.ParamType>(){});//获取功能
            put(KEYS.MOD_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    // Field names are the ids "1" to "16" as strings, one boolean each, 16 bits in
                    // all. Raising MOD_COUNT lengthens the expected reply and adds keys such as
                    // "17".
                    for (int i = 1; i <= MOD_COUNT; i++)
                        add(new BaseProto.ParamType(String.valueOf(i), BaseProto.TYPE_BOOLEAN));
                }
            });//功能返回: 每个功能 id 一位
        }
    };

    /**
     * Returns the shared static map, not a copy, so any change made through it affects every user
     * of these layouts.
     */
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    /**
     * Sub-command numbers on the wire: 16 is 0x10, and 32 to 44 are 0x20 to 0x2C. Numbers without
     * an entry, such as 10 or 36, make getProtos().get return null.
     */
    static public class KEYS {
        static public final int SET_TIME = 1;
        static public final int SET_ALARM = 2;
        static public final int GET_ALARM = 3;
        static public final int ALARM_RET = 4;
        static public final int STEP_TARGET = 5;
        static public final int TIME_REQUEST = 6;
        static public final int SCREEN_ON = 7;
        static public final int HEART_ON = 8;
        static public final int TURN_ON = 9;
        static public final int USER_PROFILE = 16;
        static public final int PRE_LOSS = 32;
        static public final int WALK_REMIND = 33;
        static public final int HAND_WEAR = 34;
        static public final int PHONE_OS = 35;
        static public final int SPORT_TARGET = 38;
        static public final int SPORT_REMIND = 39;
        static public final int SORT_MOD = 40;
        static public final int RESET = 41;
        static public final int TEMPERATURE_ON = 42;
        static public final int GET_MOD = 43;
        static public final int MOD_RET = 44;
    }
}
