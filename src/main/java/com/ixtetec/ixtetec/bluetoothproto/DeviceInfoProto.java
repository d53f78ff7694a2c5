/*
 * Defines the device-info protocol, command 11: a charge-level query and a device-info query, each
 * with a _RET reply on the next key. BTRSDeviceInfo builds both requests from these keys, and
 * Protos gives each message its ordered field list.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfoProto {

    //0x0B
    static public final int COMMAND = 11;

    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            put(KEYS.GET_POWER, new ArrayList<BaseProto.ParamType>(){}); //获取电量信息
            put(KEYS.GET_POWER_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("power",BaseProto.TYPE_INT8));//电量
                }
            });
            put(KEYS.GET_DEVICE_INFO, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("id",BaseProto.TYPE_INT8));//设备类型
                }
            }); //获取设备信息
            put(KEYS.GET_DEVICE_INFO_RET, new ArrayList<BaseProto.ParamType>(){
                {
                    // The reply echoes the requested "id", then gives "len" before the "content"
                    // bytes; the list order is the field order.
                    add(new BaseProto.ParamType("id",BaseProto.TYPE_INT8));//设备类型
                    add(new BaseProto.ParamType("len",BaseProto.TYPE_INT8));//设备信息长度
                    add(new BaseProto.ParamType("content",BaseProto.TYPE_BYTE));//设备信息
                }
            });
        }
    };
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos(){
        return Protos;
    }

    /**
     * The values 1 to 4 must stay distinct, since each is a key of Protos.
     */
    static public class KEYS{
        static public final int GET_POWER = 1;
        static public final int GET_POWER_RET = 2;
        static public final int GET_DEVICE_INFO = 3;
        static public final int GET_DEVICE_INFO_RET = 4;
    }
}
