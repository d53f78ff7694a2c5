/*
 * Holds the field-layout tables of the device protocols. Protos maps each command code to that
 * protocol's table from message key to field list, and is built once when the class loads by
 * calling each protocol class's getProtos(). ParamType describes one field by its name and a type
 * code, optionally with a nested field list or an array flag, and the TYPE_ constants are those
 * codes.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseProto {

    /**
     * 协议类型
     */
    static public class ParamType{
        /**
         * The key under which the field's value sits in a params map, such as "id", which BTRSBind
         * fills for BIND.
         */
        public String name;
        /**
         * One of the TYPE_ codes declared below.
         */
        public int type;
        /**
         * Nested field list; only the constructors that take one set it, otherwise it stays null.
         */
        public ArrayList<ParamType> map = null;
        /**
         * Stays false unless a constructor that takes isArr sets it.
         */
        public boolean isarr = false;

        public ParamType(String n, int t){
            this.name = n;
            this.type = t;
        }

        public ParamType(String n, int t, ArrayList<ParamType> m){
            this.name = n;
            this.type = t;
            this.map = m;
        }

        public ParamType(String n, int t, boolean isArr){
            this.name = n;
            this.type = t;
            this.isarr = isArr;
        }

        public ParamType(String n, int t, ArrayList<ParamType> m, boolean isArr){
            this.name = n;
            this.type = t;
            this.map = m;
            this.isarr = isArr;
        }
    }

    /**
     * 协议字段类型
     */
    static final public int TYPE_BOOLEAN    = 0;
    /**
     * From TYPE_INT2 to TYPE_INT20, each code is the number in the name minus one. TYPE_INT24,
     * TYPE_INT32 and the later codes don't follow that rule, so compare against the constants
     * rather than computing a code.
     */
    static final public int TYPE_INT2       = 1;
    static final public int TYPE_INT3       = 2;
    static final public int TYPE_INT4       = 3;
    static final public int TYPE_INT5       = 4;
    static final public int TYPE_INT6       = 5;
    static final public int TYPE_INT7       = 6;
    static final public int TYPE_INT8       = 7;
    static final public int TYPE_INT9       = 8;
    static final public int TYPE_INT10      = 9;
    static final public int TYPE_INT11      = 10;
    static final public int TYPE_INT12      = 11;
    static final public int TYPE_INT13      = 12;
    static final public int TYPE_INT14      = 13;
    static final public int TYPE_INT15      = 14;
    static final public int TYPE_INT16      = 15;
    static final public int TYPE_INT17      = 16;
    static final public int TYPE_INT18      = 17;
    static final public int TYPE_INT19      = 18;
    static final public int TYPE_INT20      = 19;
    static final public int TYPE_INT24      = 24;
    static final public int TYPE_INT32      = 31;
    static final public int TYPE_BIT7       = 40;
    static final public int TYPE_BIT8       = 41;
    /**
     * Type of the "id" fields in BindProto; SendBind fills one from id.getBytes().
     */
    static final public int TYPE_BYTE32     = 50;
    /**
     * Used for the "code" field in BindProto, "content" in DeviceInfoProto and "log" in LogProto.
     */
    static final public int TYPE_BYTE       = 100;
    static final public int TYPE_MAP        = 99999;
    static final public int TYPE_TEXT       = 99998;

    /**
     * The shown getProtos() methods return their own map, so the tables here are shared, not
     * copied. A repeated command would replace the earlier table.
     */
    static public Map<Integer, Map<Integer, ArrayList<ParamType>>> Protos = new HashMap<Integer, Map<Integer, ArrayList<ParamType>>>(){
        {
            //绑定协议
            put(BindProto.COMMAND, BindProto.getProtos());

            //控制协议
            put(ControlProto.COMMAND, ControlProto.getProtos());

            //设备升级协议
            put(DeviceUpdateProto.COMMAND, DeviceUpdateProto.getProtos());

            //尸体协议
            put(DumpProto.COMMAND, DumpProto.getProtos());

            //硬件资源协议
            put(FlashProto.COMMAND, FlashProto.getProtos());

            //手环日志协议
            put(LogProto.COMMAND, LogProto.getProtos());

            //提醒协议
            put(RemindProto.COMMAND, RemindProto.getProtos());

            //设置协议
            put(SettingProto.COMMAND, SettingProto.getProtos());

            //运动记录协议
            put(SportProto.COMMAND, SportProto.getProtos());

            //测试协议
            put(TestProto.COMMAND, TestProto.getProtos());

            //设备信息协议
            put(DeviceInfoProto.COMMAND, DeviceInfoProto.getProtos());
        }
    };
}
