/*
 * Defines the device-update protocol, command 1: one request with no fields and one reply with two
 * TYPE_INT8 fields. BTRSDeviceUpdate sends UPDATE, and BTRSMgr routes this command back to that
 * instance.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceUpdateProto {

    //0x01
    static public final int COMMAND = 1;

    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            put(KEYS.UPDATE, new ArrayList<BaseProto.ParamType>(){}); //手机请求手环开启设备升级模式
            put(KEYS.UPDATE_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    // In the reply, code comes before err, because the list order is the field
                    // order.
                    add(new BaseProto.ParamType("code", BaseProto.TYPE_INT8));
                    add(new BaseProto.ParamType("err", BaseProto.TYPE_INT8));//错误信息
                }
            });
        }
    };
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    static public class KEYS {
        static public final int UPDATE = 1;//开启设备升级模式
        static public final int UPDATE_RET = 2;//开启设备升级模式返回
    }
}
