/*
 * Defines the log protocol, command 10: two messages with no fields, and a LOG message that
 * carries one TYPE_BYTE field named "log".
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LogProto {

    //0x0A
    static public final int COMMAND = 10;

    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {

            put(KEYS.OPEN_LOG, new ArrayList<BaseProto.ParamType>(){}); //控制蓝牙log
            put(KEYS.CLOSE_LOG, new ArrayList<BaseProto.ParamType>(){});
            put(KEYS.LOG, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("log", BaseProto.TYPE_BYTE));
                }
            });
        }
    };
    /**
     * Returns the same map that BaseProto.Protos holds under COMMAND.
     */
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    static public class KEYS {
        static public final int OPEN_LOG = 1;
        static public final int CLOSE_LOG = 2;
        static public final int LOG = 3;
    }
}
