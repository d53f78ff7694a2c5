/*
 * Holds, as ordered field lists, the payload layout of each key under command 5. The static Protos
 * table maps each KEYS constant to its list; getDateProto and addGait build the date and gait
 * sub-layouts that several keys reuse, and getProtos hands out the table. The order of a list is
 * the order of the fields in the packet, and each entry's TYPE_* constant sets its width. Keys
 * mapped to an empty list carry no payload.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Command 5 (0x05): sport records of the band and the run-spirit. The phone asks (GET_DATA) and the
 * device answers with SYNC_BEGIN, the record packets and SYNC_END. A packet is a header and then an
 * array that runs to the end of the payload, so every array element is a whole number of bytes.
 * Key 20 is laid out as the band's temperature record (the only direction the app uses).
 */
public class SportProto {
    //0x05
    static public final int COMMAND = 5;

    /**
     * 日期: 年 (2000年起), 月, 日, Reserve (最后一包标识); 16 位
     */
    static ArrayList<BaseProto.ParamType> getDateProto() {
        // Builds a new list on every call, so each key that embeds a date gets its own list rather
        // than a shared one.
        return new ArrayList<BaseProto.ParamType>() {
            {
                // The four fields pack into 6+4+5+1 = 16 bits, two bytes; six bits reach 63, so
                // counted from 2000 the year field covers up to 2063.
                add(new BaseProto.ParamType("Year", BaseProto.TYPE_INT6));
                add(new BaseProto.ParamType("Month", BaseProto.TYPE_INT4));
                add(new BaseProto.ParamType("Day", BaseProto.TYPE_INT5));
                add(new BaseProto.ParamType("Reserve", BaseProto.TYPE_BOOLEAN));
            }
        };
    }

    /**
     * 步态数据 (跑步精灵); 96 位
     */
    static void addGait(ArrayList<BaseProto.ParamType> list) {
        // Appends to the caller's list instead of returning one, so the same gait fields can
        // follow GAIT_DATA's Offset byte or stand alone in GAIT_RUN; they total 8+16+16+7×8 = 96
        // bits, twelve bytes.
        list.add(new BaseProto.ParamType("Type", BaseProto.TYPE_INT8));
        list.add(new BaseProto.ParamType("Step", BaseProto.TYPE_INT16));
        list.add(new BaseProto.ParamType("Calory", BaseProto.TYPE_INT16));
        // ActiveTime counts 5-second units: a value of 12 means 60 seconds.
        list.add(new BaseProto.ParamType("ActiveTime", BaseProto.TYPE_INT8));//5秒
        list.add(new BaseProto.ParamType("Cadence", BaseProto.TYPE_INT8));
        // Stride counts 2-centimetre units: 50 means 100 cm.
        list.add(new BaseProto.ParamType("Stride", BaseProto.TYPE_INT8));//2厘米
        list.add(new BaseProto.ParamType("Force", BaseProto.TYPE_INT8));
        // StepTime counts 10-millisecond units: 25 means 250 ms.
        list.add(new BaseProto.ParamType("StepTime", BaseProto.TYPE_INT8));//10毫秒
        // The angle is stored halved plus 15: an angle of 10 degrees is sent as 20.
        list.add(new BaseProto.ParamType("StepAngle", BaseProto.TYPE_INT8));//(度/2)+15
        // The hand-ring angle counts 3-degree units: 30 means 90 degrees.
        list.add(new BaseProto.ParamType("HandringAngle", BaseProto.TYPE_INT8));//3度
    }

