/*
 * Holds the field layout of each reminder sub-command, keyed by KEYS. Each list gives field names
 * and wire types in send order, and getProtos exposes the one shared map. Call and SMS messages
 * come in a TYPE_TEXT form and in a TYPE_BYTE form with the same kind of length fields.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Command 4 (0x04): call, SMS and app reminders sent to the band, and the band's answers (reject or
 * ignore a call, ask for the lattice of a text). Texts come last or after their length field, so the
 * band reads each by its length; TYPE_TEXT writes plain chars as bytes and other chars as glyphs.
 */
public class RemindProto {
    //0x04
    static public final int COMMAND = 4;

    /**
     * 提醒时间: 日, 时, 分; 16 位
     */
    static void addTime(ArrayList<BaseProto.ParamType> list) {
        // Appends to the caller's list, so calling this first puts the time at the front. The 5 +
        // 5 + 6 bits limit Day and Hour to 31 and Minute to 63.
        list.add(new BaseProto.ParamType("Day", BaseProto.TYPE_INT5));
        list.add(new BaseProto.ParamType("Hour", BaseProto.TYPE_INT5));
        list.add(new BaseProto.ParamType("Minute", BaseProto.TYPE_INT6));
    }

    /**
     * Each value is built by an instance initializer of an anonymous subclass. The KEYS ints are
     * compile-time constants, so declaring KEYS below this map does no harm.
     */
    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            put(KEYS.PHONE_RINGING, new ArrayList<BaseProto.ParamType>(){
                {
                    addTime(this);
                    // Both lengths come before both texts. Each is 8 bits, so a number or a name
                    // can be at most 255 long.
                    add(new BaseProto.ParamType("NumLen", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("NameLen", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("NumText", BaseProto.TYPE_TEXT));
                    add(new BaseProto.ParamType("NameText", BaseProto.TYPE_TEXT));
                }
            });//来电
            // An empty list means the message is the key alone.
            put(KEYS.PHONE_OFFHOOK, new ArrayList<BaseProto.ParamType>(){});//已接听
            put(KEYS.PHONE_IDLE, new ArrayList<BaseProto.ParamType>(){});//已挂断
            put(KEYS.SMS, new ArrayList<BaseProto.ParamType>(){
                {
                    addTime(this);
                    add(new BaseProto.ParamType("Len", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("Content", BaseProto.TYPE_TEXT));
                }
            });//短信
            put(KEYS.IDLE_CALL, new ArrayList<BaseProto.ParamType>(){});//手环挂断来电
            put(KEYS.IGNORE_CALL, new ArrayList<BaseProto.ParamType>(){});//手环忽略来电
            put(KEYS.GET_LATTICE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Type", BaseProto.TYPE_INT8));
                    // A byte count: "中a" is 4 UTF-8 bytes (3 + 1).
                    add(new BaseProto.ParamType("Lenght", BaseProto.TYPE_INT8));//Content 的字节数
                    add(new BaseProto.ParamType("Content", BaseProto.TYPE_BYTE));//UTF-8
                }
            });//手环请求文字点阵
            put(KEYS.RETURN_LATTICE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("Type", BaseProto.TYPE_INT8));
                    // A character count: the same "中a" gives 2.
                    add(new BaseProto.ParamType("Lenght", BaseProto.TYPE_INT8));//字数
                    add(new BaseProto.ParamType("Content", BaseProto.TYPE_TEXT));
                }
            });//返回文字点阵
            put(KEYS.PHONE_RINGING_UTF8, new ArrayList<BaseProto.ParamType>(){
                {
                    addTime(this);
                    add(new BaseProto.ParamType("NumLen", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("NameLen", BaseProto.TYPE_INT8));
                    // Same layout as PHONE_RINGING, but the texts go out as TYPE_BYTE.
                    add(new BaseProto.ParamType("NumText", BaseProto.TYPE_BYTE));
                    add(new BaseProto.ParamType("NameText", BaseProto.TYPE_BYTE));
                }
            });//来电 (UTF-8)
            put(KEYS.SMS_UTF8, new ArrayList<BaseProto.ParamType>(){
                {
                    addTime(this);
                    add(new BaseProto.ParamType("TitleLen", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("TitleText", BaseProto.TYPE_BYTE));
                    // The content length takes 16 bits (up to 65535), while the title's length
                    // takes 8 (up to 255).
                    add(new BaseProto.ParamType("ContentLen", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("ContentText", BaseProto.TYPE_BYTE));
                }
            });//短信与应用消息 (UTF-8)
        }
    };

    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    /**
     * Keys 1 to 10 are contiguous, and each one has an entry in Protos.
     */
    static public class KEYS {
        static public final int PHONE_RINGING = 1;
        static public final int PHONE_OFFHOOK = 2;
        static public final int PHONE_IDLE = 3;
        static public final int SMS = 4;
        static public final int IDLE_CALL = 5;
        static public final int IGNORE_CALL = 6;
        static public final int GET_LATTICE = 7;
        static public final int RETURN_LATTICE = 8;
        static public final int PHONE_RINGING_UTF8 = 9;
        static public final int SMS_UTF8 = 10;
    }
}
