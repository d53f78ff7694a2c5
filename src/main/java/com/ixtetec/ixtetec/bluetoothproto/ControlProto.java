/*
 * Defines the control protocol, command 7, whose five messages carry no fields: every Protos entry
 * is an empty list, so the key alone identifies the message.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ControlProto {

    //0x07
    static public final int COMMAND = 7;

    /**
     * Package-private, so other classes in this package can read or change it without going
     * through getProtos.
     */
    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            put(KEYS.TAKE_PIC, new ArrayList<BaseProto.ParamType>(){});//触发手机拍照
            put(KEYS.PHONE_FIND_HANDRING_ON, new ArrayList<BaseProto.ParamType>(){});//开启手机找手环
            put(KEYS.PHONE_FIND_HANDRING_OFF, new ArrayList<BaseProto.ParamType>(){});//关闭手机找手环
            put(KEYS.HANDRING_FIND_PHONE_ON, new ArrayList<BaseProto.ParamType>(){});//开启手环找手机
            put(KEYS.HANDRING_FIND_PHONE_OFF, new ArrayList<BaseProto.ParamType>(){});//关闭手环找手机
        }
    };
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }


    /**
     * The ON and OFF keys come in consecutive pairs: 2 and 3 for one search direction, 4 and 5 for
     * the other.
     */
    static public class KEYS{
        static public final int TAKE_PIC = 1;
        static public final int PHONE_FIND_HANDRING_ON = 2;
        static public final int PHONE_FIND_HANDRING_OFF = 3;
        static public final int HANDRING_FIND_PHONE_ON = 4;
        static public final int HANDRING_FIND_PHONE_OFF = 5;
    }
}