    /**
     * Filled once, when the class loads, by a double-brace initializer; each nested new
     * ArrayList(){...} is an anonymous subclass whose instance block adds its fields.
     */
    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            // The sync request carries only the key, with no fields.
            put(KEYS.GET_DATA, new ArrayList<BaseProto.ParamType>(){});//请求同步
            put(KEYS.SPORT_DATA, new ArrayList<BaseProto.ParamType>(){
                {
                    // Header: two date bytes, then a Count byte and a Reserve byte, then the Datas
                    // array.
                    add(new BaseProto.ParamType("Date", BaseProto.TYPE_MAP, getDateProto()));
                    add(new BaseProto.ParamType("Count", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("Reserve", BaseProto.TYPE_INT8));
                    // The trailing true marks Datas as the element that repeats to the end of the
                    // payload; each element is 16+4+4+16+16+16 = 72 bits, nine bytes.
                    add(new BaseProto.ParamType("Datas", BaseProto.TYPE_MAP, new ArrayList<BaseProto.ParamType>(){
                        {
                            // Offset counts 15-minute slots: 4 means 60 minutes.
                            add(new BaseProto.ParamType("Offset", BaseProto.TYPE_INT16));//15分钟一格
                            // Mode and ActiveTime share one byte; four bits hold 0 to 15, enough
                            // for the minutes of one 15-minute slot.
                            add(new BaseProto.ParamType("Mode", BaseProto.TYPE_INT4));
                            add(new BaseProto.ParamType("ActiveTime", BaseProto.TYPE_INT4));//分钟
                            add(new BaseProto.ParamType("Calory", BaseProto.TYPE_INT16));
                            add(new BaseProto.ParamType("Step", BaseProto.TYPE_INT16));
                            // Distance counts half metres: 2000 means 1000 m.
                            add(new BaseProto.ParamType("Distance", BaseProto.TYPE_INT16));//半米
                        }
                    }, true));
                }
            });//15分钟运动数据
            put(KEYS.SLEEP_DATA, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Date", BaseProto.TYPE_MAP, getDateProto()));
                    add(new BaseProto.ParamType("Count", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("Reserve", BaseProto.TYPE_INT8));
                    // Each sleep element is 16+8 = 24 bits, three bytes.
                    add(new BaseProto.ParamType("Datas", BaseProto.TYPE_MAP, new ArrayList<BaseProto.ParamType>(){
                        {
                            add(new BaseProto.ParamType("Offset", BaseProto.TYPE_INT16));
                            add(new BaseProto.ParamType("State", BaseProto.TYPE_INT8));
                        }
                    }, true));
                }
            });//睡眠数据
            // The sleep window is two clock times in whole bytes, with no date and no array.
            put(KEYS.SLEEP_SETTING, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("BeginHour", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("BeginMinute", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("EndHour", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("EndMinute", BaseProto.TYPE_INT8));
                }
            });//睡眠设置
            put(KEYS.HEART_RATE_DATA, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Date", BaseProto.TYPE_MAP, getDateProto()));
                    add(new BaseProto.ParamType("Count", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("Reserve", BaseProto.TYPE_INT8));
                    // Each heart-rate element is 16+8 = 24 bits, three bytes.
                    add(new BaseProto.ParamType("Datas", BaseProto.TYPE_MAP, new ArrayList<BaseProto.ParamType>(){
                        {
                            // Offset counts 6-minute slots: 10 means 60 minutes.
                            add(new BaseProto.ParamType("Offset", BaseProto.TYPE_INT16));//6分钟一格
                            add(new BaseProto.ParamType("HeartRate", BaseProto.TYPE_INT8));
                        }
                    }, true));
                }
            });//心率数据
            // SYNC_BEGIN and SYNC_END have no fields; only their keys matter.
            put(KEYS.SYNC_BEGIN, new ArrayList<BaseProto.ParamType>(){});//开始同步
            put(KEYS.SYNC_END, new ArrayList<BaseProto.ParamType>(){});//结束同步
            put(KEYS.OPEN_SYNC, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Open", BaseProto.TYPE_INT8));
                }
            });//实时同步开关
            // A fixed 4+4+4+2 = 14-byte payload with no array.
            put(KEYS.TODAY_DATA, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Step", BaseProto.TYPE_INT32));
                    add(new BaseProto.ParamType("Calory", BaseProto.TYPE_INT32));
                    add(new BaseProto.ParamType("Distance", BaseProto.TYPE_INT32));
                    add(new BaseProto.ParamType("ActiveTime", BaseProto.TYPE_INT16));
                }
            });//当天运动数据
            // Opening and closing the nine-axis sensor carry no payload.
            put(KEYS.OPEN_9SIX, new ArrayList<BaseProto.ParamType>(){});//打开九轴
            put(KEYS.CLOSE_9SIX, new ArrayList<BaseProto.ParamType>(){});//关闭九轴
            put(KEYS.HEART_RATE_ONCE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Open", BaseProto.TYPE_INT8));
                }
            });//单次测心率开关
            put(KEYS.HEART_RATE_ONCE_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("State", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("HeartRate", BaseProto.TYPE_INT8));
                }
            });//单次心率返回
            // This date adds the time of day, 6+4+5+5+6+6 = 32 bits, four bytes, so it is listed
            // here instead of reusing getDateProto.
            put(KEYS.ACTION_DATA, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Date", BaseProto.TYPE_MAP, new ArrayList<BaseProto.ParamType>(){
                        {
                            add(new BaseProto.ParamType("Year", BaseProto.TYPE_INT6));
                            add(new BaseProto.ParamType("Month", BaseProto.TYPE_INT4));
                            add(new BaseProto.ParamType("Day", BaseProto.TYPE_INT5));
                            add(new BaseProto.ParamType("Hour", BaseProto.TYPE_INT5));
                            add(new BaseProto.ParamType("Min", BaseProto.TYPE_INT6));
                            add(new BaseProto.ParamType("Sec", BaseProto.TYPE_INT6));
                        }
                    }));
                    add(new BaseProto.ParamType("CountA", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("CountB", BaseProto.TYPE_INT16));
                    // Datas here is a plain byte array, not a map of named fields; splitting each
                    // byte into its two halves is left to the reader.
                    add(new BaseProto.ParamType("Datas", BaseProto.TYPE_INT8, true));//每字节两个4位值
                }
            });//动作数据
            put(KEYS.SPORT_FREE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Date", BaseProto.TYPE_MAP, getDateProto()));
                    // StartOffset is in minutes, unlike the slot counts of the elements below.
                    add(new BaseProto.ParamType("StartOffset", BaseProto.TYPE_INT16));//分钟
                    // Each element is 8+16+24+16+8+8 = 80 bits, ten bytes.
                    add(new BaseProto.ParamType("Datas", BaseProto.TYPE_MAP, new ArrayList<BaseProto.ParamType>(){
                        {
                            // Offset counts 2-minute slots: 30 means 60 minutes; one byte reaches
                            // 255 slots, 510 minutes.
                            add(new BaseProto.ParamType("Offset", BaseProto.TYPE_INT8));//2分钟一格
                            add(new BaseProto.ParamType("StepCount", BaseProto.TYPE_INT16));
                            add(new BaseProto.ParamType("Calory", BaseProto.TYPE_INT24));
                            add(new BaseProto.ParamType("Distance", BaseProto.TYPE_INT16));
                            add(new BaseProto.ParamType("HeartRate", BaseProto.TYPE_INT8));
                            // ActionTime counts 5-second units: 12 means 60 seconds.
                            add(new BaseProto.ParamType("ActionTime", BaseProto.TYPE_INT8));//5秒
                        }
                    }, true));
                }
            });//自由活动数据
            put(KEYS.OPEN_GAIT, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Open", BaseProto.TYPE_INT8));
                }
            });//实时步态开关
            // One gait record wrapped in a map named Data, with no date and no array: twelve bytes
            // in all.
            put(KEYS.GAIT_RUN, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Data", BaseProto.TYPE_MAP, new ArrayList<BaseProto.ParamType>(){
                        {
                            addGait(this);
                        }
                    }));
                }
            });//实时步态
            put(KEYS.GAIT_DATA, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Date", BaseProto.TYPE_MAP, getDateProto()));
                    add(new BaseProto.ParamType("Time", BaseProto.TYPE_INT16));//分钟
                    // Each element is the Offset byte plus the 96 gait bits: 13 bytes.
                    add(new BaseProto.ParamType("Datas", BaseProto.TYPE_MAP, new ArrayList<BaseProto.ParamType>(){
                        {
                            add(new BaseProto.ParamType("Offset", BaseProto.TYPE_INT8));//2分钟一格
                            addGait(this);
                        }
                    }, true));
                }
            });//步态记录
            // The header is 2+2+1+1 = 6 bytes of date, StartOffset, TimeDur and Count before the
            // readings.
            put(KEYS.TEMPERATURE_DATA, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Date", BaseProto.TYPE_MAP, getDateProto()));
                    add(new BaseProto.ParamType("StartOffset", BaseProto.TYPE_INT16));//分钟
                    add(new BaseProto.ParamType("TimeDur", BaseProto.TYPE_INT8));//分钟
                    add(new BaseProto.ParamType("Count", BaseProto.TYPE_INT8));
                    // One byte per reading, in 0.1-degree units above 30 degrees: 65 means 36.5
                    // degrees, and a byte caps the range at 30 + 25.5 = 55.5 degrees.
                    add(new BaseProto.ParamType("Datas", BaseProto.TYPE_INT8, true));//0.1度, 减去30度
                }
            });//体温数据
            put(KEYS.SPORT_CTRL, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Open", BaseProto.TYPE_INT8));
                }
            });//设备开始/结束运动
            // Nine 16-bit fields give the 18 bytes noted below.
            put(KEYS.DATA_9SIX, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("AX", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("AY", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("AZ", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("GX", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("GY", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("GZ", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("MX", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("MY", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("MZ", BaseProto.TYPE_INT16));
                }
            });//九轴数据 (18 字节, 无包头)
        }
    };

    /**
     * Returns the table itself, not a copy, so a change made by a caller affects every later
     * lookup.
     */
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    /**
     * Key numbers within command 5; 4 is not used, and DATA_9SIX stands apart at 0xFF.
     */
    static public class KEYS {
        static public final int GET_DATA = 1;
        static public final int SPORT_DATA = 2;
        static public final int SLEEP_DATA = 3;
        static public final int SLEEP_SETTING = 5;
        static public final int HEART_RATE_DATA = 6;
        static public final int SYNC_BEGIN = 7;
        static public final int SYNC_END = 8;
        static public final int OPEN_SYNC = 9;
        static public final int TODAY_DATA = 10;
        static public final int OPEN_9SIX = 11;
        static public final int CLOSE_9SIX = 12;
        static public final int HEART_RATE_ONCE = 13;
        static public final int HEART_RATE_ONCE_RET = 14;
        static public final int ACTION_DATA = 15;
        static public final int SPORT_FREE = 16;
        static public final int OPEN_GAIT = 17;
        static public final int GAIT_RUN = 18;
        static public final int GAIT_DATA = 19;
        static public final int TEMPERATURE_DATA = 20;
        static public final int SPORT_CTRL = 21;
        static public final int DATA_9SIX = 0xFF;
    }
}
