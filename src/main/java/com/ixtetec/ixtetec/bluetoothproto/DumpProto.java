/*
 * Defines the dump protocol, command 8, with two request-and-reply pairs on keys 1/2 and 3/4. All
 * four lists are empty, so none of these messages declares a field, the replies included.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DumpProto {

    //0x08
    static public final int COMMAND = 8;

    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            put(KEYS.GET_ASSERT_POS, new ArrayList<BaseProto.ParamType>(){}); //请求手环上报上次assert的位置信息
            put(KEYS.GET_ASSERT_POS_RET, new ArrayList<BaseProto.ParamType>(){}); //手环上报上次assert的位置信息
            put(KEYS.GET_ASSERT_STACK, new ArrayList<BaseProto.ParamType>(){}); //请求手环上报上次assert的堆栈信息
            put(KEYS.GET_ASSERT_STACK_RET, new ArrayList<BaseProto.ParamType>(){}); //手环上报上次assert的堆栈信息
        }
    };
    /**
     * Returns the shared map object, which BaseProto.Protos stores under COMMAND.
     */
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    static public class KEYS {
        static public final int GET_ASSERT_POS = 1;
        static public final int GET_ASSERT_POS_RET = 2;
        static public final int GET_ASSERT_STACK = 3;
        static public final int GET_ASSERT_STACK_RET = 4;
    }
}
