/*
 * Defines the bind protocol, command 3: KEYS numbers each message, and Protos lists the fields
 * each message carries. Most requests have a _RET reply on the next key, for example BIND 1 and
 * BIND_RET 2; UNBIND has no reply key. getProtos hands this table to BaseProto.Protos.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BindProto {
    static public final int COMMAND = 3;

    /**
     * Private, so code reaches the map only through getProtos. Each ArrayList keeps insertion
     * order, so the order of the add calls is the order of the fields.
     */
    private static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            put(KEYS.BIND, new ArrayList<BaseProto.ParamType>(){
                {
                    // Filled by BTRSBind with the raw bytes of the id string.
                    add(new BaseProto.ParamType("id",BaseProto.TYPE_BYTE32));
                }
            }); //绑定
            put(KEYS.BIND_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    // Each _RET message here carries a single TYPE_INT8 "ret" field.
                    add(new BaseProto.ParamType("ret",BaseProto.TYPE_INT8));
                }
            });//绑定返回
            put(KEYS.LOGIN, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("id",BaseProto.TYPE_BYTE32));
                }
            }); //登陆
            put(KEYS.LOGIN_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("ret",BaseProto.TYPE_INT8));
                }
            });//登陆返回
            // UNBIND, SUPERBIND and SUPERBIND_RET carry no fields, so their lists are empty.
            put(KEYS.UNBIND, new ArrayList<BaseProto.ParamType>(){}); //解绑
            put(KEYS.SUPERBIND, new ArrayList<BaseProto.ParamType>(){}); //超级绑定
            put(KEYS.SUPERBIND_RET, new ArrayList<BaseProto.ParamType>(){}); //超级绑定返回
            put(KEYS.OUTBIND, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("id",BaseProto.TYPE_BYTE32));
                }
            }); //解绑外部绑定关系
            put(KEYS.OUTBIND_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("ret",BaseProto.TYPE_INT8));
                }
            }); //解绑外部绑定关系返回
            put(KEYS.OUTBIND_CHECK, new ArrayList<BaseProto.ParamType>(){
                {
                    // This check request sends its "code" as TYPE_BYTE, while the other requests
                    // send a TYPE_BYTE32 "id".
                    add(new BaseProto.ParamType("code",BaseProto.TYPE_BYTE));
                }
            }); //外部绑定的检查
            put(KEYS.OUTBIND_CHECK_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("ret",BaseProto.TYPE_INT8));
                }
            }); //外部绑定的检查返回
        }
    };

    /**
     * Returns the live map, not a copy, so any change made through it also shows in
     * BaseProto.Protos.
     */
    public static Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    /**
     * Keys must stay unique, because a repeated key in the table would replace the earlier field
     * list.
     */
    static public class KEYS {
        static public final int BIND = 1;
        static public final int BIND_RET = 2;
        static public final int LOGIN = 3;
        static public final int LOGIN_RET = 4;
        static public final int UNBIND = 5;
        static public final int SUPERBIND = 6;
        static public final int SUPERBIND_RET = 7;
        static public final int OUTBIND = 8;
        static public final int OUTBIND_RET = 9;
        static public final int OUTBIND_CHECK = 10;
        static public final int OUTBIND_CHECK_RET = 11;
    }
}
