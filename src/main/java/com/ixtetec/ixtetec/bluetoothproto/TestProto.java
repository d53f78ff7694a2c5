package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Command 6 (0x06): the factory test protocol. The app neither sends nor handles any of its keys
 * (BTMgr and BTRSMgr register no handler for 6), so the table is empty and such messages are
 * received without fields.
 */
public class TestProto {
    //0x06
    static public final int COMMAND = 6;

    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>();

    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }
}
